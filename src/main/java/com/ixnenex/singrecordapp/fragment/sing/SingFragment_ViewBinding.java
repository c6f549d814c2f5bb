/*
 * Links SingFragment's annotated fields to views in the inflated layout and sends record-button
 * clicks to clickRecord. Each lookup requires the id in the source view and casts to the field's
 * type. unbind undoes the wiring and may run only once.
 */
package com.ixnenex.singrecordapp.fragment.sing;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.otaliastudios.cameraview.CameraView;

import info.hoang8f.android.segmented.SegmentedGroup;

public class SingFragment_ViewBinding implements Unbinder {
  private SingFragment target;

  /**
   * Kept so unbind can detach the click listener from the record button.
   */
  private View viewIvRecord;

  public SingFragment_ViewBinding(final SingFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.ivRecord, "field 'ivRecord' and method 'clickRecord'");
    target.ivRecord = Utils.castView(view, R.id.ivRecord, "field 'ivRecord'", FloatingActionButton.class);
    viewIvRecord = view;
    // The debouncing listener filters quick repeated taps before calling clickRecord, which
    // toggles a take, so a double tap could otherwise start and stop at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRecord();
      }
    });
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'cameraView'", CameraView.class);
    target.sgGroup = Utils.findRequiredViewAsType(source, R.id.sgGroup, "field 'sgGroup'", SegmentedGroup.class);
    target.pbDown = Utils.findRequiredViewAsType(source, R.id.pbDown, "field 'pbDown'", CircularProgressBar.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tvPercent, "field 'tvPercent'", TextView.class);
    target.vvPlayer = Utils.findRequiredViewAsType(source, R.id.vvPlayer, "field 'vvPlayer'", VideoView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    SingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivRecord = null;
    target.cameraView = null;
    target.sgGroup = null;
    target.pbDown = null;
    target.tvPercent = null;
    target.vvPlayer = null;
    target.tvTime = null;

    viewIvRecord.setOnClickListener(null);
    viewIvRecord = null;
  }
}
