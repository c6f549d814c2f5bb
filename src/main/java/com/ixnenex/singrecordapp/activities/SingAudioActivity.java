/*
 * Audio-only singing screen built on RecordActivity. It supplies the layout and bindings in
 * initViews, reports that it is not a video post, and layers UI changes on top of the base class's
 * recording steps. The start button runs a countdown when no session is active and otherwise
 * pauses or resumes. Each of those state changes swaps in an animated icon and slides the finish
 * button in on pause and out on resume. onConfigurationChanged stretches the player frame and
 * centres the button in landscape, and restores a 200dp frame with a bottom-aligned button in
 * portrait.
 */
package com.ixnenex.singrecordapp.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.util.AppUtils;

public class SingAudioActivity extends RecordActivity {

    @BindView(R.id.frame_player)
    FrameLayout framePlayer;

    @BindView(R.id.beat_title_tv)
    TextView beatTitleTextView;

    @BindView(R.id.beat_singer_tv)
    TextView beatSingerTextView;

    @BindView(R.id.start_record_imb)
    ImageButton startSingImageButton;

    @BindView(R.id.start_textView)
    TextView startTextView;

    @BindView(R.id.count_down_layout)
    View countDownLayout;

    @BindView(R.id.count_down_tv)
    TextView countDownTextView;

    @BindView(R.id.close_img_btn)
    ImageButton closeImageButton;

    @BindView(R.id.finish_record_btn)
    Button finishRecordBtn;

    @BindView(R.id.toolbar)
    View toolBar;

    private Handler uiHandler = new Handler();

    private int countdownSeconds = 3;

    @Override
    protected void startRecording() {
        super.startRecording();
        startTextView.setVisibility(View.GONE);
        AnimatedVectorDrawableCompat animationDrawable = AnimatedVectorDrawableCompat.create(this, R.drawable.pause_to_play_vector);
        startSingImageButton.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    /**
     * The label is shown again only if the button itself is visible, which keeps it hidden in
     * landscape while the remote is closed.
     */
    @Override
    protected void startRecorder() {
        super.startRecorder();
        VectorDrawableCompat startDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_start_record, null);
        startSingImageButton.setImageDrawable(startDrawable);
        if (startSingImageButton.getVisibility() == View.VISIBLE) {
            startTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the base class to build the screen. beat must be non-null by then, since its title
     * and singer fill the header.
     */
    @Override
    void initViews() {
        setContentView(R.layout.activity_sing_audio);
        ButterKnife.bind(this);
        beatTitleTextView.setText(beat.getTitle());
        beatSingerTextView.setText(beat.getSinger());
        framePlayer.setOnClickListener(this);
        remoteLayout.setOnClickListener(this);
        startSingImageButton.setOnClickListener(this);
        closeImageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base handler sees every click first; this class then routes its own views using the
        // base class's sessionActive and recording flags.
        super.onClick(view);
        if (view == framePlayer) {
            showRemoteTemporarily();
        } else if (view == remoteLayout) {
            hideRemote();
        } else if (view == startSingImageButton) {
            // Example: before any session, a tap starts the countdown; during a session it pauses
            // when recording is true and resumes when recording is false.
            if (!sessionActive) {
                startCountDown();
            } else if (recording) {
                pauseRecording();
            } else {
                resumeRecording();
            }
        } else if (view == closeImageButton) {
            showExitConfirm();
        }
    }

    /**
     * The remote, start button and label appear together here, so recording can begin only after
     * this call.
     */
    @Override
    void onAudioReady() {
        remoteLayout.setVisibility(View.VISIBLE);
        startSingImageButton.setVisibility(View.VISIBLE);
        startTextView.setVisibility(View.VISIBLE);
    }

    @Override
    void continueRecording() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sessionActive) {
        }
    }

    @Override
    boolean isVideoPost() {
        return false;
    }

    @Override
    void processRecording() {
        startSingImageButton.setSelected(false);
    }

    /**
     * Requests the orientation opposite to the current rotation: 0 and 180 degrees go to
     * landscape, 90 and 270 go to portrait.
     */
    @Override
    void toggleFullScreen() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_90:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Surface.ROTATION_180:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_270:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                break;
        }
    }

    /**
     * Runs only when the activity handles orientation changes itself. The layout follows the
     * display rotation, with 0 and 180 treated as portrait and 90 and 270 as landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                applyPortraitLayout();
                break;
            case Surface.ROTATION_90:
                applyLandscapeLayout();
                break;
            case Surface.ROTATION_180:
                applyPortraitLayout();
                break;
            case Surface.ROTATION_270:
                applyLandscapeLayout();
                break;
            default:
                break;
        }
    }

    /**
     * In landscape the start button follows the remote: it hides with the remote and reappears
     * with it only once ready is true. In portrait the button is left alone.
     */
    @Override
    protected void setRemoteVisible(boolean visible) {
        super.setRemoteVisible(visible);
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

    /**
     * addRule with 0 removes the bottom alignment so that centring takes effect. The toolbar goes
     * INVISIBLE, not GONE, so it keeps its space.
     */
    private void applyLandscapeLayout() {
        ViewGroup.LayoutParams layoutParams = framePlayer.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        framePlayer.requestLayout();
        RelativeLayout.LayoutParams recordLayoutParams = (RelativeLayout.LayoutParams) startSingImageButton.getLayoutParams();
        recordLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        recordLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        startSingImageButton.requestLayout();
        toolBar.setVisibility(View.INVISIBLE);
    }

    private void applyPortraitLayout() {
        // Visibility is restored here because setRemoteVisible may have hidden the button while in
        // landscape.
        startSingImageButton.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = framePlayer.getLayoutParams();
        layoutParams.height = AppUtils.dpToPx(this, 200);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        framePlayer.requestLayout();
        RelativeLayout.LayoutParams recordLayoutParams = (RelativeLayout.LayoutParams) startSingImageButton.getLayoutParams();
        recordLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        // RelativeLayout.TRUE brings back the bottom alignment that landscape removed.
        recordLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        startSingImageButton.setLayoutParams(recordLayoutParams);
        toolBar.setVisibility(View.VISIBLE);
    }

    /**
     * In landscape, Back rotates to portrait through toggleFullScreen instead of closing the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (isLandscape()) {
            toggleFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void pauseRecording() {
        super.pauseRecording();
        finishRecordBtn.setVisibility(View.VISIBLE);
        // The button starts 50px lower and fully transparent, then animates up into place. Any
        // running animation is cancelled first, so a quick pause after a resume does not leave it
        // half-faded.
        finishRecordBtn.setTranslationY(50);
        finishRecordBtn.setAlpha(0f);
        ViewCompat.animate(finishRecordBtn).cancel();
        ViewCompat.animate(finishRecordBtn)
                .translationY(0)
                .alpha(1f)
                .setListener(new ViewPropertyAnimatorListener() {
                    // Both end and cancel pin the final offset and alpha, so the button is always
                    // fully shown even if the animation is interrupted.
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

                    @Override
                    public void onAnimationStart(View view) {

                    }
                }).start();
        AnimatedVectorDrawableCompat animationDrawable = AnimatedVectorDrawableCompat.create(this, R.drawable.play_to_pause_record);
        startSingImageButton.setImageDrawable(animationDrawable);
        animationDrawable.start();

    }

    @Override
    protected void resumeRecording() {
        super.resumeRecording();
        // This is the reverse of pauseRecording: the button slides 50px down and fades, then
        // becomes INVISIBLE whether the animation ends or is cancelled.
        finishRecordBtn.setTranslationY(0);
        finishRecordBtn.setAlpha(1f);
        ViewCompat.animate(finishRecordBtn).cancel();
        ViewCompat.animate(finishRecordBtn)
                .translationY(50)
                .alpha(0f)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(View view) {
                        finishRecordBtn.setTranslationY(50);
                        finishRecordBtn.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        finishRecordBtn.setTranslationY(50);
                        finishRecordBtn.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationStart(View view) {

                    }
                }).start();
        AnimatedVectorDrawableCompat animationDrawable = AnimatedVectorDrawableCompat.create(this, R.drawable.pause_to_play_vector);
        startSingImageButton.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }


    @OnClick(R.id.finish_record_btn)
    public void finishReRecordBtnClicked(View view) {
        finishRecordBtn.setVisibility(View.GONE);
        // The check uses the player position in ms. Example: at 45,000 ms the user is asked to
        // confirm, while at 61,000 ms recording stops directly.
        if (vvPlayer.getCurrentPosition() >= 60000) {
            stopRecording();
        } else {
            showStopConfirm();
        }
    }
}
