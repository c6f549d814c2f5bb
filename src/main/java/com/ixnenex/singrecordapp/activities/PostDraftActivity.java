/*
 * Displays a saved draft and lets the user play, post, re-record or delete it. onCreate reads the
 * draft from the intent, binds the views, then starts video mode or audio mode, where audio mode
 * adds a slide show of the current user's images loaded from Parse. One main-thread Handler drives
 * three repeating tasks: advancing slides, fading out the player controls and refreshing playback
 * progress. onDestroy removes all three and releases the player. The play button does nothing
 * until a prepared callback sets videoPrepared, and the result from PostActivity decides whether
 * this screen closes.
 */
package com.ixnenex.singrecordapp.activities;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.DialogUtil;
import com.ixnenex.singrecordapp.util.PostHelper;
import com.ixnenex.singrecordapp.util.StatusBarUtil;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.entity.UserImages;
import com.ixnenex.singrecordapp.fragment.profile.ProfileFragment;
import com.ixnenex.singrecordapp.service.PlayerManager;
import com.ixnenex.singrecordapp.service.PostTaskParameter;
import com.ixnenex.singrecordapp.view.animateViewPager.CubePageTransformer;
import com.ixnenex.singrecordapp.view.animateViewPager.DepthPageTransformer;
import com.ixnenex.singrecordapp.view.animateViewPager.FadePageTransformer;
import com.ixnenex.singrecordapp.view.animateViewPager.SlowScroller;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.zalledor.karaokesound.StoragePaths;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Shows a saved draft before posting. When isVideo() is true the mixed file plays in
 * videoView; otherwise it plays through mediaPlayer over a slide show of the current user's
 * images. From here the user can re-record, post or delete the draft.
 */
public class PostDraftActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.draft_title)
    TextView draftTitleTextView;

    @BindView(R.id.slider_pager)
    ViewPager slidePager;

    @BindView(R.id.vvPlayer)
    VideoView videoView;

    @BindView(R.id.ivPlay)
    ImageView playPausePlayerBtn;

    @BindView(R.id.control_seek_bar)
    SeekBar controllerSeekbar;

    @BindView(R.id.remote_player_layout)
    View remoteLayout;

    @BindView(R.id.rlPlayerLayout)
    View playerLayout;

    @BindView(R.id.record_again_btn)
    Button recordAgainBtn;

    @BindView(R.id.post_btn)
    Button postBtn;

    @BindView(R.id.ivBack)
    View backButton;

    @BindView(R.id.total_time_tv)
    TextView totolTimeTextView;
    @BindView(R.id.current_time_tv)
    TextView currentTimeTextView;

    // data
    private PostTaskParameter draft;


    /**
     * Null until the Parse image query succeeds; slideRunnable is posted only after this is set,
     * so the runnable can read its count.
     */
    private ProfileFragment.ImagePagerAdapter imageAdapter;
    /**
     * Moves to the next slide every 5 seconds and wraps to the first; the first run is scheduled
     * by loadSlideImages.
     */
    private Runnable slideRunnable;
    /**
     * Fades the player controls out; showRemoteLayout schedules it and cancels any pending run.
     */
    private Runnable hideRunnable;

    // video section
    private Handler handler = new Handler();
    /**
     * Holds either the player created in prepareAudio or the one VideoView hands to its prepared
     * listener, so the progress, seek and release code works the same in both modes.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set only by a prepared listener, in both audio and video mode; until then tooglePlayPause
     * ignores taps.
     */
    private boolean videoPrepared = false;
    /**
     * True while the user drags the seek bar, so the progress task does not move the thumb under
     * the finger.
     */
    private boolean seeking = false;
    /**
     * Reposts itself every 500 ms from its first post in initPlaybackUi until onDestroy removes
     * it.
     */
    private Runnable progressRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAlphaView(this, 1, true);

        // Pauses PlayerManager's playback so it does not play over this draft.
        PlayerManager.pause();
        // The same key is used when the draft is forwarded to PostActivity in post().
        draft = (PostTaskParameter) getIntent().getSerializableExtra("INTENT_POST_DRAFT_KEY");

        // Without a draft there is nothing to show, so the screen closes before any layout is
        // inflated or views bound.
        if (draft == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_post_draft);
        ButterKnife.bind(this);

        setupViews();

        // video drafts play in the video view, audio drafts over a slide show.
        if(draft.isVideo()){
            showVideoMode();
        }else{
            showAudioMode();
        }

        // Assigned after the mode setup, but the prepared listeners that post it fire on a later
        // main-thread callback, so it is set by then.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Exceptions are swallowed, for example when mediaPlayer is null or already
                // released, and the task still reschedules itself.
                try {
                    if (!seeking) {
                        currentTimeTextView.setText(AppUtils.formatDuration(mediaPlayer.getCurrentPosition()));
                        // Seek bar max is the duration in milliseconds, so the current position
                        // maps straight onto progress.
                        controllerSeekbar.setProgress(mediaPlayer.getCurrentPosition());
                    }
                } catch (Exception e) {
                }
                handler.postDelayed(this, 500);
            }
        };

        controllerSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags keep the controls visible and restart the 3-second hide timer;
                // progress set by the timer does not.
                if (fromUser) {
                    showRemoteLayout(null);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    // Progress is in milliseconds because max was set to the duration, so it can
                    // be passed straight to seekTo.
                    mediaPlayer.seekTo(seekBar.getProgress());
                } catch (Exception e) {
                }
                // Cleared after the seek so the next progress tick shows the new position.
                seeking = false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops all three repeating tasks so none touches views or the player after destruction.
        handler.removeCallbacks(slideRunnable);
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(progressRunnable);

        // Failures are ignored, for example when mediaPlayer is still null because playback was
        // never prepared.
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses whichever player is active and resets the button to the play icon so the UI
        // matches the paused state.
        if(draft.isVideo()){
            if (videoView.isPlaying()) {
                videoView.pause();
                playPausePlayerBtn.setImageResource(R.drawable.ic_play);
            }else if(videoView.isPlaying()){

            }
        }else{
            if(mediaPlayer.isPlaying()){
                playPausePlayerBtn.setImageResource(R.drawable.ic_play);
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Configures what both modes share: title, slide pager behaviour, the control fade-out, and
     * the first display of the controls.
     */
    private void setupViews() {
        draftTitleTextView.setText(draft.getBeatName());

        // slide show config.
        slidePager.setPageTransformer(true, new FadePageTransformer());
        slideRunnable = new Runnable() {
            @Override
            public void run() {
                // Wraps to 0 after the last page; with 3 images and page 2 showing, newIndex
                // becomes 0.
                int newIndex = (slidePager.getCurrentItem() < imageAdapter.getCount() - 1) ? slidePager.getCurrentItem() + 1 : 0;
                // Wrapping back to the first slide jumps without smooth scrolling; forward moves
                // animate.
                slidePager.setCurrentItem(newIndex, newIndex != 0);
                handler.postDelayed(this, 5000);
            }
        };

        // Each page change picks a new random transformer in onPageSelected.
        slidePager.addOnPageChangeListener(this);
        replaceScroller();

        // video ui config
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                // The alpha animation leaves the view at alpha 0; showRemoteLayout sets alpha back
                // to 1 before showing it again.
                remoteLayout
                        .animate()
                        .alpha(0)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Made INVISIBLE only once the fade ends, so taps reach the layout
                                // underneath while keeping its space in the layout.
                                remoteLayout.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }).start();
            }
        };
        // Shows the controls on entry and schedules their hide 3 seconds later.
        showRemoteLayout(null);
    }

    private void showAudioMode(){
        slidePager.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.INVISIBLE);
        // start slide show
        loadSlideImages();
        // The slide images load in the background while the audio prepares; the two do not wait
        // for each other.
        prepareAudio();
    }

    private void showVideoMode(){
        slidePager.setVisibility(View.INVISIBLE);
        videoView.setVisibility(View.VISIBLE);

        prepareVideo();
    }

    /**
     * In video mode isVideo() is true, so the path ends in the mp4 mix name built from the draft's
     * taskId.
     */
    private void prepareVideo(){
        String videoPath = StoragePaths.getFilePath(
                draft.taskId +
                        (draft.isVideo()? StoragePaths.mixMp4Name: StoragePaths.mixMp3Name)
        );
        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The VideoView's own player is kept so the progress and seek code can treat both
                // modes alike.
                mediaPlayer = mp;
                initPlaybackUi(mediaPlayer);
                videoPrepared = true;
            }
        });
    }

    private void prepareAudio(){
        // Releases any earlier player before replacing it so two players never hold the file.
        if(mediaPlayer!= null){
            mediaPlayer.release();
        }
        // Reset so the play button stays inert until the new player is prepared.
        videoPrepared = false;
        mediaPlayer = new MediaPlayer();

        String audioPath= StoragePaths.getFilePath(
                draft.taskId +
                        (draft.isVideo()? StoragePaths.mixMp4Name: StoragePaths.mixMp3Name)
        );

        try {
            mediaPlayer.setDataSource (audioPath);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    initPlaybackUi(mediaPlayer);
                    videoPrepared = true;
                }
            });
            // Prepares off the main thread; the listener above then fills in the duration and
            // enables play.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // On failure the player stays unprepared and videoPrepared stays false, so the play
            // button does nothing.
            e.printStackTrace();
        }
    }

    private void loadSlideImages(){
        // Fetches the current user's images whose status is 1; Parse runs the callback on the main
        // thread.
        ParseQuery<UserImages> query = ParseQuery.getQuery(UserImages.class);
        query.whereEqualTo("user", ParseUser.getCurrentUser());
        query.whereEqualTo("status", 1);
        query.findInBackground(new FindCallback<UserImages>() {
            @Override
            public void done(List<UserImages> objects, ParseException e) {
                // On an error or a null result, or once the screen is destroyed, the slide show stays
                // empty and no timer is posted.
                if( e== null && objects != null && !isDestroyed()){
                    ArrayList<String> urls = new ArrayList<>();
                    try{
                        // The avatar, when it can be read, is the first slide; any failure, such
                        // as a current user that is not a User, just skips it.
                        urls.add(((User) ParseUser.getCurrentUser()).getAvatarUrl());
                    }catch (Exception ex){}
                    // With an avatar and two images the pager has 3 pages: avatar first, then the
                    // images in query order.
                    for(UserImages image: objects){
                        urls.add(image.getImageUrl());
                    }

                    imageAdapter = new ProfileFragment.ImagePagerAdapter(PostDraftActivity.this, urls);
                    slidePager.setAdapter(imageAdapter);
                    // Clears any pending advance so a repeated load does not start a second timer.
                    handler.removeCallbacks(slideRunnable);
                    handler.postDelayed(slideRunnable, 4000);

                    slidePager.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        // nextInt(4) gives 0 to 3 and % 3 turns 3 into 0, so the cube transformer is picked half
        // the time and fade and depth a quarter each.
        int number = (new Random()).nextInt(4) % 3;

        if (number == 0)
            slidePager.setPageTransformer(false, new CubePageTransformer());
        else if (number == 1)
            slidePager.setPageTransformer(false, new FadePageTransformer());
        else if (number == 2)
            slidePager.setPageTransformer(false, new DepthPageTransformer());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // nothing
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Nothing
    }

    /**
     * Called only from a prepared listener, when the duration is known.
     */
    private void initPlaybackUi(MediaPlayer mp) {
        totolTimeTextView.setText(AppUtils.formatDuration(mp.getDuration()));
        // The seek bar runs from 0 to the duration in milliseconds; a 90 s draft gives a max of
        // 90000.
        controllerSeekbar.setMax(mp.getDuration());
        handler.postDelayed(progressRunnable, 500);
    }

    /**
     * Uses reflection to put a SlowScroller into ViewPager's private mScroller field.
     */
    private void replaceScroller() {
        try{
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            SlowScroller scroller = new SlowScroller(slidePager.getContext(), new AccelerateDecelerateInterpolator());
            scrollerField.set(slidePager, scroller);
        }catch (Exception ex){
            Log.e("aaaa", "error of change scroller ", ex);
        }
    }

    /**
     * Also called with null from setupViews and from the seek bar listener, so the sender is never
     * used.
     */
    @OnClick(R.id.rlPlayerLayout)
    public void showRemoteLayout(View sender) {
        // Cancels a pending fade so the 3-second timer restarts from this moment.
        handler.removeCallbacks(hideRunnable);
        remoteLayout.setAlpha(1);
        remoteLayout.setVisibility(View.VISIBLE);

        handler.postDelayed(hideRunnable, 3000);
    }

    @OnClick(R.id.ivPlay)
    public void tooglePlayPause(View sender){
        // Taps before preparation are ignored because the players cannot start yet.
        if(!videoPrepared){
            return;
        }
        // The icon shows the next action: ic_play while paused, ic_pause while playing.
        if(draft.isVideo()){
            if (videoView.isPlaying()) {
                videoView.pause();
                playPausePlayerBtn.setImageResource(R.drawable.ic_play);
            }else if(!videoView.isPlaying()){
                videoView.start();
                playPausePlayerBtn.setImageResource(R.drawable.ic_pause);
            }
        }else{
            if(mediaPlayer.isPlaying()){
                playPausePlayerBtn.setImageResource(R.drawable.ic_play);
                mediaPlayer.pause();
            }else{
                mediaPlayer.start();
                playPausePlayerBtn.setImageResource(R.drawable.ic_pause);
            }
        }
    }

    @OnClick(R.id.post_btn)
    public void post(View sender){
        Intent intent = new Intent(this, PostActivity.class);
        intent.putExtra("INTENT_POST_DRAFT_KEY", (Serializable) draft);
        // Request code 2 is matched in onActivityResult.
        startActivityForResult(intent, 2);
    }

    @OnClick(R.id.record_again_btn)
    public void singAgain(View sender){
        // Types 0 and 1 both reopen the draft's beat, type 2 reopens the duet post, and any other
        // value does nothing.
        if(draft.getSingType() == 0){
            AppUtils.openBeatById(draft.getBeatId(), this);
        }else if( draft.getSingType() == 1){
            AppUtils.openBeatById(draft.getBeatId(), this);
        }else if(draft.getSingType() == 2) {
            AppUtils.openPostDuet(draft.getDuetPostId(), this);
        }
    }

    @OnClick(R.id.ivBack)
    public void goback(View sender){
        finish();
    }

    @OnClick(R.id.draft_more_option)
    public void moreOption(View sender){
        // show the options sheet for this draft.
        final BottomSheetDialog bottomSheet = new BottomSheetDialog(this);
        // Options sheet with delete and cancel; delete asks for confirmation first.
        bottomSheet.setContentView(R.layout.dialog_draft_post_more_option);
        bottomSheet.setCanceledOnTouchOutside(true);

        bottomSheet.findViewById(R.id.delete_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String message = getString(R.string.delete_draft_dialog_message);
                        String title = getString(R.string.delete_draft_dialog_title);

                        DialogUtil.showConfirmDialog(PostDraftActivity.this, title, message,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Removes the draft through PostHelper and closes the
                                        // screen, since there is nothing left to show.
                                        PostHelper.removeDraft(PostDraftActivity.this, draft);
                                        finish();
                                    }
                                }, new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });

                    }
                });

        // Cancel only dismisses the sheet; the draft is kept.
        bottomSheet.findViewById(R.id.cancel_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheet.dismiss();
                    }
                });
        bottomSheet.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful post is passed up to the caller with RESULT_OK; an error result closes
        // without setting a result; any other result keeps this screen open.
        if(requestCode == 2){
            if(resultCode ==RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }else if(resultCode == PostActivity.errorResultCode){
                finish();
            }
        }
    }

}
