package com.ixnenex.singrecordapp.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.ixnenex.singrecordapp.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.otaliastudios.cameraview.CameraView;

/**
 * Assigns SingActivity's view fields from source by id.
 */
public class SingActivity_ViewBinding implements Unbinder {
  private SingActivity target;

  public SingActivity_ViewBinding(SingActivity target, View source) {
    this.target = target;

    target.cameraView = b_2.a(source, R.id.cameraView, "field 'cameraView'", CameraView.class);
    target.vvPlayer = b_2.a(source, R.id.vvPlayer, "field 'vvPlayer'", VideoView.class);
    target.currentTimeTextView = b_2.a(source, R.id.current_time_tv, "field 'currentTimeTextView'", TextView.class);
    target.totalTimeTextView = b_2.a(source, R.id.total_time_tv, "field 'totalTimeTextView'", TextView.class);
    target.seekBar = b_2.a(source, R.id.control_seek_bar, "field 'seekBar'", SeekBar.class);
    target.recordingDot = b_2.a(source, R.id.red_dot, "field 'recordingDot'");
    target.remoteLayout = b_2.a(source, R.id.remote_player, "field 'remoteLayout'");
    // This is the app's own R.id.content, not android.R.id.content.
    target.rootContent = b_2.a(source, R.id.content, "field 'rootContent'");
    target.loadingLayout = b_2.a(source, R.id.loading_layout, "field 'loadingLayout'");
    target.loadingView = b_2.a(source, R.id.loading_view, "field 'loadingView'", CircularProgressBar.class);
    target.loadingTextView = b_2.a(source, R.id.loading_textview, "field 'loadingTextView'", TextView.class);
    target.thumbnail = b_2.a(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
  }

  /**
   * Clears no fields and keeps target, so repeated calls never throw.
   */
  @Override
  public void a() {
  }
}
