/*
 * Assigns SingActivity's annotated view fields from views found under a source view, each looked
 * up by id and, where typed, checked against the field's class. Only fields are bound here, and no
 * listeners are attached. unbind leaves the fields and the target as they are, so calling it any
 * number of times changes nothing.
 */
package com.ixnenex.singrecordapp.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.otaliastudios.cameraview.CameraView;

public class SingActivity_ViewBinding implements Unbinder {
  private SingActivity target;

  public SingActivity_ViewBinding(SingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name when the id is missing or the view
    // has another type, so the layout must provide all twelve views.
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'cameraView'", CameraView.class);
    target.vvPlayer = Utils.findRequiredViewAsType(source, R.id.vvPlayer, "field 'vvPlayer'", VideoView.class);
    target.currentTimeTextView = Utils.findRequiredViewAsType(source, R.id.current_time_tv, "field 'currentTimeTextView'", TextView.class);
    target.totalTimeTextView = Utils.findRequiredViewAsType(source, R.id.total_time_tv, "field 'totalTimeTextView'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.control_seek_bar, "field 'seekBar'", SeekBar.class);
    target.recordingDot = Utils.findRequiredView(source, R.id.red_dot, "field 'recordingDot'");
    target.remoteLayout = Utils.findRequiredView(source, R.id.remote_player, "field 'remoteLayout'");
    // This is the app's own R.id.content, not android.R.id.content.
    target.rootContent = Utils.findRequiredView(source, R.id.content, "field 'rootContent'");
    target.loadingLayout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'");
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", CircularProgressBar.class);
    target.loadingTextView = Utils.findRequiredViewAsType(source, R.id.loading_textview, "field 'loadingTextView'", TextView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
