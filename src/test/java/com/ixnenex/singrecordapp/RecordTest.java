/*
 * Drives the karaoke recording screens end to end under Robolectric against a live backend: a fake
 * microphone feeds every AudioRecord a looped 1000 Hz voice at real-time pace, and screens are
 * opened from chooser intents and stepped by polling the main looper. Each test builds its own
 * beat or duet post through Backend, records or previews a take, then checks the stored WAV files
 * by measuring how much of their energy sits at the expected tone. Every screen opened through
 * open is remembered so tearDown can destroy it, and the microphone source and login set in setUp
 * are undone there. Test tones are produced by an external ffmpeg binary, so the machine running
 * these tests needs it.
 */
package com.ixnenex.singrecordapp;

import static android.os.Looper.getMainLooper;
import static com.ixnenex.singrecordapp.Backend.pointer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.ixnenex.singrecordapp.activities.ChosenTypeKaraokeActivity;
import com.ixnenex.singrecordapp.activities.PostActivity;
import com.ixnenex.singrecordapp.activities.PreviewAudioActivity;
import com.ixnenex.singrecordapp.activities.SingAudioActivity;
import com.ixnenex.singrecordapp.activities.SingVideoActivity;
import com.ixnenex.singrecordapp.entity.Beat;
import com.ixnenex.singrecordapp.entity.MediaStream;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.service.PostTaskParameter;
import com.ixnenex.singrecordapp.service.UploadPostService;
import com.ixnenex.singrecordapp.util.PostHelper;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.yanzhenjie.permission.PermissionActivity;
import com.zalledor.karaokesound.StoragePaths;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Issue 13: a take over a beat, audio (J30), with video (J31), as a duet (J32), and its preview
 * (J33). The microphone hears a 1000 Hz voice; beat-demo-1 of stubs/server is a 440 Hz tone.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /**
     * Voice and beat tones are far enough apart that Wav.share can tell them apart within one
     * second of audio.
     */
    private static final int VOICE_HZ = 1000;
    private static final int BEAT_HZ = 440;

    /**
     * The Robolectric application, used for permissions, started services and string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** What each microphone (AudioRecord) has delivered so far, in frames. */
    private final Map<AudioRecord, long[]> mics = new ConcurrentHashMap<>();
    /**
     * Three seconds of 1000 Hz mono at 44100 Hz, made fresh in setUp and looped by hear.
     */
    private Wav voice;
    /**
     * Static so the static open helper can record controllers; tearDown empties it after each test
     * so screens never outlive their test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so the
     * returned screen is already running.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Before
    public void setUp() throws Exception {
        // A fresh user per test keeps the posts, drafts and beats of one test apart from those of
        // another.
        String name = Backend.unique("singer");
        Backend.signUp(name, "displayName", name);
        Backend.logIn(name);
        // ffmpeg's lavfi sine source writes a pure tone that Wav.read then parses into 16-bit
        // samples.
        voice = Wav.read(ffmpeg("voice.wav", "-f", "lavfi", "-i", "sine=frequency=" + VOICE_HZ + ":sample_rate=44100:duration=3"));
        // Every AudioRecord the app builds reads through hear, so takes contain the known voice
        // rather than silence.
        ShadowAudioRecord.setSourceProvider(mic -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                return hear(mic, buffer, offset, size);
            }
        });
    }

    @After
    public void tearDown() {
        // Pausing, stopping and destroying in turn lets each screen release its players and
        // microphones before the next test starts.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        opened.clear();
        ParseUser.logOut();
        // Without clearing, the provider would keep pointing at this test's instance and its voice
        // and mics map.
        ShadowAudioRecord.clearSource();
    }

    /** The microphone: the voice WAV, looped, in the record's rate and channels, at its real pace. */
    private int hear(AudioRecord mic, byte[] buffer, int offset, int size) {
        // One counter per AudioRecord, so a second microphone made after a pause starts the voice
        // from its beginning and mics.size() counts microphones.
        long[] at = mics.computeIfAbsent(mic, m -> new long[1]);
        int channels = mic.getChannelCount();
        ByteBuffer out = ByteBuffer.wrap(buffer, offset, size).order(ByteOrder.LITTLE_ENDIAN);
        // Only whole frames are written: with stereo (channels 2) each step is 4 bytes and the
        // same sample goes to both channels.
        for (int i = 0; i + 2 * channels <= size; i += 2 * channels, at[0]++) {
            // Nearest-lower resampling: for a mic at 22050 Hz, frame 10 maps to voice sample 10 *
            // 44100 / 22050 = 20; the modulo loops the three-second voice forever.
            short sample = voice.samples[(int) (at[0] * voice.rate / mic.getSampleRate() % voice.samples.length)];
            for (int c = 0; c < channels; c++) {
                out.putShort(sample);
            }
        }
        try {
            // Sleeping for the audio's duration keeps take length tied to wall time: 4096 bytes
            // mono at 44100 Hz is 4096 * 1000 / 88200 = 46 ms.
            Thread.sleep(size * 1000L / (2L * channels * mic.getSampleRate()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return size;
    }

    /**
     * Runs ffmpeg with the given input arguments and returns the temp file it wrote; the test
     * fails if ffmpeg exits non-zero.
     */
    private static File ffmpeg(String name, String... input) throws Exception {
        File out = File.createTempFile("rec", name);
        // -y is needed because createTempFile has already created the output file, which ffmpeg
        // would otherwise refuse to overwrite.
        List<String> command = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(input));
        command.add(out.getPath());
        // inheritIO puts ffmpeg's error-level messages in the test output, where a failed
        // assertion can be traced.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return out;
    }

    /** Runs the main looper, its clock moving on, until the value is non-null and not false. */
    private static <T> T tick(Callable<T> value) {
        // The 60-second limit is wall-clock time, because the work being waited for runs on real
        // threads.
        long end = System.currentTimeMillis() + 60000;
        try {
            while (true) {
                // Advancing the looper's clock 100 ms fires delayed posts and timers the screens
                // schedule, such as time labels.
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                T v = value.call();
                // Accepts any non-null value except Boolean.FALSE, so a callable can return a
                // flag, an intent or a found object.
                if (v != null && !Boolean.FALSE.equals(v)) {
                    return v;
                }
                // A plain assertion failure propagates unwrapped, since AssertionError is not an
                // Exception.
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                // A short real sleep lets background downloads, encoders and the paced microphone
                // move on between checks.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Exceptions thrown by the callable, or an interrupted sleep, fail the test with the
            // cause attached.
            throw new AssertionError(e);
        }
    }

    /**
     * Creates a Beat row on the backend whose profileKey names the stub server's 440 Hz tone and
     * returns its object id; video decides whether the chooser offers a video take.
     */
    private static String beat(boolean video) {
        return Backend.create("Beat", "title", Backend.unique("Beat"), "singer", "Singer", "status", 1,
                "profileKey", "beat-demo-1", "supportVideo", video);
    }

    /**
     * With these granted the sing screens skip PermissionActivity, which
     * aDeniedMicrophoneClosesTheRecordingScreen relies on not granting.
     */
    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /** From the chooser opened on the beat or duet, once it has the stream list: audio or video, start. */
    private static Activity openRecording(String key, java.io.Serializable beatOrPost, boolean video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChosenTypeKaraokeActivity.class).putExtra(key, beatOrPost);
        BeatTest.Streams streams = new BeatTest.Streams();
        // Registered before the chooser opens so the stream-list event it posts cannot be missed.
        EventBus.getDefault().register(streams);
        ChosenTypeKaraokeActivity chooser = open(ChosenTypeKaraokeActivity.class, intent);
        // The chooser only starts the sing screen properly once it has the streams for the beat.
        tick(() -> streams.beatId != null);
        EventBus.getDefault().unregister(streams);
        if (video) {
            // Clicking the type image switches the chooser from audio to video.
            chooser.findViewById(R.id.sing_type_imv).performClick();
        }
        chooser.findViewById(R.id.start_sing_btn).performClick();
        // Robolectric does not launch the started activity, so its intent is taken and opened by
        // hand with open.
        Intent sing = shadowOf(chooser).getNextStartedActivity();
        Class<? extends Activity> screen = video ? SingVideoActivity.class : SingAudioActivity.class;
        assertEquals(screen.getName(), sing.getComponent().getClassName());
        return open(screen, sing);
    }

    /** Waits for the beat to load, plays it (as the video view would) and taps start; the take runs. */
    private static VideoView startTake(Activity sing) {
        VideoView player = sing.findViewById(R.id.vvPlayer);
        // The prepared listener must be set before it can be called below; waiting for the loading
        // layout to be gone means the beat download has finished.
        tick(() -> sing.findViewById(R.id.loading_layout).getVisibility() == View.GONE
                && shadowOf(player).getOnPreparedListener() != null);
        // A 6000 ms duration gives the screen a length to show progress against, longer than any
        // take here.
        shadowOf(player).setDuration(6000);
        // Robolectric's VideoView never prepares on its own, so the listener is called with a bare
        // MediaPlayer.
        shadowOf(player).getOnPreparedListener().onPrepared(new MediaPlayer());
        sing.findViewById(R.id.start_record_imb).performClick();
        // The red dot shows only once recording has started, so after this the microphone is being
        // read.
        tick(() -> sing.findViewById(R.id.red_dot).getVisibility() == View.VISIBLE);
        return player;
    }

    /** Sings for a while; then the beat ends and the take goes to the preview, whose intent this is. */
    private static Intent endTake(Activity sing, VideoView player) throws InterruptedException {
        // Real time, because hear paces the microphone by wall clock: 1.5 s at 44100 Hz mono
        // yields about 66150 frames, more than one second of take.
        Thread.sleep(1500);
        // Completion of the beat is what ends the take, as when the video view finishes playing.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        // The preview is started for a result, so the sing screen can learn whether the take was
        // kept or discarded.
        return tick(() -> shadowOf(sing).getNextStartedActivityForResult()).intent;
    }

    /**
     * The app's own storage paths, where beat.wav, record.wav, duet.mp3 and the uuid-prefixed
     * outputs are written.
     */
    private static File stored(String name) {
        return new File(StoragePaths.getFilePath(name));
    }

    /**
     * Audio take: checks the preview intent's extras, the recorded and downloaded WAVs, then that
     * re-recording deletes the take and keeps the sing screen open.
     */
    @Test
    public void anAudioTakeHoldsTheVoiceAndOpensThePreview() throws Exception {
        grant();
        Beat beat = ParseQuery.getQuery(Beat.class).get(beat(false));
        Activity sing = openRecording("BUNDLE_BEAT_KEY", beat, false);
        Intent preview = endTake(sing, startTake(sing));

        assertEquals(PreviewAudioActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(beat.getObjectId(), ((Beat) preview.getSerializableExtra("BUNDLE_BEAT_KEY")).getObjectId());
        // The default of true means this passes only if the extra was set to false.
        assertFalse(preview.getBooleanExtra("INTENT_DATA_KEY_IS_VIDEO_POST", true));
        Wav take = Wav.read(stored("record.wav"));
        assertEquals(1, take.channels);
        // More samples than the rate means the take is longer than one second.
        assertTrue(take.samples.length > take.rate);
        // A share above 0.9 means the take is almost all the microphone's 1000 Hz voice, with
        // nothing else mixed in.
        assertTrue(take.share(VOICE_HZ) > 0.9);
        assertTrue(Wav.read(stored("beat.wav")).share(BEAT_HZ) > 0.9);

        // The preview opens on the take; re-recording returns to the beat for a new take.
        Activity shown = open(PreviewAudioActivity.class, preview);
        TextView total = shown.findViewById(R.id.total_time_tv);
        // 00:00 is the label before the take has loaded, so a changed total means the preview
        // knows the take's length.
        tick(() -> !total.getText().toString().equals("00:00"));
        shown.findViewById(R.id.ivRecovery).performClick();
        // The re-record button asks for confirmation; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shown).getResultCode());
        assertTrue(shown.isFinishing());
        // The preview's cancel result is delivered by hand, since Robolectric does not route
        // results between separately built activities.
        shadowOf(sing).receiveResult(preview, Activity.RESULT_CANCELED, null);
        // The discarded take is deleted, and the sing screen stays open for another take.
        assertFalse(stored("record.wav").exists());
        assertFalse(sing.isFinishing());
    }

    /**
     * Video take with a pause and a resume in the middle: the camera's MP4 is written and every
     * microphone used ends stopped.
     */
    @Test
    public void aVideoTakeWritesTheCameraVideoAndReleasesTheMicrophoneWhenPaused() throws Exception {
        grant();
        Beat beat = ParseQuery.getQuery(Beat.class).get(beat(true));
        Activity sing = openRecording("BUNDLE_BEAT_KEY", beat, true);
        VideoView player = startTake(sing);
        // Each click toggles recording, so the take is paused for about 800 ms and then resumed.
        Thread.sleep(800);
        View start = sing.findViewById(R.id.start_record_imb);
        start.performClick();
        Thread.sleep(800);
        start.performClick();
        Intent preview = endTake(sing, player);

        String uuid = preview.getStringExtra("INTENT_DATA_KEY_UUID");
        assertTrue(preview.getBooleanExtra("INTENT_DATA_KEY_IS_VIDEO_POST", false));
        // The MP4 may still be finishing after the preview starts, hence the wait for a non-empty
        // file.
        tick(() -> stored(uuid + "record.mp4").length() > 0);
        assertTrue(Wav.read(stored("record.wav")).share(VOICE_HZ) > 0.9);
        // After the take ends, every microphone that read the voice has been stopped.
        for (AudioRecord mic : mics.keySet()) {
            assertEquals(AudioRecord.RECORDSTATE_STOPPED, mic.getRecordingState());
        }
        // Two microphones means the pause released the first AudioRecord and the resume built a
        // new one.
        assertEquals(2, mics.size());
    }

    /**
     * Video duet: the first singer's uploaded track is downloaded, becomes the beat audio and
     * plays alongside while the new take records.
     */
    @Test
    public void aVideoDuetPlaysTheFirstSingerBesideTheBeat() throws Exception {
        grant();
        // 660 Hz marks the first singer's audio, distinct from both the voice and the beat.
        File first = ffmpeg("first.mp3", "-f", "lavfi", "-i", "sine=frequency=660:sample_rate=44100:duration=6");
        String key = "public/" + Backend.unique("u") + "/first_mix.mp3";
        // The track is uploaded to the file server under a unique key so the post's media field
        // can point to it.
        new OkHttpClient().newCall(new Request.Builder().url(app.getString(R.string.file_base_url) + key)
                .put(RequestBody.create(MediaType.parse("audio/mpeg"), Files.readAllBytes(first.toPath()))).build()).execute().close();
        String owner = Backend.signUp(Backend.unique("first"));
        String postId = Backend.create("Post", "user", pointer("_User", owner), "beat", pointer("Beat", beat(true)),
                "media", key, "mediaType", "audio", "sing_type", 1);
        // include("beat") fetches the beat with the post, as the duet screens need it.
        Post post = ParseQuery.getQuery(Post.class).include("beat").get(postId);
        // ShadowMediaPlayer can only prepare sources it has info for; this registers the
        // downloaded duet path with a 6000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stored("duet.mp3").getPath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created from here on, to find the one playing
        // the backing track.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        Activity sing = openRecording("BUNDLE_POST_DUET_KEY", post, true);
        VideoView player = startTake(sing);
        // The duet file on disk must be byte-identical to the upload.
        assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(stored("duet.mp3").toPath()));
        // beat.wav here holds the first singer's 660 Hz track, so in a duet the backing audio
        // comes from the post's media.
        assertTrue(Wav.read(stored("beat.wav")).share(660) > 0.9);
        // True if any player created has started and plays the duet file.
        boolean backingPlays = false;
        for (ShadowMediaPlayer backing : players) {
            backingPlays |= backing.getState() == ShadowMediaPlayer.State.STARTED
                    && backing.getDataSource().equals(DataSource.toDataSource(stored("duet.mp3").getPath()));
        }
        assertTrue(backingPlays);
        Intent preview = endTake(sing, player);
        assertEquals(postId, ((Post) preview.getSerializableExtra("BUNDLE_POST_DUET_KEY")).getObjectId());
    }

    /**
     * Preview: plays a take over a beat, sets beat volume and an effect, mixes for posting, then
     * saves a draft through the upload service.
     */
    @Test
    public void thePreviewMixesBeatAndVoiceThenPostsOrKeepsADraft() throws Exception {
        // Writing both files straight into storage skips recording; both are three seconds at
        // 48000 Hz.
        Files.copy(ffmpeg("beat.wav", "-f", "lavfi", "-i", "sine=frequency=" + BEAT_HZ + ":sample_rate=48000:duration=3").toPath(),
                stored("beat.wav").toPath());
        Files.copy(ffmpeg("record.wav", "-f", "lavfi", "-i", "sine=frequency=" + VOICE_HZ + ":sample_rate=48000:duration=3").toPath(),
                stored("record.wav").toPath());
        Beat beat = ParseQuery.getQuery(Beat.class).get(beat(false));
        String uuid = Backend.unique("take");
        Intent intent = new Intent(app, PreviewAudioActivity.class).putExtra("BUNDLE_BEAT_KEY", (java.io.Serializable) beat)
                .putExtra("INTENT_DATA_KEY_UUID", uuid).putExtra("INTENT_DATA_KEY_IS_VIDEO_POST", false);
        Activity preview = open(PreviewAudioActivity.class, intent);

        // Play: the take runs over the beat.
        TextView total = preview.findViewById(R.id.total_time_tv);
        // 00:03 matches the three-second files written above.
        tick(() -> total.getText().toString().equals("00:03"));
        preview.findViewById(R.id.ivPlay).performClick();
        TextView now = preview.findViewById(R.id.current_time_tv);
        tick(() -> !now.getText().toString().equals("00:00"));
        // The beat as loud as the voice, and the first effect.
        SeekBar beatVolume = preview.findViewById(R.id.sbBeat);
        // Called through the listener because a programmatic setProgress would not report fromUser
        // as true.
        shadowOf(beatVolume).getOnSeekBarChangeListener().onProgressChanged(beatVolume, 100, true);
        RecyclerView effects = preview.findViewById(R.id.rvEffect);
        // Measuring and laying out by hand makes the RecyclerView create its item views, which
        // Robolectric would otherwise leave empty.
        effects.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        effects.layout(0, 0, 1000, 200);
        effects.getChildAt(1).performClick();

        preview.findViewById(R.id.ivUpload).performClick();
        // The mix runs before PostActivity starts, so once the intent appears mix.wav is complete.
        Intent post = tick(() -> shadowOf(preview).getNextStartedActivity());
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(uuid, post.getStringExtra("INTENT_DATA_KEY_UUID"));
        assertEquals(beat.getObjectId(), ((Beat) post.getSerializableExtra("BUNDLE_BEAT_KEY")).getObjectId());
        Wav mix = Wav.read(stored(uuid + "mix.wav"));
        // With beat and voice equally loud each tone carries about half the energy, share near
        // 0.5; 0.3 allows for the effect and uneven levels.
        assertTrue(mix.share(BEAT_HZ) > 0.3);
        assertTrue(mix.share(VOICE_HZ) > 0.3);

        preview.findViewById(R.id.ivSave).performClick();
        // Saving hands the draft to a service; Robolectric records the start intent but does not
        // run it.
        Intent save = tick(() -> shadowOf(app).getNextStartedService());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
        // The service is built and its start command run by hand with flags 0 and start id 1.
        Robolectric.buildService(UploadPostService.class, save).create().startCommand(0, 1);
        // The draft is written in the background, so drafts are reloaded until one carries this
        // take's uuid.
        PostTaskParameter draft = tick(() -> {
            for (PostTaskParameter kept : PostHelper.loadDrafts(app)) {
                if (uuid.equals(kept.taskId)) {
                    return kept;
                }
            }
            return null;
        });
        assertEquals(beat.getObjectId(), draft.getBeatId());
        assertTrue(stored(uuid + "mix.mp3").length() > 0);
    }

    /**
     * A beat or duet track whose download fails shows the cannot-sing dialog, and confirming it
     * closes the screen.
     */
    @Test
    public void aFailedBeatOrDuetDownloadSaysTheBeatCannotBeSung() throws Exception {
        grant();
        ArrayList<MediaStream> streams = new ArrayList<>();
        // A stream list passed straight to the sing screen, with a URL that cannot be downloaded.
        streams.add(new Gson().fromJson("{\"url\":\"http://127.0.0.1:9/beat.webm\",\"hasAudio\":true}", MediaStream.class));
        Intent intent = new Intent(app, SingAudioActivity.class)
                .putExtra("BUNDLE_BEAT_KEY", (java.io.Serializable) ParseQuery.getQuery(Beat.class).get(beat(false)))
                .putExtra("BUNDLE_PROFILE_YOUTUBE_ARRAYLIST_KEY", streams);
        Activity sing = open(SingAudioActivity.class, intent);
        AlertDialog error = tick(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.Sorry_can_not_sing_this_beat), shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(sing.isFinishing());

        // A duet whose first singer's track cannot be had: the same error once the beat is in.
        String owner = Backend.signUp(Backend.unique("first"));
        Post duet = ParseQuery.getQuery(Post.class).include("beat").get(Backend.create("Post", "user", pointer("_User", owner),
                "beat", pointer("Beat", beat(false)), "media", "http://127.0.0.1:9/first.mp3", "mediaType", "audio", "sing_type", 1));
        Activity join = openRecording("BUNDLE_POST_DUET_KEY", duet, false);
        // getLatestAlertDialog still returns the first dialog until a new one shows, so that one
        // is treated as not yet.
        AlertDialog failed = tick(() -> ShadowAlertDialog.getLatestAlertDialog() == error ? null : (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.Sorry_can_not_sing_this_beat), shadowOf(failed).getMessage().toString());
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(join.isFinishing());
    }

    /**
     * A duet post with no beat makes the sing screen finish during onCreate.
     */
    @Test
    public void aDuetWithoutItsBeatClosesTheRecordingScreen() throws Exception {
        String owner = Backend.signUp(Backend.unique("first"));
        Post post = ParseQuery.getQuery(Post.class).get(Backend.create("Post", "user", pointer("_User", owner)));
        // The post has only a user, so reading its beat finds nothing.
        Intent intent = new Intent(app, SingAudioActivity.class).putExtra("BUNDLE_POST_DUET_KEY", (java.io.Serializable) post);
        // As Android does with an activity that finishes in onCreate: no start or resume, then onDestroy.
        assertTrue(Robolectric.buildActivity(SingAudioActivity.class, intent).create().destroy().get().isFinishing());
    }

    /**
     * Without granted permissions the sing screen asks through PermissionActivity, and denial
     * closes it.
     */
    @Test
    public void aDeniedMicrophoneClosesTheRecordingScreen() throws Exception {
        Intent intent = new Intent(app, SingAudioActivity.class)
                .putExtra("BUNDLE_BEAT_KEY", (java.io.Serializable) ParseQuery.getQuery(Beat.class).get(beat(false)));
        Activity sing = open(SingAudioActivity.class, intent);
        // No grant() here, so the permission request is the first activity the sing screen starts.
        Intent ask = tick(() -> shadowOf(sing).getNextStartedActivity());
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        Activity dialog = open(PermissionActivity.class, ask);
        String[] asked = shadowOf(dialog).getLastRequestedPermission().requestedPermissions;
        // The results array holds two denials, so it matches a request of two permissions.
        dialog.onRequestPermissionsResult(shadowOf(dialog).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // tick waits while isFinishing is false and returns once it is true.
        tick(sing::isFinishing);
    }

    /** A 16-bit PCM WAV file: its rate, channels and the first channel's samples. */
    private static final class Wav {
        int rate;
        int channels;
        short[] samples;

        /**
         * Walks the RIFF chunks, taking channels and rate from fmt and the first channel's samples
         * from data; data is expected after fmt, since its frame count divides by channels.
         */
        static Wav read(File file) throws Exception {
            ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            Wav wav = new Wav();
            // Skips the 12-byte RIFF header of tag, size and WAVE form type.
            bytes.position(12);
            while (bytes.remaining() >= 8) {
                String id = new String(new byte[] {bytes.get(), bytes.get(), bytes.get(), bytes.get()}, "US-ASCII");
                // Clamping to what remains keeps a streaming writer's oversized or placeholder
                // size from reading past the end.
                int size = Math.min(bytes.getInt(), bytes.remaining());
                int start = bytes.position();
                if (id.equals("fmt ")) {
                    // Skips the audio format code; channels and rate follow.
                    bytes.getShort();
                    wav.channels = bytes.getShort();
                    wav.rate = bytes.getInt();
                } else if (id.equals("data")) {
                    // Frames, not samples: 4000 data bytes in stereo give 4000 / 2 / 2 = 1000
                    // frames.
                    wav.samples = new short[size / 2 / wav.channels];
                    for (int i = 0; i < wav.samples.length; i++) {
                        // Absolute reads at a stride of one frame take only the first channel and
                        // leave the position untouched.
                        wav.samples[i] = bytes.getShort(start + i * 2 * wav.channels);
                    }
                }
                // RIFF chunks are word-aligned, so an odd-sized chunk is followed by one pad byte.
                bytes.position(start + size + (size & 1));
            }
            return wav;
        }

        /** The share of the first second's energy at this frequency (Goertzel): 1 for a pure tone. */
        double share(double hz) {
            // At most one second, or the whole file if shorter.
            int n = Math.min(rate, samples.length);
            // The Goertzel coefficient for the frequency; 1000 Hz at 44100 Hz gives 2 cos(0.1425)
            // ≈ 1.98.
            double coefficient = 2 * Math.cos(2 * Math.PI * hz / rate);
            double s1 = 0;
            double s2 = 0;
            double energy = 0;
            for (int i = 0; i < n; i++) {
                // Each step runs the second-order resonator that builds up energy only at the
                // chosen frequency.
                double s0 = samples[i] + coefficient * s1 - s2;
                s2 = s1;
                s1 = s0;
                // Total energy over the same n samples, the denominator that turns the tone's
                // power into a share.
                energy += (double) samples[i] * samples[i];
            }
            // s1² + s2² − coefficient·s1·s2 is the squared magnitude at hz; a pure tone of
            // amplitude A gives (nA/2)², energy nA²/2, so 2·(n²A²/4) / (n · nA²/2) = 1.
            return 2 * (s1 * s1 + s2 * s2 - coefficient * s1 * s2) / (n * energy);
        }
    }
}
