/*
 * Connects PreviewAudioActivity's annotated fields and click methods to its layout. Each required
 * view is found by id, cast to its field's type and assigned to the activity. Four views also get
 * debouncing click listeners that forward to pickSlideImages, upload, showDialogConfirmReRecord
 * and saveDraft, and those views are kept so unbind can detach them. unbind nulls every field and
 * removes those listeners, and a second call throws.
 */
package com.ixnenex.singrecordapp.activities;

import android.support.design.widget.TabLayout;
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

public class PreviewAudioActivity_ViewBinding implements Unbinder {
  private PreviewAudioActivity target;

  /**
   * Only the four views with click methods are kept here for unbind to detach.
   */
  private View pickImagesView;

  private View uploadView;

  private View recordAgainView;

  private View saveView;

  public PreviewAudioActivity_ViewBinding(final PreviewAudioActivity target, View source) {
    this.target = target;

    View view;
    // Missing ids or wrong view types fail at bind time, with the field name in the error message.
    target.adjustViewpager = Utils.findRequiredViewAsType(source, R.id.adjust_pager, "field 'adjustViewpager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tabLayout'", TabLayout.class);
    target.slidePager = Utils.findRequiredViewAsType(source, R.id.slider_pager, "field 'slidePager'", ViewPager.class);
    // ivPlay, rlPlayerLayout and ivBack are bound here only as fields; this class wires no click
    // handling for them.
    target.playPausePlayerBtn = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'playPausePlayerBtn'", ImageView.class);
    target.remoteLayout = Utils.findRequiredView(source, R.id.remote_player_layout, "field 'remoteLayout'");
    target.controllerSeekbar = Utils.findRequiredViewAsType(source, R.id.control_seek_bar, "field 'controllerSeekbar'", SeekBar.class);
    target.playerLayout = Utils.findRequiredView(source, R.id.rlPlayerLayout, "field 'playerLayout'");
    view = Utils.findRequiredView(source, R.id.pick_slide_images_btn, "field 'pickImageBtn' and method 'pickSlideImages'");
    target.pickImageBtn = Utils.castView(view, R.id.pick_slide_images_btn, "field 'pickImageBtn'", Button.class);
    pickImagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.pickSlideImages(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUpload, "field 'uploadButton' and method 'upload'");
    target.uploadButton = view;
    uploadView = view;
    // Debouncing drops taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // upload takes no parameters, so the clicked view is not passed on.
        target.upload();
      }
    });
    target.videoView = Utils.findRequiredViewAsType(source, R.id.vvPlayer, "field 'videoView'", VideoView.class);
    target.backButton = Utils.findRequiredView(source, R.id.ivBack, "field 'backButton'");
    // ivRecovery is bound as a plain View, so the record-again control may be any view type.
    view = Utils.findRequiredView(source, R.id.ivRecovery, "field 'recordAgainBtn' and method 'showDialogConfirmReRecord'");
    target.recordAgainBtn = view;
    recordAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showDialogConfirmReRecord(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSave, "field 'saveRecordBtn' and method 'saveDraft'");
    target.saveRecordBtn = view;
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.saveDraft(clicked);
      }
    });
    target.currentTimeTextView = Utils.findRequiredViewAsType(source, R.id.current_time_tv, "field 'currentTimeTextView'", TextView.class);
    target.totalTimeTextView = Utils.findRequiredViewAsType(source, R.id.total_time_tv, "field 'totalTimeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PreviewAudioActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adjustViewpager = null;
    target.tabLayout = null;
    target.slidePager = null;
    target.playPausePlayerBtn = null;
    target.remoteLayout = null;
    target.controllerSeekbar = null;
    target.playerLayout = null;
    target.pickImageBtn = null;
    target.uploadButton = null;
    target.videoView = null;
    target.backButton = null;
    target.recordAgainBtn = null;
    target.saveRecordBtn = null;
    target.currentTimeTextView = null;
    target.totalTimeTextView = null;

    // Detaching listeners breaks the link from each view back to the activity.
    pickImagesView.setOnClickListener(null);
    pickImagesView = null;
    uploadView.setOnClickListener(null);
    uploadView = null;
    recordAgainView.setOnClickListener(null);
    recordAgainView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
