/*
 * Connects a PlayerDetailFragment to its layout in two ways. The constructor stores the looked-up
 * views in the fragment's fields and attaches debounced click listeners that forward to fragment
 * methods. Some views get both a field and a handler, some only a field, and some only a handler.
 * Every view that gets a listener is also kept in a field of this binding. unbind then nulls the
 * fragment's fields, detaches each listener and drops those references, in that order, and it may
 * run only once.
 */
package com.ixnenex.singrecordapp.fragment.post;

import android.support.annotation.CallSuper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hendraanggrian.widget.SocialAutoCompleteTextView;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.view.SquareRelativeLayout;

public class PlayerDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to detect a repeated call.
   */
  private PlayerDetailFragment target;

  /**
   * These fields hold only the views that received click listeners, so unbind can remove those
   * listeners; views bound only to fragment fields are not kept here.
   */
  private View playerFrameView;
  private View commentFrameView;
  private View controllerFrameView;
  private View playPauseView;
  private View likeView;
  private View singView;
  private View optionMoreView;
  private View backView;
  private View commentView;
  private View closeChildCommentView;
  private View sendView;
  private View shareView;

  /**
   * target is final so the anonymous listeners can call its methods.
   */
  public PlayerDetailFragment_ViewBinding(final PlayerDetailFragment target, View source) {
    this.target = target;
    target.commentRecycleView = Utils.findRequiredViewAsType(source, R.id.commentRecycleView, "field 'commentRecycleView'", RecyclerView.class);
    target.slidePager = Utils.findRequiredViewAsType(source, R.id.slider_pager, "field 'slidePager'", ViewPager.class);
    target.textureViewPlayer = Utils.findRequiredViewAsType(source, R.id.textureViewPlayer, "field 'textureViewPlayer'", TextureView.class);
    // A single lookup serves both the field and the click handler; findRequiredView fails if the
    // id is absent, and castView then fails if the view is not a SquareRelativeLayout, each time
    // quoting the description in the error.
    View view = Utils.findRequiredView(source, R.id.rlVideo, "field 'playerFrame' and method 'playerFrameClicked'");
    target.playerFrame = Utils.castView(view, R.id.rlVideo, "field 'playerFrame'", SquareRelativeLayout.class);
    playerFrameView = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
    // rapid double tap reaches playerFrameClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playerFrameClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frameLayoutComment, "field 'commentFrameLayout' and method 'clickFrameComment'");
    target.commentFrameLayout = Utils.castView(view, R.id.frameLayoutComment, "field 'commentFrameLayout'", FrameLayout.class);
    commentFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFrameComment(p0);
      }
    });
    // Field-only bindings like this one get no listener and are not stored in this binding.
    target.commentEditText = Utils.findRequiredViewAsType(source, R.id.edittext_comment, "field 'commentEditText'", SocialAutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.frameLayout_controller, "field 'controllerFrameLayout' and method 'controllerClicked'");
    target.controllerFrameLayout = Utils.castView(view, R.id.frameLayout_controller, "field 'controllerFrameLayout'", FrameLayout.class);
    controllerFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.controllerClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPlay, "field 'playPauseImageView' and method 'playPause'");
    target.playPauseImageView = Utils.castView(view, R.id.ivPlay, "field 'playPauseImageView'", AppCompatImageView.class);
    playPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playPause(p0);
      }
    });
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    target.childCommentLinearLayout = Utils.findRequiredViewAsType(source, R.id.child_comment_layout, "field 'childCommentLinearLayout'", LinearLayout.class);
    target.childCommentRecycleView = Utils.findRequiredViewAsType(source, R.id.child_comment_recycleview, "field 'childCommentRecycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivFavorite, "field 'likeImageView' and method 'likePost'");
    target.likeImageView = Utils.castView(view, R.id.ivFavorite, "field 'likeImageView'", ImageView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.likePost(p0);
      }
    });
    target.totalTimeTextView = Utils.findRequiredViewAsType(source, R.id.total_time_tv, "field 'totalTimeTextView'", TextView.class);
    target.currentTimeTextView = Utils.findRequiredViewAsType(source, R.id.current_time_tv, "field 'currentTimeTextView'", TextView.class);
    target.timeSeekbar = Utils.findRequiredViewAsType(source, R.id.time_seekbar, "field 'timeSeekbar'", SeekBar.class);
    target.postNameTextView = Utils.findRequiredViewAsType(source, R.id.post_name_tv, "field 'postNameTextView'", TextView.class);
    target.loadingBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'loadingBar'", ProgressBar.class);
    // functionLayout is stored as a plain View, so no cast or type check happens for it.
    target.functionLayout = Utils.findRequiredView(source, R.id.llPostFunc, "field 'functionLayout'");
    // A Button here is both a field and a click target, so it follows the same lookup, cast and
    // listener steps as the frame views above.
    view = Utils.findRequiredView(source, R.id.btSing, "field 'singBtn' and method 'singBeat'");
    target.singBtn = Utils.castView(view, R.id.btSing, "field 'singBtn'", Button.class);
    singView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.singBeat(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMoreOption, "field 'optionMoreImaView' and method 'showOptionMenu'");
    target.optionMoreImaView = Utils.castView(view, R.id.ivMoreOption, "field 'optionMoreImaView'", ImageView.class);
    optionMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showOptionMenu(p0);
      }
    });
    target.userCommentAvatar = Utils.findRequiredViewAsType(source, R.id.user_comment_avatar, "field 'userCommentAvatar'", ImageView.class);
    // Views with only a method binding are not stored on the fragment, only in this binding, where
    // unbind needs them to detach the listener.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivComment, "method 'clickComment'");
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickComment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_child_comment_iv, "method 'closeChildCommentLayout'");
    closeChildCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeChildCommentLayout(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtn_send, "method 'sendComment'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendComment(p0);
      }
    });
    // Last of the twelve click bindings; each of them has a matching setOnClickListener(null) in
    // unbind.
    view = Utils.findRequiredView(source, R.id.ivShare, "method 'sharePost'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sharePost(p0);
      }
    });
  }

  /**
   * Nulls the fragment's view fields first, then detaches and forgets each listener view; the
   * check below makes the whole sequence run at most once.
   */
  @Override
  @CallSuper
  public void unbind() {
    PlayerDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the fragment's references to the old view tree so the fragment no longer
    // holds those views.
    target.commentRecycleView = null;
    target.slidePager = null;
    target.textureViewPlayer = null;
    target.playerFrame = null;
    target.commentFrameLayout = null;
    target.commentEditText = null;
    target.controllerFrameLayout = null;
    target.playPauseImageView = null;
    target.toolbarLayout = null;
    target.childCommentLinearLayout = null;
    target.childCommentRecycleView = null;
    target.likeImageView = null;
    target.totalTimeTextView = null;
    target.currentTimeTextView = null;
    target.timeSeekbar = null;
    target.postNameTextView = null;
    target.loadingBar = null;
    target.functionLayout = null;
    target.singBtn = null;
    target.optionMoreImaView = null;
    target.userCommentAvatar = null;

    // Removing each listener stops the old view from calling back into the fragment; the
    // constructor set all twelve, so none is null when this runs.
    playerFrameView.setOnClickListener(null);
    playerFrameView = null;
    commentFrameView.setOnClickListener(null);
    commentFrameView = null;
    controllerFrameView.setOnClickListener(null);
    controllerFrameView = null;
    playPauseView.setOnClickListener(null);
    playPauseView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    singView.setOnClickListener(null);
    singView = null;
    optionMoreView.setOnClickListener(null);
    optionMoreView = null;
    backView.setOnClickListener(null);
    backView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    closeChildCommentView.setOnClickListener(null);
    closeChildCommentView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
