/*
 * Looks up three views by id and type in an inflated layout and stores them in a
 * NotificationSystemFragment's fields, then clears them again on unbind. After unbind the fragment
 * no longer holds the old view tree.
 */
package com.ixnenex.singrecordapp.fragment.notification;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class NotificationSystemFragment_ViewBinding implements Unbinder {
  private NotificationSystemFragment target;

  public NotificationSystemFragment_ViewBinding(NotificationSystemFragment target, View source) {
    this.target = target;

    // Throws if source has no such id or the view is not a RecyclerView, and the quoted text names
    // the field in that error.
    target.rvNotification = Utils.findRequiredViewAsType(source, R.id.rvNotifcation, "field 'rvNotification'", RecyclerView.class);
    target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.aviLoading, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.no_result_textView, "field 'noResultTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationSystemFragment target = this.target;
    // target is nulled on the first unbind, so a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvNotification = null;
    target.loadingIndicatorView = null;
    target.noResultTextView = null;
  }
}
