/*
 * Wires the fragment's fields and click handlers to views found under a given root, and undoes
 * that wiring on unbind. The constructor looks up each view by id and fails if a required one is
 * absent. The four clickable views are kept in fields so that unbind can detach their listeners.
 * Because unbind clears the target first, a second call throws instead of clearing twice.
 */
package com.ixnenex.singrecordapp.fragment.home;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class HomeTabFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound marker: null means unbind has already run.
   */
  private HomeTabFragment target;
  private View closeUploadView;
  private View addFriendsView;
  private View searchView;
  private View searchIconView;

  public HomeTabFragment_ViewBinding(HomeTabFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the view is missing or has
    // the wrong type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.vpHome = Utils.findRequiredViewAsType(source, R.id.vpHome, "field 'vpHome'", ViewPager.class);
    target.viewBottom = Utils.findRequiredView(source, R.id.viewBottom, "field 'viewBottom'");
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.tvUploadMsg = Utils.findRequiredViewAsType(source, R.id.tvUploadMsg, "field 'tvUploadMsg'", TextView.class);
    target.rlUpload = Utils.findRequiredViewAsType(source, R.id.rlUpload, "field 'rlUpload'", RelativeLayout.class);
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.ivThumb, "field 'ivThumb'", ImageView.class);
    // ivClose is both a field and a click target, so it is found once, cast for the field, and the
    // same view gets the listener.
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'clickCloseUpload'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    closeUploadView = view;
    // DebouncingOnClickListener drops rapid repeat taps before forwarding to the fragment's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCloseUpload(p0);
      }
    });
    // Bound only for its click, so the view is kept here for unbind but never assigned to a
    // fragment field.
    view = Utils.findRequiredView(source, R.id.ivAddFriends, "method 'clickAddFriends'");
    addFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddFriends(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.etSearch, "method 'clickSearch'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearch(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSearch, "method 'clickIvSearch'");
    searchIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIvSearch(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeTabFragment target = this.target;
    // Reading and nulling the target before any other work makes a repeated unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.vpHome = null;
    target.viewBottom = null;
    target.pbLoading = null;
    target.tvUploadMsg = null;
    target.rlUpload = null;
    target.ivThumb = null;
    target.ivClose = null;

    // Clearing the listeners stops the views from keeping this binding, and through it the
    // fragment, reachable.
    closeUploadView.setOnClickListener(null);
    closeUploadView = null;
    addFriendsView.setOnClickListener(null);
    addFriendsView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    searchIconView.setOnClickListener(null);
    searchIconView = null;
  }
}
