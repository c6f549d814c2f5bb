/*
 * Sets NotificationFragment's tab layout and view pager fields and sends clicks on two layout
 * views to its clickNotificationSystem and clickNotificationCollabs methods. The two clicked views
 * are kept in fields only so that unbind can remove their listeners. unbind drops the target
 * first, then nulls the target's fields and detaches both listeners. A missing id or a wrong view
 * type makes the constructor throw while binding.
 */
package com.ixnenex.singrecordapp.fragment.notification;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class NotificationFragment_ViewBinding implements Unbinder {
  private NotificationFragment target;

  private View notificationSystemView;

  private View notificationCollabsView;

  /**
   * target is final so the anonymous listeners can call it; DebouncingOnClickListener filters
   * rapid repeat clicks before doClick runs.
   */
  public NotificationFragment_ViewBinding(final NotificationFragment target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.vpNotification = Utils.findRequiredViewAsType(source, R.id.vpNotification, "field 'vpNotification'", ViewPager.class);
    // The third argument only names the bound method for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.llNotificationSystem, "method 'clickNotificationSystem'");
    notificationSystemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNotificationSystem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llNotificationCollabs, "method 'clickNotificationCollabs'");
    notificationCollabsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNotificationCollabs(v);
      }
    });
  }

  @Override
  public void unbind() {
    NotificationFragment target = this.target;
    // A second unbind throws, because the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.vpNotification = null;

    // Listeners are detached before the view references are dropped, so the views no longer hold
    // the callbacks into the fragment.
    notificationSystemView.setOnClickListener(null);
    notificationSystemView = null;
    notificationCollabsView.setOnClickListener(null);
    notificationCollabsView = null;
  }
}
