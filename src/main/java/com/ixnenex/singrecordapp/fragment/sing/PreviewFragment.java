/*
 * Previews a finished recording against its beat before it is saved or uploaded. onCreateView
 * reads the beat and the video flag from the arguments and sets up the volume bars, effect list,
 * image slider and progress dialog. It then starts an EffectPlayer on the beat and recording WAV
 * files, and playback is allowed once the player reports the beat ready. Upload and save both
 * render the chosen effect and mix the tracks with AudioMixer. On success they release the player,
 * close this screen and open an upload screen for the mixed file.
 */
package com.ixnenex.singrecordapp.fragment.sing;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.EffectAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.entity.Beat;
import com.ixnenex.singrecordapp.entity.EffectItem;
import com.ixnenex.singrecordapp.event.FragmentEvent;
import com.parse.ParseUser;
import com.zalledor.karaokesound.StoragePaths;
import com.zalledor.karaokesound.processing.AudioMixer;
import com.zalledor.karaokesound.processing.MixerListener;
import com.zalledor.karaokesound.soundEffect.EffectPlayer;

import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class PreviewFragment extends BaseBackFragment {
    private final String TAG = PreviewFragment.class.getSimpleName();
    /**
     * prepared turns true once the player reports the beat ready, and it gates clickPlay; playing
     * tracks whether the play button is showing its pause state.
     */
    private boolean prepared = false;
    private boolean playing = false;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.sbBeat)
    SeekBar sbBeat;
    @BindView(R.id.sbMusic)
    SeekBar sbMusic;
    @BindView(R.id.rvEffect)
    RecyclerView rvEffect;
    @BindView(R.id.slider)
    SliderLayout sliderLayout;
    @BindView(R.id.vvPlayer)
    VideoView vvPlayer;

    private List<EffectItem> effects = new ArrayList<>();
    private EffectAdapter effectAdapter;
    private EffectPlayer player;
    private Beat beat;
    /**
     * True for a video take: playback then shows the recorded video instead of the slider, and the
     * mix produces the MP4 name instead of the MP3 one.
     */
    private boolean video = false;
    private ProgressDialog progressDialog;
    private boolean uploadPending = false;
    /**
     * The effect tapped last (its list position, 0 for none); the take is rendered with it.
     */
    private int effectId = 0;

    /**
     * beat and video go into the arguments Bundle as well, so a fragment recreated from saved
     * state reads them back in onCreateView.
     */
    public static PreviewFragment newInstance(Beat beat, boolean video) {
        Bundle args = new Bundle();
        args.putParcelable("BUNDLE_BEAT_KEY", beat);
        args.putBoolean("BUNDLE_VIDEO_KEY", video);

        PreviewFragment fragment = new PreviewFragment();
        fragment.setArguments(args);
        fragment.setBeat(beat);
        fragment.setVideo(video);
        return fragment;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setBeat(Beat beat) {
        this.beat = beat;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        ButterKnife.bind(this, view);
        // getArguments is assumed non-null, which holds for fragments made by newInstance.
        beat = getArguments().getParcelable("BUNDLE_BEAT_KEY");
        video = getArguments().getBoolean("BUNDLE_VIDEO_KEY");

        setupEffects();
        setupSlider();
        // An empty listener makes the root view clickable, so taps on empty space are consumed
        // here and do not reach views behind this fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        progressDialog = new ProgressDialog(_mActivity);
        // The dialog cannot be cancelled. It closes only through dismiss in the mixer's onComplete
        // or onError, or when the mix cannot open its files.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading....");

        // setupPlayer runs after the views are bound, since its ready callback may call loadVideo,
        // which uses vvPlayer.
        setupPlayer();
        return view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    private void setupSlider() {
        // Two fixed remote images make up the slider shown during audio-only playback, and each
        // becomes a slide scaled to fit.
        HashMap<String, String> url_maps = new HashMap<String, String>();
        url_maps.put("Big Bang Theory", "http://tvfiles.alphacoders.com/100/hdclearart-10.png");
        url_maps.put("House of Cards", "http://cdn3.nflximg.net/images/3093/2043093.jpg");

        for (String name : url_maps.keySet()) {
            com.daimajia.slider.library.SliderTypes.TextSliderView textSliderView = new com.daimajia.slider.library.SliderTypes.TextSliderView(_mActivity);
            textSliderView
                    .image(url_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            sliderLayout.addSlider(textSliderView);
        }
        sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each newly selected page switches to a random transformer, an index from 0 to
                // 15.
                sliderLayout.setPresetTransformer(new Random().nextInt(16));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the slider's auto-cycle interval to 4000 ms.
        sliderLayout.setDuration(4000);
    }

    @OnClick(R.id.ivPlay)
    public void clickPlay(View view) {
        // Taps before the beat is ready are ignored. Starting a video take shows the video view
        // and starts it; starting an audio take shows the slider. Either way the player then
        // resumes. Pausing hides both views. playing flips only after a tap that did something.
        if (prepared) {
            if (!playing) {
                if (video) {
                    vvPlayer.start();
                    vvPlayer.setVisibility(View.VISIBLE);
                    sliderLayout.setVisibility(View.GONE);
                } else {
                    sliderLayout.setVisibility(View.VISIBLE);
                    vvPlayer.setVisibility(View.GONE);
                }
                player.resume();
                ivPlay.setImageResource(R.drawable.ic_pause_circle_outline_white_72dp);
            } else {
                ivPlay.setImageResource(R.drawable.ic_play_circle_outline_white_72dp);
                player.pause();
                sliderLayout.setVisibility(View.GONE);
                vvPlayer.setVisibility(View.GONE);
            }
            playing = !playing;
        }
    }

    @OnClick(R.id.ivUpload)
    public void clickUpload(View view) {
        // Upload renders without pausing playback first, unlike save.
        processAndUpload();
        uploadPending = true;
    }

    @OnClick(R.id.ivSave)
    public void clickSave(View view) {
        // Both buttons lead to the same render, mix and upload screen; save pauses playback before
        // starting.
        player.pause();
        processAndUpload();
        uploadPending = false;
    }

    private void loadVideo() {
        if (video) {
            // The video path is the beat's objectId joined to the recording MP4 name, so beat must
            // be set, and the path is only loaded for a video take.
            vvPlayer.setVideoPath(StoragePaths.getFilePath(beat.getObjectId() + StoragePaths.recordMp4Name));
        }
    }

    private void processAndUpload() {
        // Runs in three stages. applyEffectAsync renders effectId into the recording, and
        // onApplyStart shows the dialog. onApplyEnd then starts AudioMixer on the files prefixed
        // with the beat's objectId. Finally the mixer listener closes the dialog and either moves
        // on or shows a failure toast.
        player.applyEffectAsync(new EffectPlayer.EffectListener() {
            @Override
            public void onApplyStart() {
                progressDialog.setMessage("Adding Effect....");
                progressDialog.show();

            }

            @Override
            public void onApplyEnd() {
                AudioMixer audioMixer = new AudioMixer(_mActivity);
                audioMixer.setPrefix(beat.getObjectId());
                audioMixer.setListener(new MixerListener() {
                    @Override
                    public void onComplete() {
                        progressDialog.dismiss();
                        String destFileName = null;
                        // The stamp is month, day, four-digit year, an underscore, then 24-hour
                        // hours, minutes and seconds, so the upload path reads public/<user
                        // id>/<beat id>_<stamp>_<mix file name>.
                        DateFormat dateFormat = new SimpleDateFormat("MMddyyyy_HHmmss");
                        if (video) {
                            destFileName = "public/" + ParseUser.getCurrentUser().getObjectId() + "/" + beat.getObjectId() + "_" + dateFormat.format(new Date()) + "_" + StoragePaths.mixMp4Name;
                        } else {
                            destFileName = "public/" + ParseUser.getCurrentUser().getObjectId() + "/" + beat.getObjectId() + "_" + dateFormat.format(new Date()) + "_" + StoragePaths.mixMp3Name;
                        }
                        // The player is nulled after release, so onDestroy does not release it a
                        // second time.
                        player.release();
                        player = null;
                        // The preview closes before the upload screen is requested, and that
                        // screen receives the beat, the destination name and the video flag.
                        pop();
                        EventBus.getDefault().post(new FragmentEvent(UploadPostFragment.newInstance(beat, destFileName, video)));
                    }

                    @Override
                    public void onError() {
                        progressDialog.dismiss();
                        Toast.makeText(_mActivity, "Failed", Toast.LENGTH_SHORT).show();
                    }
                });
                try {
                    if (video) {
                        // Both tracks are mixed at 0.5; the first argument is true only for an
                        // audio-only take.
                        audioMixer.mixRecording(false, 0.5, 0.5);
                    } else {
                        audioMixer.mixRecording(true, 0.5, 0.5);
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(_mActivity, "Failed", Toast.LENGTH_SHORT).show();
                }
            }
        }, effectId);
    }

    @OnClick(R.id.ivRecovery)
    public void clickRecovery(View view) {
    }

    private void setupEffects() {
        // Both bars range from 0 to 100 and start at the midpoint; only user drags reach the
        // player, as beat volume and recording volume.
        sbBeat.setProgress(50);
        sbMusic.setProgress(50);
        sbBeat.setMax(100);
        sbMusic.setMax(100);

        sbMusic.setFocusableInTouchMode(false);
        sbBeat.setFocusableInTouchMode(false);

        sbBeat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    player.setBeatVolume(progress);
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
                    player.setRecordVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The effects are listed in id order, so a tapped position equals the item's id and is
        // passed straight to the player.
        effects.add(new EffectItem(0, R.drawable.ic_effect_0, "None"));
        effects.add(new EffectItem(1, R.drawable.ic_effect_1, "Auto tone"));
        effects.add(new EffectItem(2, R.drawable.ic_effect_2, "Magic tone"));
        effects.add(new EffectItem(3, R.drawable.ic_effect_3, "Studio"));
        effects.add(new EffectItem(4, R.drawable.ic_effect_4, "Party"));

        effectAdapter = new EffectAdapter(_mActivity, effects);
        effectAdapter.setListener(new EffectAdapter.OnEffectClickListener() {
            @Override
            public void onEffectClick(List<EffectItem> items, int position) {
                // Position 0 clears the effect. Every other position sets the tapped item's effect.
                effectId = position;
                if (position == 0) {
                    //Reset effect
                    player.clearEffect();
                } else {
                    // Example: tapping Studio, at position 3, sets effect index 3 on the player
                    // and sets effectId to 3.
                    player.setEffectIndex(position);
                }

            }
        });
        // The effects scroll in a single horizontal row.
        rvEffect.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvEffect.setAdapter(effectAdapter);
        effectAdapter.notifyDataSetChanged();
    }

    private void setupPlayer() {
        player = new EffectPlayer();
        // The player reads the beat and the recording from fixed WAV files in StoragePaths.
        // onBeatReady enables the play button and, for a video take, loads the recorded video.
        player.start(StoragePaths.getFilePath(StoragePaths.beatWavName), StoragePaths.getFilePath(StoragePaths.recordWavName), new EffectPlayer.BeatCallback() {
            @Override
            public void onBeatReady() {
                prepared = true;
                loadVideo();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving without upload or save releases the player here; onComplete has released it
        // otherwise.
        if (player != null) {
            player.release();
        }
    }
}
