/*
 * Wires PreviewFragment to its layout: the play button, two seek bars, effect list, slider and
 * video view go into its fields, and the play, recovery, upload and save views forward clicks to
 * the matching methods. Each click view is kept so unbind can remove its listener. unbind clears
 * every field and may run only once.
 */
package com.ixnenex.singrecordapp.fragment.sing;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.slider.library.SliderLayout;
import com.ixnenex.singrecordapp.R;

public class PreviewFragment_ViewBinding implements Unbinder {
  private PreviewFragment target;

  private View playView;

  private View recoveryView;

  private View uploadView;

  private View saveView;

  public PreviewFragment_ViewBinding(final PreviewFragment target, View source) {
    this.target = target;

    View view;
    // ivPlay is both a field and a click source, so it is found once, cast to ImageView for the
    // field and given the listener.
    view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'clickPlay'");
    target.ivPlay = Utils.castView(view, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    playView = view;
    // The debouncing listener drops a repeat tap that arrives before the earlier one is handled,
    // so a quick double tap does not toggle play twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlay(p0);
      }
    });
    target.sbBeat = Utils.findRequiredViewAsType(source, R.id.sbBeat, "field 'sbBeat'", SeekBar.class);
    target.sbMusic = Utils.findRequiredViewAsType(source, R.id.sbMusic, "field 'sbMusic'", SeekBar.class);
    target.rvEffect = Utils.findRequiredViewAsType(source, R.id.rvEffect, "field 'rvEffect'", RecyclerView.class);
    target.sliderLayout = Utils.findRequiredViewAsType(source, R.id.slider, "field 'sliderLayout'", SliderLayout.class);
    target.vvPlayer = Utils.findRequiredViewAsType(source, R.id.vvPlayer, "field 'vvPlayer'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.ivRecovery, "method 'clickRecovery'");
    recoveryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRecovery(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUpload, "method 'clickUpload'");
    uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUpload(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSave, "method 'clickSave'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PreviewFragment target = this.target;
    // A second unbind fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlay = null;
    target.sbBeat = null;
    target.sbMusic = null;
    target.rvEffect = null;
    target.sliderLayout = null;
    target.vvPlayer = null;

    // Listeners are removed so the views no longer call into the fragment after unbinding.
    playView.setOnClickListener(null);
    playView = null;
    recoveryView.setOnClickListener(null);
    recoveryView = null;
    uploadView.setOnClickListener(null);
    uploadView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
