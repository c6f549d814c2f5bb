/*
 * Reads the take's beat, uuid, video flag and length from the launching intent, then builds the
 * volume and effect tabs, the seek controls and either the slide show or the muted video, and
 * creates the EffectPlayer last. The player's beat-ready callback sets prepared, which gates play,
 * pause and seeking. togglePlayPause is the one place that flips playing and that starts or stops
 * the 500 ms progress tick. The chosen volumes and effect are kept in fields, so mixTake can pause
 * playback, apply the effect if there is one, and run AudioMixer, whose listener then goes on to
 * PostActivity or to the draft service.
 */
package com.ixnenex.singrecordapp.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.EffectAdapter;
import com.ixnenex.singrecordapp.entity.Beat;
import com.ixnenex.singrecordapp.entity.EffectItem;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.entity.UserImages;
import com.ixnenex.singrecordapp.fragment.profile.ProfileFragment;
import com.ixnenex.singrecordapp.service.PostTaskParameter;
import com.ixnenex.singrecordapp.service.UploadPostService;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.DialogUtil;
import com.ixnenex.singrecordapp.view.animateViewPager.FadePageTransformer;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.zalledor.karaokesound.StoragePaths;
import com.zalledor.karaokesound.processing.AudioMixer;
import com.zalledor.karaokesound.processing.MixerListener;
import com.zalledor.karaokesound.soundEffect.EffectPlayer;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Previews a take from RecordActivity: the vocal (record.wav) plays over the beat (beat.wav) with
 * the chosen effect and volumes, over the singer's slide images or, for a video take, the recorded
 * video. Upload and save both mix the take into "<uuid>mix.wav" first; upload then opens
 * PostActivity, save queues the take as a draft with UploadPostService. Re-recording returns
 * RESULT_CANCELED, an upload or a saved draft RESULT_OK.
 */
public class PreviewAudioActivity extends AppCompatActivity {
    /**
     * Request codes that let onActivityResult tell a PostActivity result from a return from the
     * slide image picker.
     */
    private static final int postRequestCode = 3;
    private static final int slideImagesRequestCode = 4;
    /**
     * Slider value 50 is the mixer's volume 1.0, so the player's start values, beat 50 and vocal
     * 100, mix as 1.0 and 2.0.
     */
    private static final double mixVolumeScale = 50.0;

    /**
     * ButterKnife fills these views in onCreate, after setContentView; they stay null before that
     * and when onCreate finishes early.
     */
    @BindView(R.id.adjust_pager)
    ViewPager adjustViewpager;
    @BindView(R.id.tab)
    TabLayout tabLayout;
    @BindView(R.id.slider_pager)
    ViewPager slidePager;
    @BindView(R.id.ivPlay)
    ImageView playPausePlayerBtn;
    @BindView(R.id.remote_player_layout)
    View remoteLayout;
    @BindView(R.id.control_seek_bar)
    SeekBar controllerSeekbar;
    @BindView(R.id.rlPlayerLayout)
    View playerLayout;
    @BindView(R.id.pick_slide_images_btn)
    Button pickImageBtn;
    @BindView(R.id.ivUpload)
    View uploadButton;
    @BindView(R.id.vvPlayer)
    VideoView videoView;
    @BindView(R.id.ivBack)
    View backButton;
    @BindView(R.id.ivRecovery)
    View recordAgainBtn;
    @BindView(R.id.ivSave)
    View saveRecordBtn;
    @BindView(R.id.current_time_tv)
    TextView currentTimeTextView;
    @BindView(R.id.total_time_tv)
    TextView totalTimeTextView;

    /**
     * Set from the intent in onCreate; the activity finishes before any setup when no beat can be
     * found.
     */
    private Beat beat;
    private Post duetPost;
    private String uuid;
    private boolean isVideo = false;
    /**
     * Length shown on the seek bar and used as its maximum; 0 means the intent gave none, and
     * onBeatReady then replaces it with the player's record duration.
     */
    private int totalSingTime = 0;

    private EffectPlayer player;
    /**
     * Becomes true only in onBeatReady; until then, togglePlayPause and seek-bar releases are
     * ignored.
     */
    private boolean prepared = false;
    /**
     * Changed only by togglePlayPause, which flips it after acting on its old value.
     */
    private boolean playing = false;
    /**
     * True while the user drags the seek bar, so the progress tick leaves the bar and the time
     * label to the finger.
     */
    private boolean seeking = false;
    /**
     * Slider values from 0 to 100; they drive the player live and are divided by mixVolumeScale
     * for the mix.
     */
    private int beatVolume = 50;
    private int recordVolume = 100;
    /**
     * Position in the effect list; 0 means no effect, and mixTake then mixes the plain recording.
     */
    private int effectId = 0;
    private List<EffectItem> effects = new ArrayList<>();
    private EffectAdapter effectAdapter;

    private ProgressDialog progressDialog;
    /**
     * Created with the activity on the main thread, so both posted runnables run there and may
     * touch views.
     */
    private Handler handler = new Handler();
    private Runnable progressRunnable;
    private Runnable slideRunnable;
    private PagerAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A duet take carries the duet post, whose beat is the one sung.
        beat = (Beat) getIntent().getSerializableExtra("BUNDLE_BEAT_KEY");
        // The beat extra wins; the duet post is read only when no beat was passed.
        if (beat == null) {
            duetPost = (Post) getIntent().getSerializableExtra("BUNDLE_POST_DUET_KEY");
            if (duetPost != null) {
                beat = duetPost.getBeat();
            }
        }
        uuid = getIntent().getStringExtra("INTENT_DATA_KEY_UUID");
        isVideo = getIntent().getBooleanExtra("INTENT_DATA_KEY_IS_VIDEO_POST", false);
        totalSingTime = getIntent().getIntExtra("INTENT_DATA_TOTAL_SING_TIME", 0);
        // Checked after the duet fallback, so a duet post with no beat, or a missing uuid, ends
        // the activity with RESULT_CANCELED before any view is built.
        if (beat == null || TextUtils.isEmpty(uuid)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        setContentView(R.layout.activity_preview_audio);
        // Must run before the setup calls below, which all use bound views.
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it mid-mix; only the mix listener or
        // onMixFailed closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing....");

        // The player is created last, in setupPlayer, so the slider and effect listeners installed
        // here check player for null.
        setupAdjustPager();
        setupPlayerControls();
        if (isVideo) {
            slidePager.setVisibility(View.GONE);
            pickImageBtn.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        } else {
            videoView.setVisibility(View.GONE);
            setupSlides();
        }
        setupPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing goes through togglePlayPause, so the vocal, beat, video and progress tick stop
        // together; nothing resumes playback in onResume.
        if (playing) {
            togglePlayPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending posts so neither runnable fires after the activity is gone.
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(slideRunnable);
        if (player != null) {
            // Nulled after release so the null checks in togglePlayPause and the progress tick see
            // that the player is gone.
            player.release();
            player = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving drops this take, as re-recording does.
        showDialogConfirmReRecord(backButton);
    }

    /**
     * Page 0 holds the beat and vocal volumes, page 1 the effects.
     */
    private void setupAdjustPager() {
        final LayoutInflater inflater = LayoutInflater.from(this);

        final View volumePage = inflater.inflate(R.layout.layout_adjust_volume, adjustViewpager, false);
        SeekBar sbBeat = volumePage.findViewById(R.id.sbBeat);
        SeekBar sbMusic = volumePage.findViewById(R.id.sbMusic);
        // Both bars run from 0 to 100 and start from the field values, the scale that
        // mixVolumeScale divides.
        sbBeat.setMax(100);
        sbMusic.setMax(100);
        sbBeat.setProgress(beatVolume);
        sbMusic.setProgress(recordVolume);
        sbBeat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags count; the setProgress calls above change neither the fields nor
                // the player.
                if (fromUser) {
                    beatVolume = progress;
                    if (player != null) {
                        // The field keeps the value for the later mix, and the player takes it at
                        // once so the preview sounds the same.
                        player.setBeatVolume(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    recordVolume = progress;
                    if (player != null) {
                        player.setRecordVolume(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        final View effectPage = inflater.inflate(R.layout.layout_adjust_effect, adjustViewpager, false);
        RecyclerView rvEffect = effectPage.findViewById(R.id.rvEffect);
        // The effect id is its position in this list.
        effects.add(new EffectItem(0, R.drawable.ic_effect_0, "None"));
        effects.add(new EffectItem(1, R.drawable.ic_effect_1, "Auto tone"));
        effects.add(new EffectItem(2, R.drawable.ic_effect_2, "Magic tone"));
        effects.add(new EffectItem(3, R.drawable.ic_effect_3, "Studio"));
        effects.add(new EffectItem(4, R.drawable.ic_effect_4, "Party"));
        effectAdapter = new EffectAdapter(this, effects);
        effectAdapter.setListener(new EffectAdapter.OnEffectClickListener() {
            @Override
            public void onEffectClick(List<EffectItem> items, int position) {
                // Stored before the null check, so the selection and its highlight follow the tap
                // even without a player.
                effectId = position;
                effectAdapter.setSelectedPosition(position);
                if (player == null) {
                    return;
                }
                // Effect 0 means none, so the player's effect is cleared instead of set.
                if (position == 0) {
                    player.clearEffect();
                } else {
                    player.setEffectIndex(position);
                }
            }
        });
        rvEffect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvEffect.setAdapter(effectAdapter);

        // Each page view is created once and reused: instantiateItem adds the same view,
        // destroyItem removes it, and isViewFromObject compares by identity.
        final View[] pages = {volumePage, effectPage};
        final String[] titles = {getString(R.string.volume), getString(R.string.effect)};
        adjustViewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Tab labels come from getPageTitle.
        tabLayout.setupWithViewPager(adjustViewpager);
    }

    private void setupPlayerControls() {
        totalTimeTextView.setText(AppUtils.formatDuration(totalSingTime));
        currentTimeTextView.setText(AppUtils.formatDuration(0));
        // May be 0 here when the intent gave no length; onBeatReady then sets the real maximum.
        controllerSeekbar.setMax(totalSingTime);
        controllerSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // During a drag the label follows the finger; while playing, the tick updates it
                // instead.
                if (fromUser) {
                    currentTimeTextView.setText(AppUtils.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Beat, vocal and video move together.
                if (prepared) {
                    // The player and video move to the bar's position only once the player is
                    // ready; an earlier drag moves only the bar.
                    player.seekTo(seekBar.getProgress());
                    if (isVideo) {
                        videoView.seekTo(seekBar.getProgress());
                    }
                }
                // Cleared after the seek so the next tick reports the new position.
                seeking = false;
            }
        });
        playPausePlayerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayPause();
            }
        });
        // Tapping the picture area toggles playback, as the round button does.
        playerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayPause();
            }
        });
        // The back arrow asks the same re-record question as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogConfirmReRecord(view);
            }
        });

        // Runs every 500 ms while playing: it reposts itself, and stops when playing turns false,
        // the player is gone or the vocal has ended.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (player == null || !playing) {
                    return;
                }
                // Progress follows the vocal track's position.
                int position = player.getRecordPosition();
                if (!seeking) {
                    controllerSeekbar.setProgress(position);
                    currentTimeTextView.setText(AppUtils.formatDuration(position));
                }
                if (player.isRecordEnded()) {
                    // Pausing at the end resets the button and removes pending ticks; the return
                    // keeps this run from reposting itself.
                    togglePlayPause();
                    return;
                }
                handler.postDelayed(this, 500);
            }
        };
    }

    /**
     * The vocal and the beat play in the effect player; a video take shows its own recording,
     * muted, in step with them.
     */
    private void setupPlayer() {
        // Beat and vocal come from fixed StoragePaths names, while the video file name is prefixed
        // with uuid.
        player = new EffectPlayer();
        player.start(StoragePaths.getFilePath(StoragePaths.beatWavName),
                StoragePaths.getFilePath(StoragePaths.recordWavName),
                new EffectPlayer.BeatCallback() {
                    @Override
                    public void onBeatReady() {
                        prepared = true;
                        // Fills in the length only when the intent gave none; for example, a 0 is
                        // replaced by the player's record duration.
                        if (totalSingTime <= 0 && player != null) {
                            totalSingTime = player.getRecordDuration();
                            controllerSeekbar.setMax(totalSingTime);
                            totalTimeTextView.setText(AppUtils.formatDuration(totalSingTime));
                        }
                    }
                });
        if (isVideo) {
            // The video file name is uuid followed by the mp4 name, the same uuid prefix the mixer
            // is given.
            videoView.setVideoPath(StoragePaths.getFilePath(uuid + StoragePaths.recordMp4Name));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The camera's own sound track would double the vocal.
                    mediaPlayer.setVolume(0f, 0f);
                }
            });
        }
    }

    private void togglePlayPause() {
        // Taps before the beat is ready, or after onDestroy, do nothing.
        if (!prepared || player == null) {
            return;
        }
        if (playing) {
            player.pause();
            if (isVideo) {
                videoView.pause();
            }
            playPausePlayerBtn.setImageResource(R.drawable.ic_play_circle_outline_white_72dp);
            handler.removeCallbacks(progressRunnable);
        } else {
            player.resume();
            if (isVideo) {
                videoView.start();
            }
            playPausePlayerBtn.setImageResource(R.drawable.ic_pause_circle_outline_white_72dp);
            // The first tick comes 500 ms after resuming.
            handler.postDelayed(progressRunnable, 500);
        }
        // Flipped last so the branch above acts on the old state.
        playing = !playing;
    }

    /**
     * The signed-in user's avatar and slide images, changing every 5 seconds.
     */
    private void setupSlides() {
        slidePager.setPageTransformer(true, new FadePageTransformer());
        slideRunnable = new Runnable() {
            @Override
            public void run() {
                // Advances one page and wraps around: with 3 images, page 0 goes to 1, 1 goes to
                // 2, and 2 goes back to 0.
                int next = (slidePager.getCurrentItem() < imageAdapter.getCount() - 1) ? slidePager.getCurrentItem() + 1 : 0;
                // Forward steps animate; the wrap back to the first page jumps without animation.
                slidePager.setCurrentItem(next, next != 0);
                // Reposts itself every 5 seconds until onDestroy removes it.
                handler.postDelayed(this, 5000);
            }
        };
        // The runnable is posted only once images have loaded and imageAdapter is set.
        loadSlideImages();
    }

    private void loadSlideImages() {
        ParseQuery<UserImages> query = ParseQuery.getQuery(UserImages.class);
        // Only the signed-in user's images with status 1, newest first.
        query.whereEqualTo("user", ParseUser.getCurrentUser());
        query.whereEqualTo("status", 1);
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<UserImages>() {
            @Override
            public void done(List<UserImages> objects, ParseException e) {
                // On a query error, an empty result or a closing activity, the pager keeps what it
                // had.
                if (e != null || objects == null || isFinishing()) {
                    return;
                }
                ArrayList<String> urls = new ArrayList<>();
                // When set, the avatar is the first slide, placed before the newest uploaded
                // image.
                String avatar = ((User) ParseUser.getCurrentUser()).getAvatarUrl();
                if (!TextUtils.isEmpty(avatar)) {
                    urls.add(avatar);
                }
                for (UserImages image : objects) {
                    urls.add(image.getImageUrl());
                }
                imageAdapter = new ProfileFragment.ImagePagerAdapter(PreviewAudioActivity.this, urls);
                slidePager.setAdapter(imageAdapter);
                // Removing the runnable first keeps a single timer when images are reloaded after
                // the picker returns.
                handler.removeCallbacks(slideRunnable);
                handler.postDelayed(slideRunnable, 5000);
            }
        });
    }

    @OnClick(R.id.pick_slide_images_btn)
    public void pickSlideImages(View view) {
        Intent intent = new Intent(this, ChosenSlideImageActivity.class);
        // Tells the picker whose images to show.
        intent.putExtra("INTENT_DATA_USER_ID_KEY", ParseUser.getCurrentUser().getObjectId());
        startActivityForResult(intent, slideImagesRequestCode);
    }

    @OnClick(R.id.ivUpload)
    public void upload() {
        // The PostActivity result comes back to onActivityResult under postRequestCode.
        mixTake(new MixerListener() {
            @Override
            public void onComplete() {
                progressDialog.dismiss();
                Intent intent = new Intent(PreviewAudioActivity.this, PostActivity.class);
                // A duet passes the duet post instead of the beat, under the same keys onCreate
                // reads.
                if (duetPost != null) {
                    intent.putExtra("BUNDLE_POST_DUET_KEY", (Serializable) duetPost);
                } else {
                    intent.putExtra("BUNDLE_BEAT_KEY", (Serializable) beat);
                }
                intent.putExtra("INTENT_DATA_KEY_UUID", uuid);
                intent.putExtra("INTENT_DATA_KEY_IS_VIDEO_POST", isVideo);
                startActivityForResult(intent, postRequestCode);
            }

            @Override
            public void onError() {
                onMixFailed();
            }
        });
    }

    @OnClick(R.id.ivRecovery)
    public void showDialogConfirmReRecord(View view) {
        DialogUtil.showConfirmDialog(this, getString(R.string.record_again), getString(R.string.record_again_message),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // RecordActivity takes RESULT_CANCELED as "sing it again".
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                },
                new DialogInterface.OnClickListener() {
                    // Declining leaves the user on the preview with nothing changed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    /**
     * Mixes the take, then hands it to UploadPostService as a draft (the draft flag), which encodes
     * it (and joins the video) and keeps it with PostHelper.saveDraft. PostActivity publishes it
     * later from the draft list.
     */
    @OnClick(R.id.ivSave)
    public void saveDraft(View view) {
        mixTake(new MixerListener() {
            @Override
            public void onComplete() {
                progressDialog.dismiss();
                // Built after the mix, so the draft's timestamp and upload path are taken once the
                // mix file exists.
                PostTaskParameter parameter = buildDraftParameter();
                Intent intent = new Intent(PreviewAudioActivity.this, UploadPostService.class);
                intent.putExtra("taskParameters", (Parcelable) parameter);
                startService(intent);
                // Returns RESULT_OK as soon as the service is started, without waiting for it to
                // finish.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError() {
                onMixFailed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed post leaves the user on the preview, with the mix already made.
        if (requestCode == postRequestCode && resultCode == RESULT_OK) {
            // The post is on its way, so the take is done.
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == slideImagesRequestCode && !isVideo) {
            // The slides reload whatever the picker returned; a video take has no slides to
            // refresh.
            loadSlideImages();
        }
    }

    /**
     * Renders the chosen effect into record_effect.wav (none: the plain record.wav is used), then
     * mixes it with the beat at the chosen volumes into "<uuid>mix.wav".
     */
    private void mixTake(final MixerListener listener) {
        // Playback is paused first so the preview stops while the mix runs.
        if (playing) {
            togglePlayPause();
        }
        progressDialog.show();
        // When no effect is chosen, or there is no player to render one, the plain recording is
        // mixed.
        if (effectId == 0 || player == null) {
            startMix(false, listener);
            return;
        }
        player.applyEffectAsync(new EffectPlayer.EffectListener() {
            @Override
            public void onApplyStart() {
            }

            @Override
            public void onApplyEnd() {
                // The effect render has finished, so the mixer takes the effect file.
                startMix(true, listener);
            }
        }, effectId);
    }

    private void startMix(boolean isEffect, MixerListener listener) {
        AudioMixer audioMixer = new AudioMixer(this);
        // The uuid prefix names the mix file, so each take's mix is kept apart.
        audioMixer.setPrefix(uuid);
        audioMixer.setListener(listener);
        try {
            // Example: a beat slider at 25 and a vocal slider at 75 mix at 0.5 and 1.5; a slider
            // at 0 silences that track.
            audioMixer.mixRecording(isEffect, beatVolume / mixVolumeScale, recordVolume / mixVolumeScale);
        } catch (FileNotFoundException e) {
            // A missing input file ends here, and the listener is never called, so onMixFailed
            // closes the dialog itself.
            e.printStackTrace();
            onMixFailed();
        }
    }

    private void onMixFailed() {
        // Both the error callback and the catch in startMix end here, so the blocking dialog
        // closes on every failure.
        progressDialog.dismiss();
        Toast.makeText(this, R.string.somethings_wrong_happened, Toast.LENGTH_SHORT).show();
    }

    /**
     * The draft carries what PostActivity would have sent for this take, under the same names, so
     * the draft list, PostDraftActivity and PostActivity's draft upload can read it.
     */
    private PostTaskParameter buildDraftParameter() {
        PostTaskParameter parameter = new PostTaskParameter();
        // The take's uuid doubles as the task id, tying the draft to this take's files.
        parameter.taskId = uuid;
        parameter.setBeatId(beat.getObjectId());
        parameter.setBeatName(beat.getName());
        parameter.setVideo(isVideo);
        parameter.setDataPath(buildUploadPath());
        parameter.setUserId(ParseUser.getCurrentUser().getObjectId());
        if (duetPost == null) {
            // Sing type: 0 for a solo beat, 1 for starting a duet on a duet beat, 2 for joining
            // another user's duet post.
            parameter.setSingType(beat.isDuet() ? 1 : 0);
        } else {
            parameter.setSingType(2);
            parameter.setDuetPostId(duetPost.getObjectId());
            // Joining also records the duet post's id and its first singer's id.
            parameter.setDuetFirstUserId(duetPost.getUser().getObjectId());
        }
        // Drafts are saved as public and stamped with the current time in milliseconds.
        parameter.setPublicFlag(true);
        parameter.setTimestamp(System.currentTimeMillis());
        return parameter;
    }

    /**
     * The S3 key the mix is uploaded to, in PostActivity's form:
     * public/<user id>/<beat id>_<MMddyyyy_HHmmss>_mix.mp3 (or mix.mp4).
     */
    private String buildUploadPath() {
        // The pattern uses the device's default time zone and a 24-hour clock, so two saves within
        // the same second give the same path.
        DateFormat dateFormat = new SimpleDateFormat("MMddyyyy_HHmmss");
        return "public/" + ParseUser.getCurrentUser().getObjectId() + "/" + beat.getObjectId() + "_"
                + dateFormat.format(new Date()) + "_" + (isVideo ? StoragePaths.mixMp4Name : StoragePaths.mixMp3Name);
    }
}
