/*
 * Writes NotificationCollabsFragment's list, loading indicator and no-result text view from the
 * inflated layout into its package-visible fields, and unbind nulls them again.
 * findRequiredViewAsType throws if an id is missing or its view has a different type, so binding
 * fails at once on a mismatched layout.
 */
package com.ixnenex.singrecordapp.fragment.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class NotificationCollabsFragment_ViewBinding implements Unbinder {
  private NotificationCollabsFragment target;

  public NotificationCollabsFragment_ViewBinding(NotificationCollabsFragment target, View source) {
    this.target = target;

    target.rvNotification = Utils.findRequiredViewAsType(source, R.id.rvNotifcation, "field 'rvNotification'", RecyclerView.class);
    target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.aviLoading, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.no_result_textView, "field 'noResultTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationCollabsFragment target = this.target;
    // A second call throws, because the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvNotification = null;
    target.loadingIndicatorView = null;
    target.noResultTextView = null;
  }
}
