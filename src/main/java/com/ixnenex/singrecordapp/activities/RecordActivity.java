/*
 * Runs a sing-along take over a beat, either solo or as a duet on an existing post. It downloads
 * the beat stream, plus the post's mp3 for a duet, reads the beat's audio format, and prepares
 * both the video player and a microphone recorder. It then counts down, records, and hands the
 * converted wav to PreviewAudioActivity. Setup needs two inputs that can arrive in either order:
 * both permissions granted, and the stream list from the intent or from an event bus Group.
 * Whichever arrives last calls downloadBeat. After the download, initFfmpeg fills mediaInfo and
 * builds the recorder, and setupPlayer sets ready; startRecording does nothing until both are in
 * place.
 */
package com.ixnenex.singrecordapp.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.entity.Beat;
import com.ixnenex.singrecordapp.entity.MediaStream;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.event.Group;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.DialogUtil;
import com.ixnenex.singrecordapp.util.InterstitialAdManager;
import com.zalledor.karaokesound.StorageCleaner;
import com.zalledor.karaokesound.StoragePaths;
import com.zalledor.karaokesound.processing.AudioDecoder;
import com.zalledor.karaokesound.processing.AudioExtractor;
import com.zalledor.karaokesound.processing.DecoderListener;
import com.zalledor.karaokesound.processing.ExtractorListener;
import com.zalledor.karaokesound.recorder.audio.AudioRecorder;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.parse.ParseUser;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Subclasses supply the layout, fullscreen handling and the steps after decoding and after
 * recording through the abstract methods. This class listens to fullscreen clicks and to the
 * recorder's convert callbacks. The view fields below are assigned by RecordActivity_ViewBinding.
 */
public abstract class RecordActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, AudioRecorder.ConvertCallback {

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
    @BindView(R.id.content)
    View rootContent;
    @BindView(R.id.loading_layout)
    View loadingLayout;
    @BindView(R.id.loading_view)
    CircularProgressBar loadingView;
    @BindView(R.id.loading_textview)
    TextView loadingTextView;
    @BindView(R.id.thumbnail)
    ImageView thumbnail;
    @BindView(R.id.imv_fullscreen)
    ImageView fullScreenImageView;
    @BindView(R.id.count_down_layout)
    View countDownLayout;
    @BindView(R.id.count_down_tv)
    TextView countDownTextView;
    @BindView(R.id.youtubeImageView)
    ImageView youtubeImageView;

    /**
     * beat is always set once onCreate gets past its checks. post is non-null only for a duet, and
     * that one test picks the download chain, the progress split, the backing player and the
     * extras passed to the preview screen.
     */
    protected Beat beat;
    protected Post post;
    private Handler countDownHandler = new Handler();
    /**
     * The countdown shows 3, 2 and 1, and startRecorder resets it to 3 so a retake starts from the
     * top again.
     */
    private int countDownValue = 3;
    /**
     * recording is true only while the microphone is capturing. sessionActive stays true from
     * startRecording to stopRecording, including while the take is paused.
     */
    protected boolean recording, sessionActive;
    private int duration = 0;
    private Handler handler = new Handler();
    /**
     * ready is set once the video is prepared, and for a duet only after the backing mp3 has also
     * prepared.
     */
    protected boolean ready = false;
    private Runnable progressRunnable, hideRemoteRunnable, countDownRunnable;
    protected AudioRecorder recorder;
    private MediaPlayer backingPlayer;
    protected ProgressDialog progressDialog;
    /**
     * Random id for this take, passed on to the preview screen.
     */
    protected String uuid;
    /**
     * File decoded by processAudio: the beat webm for a solo, the duet mp3 for a duet.
     */
    private String audioPath = "";
    /**
     * Channel count and sample rate of the beat, used to configure the recorder. It stays null
     * until the extractor reports a non-zero channel count.
     */
    private com.github.hiteshsondhi88.libffmpeg.MediaInfo mediaInfo;
    /**
     * Playback position in milliseconds when the take stopped, sent to the preview as the sung
     * length.
     */
    private int totalSingTime = 0;
    /**
     * null means the stream list is not known yet; it can arrive later by event. An empty list
     * means there is nothing to download, and downloadBeat shows the error dialog.
     */
    private ArrayList<MediaStream> profiles = null;
    private boolean permissionGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry extras. A beat key takes priority; only when it is absent is a
        // duet post read and its beat used.
        beat = (Beat) getIntent().getExtras().getSerializable("BUNDLE_BEAT_KEY");
        if (beat == null) {
            post = (Post) getIntent().getExtras().getSerializable("BUNDLE_POST_DUET_KEY");

            if (post == null) {
                finish();
                return;
            }
            beat = post.getBeat();
        }

        // Covers a duet post whose getBeat returns null.
        if (beat == null) {
            finish();
            return;
        }

        // May still be null here, in which case the list comes later through
        // onReceiverYoutubeProfile.
        profiles = (ArrayList<MediaStream>) getIntent().getSerializableExtra("BUNDLE_PROFILE_YOUTUBE_ARRAYLIST_KEY");

        // Solo sings over the downloaded beat file and a duet, with or without video, over the duet
        // mp3.
        if (post == null) {
            audioPath = StoragePaths.getFilePath(StoragePaths.beatWebmName);
        } else {
            audioPath = StoragePaths.getFilePath(StoragePaths.duetMp3Name);
        }

        // requestWindowFeature has effect only before the window's content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        generateUuid();

        initViews();

        // Every 500 ms, copies the video position into the time label and the seek bar. It stops
        // rescheduling once the position reaches the duration. Any exception, for example from a
        // player already stopped, silently ends the polling.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (vvPlayer.getCurrentPosition() < vvPlayer.getDuration()) {
                        currentTimeTextView.setText(AppUtils.formatDuration(vvPlayer.getCurrentPosition()));
                        seekBar.setProgress(vvPlayer.getCurrentPosition());
                        handler.postDelayed(this, 500);
                    }
                } catch (Exception ignored) {
                }
            }
        };

        // Posted by showRemoteTemporarily, and removed by it and by hideRemote.
        hideRemoteRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    setRemoteVisible(false);
                } catch (Exception ignored) {
                }
            }
        };

        countDownRunnable = new Runnable() {
            @Override
            public void run() {

                // Trace from 3: the runs show "3", "2" and "1", a second apart, each leaving the
                // value at 2, 1 and 0. The fourth run sets "0", drops the value to -1, hides the
                // layout at once and starts recording, about three seconds after startCountDown.
                countDownTextView.setText(countDownValue + "");
                countDownValue--;

                if (countDownValue > -1) {
                    countDownLayout.setVisibility(View.VISIBLE);
                    if (countDownHandler != null) {
                        countDownHandler.postDelayed(countDownRunnable, 1000);
                    }
                } else {
                    countDownLayout.setVisibility(View.GONE);
                    startRecording();
                }

            }
        };

        // Loads the beat thumbnail as a bitmap and shows a blurred copy behind the player until
        // recording hides it.
        Glide.with(this)
                .asBitmap()
                .load(beat.getThumbnailUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                        Bitmap bitmap = AppUtils.blurBitmap(resource, 0.5f, 10);
                        thumbnail.setImageBitmap(bitmap);
                    }
                });

        // If the stream list came with the intent, a grant here starts the download straight away.
        requestPermissions();

        try {
            fullScreenImageView.setOnClickListener(this);
        } catch (Exception ex) {
        }

        // Both analytics calls read the current Parse user's object id, so they assume a user is
        // logged in.
        Answers.getInstance().logCustom(new CustomEvent("Sing beat")
                .putCustomAttribute("user id", ParseUser.getCurrentUser().getObjectId())
                .putCustomAttribute("beat id", beat.getObjectId()));

        JSONObject trackObject = new JSONObject();
        try {
            trackObject.put("user_id", ParseUser.getCurrentUser().getObjectId());
            trackObject.put("beat_id", beat.getObjectId());
        } catch (Exception e) {
        }
        AppUtils.trackEvent("Sing beat", trackObject, this);

        // Preloads the interstitial that onActivityResult shows after a take is accepted.
        InterstitialAdManager.getInstance(getApplicationContext()).loadFacebookAd(null, getApplicationContext());
    }


    private void generateUuid() {
        uuid = UUID.randomUUID().toString();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so the Group event is delivered to
        // onReceiverYoutubeProfile only while the screen is started.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Callers reach this only with a non-null profiles list. The old beat file is deleted first,
     * so the exists check in the callback reflects this download alone.
     */
    private void downloadBeat() {
        loadingLayout.setVisibility(View.VISIBLE);

        if(profiles != null && profiles.size() == 0) {
            showErrorDialog();
            return;
        }

        try {
            // Picks one stream from the list through AppUtils.selectStreamByQuality and downloads
            // its URL to the beat webm path.
            MediaStream selectedProfile = AppUtils.selectStreamByQuality(profiles, false);
            String url = selectedProfile.getUrl();
            Log.e("DOWNLOADING", url);
            final File file = new File(StoragePaths.getFilePath(StoragePaths.beatWebmName));
            if (file.exists()) {
                file.delete();
            }

            Ion.with(this)
                    .load(url)
                    .progressHandler(new ProgressCallback() {
                        @Override
                        public void onProgress(final long downloaded, final long total) {
                            // For a duet the beat only fills the first 75%, the duet track the rest
                            int maxPercent = post == null ? 100 : 75;
                            // A solo fills 0–100%; a duet fills 0–75% here, leaving the rest for
                            // downloadDuet. For example, a duet with 50 of 200 bytes gives
                            // 75*50/200 = 18%.
                            loadingView.setProgress((int) (maxPercent * downloaded / total));
                            loadingTextView.setText((int) (maxPercent * downloaded / total) + "%");
                        }
                    })
                    .write(file)
                    .setCallback(new com.koushikdutta.async.future.FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File result) {
                            // On success, a solo goes straight to format extraction and player
                            // setup, while a duet first fetches the post's mp3.
                            if (e != null) {
                                e.printStackTrace();
                                showErrorDialog();
                            } else if (file.exists()) {
                                if (post == null) {
                                    initFfmpeg(StoragePaths.getFilePath(StoragePaths.beatWebmName));
                                    setupPlayer();
                                } else {
                                    downloadDuet();
                                }
                            } else {
                                showErrorDialog();
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The dialog's button closes the activity, which ends this take.
     */
    private void showErrorDialog() {
        DialogUtil.showAlertDialog(RecordActivity.this, getString(R.string.error), getString(R.string.Sorry_can_not_sing_this_beat), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    /**
     * Second stage of a duet download, run only after the beat file has arrived. It fills the
     * progress range from 75 to 100%.
     */
    private void downloadDuet() {
        if (post == null) {
            finish();
            return;
        }

        try {
            String url = AppUtils.getFileUrl(post.getFileName());
            final File file = new File(StoragePaths.getFilePath(StoragePaths.duetMp3Name));
            if (file.exists()) {
                file.delete();
            }
            Ion.with(this)
                    .load(url)
                    .progressHandler(new ProgressCallback() {
                        @Override
                        public void onProgress(final long downloaded, final long total) {
                            // For example, 40 of 100 bytes gives 75 + 25*40/100 = 85%.
                            loadingView.setProgress(75 + (int) (25 * downloaded / total));
                            loadingTextView.setText((75 + (int) (25 * downloaded / total)) + "%");
                        }
                    })
                    .write(file)
                    .setCallback(new com.koushikdutta.async.future.FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File result) {
                            if (e != null) {
                                e.printStackTrace();
                                showErrorDialog();
                            } else if (file.exists()) {
                                // Format is read from the beat file, not the duet mp3, so the
                                // recorder matches the beat's channels and sample rate.
                                initFfmpeg(StoragePaths.getFilePath(StoragePaths.beatWebmName));
                                setupPlayer();
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called after a download and again when a preview is cancelled; each call re-prepares the
     * video from the beat file.
     */
    private void setupPlayer() {

        vvPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                duration = vvPlayer.getDuration();

                currentTimeTextView.setVisibility(View.VISIBLE);
                totalTimeTextView.setVisibility(View.VISIBLE);

                seekBar.setMax(duration);
                totalTimeTextView.setText(AppUtils.formatDuration(duration));
                handler.postDelayed(progressRunnable, 500);

                // Starting and pausing at once leaves the prepared video waiting paused until
                // startRecording starts it.
                vvPlayer.start();
                vvPlayer.pause();

                // For a duet, the video's own sound is muted and a separate MediaPlayer plays the
                // duet mp3. ready waits for that player's asynchronous prepare.
                if (post != null) {
                    mp.setVolume(0, 0);
                    backingPlayer = new MediaPlayer();
                    try {
                        backingPlayer.setDataSource(StoragePaths.getFilePath(StoragePaths.duetMp3Name));
                        backingPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                ready = true;
                            }
                        });
                        backingPlayer.prepareAsync();

                    } catch (IOException e) {
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    ready = true;
                }
            }

        });

        // When the video reaches its end, the take ends as if the singer had stopped it.
        vvPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopRecording();
            }
        });


        // Setting the path starts preparation, which leads to the onPrepared listener above.
        vvPlayer.setVideoPath(StoragePaths.getFilePath(StoragePaths.beatWebmName));
    }

    /**
     * Requires mediaInfo; without it, shows an error and closes the activity. It resets the sung
     * time and the countdown, then builds a recorder matching the beat's channels and sample rate
     * that writes to the record wav path.
     */
    protected void startRecorder() {

        if (mediaInfo == null) {
            DialogUtil.showAlertDialog(this, "Error", getResources().getString(R.string.somethings_wrong_happened), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            return;
        }

        totalSingTime = 0;
        countDownValue = 3;
        recorder = new AudioRecorder(mediaInfo.getChannels(), mediaInfo.getSampleRate(), this);
        recorder.setOutputPath(StoragePaths.getFilePath(StoragePaths.recordWavName));
    }

    /**
     * Runs after recorder.convertToWav finishes; progressDialog was created in stopRecording.
     * Request code 2 is the one onActivityResult matches.
     */
    @Override
    public void onConvertEnd() {
        progressDialog.dismiss();

        Intent intent = new Intent(this, PreviewAudioActivity.class);
        // Uses the same extras keys that onCreate reads, so the preview gets the beat for a solo
        // or the post for a duet.
        if(post == null) {
            intent.putExtra("BUNDLE_BEAT_KEY", (Serializable) beat);
        } else {
            intent.putExtra("BUNDLE_POST_DUET_KEY", (Serializable) post);
        }

        intent.putExtra("INTENT_DATA_KEY_UUID", uuid);
        intent.putExtra("INTENT_DATA_KEY_IS_VIDEO_POST", isVideoPost());
        intent.putExtra("INTENT_DATA_TOTAL_SING_TIME", totalSingTime);
        startActivityForResult(intent, 2);
    }

    /**
     * RESULT_OK removes the wav and beat files, closes the screen and shows the ad.
     * RESULT_CANCELED removes only the wav, then rebuilds the recorder and re-prepares the player
     * for a retake over the files already downloaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                StorageCleaner.deleteFile(StoragePaths.recordWavName);
                StorageCleaner.deleteFile(StoragePaths.beatWebmName);
                finish();

                InterstitialAdManager.getInstance(getApplicationContext()).showFacebookAdWithReload(getApplicationContext());
            } else if (resultCode == RESULT_CANCELED) {
                StorageCleaner.deleteFile(StoragePaths.recordWavName);
                startRecorder();
                setupPlayer();
            }
        }
    }

    @Override
    public void onConvertStart() {
    }

    /**
     * Decodes audioPath and, on success, hides the loading layout and hands over to the subclass
     * through onAudioReady.
     */
    private void processAudio() {
        AudioDecoder decoder = new AudioDecoder(this);
        decoder.setListener(new DecoderListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                loadingLayout.setVisibility(View.GONE);
                onAudioReady();
            }

            @Override
            public void onFailure() {

            }
        });

        try {
            decoder.decode(audioPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * onInfo brings the beat's format. With a zero channel count, mediaInfo stays null and no
     * recorder is built, so startRecording returns without recording. processAudio runs in both
     * cases.
     */
    private void initFfmpeg(String videoPath) {
        try {
            AudioExtractor extractor = new AudioExtractor(this);
            extractor.setListener(new ExtractorListener() {
                @Override
                public void onInfo(com.github.hiteshsondhi88.libffmpeg.MediaInfo mediaInfo) {
                    if (mediaInfo.getChannels() != 0) {
                        RecordActivity.this.mediaInfo = mediaInfo;
                        startRecorder();
                    }
                    processAudio();
                }

                @Override
                public void onStart() {

                }
            });
            extractor.extract(videoPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for microphone and storage access together. The grant path goes on only when both
     * appear in the granted list, and a denial closes the screen.
     */
    private void requestPermissions() {
        AndPermission.with(this)
                .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if(permissions.size() == 2) {
                            permissionGranted = true;

                            // Without profiles, the download waits for onReceiverYoutubeProfile,
                            // which checks permissionGranted.
                            if(profiles != null) {
                                downloadBeat();
                            }
                        }
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        finish();
                    }
                })
                .start();
    }

    /**
     * Leaving the screen pauses an active take. A take that is already paused, or not started, is
     * left as it is.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (recorder != null && recording) {
            pauseRecording();
        }
    }

    /**
     * Removing the pending countdown tick stops it from calling startRecording after the activity
     * is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        countDownHandler.removeCallbacks(countDownRunnable);
        if (backingPlayer != null) {
            try {
                backingPlayer.release();
            } catch (Exception ignored) {
            }
        }

        if (recorder != null) {
            recorder.stop();
        }
    }

    /**
     * Does nothing until playback is prepared and a recorder exists. The video, the recorder and
     * any backing player are started back to back, so the voice lines up with what plays.
     */
    protected void startRecording() {
        if(!ready || recorder == null) {
            return;
        }

        thumbnail.setVisibility(View.GONE);
        youtubeImageView.setVisibility(View.GONE);
        sessionActive = true;
        recording = true;
        vvPlayer.start();
        recorder.start();
        Log.e("TIME ", "" + System.currentTimeMillis());
        if (backingPlayer != null) {
            backingPlayer.start();
        }
        duration = vvPlayer.getDuration();

        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        recordingDot.setVisibility(View.VISIBLE);
        recordingDot.startAnimation(anim);

        flashYoutubeImage();
    }

    /**
     * Shows the image for 3 seconds on a new Handler, separate from handler and countDownHandler.
     */
    private void flashYoutubeImage() {
        youtubeImageView.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                youtubeImageView.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * The dialog is created before stopping because onConvertEnd dismisses it when conversion
     * ends. The position is read before stopPlayback, which ends video playback. Conversion is
     * started before processRecording hands over to the subclass.
     */
    protected void stopRecording() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing...");
        progressDialog.show();

        if (recorder != null) {
            recorder.stop();
            recorder.convertToWav();
        }

        totalSingTime = vvPlayer.getCurrentPosition();
        vvPlayer.stopPlayback();

        if (backingPlayer != null) {
            backingPlayer.stop();
            backingPlayer.release();
        }

        sessionActive = false;
        recording = false;

        recordingDot.setVisibility(View.INVISIBLE);
        recordingDot.clearAnimation();

        processRecording();
    }

    /**
     * Called in onCreate before the runnables and the Glide load are set up.
     */
    abstract void initViews();

    abstract boolean isVideoPost();

    /**
     * Called when the fullscreen icon is clicked.
     */
    abstract void toggleFullScreen();

    /**
     * Called after processAudio's decode succeeds.
     */
    abstract void onAudioReady();

    /**
     * Called as the last step of stopRecording.
     */
    abstract void processRecording();

    /**
     * Removing the pending hide first makes repeated calls extend the window. For example, calls
     * at 0 s and 2 s keep the remote shown until 5 s.
     */
    protected void showRemoteTemporarily() {
        handler.removeCallbacks(hideRemoteRunnable);
        setRemoteVisible(true);
        handler.postDelayed(hideRemoteRunnable, 3000);
    }

    protected void hideRemote() {
        handler.removeCallbacks(hideRemoteRunnable);
        setRemoteVisible(false);
    }

    /**
     * Posting with no delay shows "3" at once; the runnable then ticks every second.
     */
    protected void startCountDown() {
        countDownLayout.setVisibility(View.VISIBLE);
        countDownHandler.post(countDownRunnable);
    }

    @Override
    public void onClick(View v) {
        if (v == fullScreenImageView) {
            toggleFullScreen();
        }
    }

    /**
     * Only ROTATION_90 counts as landscape; ROTATION_270 and any unknown value return false.
     */
    protected boolean isLandscape() {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int displayRotation = windowManager.getDefaultDisplay().getRotation();
        switch (displayRotation) {
            case Surface.ROTATION_0:
                return false;
            case Surface.ROTATION_90:
                return true;
            case Surface.ROTATION_180:
                return false;
            case Surface.ROTATION_270:
                return false;
        }

        return false;
    }

    protected void setRemoteVisible(boolean visible) {
        if (visible) {
            remoteLayout.setVisibility(View.VISIBLE);
        } else {
            remoteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the singer picks the second button of showStopConfirm.
     */
    abstract void continueRecording();

    /**
     * Expects a recorder to exist. sessionActive stays true, so the take can be resumed.
     */
    protected void pauseRecording() {
        recording = false;
        vvPlayer.pause();
        recorder.pause();
        youtubeImageView.setVisibility(View.VISIBLE);
    }

    protected void resumeRecording() {
        recording = true;
        vvPlayer.start();
        recorder.resume();
        youtubeImageView.setVisibility(View.GONE);
    }

    /**
     * The first button ends the take; the second hands control back to the subclass through
     * continueRecording.
     */
    protected  void showStopConfirm() {
        DialogUtil.showConfirmDialog(this, getString(R.string.stop_sing), getString(R.string.Your_record_is_not_longer_than_60s), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopRecording();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                continueRecording();
            }
        });
    }

    /**
     * Only the first Group is taken; later events are ignored once profiles is set. If permission
     * was granted first, the download starts here; otherwise the permission callback starts it.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onReceiverYoutubeProfile(Group group){
        if(profiles == null){
            profiles = group.getItems();

            if(permissionGranted) {
                downloadBeat();
            }
        }
    }

    /**
     * The first button closes the screen; the second just dismisses the dialog.
     */
    public void showExitConfirm() {
        DialogUtil.showConfirmDialog(RecordActivity.this, getResources().getString(R.string.confirm_exit_title),  getResources().getString(R.string.confirm_exit_message), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RecordActivity.this.finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * Back always goes through the exit confirmation instead of closing straight away.
     */
    @Override
    public void onBackPressed() {
        showExitConfirm();
    }
}
