/*
 * Connects PostDraftActivity's annotated fields and click methods to its layout. The constructor
 * finds each required view by id, casts it to the field's type and assigns it to the activity. For
 * views with a click method, it keeps the view and installs a debouncing click listener that
 * forwards to that method. unbind clears the fields and detaches those listeners, and it can run
 * only once.
 */
package com.ixnenex.singrecordapp.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class PostDraftActivity_ViewBinding implements Unbinder {
  private PostDraftActivity target;

  /**
   * Views that get click listeners are kept here so unbind can detach them.
   */
  private View recordAgainView;

  private View postView;

  private View backView;

  private View playPauseView;

  private View playerLayoutView;

  private View moreOptionView;

  public PostDraftActivity_ViewBinding(final PostDraftActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming this field and method if the layout lacks
    // the id.
    view = Utils.findRequiredView(source, R.id.record_again_btn, "field 'recordAgainBtn' and method 'singAgain'");
    // castView fails if the view is not a Button, so a wrong type in the layout shows up at bind
    // time.
    target.recordAgainBtn = Utils.castView(view, R.id.record_again_btn, "field 'recordAgainBtn'", Button.class);
    recordAgainView = view;
    // The debouncing listener drops taps that arrive in quick succession before forwarding to
    // singAgain.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.singAgain(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.post_btn, "field 'postBtn' and method 'post'");
    target.postBtn = Utils.castView(view, R.id.post_btn, "field 'postBtn'", Button.class);
    postView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.post(clicked);
      }
    });
    target.draftTitleTextView = Utils.findRequiredViewAsType(source, R.id.draft_title, "field 'draftTitleTextView'", TextView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.vvPlayer, "field 'videoView'", VideoView.class);
    target.slidePager = Utils.findRequiredViewAsType(source, R.id.slider_pager, "field 'slidePager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ivPlay, "field 'playPausePlayerBtn' and method 'tooglePlayPause'");
    target.playPausePlayerBtn = Utils.castView(view, R.id.ivPlay, "field 'playPausePlayerBtn'", ImageView.class);
    playPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.tooglePlayPause(clicked);
      }
    });
    // remoteLayout is kept as a plain View, so no cast is needed.
    target.remoteLayout = Utils.findRequiredView(source, R.id.remote_player_layout, "field 'remoteLayout'");
    target.controllerSeekbar = Utils.findRequiredViewAsType(source, R.id.control_seek_bar, "field 'controllerSeekbar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.rlPlayerLayout, "field 'playerLayout' and method 'showRemoteLayout'");
    target.playerLayout = view;
    playerLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showRemoteLayout(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'backButton' and method 'goback'");
    target.backButton = view;
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goback(clicked);
      }
    });
    target.totolTimeTextView = Utils.findRequiredViewAsType(source, R.id.total_time_tv, "field 'totolTimeTextView'", TextView.class);
    target.currentTimeTextView = Utils.findRequiredViewAsType(source, R.id.current_time_tv, "field 'currentTimeTextView'", TextView.class);
    // This view only carries a click method and has no field, so it is stored solely for unbind.
    view = Utils.findRequiredView(source, R.id.draft_more_option, "method 'moreOption'");
    moreOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.moreOption(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PostDraftActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's view references, so they cannot be used after
    // unbinding.
    target.recordAgainBtn = null;
    target.postBtn = null;
    target.draftTitleTextView = null;
    target.videoView = null;
    target.slidePager = null;
    target.playPausePlayerBtn = null;
    target.remoteLayout = null;
    target.controllerSeekbar = null;
    target.playerLayout = null;
    target.backButton = null;
    target.totolTimeTextView = null;
    target.currentTimeTextView = null;

    // Removing the listeners breaks the link from each view back to the activity.
    recordAgainView.setOnClickListener(null);
    recordAgainView = null;
    postView.setOnClickListener(null);
    postView = null;
    playPauseView.setOnClickListener(null);
    playPauseView = null;
    playerLayoutView.setOnClickListener(null);
    playerLayoutView = null;
    backView.setOnClickListener(null);
    backView = null;
    moreOptionView.setOnClickListener(null);
    moreOptionView = null;
  }
}
