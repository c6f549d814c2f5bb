/*
 * Runs a karaoke take that records the singer with the front camera while the beat plays, building
 * on the shared recording flow of RecordActivity. initViews sets the layout, binds the views,
 * routes clicks to onClick and sets up the camera. The start button then cycles through countdown,
 * recording and pause, using the inherited sessionActive, recording and ready flags.
 * startRecording adds camera capture to the base recording, and stopRecording ends it. Rotation is
 * handled in code: toggleFullScreen requests the opposite orientation, and onConfigurationChanged
 * swaps between a portrait layout and a landscape layout.
 */
package com.ixnenex.singrecordapp.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.Facing;
import com.zalledor.karaokesound.StoragePaths;

import java.io.File;

public class SingVideoActivity extends RecordActivity {

    /**
     * These fields are null until ButterKnife.bind runs in initViews, so nothing may touch them
     * earlier.
     */
    @BindView(R.id.start_record_imb) ImageButton startSingImageButton;
    @BindView(R.id.close_img_btn) ImageButton closeImageButton;
    @BindView(R.id.beat_title_tv) TextView beatTitleTextView;
    @BindView(R.id.beat_singer_tv) TextView beatSingerTextView;
    @BindView(R.id.frame_player) FrameLayout framePlayer;
    @BindView(R.id.frame_title) FrameLayout frameTitle;
    @BindView(R.id.cameraView) CameraView cameraView;
    @BindView(R.id.finish_record_btn) Button finishRecordBtn;
    @BindView(R.id.start_textView) TextView startTextView;

    @Override
    void initViews() {
        // The layout must be set before binding, because bind looks the views up in the current
        // content view.
        setContentView(R.layout.activity_sing_video);
        ButterKnife.bind(this);

        beatTitleTextView.setText(beat.getTitle());
        beatSingerTextView.setText(beat.getSinger());

        // All four views send their clicks to this activity's onClick, which tells them apart by
        // identity.
        framePlayer.setOnClickListener(this);
        remoteLayout.setOnClickListener(this);
        startSingImageButton.setOnClickListener(this);
        closeImageButton.setOnClickListener(this);

        // Runs after binding because cameraView is only assigned by bind.
        setupCamera();
    }

    @Override
    void onAudioReady() {
        // Controls stay hidden until the base class reports that the audio is ready, so a take
        // cannot start before that.
        remoteLayout.setVisibility(View.VISIBLE);
        startSingImageButton.setVisibility(View.VISIBLE);
        startTextView.setVisibility(View.VISIBLE);
    }

    @Override
    void processRecording() {
        // Clearing the selected state returns the start button to its idle look; startRecording is
        // what sets it.
        startSingImageButton.setSelected(false);
    }

    @Override
    void toggleFullScreen() {
        // Flips the requested orientation based on the current display rotation. Rotations 0 and
        // 180 request landscape, and 90 and 270 request portrait. For example, holding the phone
        // upright (ROTATION_0) switches to landscape. Any other value leaves the orientation
        // unchanged.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        switch (display.getRotation()) {
            case Surface.ROTATION_0: //PORTRAIT
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_90: //LANDSCAPE
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Surface.ROTATION_180: //INVERTED PORTRAIT
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_270: //INVERTED LANDSCAPE
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own views first; the checks below only react to this screen's
        // views.
        super.onClick(view);
        if (view == framePlayer) {
            showRemoteTemporarily();
        } else if (view == remoteLayout) {
            hideRemote();
        } else if (view == startSingImageButton) { //When user does not active recording yet
            // There are three states. With no session, the countdown starts. During a session, the
            // button pauses when recording and resumes when paused.
            if (!sessionActive) {
                startCountDown();
            } else { //When recording is active
                if (recording) {
                    pauseRecording();
                } else {
                    resumeRecording();
                }
            }

        } else if (view == closeImageButton) {
            showExitConfirm();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera runs only between onResume and onPause, so it is released whenever the screen
        // leaves the foreground.
        cameraView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraView != null) {
            cameraView.stop();
        }
        // Leaving the screen also stops the audio recorder, so audio capture does not continue in
        // the background.
        if (recorder != null) {
            recorder.stop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Android calls this only for configuration changes the activity handles itself. The
        // layout is chosen from the actual rotation, using the same portrait and landscape
        // grouping as toggleFullScreen.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        switch (display.getRotation()) {
            case Surface.ROTATION_0: //PORTRAIT
                applyPortraitLayout();
                break;
            case Surface.ROTATION_90: //LANDSCAPE
                applyLandscapeLayout();
                break;
            case Surface.ROTATION_180: //INVERTED PORTRAIT
                applyPortraitLayout();
                break;
            case Surface.ROTATION_270: //INVERTED LANDSCAPE
                applyLandscapeLayout();
                break;
            default:
                break;
        }

    }

    @Override
    protected void startRecording() {
        // The base recording starts first, and the camera capture is then added on top of it.
        super.startRecording();
        // The video file name is the session uuid plus the StoragePaths mp4 suffix, so every start
        // within one session uses the same path.
        String videoPath = StoragePaths.getFilePath(uuid + StoragePaths.recordMp4Name);
        File videoFile = new File(videoPath);
        cameraView.startCapturingVideo(videoFile);
        // The selected state marks the button as recording until processRecording clears it.
        startSingImageButton.setSelected(true);

        startTextView.setVisibility(View.GONE);
        // The start hint is hidden and the button's icon animates into its recording form.
        AnimatedVectorDrawableCompat avd = AnimatedVectorDrawableCompat
                .create(this, R.drawable.pause_to_play_vector);
        startSingImageButton.setImageDrawable(avd);
        avd.start();
    }

    @Override
    protected void stopRecording() {
        // The base stop runs first. A failure while stopping the camera capture is only printed,
        // so it cannot prevent the rest of the stop.
        super.stopRecording();
        try {
            cameraView.stopCapturingVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupCamera() {
        // The front camera faces the singer. The listener's callbacks do not change any state
        // here.
        cameraView.setFacing(Facing.FRONT);
        cameraView.addCameraListener(new CameraListener() {

            @Override
            public void onVideoTaken(final File video) {
            }
            @Override
            public void onOrientationChanged(int orientation) {
                super.onOrientationChanged(orientation);
            }
        });
    }

    /**
     * Landscape layout: the player fills the parent, the record button is centred, and the camera
     * becomes a 100dp square inset at the bottom-right with 16dp margins. The title is hidden.
     * Every rule set here is undone by applyPortraitLayout.
     */
    private void applyLandscapeLayout() {
        //Update player layout
        LayoutParams params = (LayoutParams) framePlayer.getLayoutParams();
        params.height = LayoutParams.MATCH_PARENT;
        params.width = LayoutParams.MATCH_PARENT;
        // Passing 0 as the anchor removes the BELOW rule left by the portrait layout, so the
        // player starts at the top of the parent.
        params.addRule(RelativeLayout.BELOW, 0);
        framePlayer.requestLayout();
        //Update start record btn
        LayoutParams recordParams = (LayoutParams) startSingImageButton.getLayoutParams();
        recordParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // CENTER_IN_PARENT is added and ALIGN_PARENT_BOTTOM is cleared, since a bottom rule would
        // override the centring.
        recordParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        startSingImageButton.requestLayout();
        //Update camera
        LayoutParams cameraParams = (LayoutParams) cameraView.getLayoutParams();
        cameraParams.height = AppUtils.dpToPx(this, 100);
        cameraParams.width = AppUtils.dpToPx(this, 100);
        // The 16dp margin is sixteen times the pixel size of one dp; the camera gets it on its top
        // and right sides.
        int margin16dp = AppUtils.dpToPx(this, 1) * 16;
        cameraParams.setMargins(0, margin16dp, margin16dp, 0);
        cameraParams.addRule(RelativeLayout.BELOW, 0);
        cameraParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        cameraParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        cameraView.requestLayout();
        frameTitle.setVisibility(View.GONE);
    }

    private void applyPortraitLayout() {
        LayoutParams params = (LayoutParams) framePlayer.getLayoutParams();
        // In portrait the player is 200dp tall and sits under the title. Its width stays
        // MATCH_PARENT in both layouts.
        params.height = AppUtils.dpToPx(this, 200);
        params.width = LayoutParams.MATCH_PARENT;
        params.addRule(RelativeLayout.BELOW, R.id.frame_title);
        framePlayer.requestLayout();
        //Update start record btn
        LayoutParams recordParams = (LayoutParams) startSingImageButton.getLayoutParams();
        recordParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        recordParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // setLayoutParams also requests a new layout, just as the explicit requestLayout calls do
        // for the other views.
        startSingImageButton.setLayoutParams(recordParams);
        //Update camera
        LayoutParams cameraParams = (LayoutParams) cameraView.getLayoutParams();
        cameraParams.height = LayoutParams.MATCH_PARENT;
        cameraParams.width = LayoutParams.MATCH_PARENT;
        cameraParams.setMargins(0, 0, 0, 0);
        // The camera fills the space between the player and the bottom of the parent. Its margins
        // and right alignment are reset to undo the landscape inset.
        cameraParams.addRule(RelativeLayout.BELOW, R.id.frame_player);
        cameraParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        cameraParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        cameraView.requestLayout();
        frameTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back leaves full screen by requesting portrait instead of closing the
        // screen.
        if (isLandscape()) {
            toggleFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void setRemoteVisible(boolean visible) {
        super.setRemoteVisible(visible);

        // Only landscape changes the start button: it hides along with the remote and comes back
        // only once ready is set. In portrait the button's visibility is left as it is.
        if (isLandscape()) {
            if (visible) {
                if (ready) {
                    startSingImageButton.setVisibility(View.VISIBLE);
                }
            } else {
                startSingImageButton.setVisibility(View.GONE);
            }
        }
    }

    // ==================================== Recording stuff ====================================
    @OnClick(R.id.finish_record_btn)
    public void finishReRecordBtnClicked(View finishRecordButton) {

        // The button hides right away. The take then ends directly once the player has passed
        // 60,000 ms; otherwise the user is asked to confirm. For example, at 45,000 ms the
        // confirmation is shown.
        finishRecordBtn.setVisibility(View.GONE);

        if (vvPlayer.getCurrentPosition() >= 60 * 1000) {
            stopRecording();
        } else {
            showStopConfirm();
        }
    }

    @Override
    protected void resumeRecording() {
        // The flag is set before any other step, so a click during the animation is treated as a
        // pause.
        recording = true;

        // The button is reset to fully visible and its running animation is cancelled. It then
        // slides down 50px and fades out, so the slide always starts from the same place.
        finishRecordBtn.setTranslationY(0);
        finishRecordBtn.setAlpha(1f);
        ViewCompat.animate(finishRecordBtn).cancel();
        ViewCompat.animate(finishRecordBtn).translationY(50).alpha(0).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
            }

            @Override
            public void onAnimationEnd(View view) {
                // The end and cancel callbacks both leave the button invisible and 50px down, so
                // even an interrupted animation ends hidden.
                finishRecordBtn.setTranslationY(50);
                finishRecordBtn.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(View view) {
                finishRecordBtn.setTranslationY(50);
                finishRecordBtn.setVisibility(View.INVISIBLE);
            }
        }).start();


        AnimatedVectorDrawableCompat avd = AnimatedVectorDrawableCompat
                .create(this, R.drawable.pause_to_play_vector);
        startSingImageButton.setImageDrawable(avd);
        avd.start();
        // Playback restarts from zero and recording starts again, so a resumed take begins from
        // the start of the beat.
        vvPlayer.seekTo(0);
        vvPlayer.start();
        startRecording();
    }

    @Override
    protected void pauseRecording() {
        recording = false;
        // Pause stops audio, playback and video capture together, so no track keeps running alone.
        // The take restarts on resume with the new recorder that startRecorder builds below.
        recorder.stop();
        vvPlayer.pause();
        // Capture stops without the try/catch that stopRecording uses, so an exception here stops
        // the rest of the pause.
        cameraView.stopCapturingVideo();

        // startRecorder prepares the next recorder and sets a plain start icon, which the animated
        // icon below then replaces.
        startRecorder();
        finishRecordBtn.setVisibility(View.VISIBLE);

        // The finish button starts 50px down and transparent, then slides up into view. Both end
        // callbacks pin it fully shown.
        finishRecordBtn.setTranslationY(50);
        finishRecordBtn.setAlpha(0f);
        ViewCompat.animate(finishRecordBtn).cancel();
        ViewCompat.animate(finishRecordBtn).translationY(0).alpha(1f).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
            }

            @Override
            public void onAnimationEnd(View view) {
                finishRecordBtn.setTranslationY(0);
                finishRecordBtn.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(View view) {
                finishRecordBtn.setTranslationY(0);
                finishRecordBtn.setAlpha(1f);
            }
        }).start();

        AnimatedVectorDrawableCompat avd = AnimatedVectorDrawableCompat
                .create(this, R.drawable.play_to_pause_record);
        startSingImageButton.setImageDrawable(avd);
        avd.start();
    }

    @Override
    protected void startRecorder() {
        // The base class prepares the recorder; this override then resets the button icon.
        super.startRecorder();

        VectorDrawableCompat drawable = VectorDrawableCompat
                .create(getResources(), R.drawable.ic_start_record, null);

        startSingImageButton.setImageDrawable(drawable);
        // INVISIBLE hides the hint but keeps its space, so the layout does not shift while audio
        // is still loading.
        if (!ready) {
            startTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    void continueRecording() {
        try {
            // If building the animated drawable throws, the catch sets the same icon as a plain
            // resource, so the button still gets its start image.
            AnimatedVectorDrawableCompat avd = AnimatedVectorDrawableCompat
                    .create(this, R.drawable.ic_start_record);
            startTextView.setVisibility(View.VISIBLE);
            startSingImageButton.setImageDrawable(avd);
        } catch (Exception e) {
            startSingImageButton.setImageResource(R.drawable.ic_start_record);
        }
    }

    @Override
    boolean isVideoPost() {
        // Tells the base class that this take is posted as a video.
        return true;
    }


    // ==================================== Recording stuff ====================================
}
