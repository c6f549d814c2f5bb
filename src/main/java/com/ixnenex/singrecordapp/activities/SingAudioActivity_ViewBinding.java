/*
 * Attaches the audio singing screen's views to the matching fields of a SingAudioActivity. It runs
 * only after the parent RecordActivity binding has filled the inherited fields. Each view is
 * looked up by id in the source view, and a view that is missing or of the wrong type stops the
 * binding with an error naming the field. The finish button also gets a click listener that
 * forwards to the activity's finishReRecordBtnClicked.
 */
package com.ixnenex.singrecordapp.activities;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class SingAudioActivity_ViewBinding extends com.ixnenex.singrecordapp.activities.RecordActivity_ViewBinding {
  private com.ixnenex.singrecordapp.activities.SingAudioActivity target;

  private View finishRecordBtnView;

  public SingAudioActivity_ViewBinding(final com.ixnenex.singrecordapp.activities.SingAudioActivity target,
      View source) {
    // The parent binding must run first so the fields declared in RecordActivity are filled before
    // this screen's own views are looked up.
    super(target, source);

    this.target = target;

    View view;
    target.closeImageButton = Utils.findRequiredViewAsType(source, R.id.close_img_btn, "field 'closeImageButton'", ImageButton.class);
    target.startSingImageButton = Utils.findRequiredViewAsType(source, R.id.start_record_imb, "field 'startSingImageButton'", ImageButton.class);
    target.beatTitleTextView = Utils.findRequiredViewAsType(source, R.id.beat_title_tv, "field 'beatTitleTextView'", TextView.class);
    target.beatSingerTextView = Utils.findRequiredViewAsType(source, R.id.beat_singer_tv, "field 'beatSingerTextView'", TextView.class);
    target.framePlayer = Utils.findRequiredViewAsType(source, R.id.frame_player, "field 'framePlayer'", FrameLayout.class);
    target.countDownLayout = Utils.findRequiredView(source, R.id.count_down_layout, "field 'countDownLayout'");
    target.countDownTextView = Utils.findRequiredViewAsType(source, R.id.count_down_tv, "field 'countDownTextView'", TextView.class);
    target.toolBar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolBar'");
    // The view is found once as a plain View because it serves both as the field value and as the
    // click target, so the error text names both the field and the handler method.
    view = Utils.findRequiredView(source, R.id.finish_record_btn, "field 'finishRecordBtn' and method 'finishReRecordBtnClicked'");
    target.finishRecordBtn = Utils.castView(view, R.id.finish_record_btn, "field 'finishRecordBtn'", Button.class);
    // Keeps the view that holds the click listener.
    finishRecordBtnView = view;
    // The debouncing listener drops a second click that arrives while the first is still being
    // handled, so a fast double tap reaches finishReRecordBtnClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishReRecordBtnClicked(v);
      }
    });
    target.startTextView = Utils.findRequiredViewAsType(source, R.id.start_textView, "field 'startTextView'", TextView.class);
  }
}
