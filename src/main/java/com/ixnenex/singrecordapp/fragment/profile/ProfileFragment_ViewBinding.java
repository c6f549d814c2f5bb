/*
 * Connects ProfileFragment's annotated fields to views in the inflated profile layout and attaches
 * debouncing click listeners that call the matching fragment methods. unbind nulls the fields and
 * detaches those listeners.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  /**
   * Each clickable view is kept here so unbind can remove its listener. These references remain
   * even for llPost and ivSettings, which have no field in the fragment.
   */
  private View avatarView;

  private View bgView;

  private View followedView;

  private View followingView;

  private View postView;

  private View settingsView;

  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // Views that are both a field and a click target are first found as plain Views and then cast,
    // so that the same view object can carry the listener.
    view = Utils.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'changeAvatar'");
    target.ivAvatar = Utils.castView(view, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    avatarView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so one tap calls changeAvatar
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeAvatar(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvSlogan = Utils.findRequiredViewAsType(source, R.id.tvSlogan, "field 'tvSlogan'", TextView.class);
    target.tvFollowing = Utils.findRequiredViewAsType(source, R.id.tvFollowing, "field 'tvFollowing'", TextView.class);
    target.tvFollower = Utils.findRequiredViewAsType(source, R.id.tvFollower, "field 'tvFollower'", TextView.class);
    target.tvPostNumber = Utils.findRequiredViewAsType(source, R.id.tvPostNumber, "field 'tvPostNumber'", TextView.class);
    target.tlPostUser = Utils.findRequiredViewAsType(source, R.id.tlPostUser, "field 'tlPostUser'", TabLayout.class);
    target.vpPost = Utils.findRequiredViewAsType(source, R.id.vpPost, "field 'vpPost'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ivBg, "field 'ivBg' and method 'clickBg'");
    target.ivBg = Utils.castView(view, R.id.ivBg, "field 'ivBg'", ImageView.class);
    bgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBg(p0);
      }
    });
    target.slidePager = Utils.findRequiredViewAsType(source, R.id.slider_pager, "field 'slidePager'", ViewPager.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    view = Utils.findRequiredView(source, R.id.llFollower, "field 'followedUserView' and method 'goToFollowedList'");
    target.followedUserView = view;
    followedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToFollowedList(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llFollowing, "field 'followingUserView' and method 'goToFollowingList'");
    target.followingUserView = view;
    followingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToFollowingList(p0);
      }
    });
    // llPost and ivSettings are click targets only; no fragment field receives them.
    view = Utils.findRequiredView(source, R.id.llPost, "method 'goToPostPage'");
    postView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToPostPage(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSettings, "method 'clickSettings'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSettings(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // A second unbind call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the fragment no longer holds views from a destroyed layout.
    target.ivAvatar = null;
    target.tvName = null;
    target.tvSlogan = null;
    target.tvFollowing = null;
    target.tvFollower = null;
    target.tvPostNumber = null;
    target.tlPostUser = null;
    target.vpPost = null;
    target.ivBg = null;
    target.slidePager = null;
    target.collapsingToolbar = null;
    target.followedUserView = null;
    target.followingUserView = null;

    // Removing each listener stops the view from keeping a reference to the fragment through its
    // click callback.
    avatarView.setOnClickListener(null);
    avatarView = null;
    bgView.setOnClickListener(null);
    bgView = null;
    followedView.setOnClickListener(null);
    followedView = null;
    followingView.setOnClickListener(null);
    followingView = null;
    postView.setOnClickListener(null);
    postView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
  }
}
