/*
 * Writes NotificationFollowingFragment's list, loading indicator and no-result text view from the
 * inflated layout into its package-visible fields, and unbind nulls them again.
 * findRequiredViewAsType throws if an id is missing or its view is of another type, so a
 * mismatched layout fails while binding.
 */
package com.ixnenex.singrecordapp.fragment.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class NotificationFollowingFragment_ViewBinding implements Unbinder {
  private NotificationFollowingFragment target;

  public NotificationFollowingFragment_ViewBinding(NotificationFollowingFragment target,
      View source) {
    this.target = target;

    target.rvNotification = Utils.findRequiredViewAsType(source, R.id.rvNotifcation, "field 'rvNotification'", RecyclerView.class);
    target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.aviLoading, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.no_result_textView, "field 'noResultTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationFollowingFragment target = this.target;
    // Calling unbind a second time throws, since the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvNotification = null;
    target.loadingIndicatorView = null;
    target.noResultTextView = null;
  }
}
