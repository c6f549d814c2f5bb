/*
 * Full-screen recording screen for one Beat passed in the intent. onCreate closes the screen when
 * the beat is missing; otherwise it binds views, asks for audio and storage permissions, starts a
 * front camera preview, and prepares two runnables on a shared Handler. One runnable refreshes the
 * time label and seek bar every 500 ms, and the other hides the remote controls. Tapping the
 * content shows the remote for three seconds, tapping the remote hides it, and the play/pause
 * button pauses or resumes the video and the recorder together. When the recorder's conversion
 * ends, the beat, session id and video flag go to PreviewAudioActivity and this screen closes.
 */
package com.ixnenex.singrecordapp.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.entity.Beat;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.zalledor.karaokesound.recorder.audio.AudioRecorder;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class SingActivity extends AppCompatActivity implements android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnClickListener, AudioRecorder.ConvertCallback {

    @BindView(R.id.cameraView)
    CameraView cameraView;

    @BindView(R.id.vvPlayer)
    VideoView vvPlayer;

    @BindView(R.id.current_time_tv)
    TextView currentTimeTextView;

    @BindView(R.id.total_time_tv)
    TextView totalTimeTextView;

    @BindView(R.id.control_seek_bar)
    SeekBar seekBar;
    @BindView(R.id.red_dot)
    View recordingDot;

  @BindView(R.id.remote_player)
  View remoteLayout;

  ImageView playPauseButton;

  @BindView(R.id.content)
  View rootContent;

  @BindView(R.id.thumbnail)
  ImageView thumbnail;

  @BindView(R.id.loading_view)
  CircularProgressBar loadingView;

  @BindView(R.id.loading_textview)
  TextView loadingTextView;

  @BindView(R.id.loading_layout)
  View loadingLayout;

  /**
   * Passed to the preview screen under INTENT_DATA_KEY_IS_VIDEO_POST.
   */
  private boolean isVideoPost = false;

    private AudioRecorder recorder;

    private boolean isRecording = false;
    private boolean isPaused = false;
    private Beat beat;
    private int recordedSeconds = 0;
    /**
     * Random UUID string made by generateSessionId at the end of onCreate and passed to the
     * preview screen.
     */
    private String sessionId;
    private ProgressDialog progressDialog;

    private Handler handler = new Handler();
    private Runnable updateProgressTask;
    private Runnable hideRemoteTask;
    private boolean isPlaying;
    /**
     * While true, taps on the play/pause button are ignored.
     */
    private boolean isBusy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is used without a null check, so the launching intent must carry extras. A
        // null beat closes the screen before any layout is set.
        beat = (Beat) getIntent().getExtras().getSerializable("BUNDLE_FRAGMENT_DEFAUT");
        if (beat == null) {
            finish();
            return;
        }
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sing);
        ButterKnife.bind(this);
        requestPermissions();
        setupCamera();
        // Reposts itself every 500 ms only while the position is below the duration, so the loop
        // stops on its own at the end of the video. Any exception also ends the loop silently.
        updateProgressTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // Example: at 12,500 ms of a 180,000 ms video, the label shows the formatted
                    // 12,500 and the seek bar progress is set to 12500, the same millisecond
                    // value.
                    if (vvPlayer.getCurrentPosition() < vvPlayer.getDuration()){
                        currentTimeTextView.setText(AppUtils.formatDuration(vvPlayer.getCurrentPosition()));
                        seekBar.setProgress(vvPlayer.getCurrentPosition());
                        handler.postDelayed(this, 500);
                    }
                } catch (Exception e) {
                }

            }
        };
        hideRemoteTask = new Runnable() {
            @Override
            public void run() {
                try {
                    remoteLayout.setVisibility(View.GONE);
                } catch (Exception e) {

                }
            }
        };

        // The blurred thumbnail appears only after Glide delivers the bitmap, because blurring
        // happens in that callback.
        Glide.with(this).asBitmap().load(beat.getThumbnail()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                Bitmap bitmap = AppUtils.blurBitmap(resource, 4.0f, 30);
                thumbnail.setImageBitmap(bitmap);
            }
        });
        rootContent.setOnClickListener(this);
        remoteLayout.setOnClickListener(this);
        generateSessionId();
    }

    /**
     * Dispatches on view identity: the content shows the remote, the remote hides it, and the
     * play/pause button toggles playback unless isBusy is set.
     */
    @Override
    public void onClick(View view) {
        if (view == rootContent) {
            showRemoteLayout();
        } else if (view == remoteLayout) {
            hideRemoteLayout();
        } else if (view == playPauseButton) {
                if (isBusy) return;
            if (isPlaying) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    }

    private void generateSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    @Override
    public void onConvertStart() {
        // A new dialog is created on each conversion start. onConvertEnd dismisses it, so end must
        // follow start or progressDialog may be null.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing...");
        progressDialog.show();
    }

    /**
     * Hands the beat, session id and video flag to the preview screen, then finishes so that Back
     * does not return here.
     */
    @Override
    public void onConvertEnd() {
        progressDialog.dismiss();
        Intent intent = new Intent(SingActivity.this, PreviewAudioActivity.class);
        intent.putExtra("INTENT_DATA_KEY_DEFAUT_OBJECT", (Serializable) beat);
        intent.putExtra("INTENT_DATA_KEY_UUID", sessionId);
        intent.putExtra("INTENT_DATA_KEY_IS_VIDEO_POST", isVideoPost);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 with RESULT_OK closes this screen as well. Other codes and results are
        // ignored.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.start();
    }

    /**
     * onResume restarts only the camera, so a recorder paused here stays paused until
     * resumePlayback runs.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (cameraView != null) {
            cameraView.stop();
        }

        if (recorder != null) {
            recorder.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These null checks cover an activity that finished early in onCreate, before any views
        // were bound.
        if (cameraView != null) {
            cameraView.destroy();
        }

        if (recorder != null) {
            recorder.stop();
        }
    }

    private void setupCamera() {
        cameraView.setFacing(Facing.FRONT);
        cameraView.addCameraListener(new com.otaliastudios.cameraview.CameraListener() {

            @Override
            public void onVideoTaken(File file) {

            }

            @Override
            public void onOrientationChanged(int orientation) {
                super.onOrientationChanged(orientation);
            }
        });
    }

    private void requestPermissions() {
        com.yanzhenjie.permission.AndPermission.with(this)
                .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new com.yanzhenjie.permission.Action() {
                    @Override public void onAction(List<String> permissions) {
                        // onPermissionsGranted runs only when both requested permissions are in
                        // the granted list. Any denial closes the screen.
                        if (permissions.size() == 2) {
                            onPermissionsGranted();
                        }
                    }
                })
                .onDenied(new com.yanzhenjie.permission.Action() {
                    @Override
                    public void onAction(List<String> data) {
                        finish();
                    }
                })
                .start();
    }

    private void showRemoteLayout() {
        // Removing the pending hide first restarts the timer, so repeated taps keep the remote
        // visible for 3000 ms after the last tap.
        handler.removeCallbacks(hideRemoteTask);
        remoteLayout.setVisibility(View.VISIBLE);
        handler.postDelayed(hideRemoteTask, 3000);
    }

    private void hideRemoteLayout() {
        handler.removeCallbacks(hideRemoteTask);
        remoteLayout.setVisibility(View.GONE);
    }

    /**
     * Video and recorder are paused and resumed together. recorder must already exist when either
     * method runs.
     */
    protected void pausePlayback() {
        vvPlayer.pause();
        recorder.pause();
    }

    protected void resumePlayback() {
        vvPlayer.start();
        recorder.resume();
    }

    private void onPermissionsGranted() {
    }
}
