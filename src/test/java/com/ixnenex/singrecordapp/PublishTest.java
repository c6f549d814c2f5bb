/*
 * Tests publishing recorded takes: posting audio and video, saving and publishing drafts, and
 * adding and removing slide images. The takes are made with ffmpeg in the app's storage paths, and
 * the stored media is checked with ffprobe over the file store. Each test signs in a new user with
 * a beat, opens screens through open() and services through startService(), and chains results
 * between activities by hand with returnResult. Robolectric records started activities and
 * services without running them. The lists opened and services track everything a test starts, and
 * close() tears all of it down. Failure paths point the Parse client or the S3 bucket elsewhere
 * and restore them in finally blocks.
 */
package com.ixnenex.singrecordapp;

import static com.ixnenex.singrecordapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.hendraanggrian.widget.SocialEditText;
import com.ixnenex.singrecordapp.activities.ChoosePostThumbActivity;
import com.ixnenex.singrecordapp.activities.ChosenSlideImageActivity;
import com.ixnenex.singrecordapp.activities.MainActivity;
import com.ixnenex.singrecordapp.activities.PostActivity;
import com.ixnenex.singrecordapp.activities.PostDraftActivity;
import com.ixnenex.singrecordapp.activities.PreviewAudioActivity;
import com.ixnenex.singrecordapp.entity.Beat;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.fragment.MainFragment;
import com.ixnenex.singrecordapp.fragment.home.HomeTabFragment;
import com.ixnenex.singrecordapp.fragment.profile.PostDraftFragment;
import com.ixnenex.singrecordapp.fragment.profile.ProfileFragment;
import com.ixnenex.singrecordapp.service.UploadPostService;
import com.ixnenex.singrecordapp.util.PostHelper;
import com.ixnenex.singrecordapp.view.BottomBar;
import com.parse.ParseQuery;
import com.parse.ParseServerAccess;
import com.parse.ParseUser;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.zalledor.karaokesound.StoragePaths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** J34 (publish a take), J35 (drafts) and J36 (slide images), on takes made here with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * Base URL of the file store; probe() appends the stored key to it.
     */
    private static final String FILES = "http://127.0.0.1:4569/karaoke-files/";
    /**
     * Every screen that open() builds, so close() can end each one after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Every upload service a test starts, so close() can destroy them after the test.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void quickIdleStop() {
        // A static field, set before every test, so the upload service stops itself soon after its
        // work ends and the waits on isStoppedBySelf finish quickly.
        UploadPostService.IDLE_TIMEOUT_MS = 100;
    }

    @After
    public void close() {
        // Screens are ended in the order they were opened, each going through pause and stop
        // before destroy.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        ParseUser.logOut();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static String run(String... command) throws Exception {
        // Errors are merged into the same stream, so a failing command's message ends up in the
        // assertion text.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so a process that fills its output pipe cannot block
        // forever.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        // A non-zero exit code fails the test with the command's output as the message.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    private static void ffmpeg(String source, String file, String... more) throws Exception {
        // -y overwrites a file left by an earlier run, and lavfi reads a generated source instead
        // of an input file.
        List<String> c = new ArrayList<>(List.of("/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", source));
        // Extra arguments go between the input and the output path, so they apply to the output
        // file.
        Collections.addAll(c, more);
        // The output path is resolved through StoragePaths, the same place where the app looks for
        // takes.
        c.add(StoragePaths.getFilePath(file));
        run(c.toArray(new String[0]));
    }

    /** Stream and format fields of a stored file, as ffprobe reads them over HTTP. */
    private static String probe(String key, String entries) throws Exception {
        // csv=p=0 prints the bare values; newlines become spaces so stream and format lines join.
        // For example "mp3,44100,2", a newline and "3.0" become "mp3,44100,2 3.0", which the
        // caller splits at the space.
        return run("/usr/bin/ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", FILES + key)
                .replace('\n', ' ');
    }

    /** A signed-in user (country VN), as after SplashActivity, and a beat on the server. */
    private static Beat signInWithBeat(boolean duet) throws Exception {
        String name = Backend.unique("pub");
        // The country code is stored on the user; a published post copies it into its country
        // field.
        Backend.signUp(name, "displayName", name, "countryCode", "VN");
        Backend.logIn(name);
        // execute() finishes the AWS client's initialization before returning, so the upload
        // service finds it configured.
        AWSMobileClient.getInstance().initialize(RuntimeEnvironment.getApplication()).execute();
        // The duet flag on the beat decides whether takes on it can be joined.
        String beatId = Backend.create("Beat", "title", "Song " + name, "singer", "Singer", "duet", duet);
        // The beat is fetched through the Parse SDK so it is a Beat object that can go into
        // intents as a serializable extra.
        return ParseQuery.getQuery(Beat.class).get(beatId);
    }

    private static String userId() {
        return ParseUser.getCurrentUser().getObjectId();
    }

    private static JSONObject newPostOfMine() {
        // Polls until the signed-in user has a Post and returns the first one; each test uses a
        // new user, so that is the post this test made.
        return waitFor(() -> {
            JSONArray rows = Backend.find("Post", "{\"user\":" + Backend.pointer("_User", userId()) + "}");
            return rows.length() > 0 ? rows.getJSONObject(0) : null;
        });
    }

    /** What the preview leaves for PostActivity: <uuid>mix.wav at the beat's 48 kHz. */
    private static String mixedTake() throws Exception {
        String uuid = UUID.randomUUID().toString();
        // Three seconds of 48 kHz stereo sine, written as the uuid followed by the mix file name,
        // just as PostActivity expects.
        ffmpeg("sine=frequency=440:duration=3:sample_rate=48000", uuid + StoragePaths.mixWavName, "-ac", "2");
        return uuid;
    }

    /** What RecordActivity leaves for the preview: beat.wav and record.wav. */
    private static Intent recordedTake(Beat beat) throws Exception {
        // Beat and record files use fixed names without a uuid, so each call overwrites the
        // previous take's files.
        ffmpeg("sine=frequency=220:duration=3:sample_rate=48000", StoragePaths.beatWavName, "-ac", "2");
        ffmpeg("sine=frequency=440:duration=3:sample_rate=48000", StoragePaths.recordWavName, "-ac", "2");
        // The extras match the 3-second files: a total sing time of 3000 ms, an audio take, and a
        // new uuid per take.
        return new Intent(RuntimeEnvironment.getApplication(), PreviewAudioActivity.class)
                .putExtra("BUNDLE_BEAT_KEY", (Serializable) beat)
                .putExtra("INTENT_DATA_KEY_UUID", UUID.randomUUID().toString())
                .putExtra("INTENT_DATA_KEY_IS_VIDEO_POST", false)
                .putExtra("INTENT_DATA_TOTAL_SING_TIME", 3000);
    }

    private MainActivity main() {
        // Each call builds a new MainActivity, which close() ends with the rest.
        return open(MainActivity.class, null);
    }

    private static MainFragment mainFragment(MainActivity main) {
        // Waits for MainFragment, which the activity adds after it starts.
        return waitFor(() -> main.findFragment(MainFragment.class));
    }

    private HomeTabFragment homeTab() {
        MainFragment mainFragment = mainFragment(main());
        // The home tab holds the upload bar whose text and visibility the publish tests check.
        return waitFor(() -> mainFragment.findChildFragment(HomeTabFragment.class));
    }

    /**
     * The key decides what the screen publishes on: a Beat under BUNDLE_BEAT_KEY or a duet Post
     * under BUNDLE_POST_DUET_KEY.
     */
    private PostActivity openPost(String uuid, boolean video, String key, Serializable beatOrPost) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra(key, beatOrPost)
                .putExtra("INTENT_DATA_KEY_UUID", uuid)
                .putExtra("INTENT_DATA_KEY_IS_VIDEO_POST", video);
        return open(PostActivity.class, intent);
    }

    /** Taps Post and runs the upload service PostActivity started, as Android would. */
    private UploadPostService post(PostActivity post, String text) {
        ((SocialEditText) post.findViewById(R.id.socialEditText)).setText(text);
        // performClick with no looper idle, so the checks that follow see the state right after
        // the tap.
        post.findViewById(R.id.postBtn).performClick();
        // The screen finishes as soon as Post is tapped; the upload goes on in the service.
        assertTrue(post.isFinishing());
        // Robolectric only records the started service, so it is built from that intent and run
        // here.
        return startService(shadowOf(post).getNextStartedService());
    }

    private UploadPostService startService(Intent intent) {
        ServiceController<UploadPostService> service = Robolectric.buildService(UploadPostService.class, intent);
        services.add(service);
        // startCommand(0, 1) delivers the intent with no flags and start id 1, just as a first
        // start would.
        return service.create().startCommand(0, 1).get();
    }

    /** A list laid out so that its rows exist as views. */
    private static <T extends ViewGroup> T laidOut(T list) {
        // Rows only exist as child views after measure and layout, which these lists do not get on
        // their own here, so each poll lays the list out again at a fixed 1080 by 1920.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static AlertDialog latestAlert() {
        return waitFor(() -> {
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is an AlertDialog too, so progress dialogs and dismissed dialogs are
            // skipped; only a showing message dialog is returned.
            return d instanceof ProgressDialog || d == null || !d.isShowing() ? null : d;
        });
    }

    private static void answerYes() {
        AlertDialog dialog = latestAlert();
        // The positive button is tapped directly, and the wait lasts until the dialog has actually
        // closed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    /** The result the started activity finished with, handed back to the activity that started it. */
    private static void returnResult(Activity from, Activity to) {
        // Takes the request that the receiving screen made and delivers the result code and data
        // of the finished screen; the finished screen must already have set its result.
        ShadowActivity.IntentForResult asked = shadowOf(to).getNextStartedActivityForResult();
        shadowOf(to).receiveResult(asked.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The common action prefix is stripped, so an action ending in upload.START is listed
            // as upload.START.
            actions.add(i.getAction().replace("bluesky.karaoke.uploadservice.action.", ""));
        }
        return actions;
    }

    @Test
    public void audioPostReachesTheFileStoreAndPostCreateAndTheBarEnds() throws Exception {
        Beat beat = signInWithBeat(false);
        // The thumbnail key that the new post must carry after it is picked from the user's
        // images.
        String thumb = "public/" + userId() + "/slide.png";
        Backend.create("UserImages", "user", Backend.pointer("_User", userId()), "image", thumb, "status", 1);
        // The home tab is opened before posting, so its upload bar receives the service's
        // broadcasts.
        HomeTabFragment home = homeTab();
        String uuid = mixedTake();
        PostActivity screen = openPost(uuid, false, "BUNDLE_BEAT_KEY", beat);

        // A thumbnail from my images.
        screen.findViewById(R.id.post_pickthumbnail).performClick();
        // Tapping the thumbnail picker shows a MaterialDialog list of sources.
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the source list opens the chooser of the user's own images.
        laidOut(menu.getRecyclerView()).getChildAt(2).performClick();
        Intent choose = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(ChoosePostThumbActivity.class.getName(), choose.getComponent().getClassName());
        ChoosePostThumbActivity chooser = open(ChoosePostThumbActivity.class, choose);
        RecyclerView grid = chooser.findViewById(R.id.rvListImage);
        // The single UserImages row stored above gives one cell in the grid.
        waitFor(() -> laidOut(grid).getChildCount() == 1);
        grid.getChildAt(0).performClick();
        // The chosen image goes back to PostActivity as the activity result.
        returnResult(chooser, screen);

        UploadPostService service = post(screen, "first try #happy #Duet");

        JSONObject made = newPostOfMine();
        assertEquals("first try #happy #Duet", made.getString("text"));
        // Tags are taken from the text without the hash sign, lowercased and kept in order:
        // "#happy #Duet" gives ["happy","duet"].
        assertEquals("[\"happy\",\"duet\"]", made.getJSONArray("tags").toString());
        assertEquals("audio", made.getString("mediaType"));
        assertEquals("public", made.getString("status"));
        // A take on a plain beat is stored with sing_type 0.
        assertEquals(0, made.getInt("sing_type"));
        assertEquals(beat.getObjectId(), made.getJSONObject("beat").getString("objectId"));
        assertEquals(beat.getName(), made.getString("name"));
        assertEquals(thumb, made.getString("thumbnail"));
        assertEquals("VN", made.getString("country"));
        String media = made.getString("media");
        // The media key is public/, the user id, the beat id, two digit groups of 8 and 6 digits,
        // and _mix.mp3.
        assertTrue(media, media.matches("public/" + userId() + "/" + beat.getObjectId() + "_\\d{8}_\\d{6}_mix\\.mp3"));
        // The MP3 on the file store: the whole take, at the encoder's 44.1 kHz stereo.
        String[] mp3 = probe(media, "stream=codec_name,sample_rate,channels:format=duration").split(" ");
        // The encoded file is MP3 at 44.1 kHz stereo, although the mix was 48 kHz.
        assertEquals("mp3,44100,2", mp3[0]);
        // The duration keeps the whole 3-second take, within a tenth of a second.
        assertEquals(3.0, Double.parseDouble(mp3[1]), 0.1);

        TextView message = home.getView().findViewById(R.id.tvUploadMsg);
        // The bar's text changes to the finished message once the upload ends.
        waitFor(() -> message.getText().toString().equals(screen.getString(R.string.uploading_finish)));
        assertEquals(View.GONE, home.getView().findViewById(R.id.rlUpload).getVisibility());
        // The shadow application records every broadcast, so this is the full sequence of the
        // upload: start, encode complete, upload complete.
        assertEquals(List.of("upload.START", "encode.complete", "upload.complete"), broadcasts());
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // After uploading, the local MP3 of the take is deleted.
        assertFalse(new File(StoragePaths.getFilePath(uuid + StoragePaths.mixMp3Name)).exists());
    }

    @Test
    public void privateVideoJoiningADuetCarriesTheMixAndTheDuet() throws Exception {
        Beat beat = signInWithBeat(true);
        String first = Backend.signUp(Backend.unique("first"));
        // The first singer's post is stored directly, public and on the duet beat.
        String duetId = Backend.create("Post", "user", Backend.pointer("_User", first),
                "beat", Backend.pointer("Beat", beat.getObjectId()), "status", "public", "media", "a.mp3");
        // The collab row starts at joinCount 0, so a count of 1 afterwards comes from this join.
        String collab = Backend.create("SongCollabs", "post", Backend.pointer("Post", duetId), "joinCount", 0);
        // Including beat and user makes the duet post carry them into PostActivity.
        Post duet = ParseQuery.getQuery(Post.class).include("beat").include("user").get(duetId);
        String uuid = mixedTake();
        // A camera's take: picture and its own stereo sound.
        ffmpeg("testsrc=size=320x240:rate=25:duration=3", uuid + StoragePaths.recordMp4Name, "-f", "lavfi",
                "-i", "sine=frequency=1000:duration=3", "-ac", "2", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac");
        PostActivity screen = openPost(uuid, true, "BUNDLE_POST_DUET_KEY", duet);
        ((Switch) screen.findViewById(R.id.switchPrivate)).setChecked(true);

        UploadPostService service = post(screen, "together");

        JSONObject made = newPostOfMine();
        assertEquals("video", made.getString("mediaType"));
        assertEquals("private", made.getString("status"));
        // Joining another user's duet is stored with sing_type 2, together with pointers to the
        // duet post and its first user.
        assertEquals(2, made.getInt("sing_type"));
        assertEquals(duetId, made.getJSONObject("duetPost").getString("objectId"));
        assertEquals(first, made.getJSONObject("duetFirstUser").getString("objectId"));
        assertTrue(made.getString("media").endsWith("_mix.mp4"));
        // The camera's picture with the mix's sound, not the camera's.
        assertEquals("h264 mp3", probe(made.getString("media"), "stream=codec_name"));
        assertEquals(1, Backend.call("GET", "classes/SongCollabs/" + collab, null).getInt("joinCount"));
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void draftFromThePreviewListsOpensPlaysPublishesAndDeletes() throws Exception {
        Beat beat = signInWithBeat(false);
        List<String> takes = new ArrayList<>();
        // Two takes on the same beat are saved, so the drafts tab has two rows.
        for (int i = 0; i < 2; i++) {
            Intent take = recordedTake(beat);
            takes.add(take.getStringExtra("INTENT_DATA_KEY_UUID"));
            PreviewAudioActivity preview = open(PreviewAudioActivity.class, take);
            // Save starts the upload service with a draft task instead of publishing.
            preview.findViewById(R.id.ivSave).performClick();
            UploadPostService service = startService(waitFor(() -> shadowOf(preview).getNextStartedService()));
            assertTrue(preview.isFinishing());
            // The draft's task ends, so the service stops itself.
            waitFor(() -> shadowOf(service).isStoppedBySelf());
        }

        // The profile's drafts tab lists both.
        MainActivity main = main();
        MainFragment mainFragment = mainFragment(main);
        ((BottomBar) mainFragment.getView().findViewById(R.id.bottomBar)).getChildAt(4).performClick();
        ProfileFragment profile = waitFor(() -> mainFragment.findChildFragment(ProfileFragment.class));
        ((ViewPager) profile.getView().findViewById(R.id.vpPost)).setCurrentItem(2);
        View drafts = waitFor(() -> {
            // Searches the profile's child fragments for the drafts fragment, and returns its view
            // once that exists.
            for (Fragment f : profile.getChildFragmentManager().getFragments()) {
                if (f instanceof PostDraftFragment) {
                    return f.getView();
                }
            }
            return null;
        });
        RecyclerView rows = drafts.findViewById(R.id.rvList);
        waitFor(() -> laidOut(rows).getChildCount() == 2);
        // Row 0 shows the beat's name as the draft's title.
        assertEquals(beat.getName(), ((TextView) rows.getChildAt(0).findViewById(R.id.item_post_title)).getText().toString());

        // The first opens, plays its MP3 over the slide show, and is published.
        for (String take : takes) {
            // Both drafts' MP3 files are registered with a 3000 ms duration, so the draft screen
            // can prepare either one.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StoragePaths.getFilePath(take + StoragePaths.mixMp3Name)),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        // The path is kept to check afterwards that publishing deleted the first draft's MP3.
        String mp3 = StoragePaths.getFilePath(takes.get(0) + StoragePaths.mixMp3Name);
        rows.getChildAt(0).performClick();
        PostDraftActivity draft = open(PostDraftActivity.class, shadowOf(main).getNextStartedActivity());
        TextView total = draft.findViewById(R.id.total_time_tv);
        // 3000 ms is shown as 00:03.
        waitFor(() -> total.getText().toString().equals("00:03"));
        draft.findViewById(R.id.ivPlay).performClick();
        // Advances the looper clock by 1.5 s of playback; the current time shows whole seconds, so
        // it reads 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("00:01", ((TextView) draft.findViewById(R.id.current_time_tv)).getText().toString());
        ViewPager slides = draft.findViewById(R.id.slider_pager);
        waitFor(() -> slides.getAdapter() != null);
        assertEquals(View.VISIBLE, slides.getVisibility());

        draft.findViewById(R.id.post_btn).performClick();
        // The draft screen starts PostActivity for a result, so the request is only peeked and
        // stays pending for returnResult.
        PostActivity publish = open(PostActivity.class, shadowOf(draft).peekNextStartedActivityForResult().intent);
        ((SocialEditText) publish.findViewById(R.id.socialEditText)).setText("from a draft #kept");
        publish.findViewById(R.id.postBtn).performClick();
        // Publishing a draft waits on the server and then shows this success alert.
        assertEquals("Your song has been posted! ", shadowOf(latestAlert()).getMessage().toString());
        answerYes();
        waitFor(publish::isFinishing);
        // The OK result goes back to the draft screen, which then finishes.
        returnResult(publish, draft);
        assertTrue(draft.isFinishing());
        JSONObject made = newPostOfMine();
        assertEquals("from a draft #kept", made.getString("text"));
        assertEquals("[\"kept\"]", made.getJSONArray("tags").toString());
        assertEquals("mp3,44100,2", probe(made.getString("media"), "stream=codec_name,sample_rate,channels"));
        // After publishing, the first draft's MP3 file is gone.
        assertFalse(new File(mp3).exists());
        // Only the second draft remains in the list.
        waitFor(() -> laidOut(rows).getChildCount() == 1);

        // The other, closed before its slide images arrive, starts no slide show on the closed screen.
        rows.getChildAt(0).performClick();
        // The screen is created, started and resumed but never made visible, then closed at once,
        // before its slide images can arrive.
        ActivityController<PostDraftActivity> closed = Robolectric.buildActivity(PostDraftActivity.class,
                shadowOf(main).getNextStartedActivity()).create().start().resume();
        closed.get().onBackPressed();
        closed.pause().stop().destroy();
        // A real sleep lets the background slide-image load finish in the meantime.
        Thread.sleep(1000);
        // Five seconds of looper time run any callbacks posted for the closed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The pager of the closed screen never got an adapter, so no slide show was started there.
        assertNull(((ViewPager) closed.get().findViewById(R.id.slider_pager)).getAdapter());
        // It is deleted from its more-options sheet.
        rows.getChildAt(0).performClick();
        PostDraftActivity second = open(PostDraftActivity.class, shadowOf(main).getNextStartedActivity());
        second.findViewById(R.id.draft_more_option).performClick();
        // The more-options button opens a BottomSheetDialog holding the delete button.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.delete_btn).performClick();
        // Deleting asks for confirmation; once it is confirmed, the draft screen finishes.
        answerYes();
        assertTrue(second.isFinishing());
        waitFor(() -> laidOut(rows).getChildCount() == 0);
        // With no drafts left, the empty-list text is shown.
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.no_result_textView).getVisibility());
        // Deleting the draft also deletes its MP3 file.
        assertFalse(new File(StoragePaths.getFilePath(takes.get(1) + StoragePaths.mixMp3Name)).exists());
    }

    @Test
    public void publishingWhileTheServerIsUnreachableEndsTheBarWithAnError() throws Exception {
        Beat beat = signInWithBeat(false);
        HomeTabFragment home = homeTab();
        PostActivity screen = openPost(mixedTake(), false, "BUNDLE_BEAT_KEY", beat);
        // Points the Parse client at an address where creating the post fails; the finally block
        // restores the normal server even when the assertions fail.
        ParseServerAccess.pointAt("http://127.0.0.1:9/parse/");
        try {
            UploadPostService service = post(screen, "no connection");
            // The service still stops itself after the failed upload.
            waitFor(() -> shadowOf(service).isStoppedBySelf());
        } finally {
            ParseServerAccess.pointAt(Backend.URL);
        }
        TextView message = home.getView().findViewById(R.id.tvUploadMsg);
        // The bar shows the generic error message.
        assertEquals(screen.getString(R.string.somethings_wrong_happened), message.getText().toString());
        // The error replaces upload.complete in the broadcast sequence.
        assertEquals(List.of("upload.START", "encode.complete", "upload.error"), broadcasts());
        // Nothing was stored on the server.
        assertEquals(0, Backend.find("Post", "{\"user\":" + Backend.pointer("_User", userId()) + "}").length());

        // A file store that refuses the media ends the bar the same way.
        PostActivity again = openPost(mixedTake(), false, "BUNDLE_BEAT_KEY", beat);
        // Switches uploads to a bucket the file store refuses, restored in the finally block
        // below.
        uploadBucket("no-such-bucket");
        try {
            UploadPostService service = post(again, "no file store");
            waitFor(() -> shadowOf(service).isStoppedBySelf());
        } finally {
            uploadBucket("karaoke-files");
        }
        // Broadcasts stay recorded for the whole test, so the second attempt's three actions
        // follow those of the first.
        assertEquals(List.of("upload.START", "encode.complete", "upload.error",
                "upload.START", "encode.complete", "upload.error"), broadcasts());
        assertEquals(0, Backend.find("Post", "{\"user\":" + Backend.pointer("_User", userId()) + "}").length());
    }

    @Test
    public void publishingADraftWhileTheServerIsUnreachableKeepsTheDraft() throws Exception {
        Beat beat = signInWithBeat(false);
        PreviewAudioActivity preview = open(PreviewAudioActivity.class, recordedTake(beat));
        preview.findViewById(R.id.ivSave).performClick();
        UploadPostService service = startService(waitFor(() -> shadowOf(preview).getNextStartedService()));
        // Waits until the draft is saved before the draft list is read.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // The draft row's Post button.
        Intent row = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("INTENT_POST_DRAFT_KEY", (Serializable) PostHelper.loadDrafts(preview).get(0));
        PostActivity publish = open(PostActivity.class, row);
        ParseServerAccess.pointAt("http://127.0.0.1:9/parse/");
        try {
            publish.findViewById(R.id.postBtn).performClick();
            // The failure is shown as an alert before the server address is restored.
            assertEquals("Sorry, somethings 's wrong ", shadowOf(latestAlert()).getMessage().toString());
        } finally {
            ParseServerAccess.pointAt(Backend.URL);
        }
        answerYes();
        // A failed publish finishes with RESULT_CANCELED, so the draft screen does not treat it as
        // posted.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(publish).getResultCode());
        // The draft is still stored locally.
        assertEquals(1, PostHelper.loadDrafts(preview).size());
        assertEquals(0, Backend.find("Post", "{\"user\":" + Backend.pointer("_User", userId()) + "}").length());
    }

    /** The add cell → gallery → a picture → crop; the cropped picture goes up. */
    private void addFromGallery(ChosenSlideImageActivity slides, RecyclerView grid) throws Exception {
        // Cell 0 of the grid is the add cell.
        grid.getChildAt(0).performClick();
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.llGallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(slides).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        // A 64 by 48 red PNG stands for the picture picked from the gallery.
        ffmpeg("color=c=red:size=64x48", "picked.png", "-frames:v", "1");
        // The gallery result hands back the picture's file URI.
        shadowOf(slides).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(StoragePaths.getFilePath("picked.png")))));
        // The chosen picture opens the crop screen for a result; the crop result is then handed
        // back to the slide-image screen.
        CropImageActivity crop = open(CropImageActivity.class, shadowOf(slides).peekNextStartedActivityForResult().intent);
        returnResult(crop, slides);
    }

    /** The bucket of the app's S3 configuration that the next uploads go to. */
    private static void uploadBucket(String bucket) throws Exception {
        // Changes the private JSON of the AWS configuration in place by reflection, so later
        // uploads read the new bucket from the shared client configuration.
        Field json = AWSConfiguration.class.getDeclaredField("mJSONObject");
        json.setAccessible(true);
        ((JSONObject) json.get(AWSMobileClient.getInstance().getConfiguration()))
                .getJSONObject("S3TransferUtility").getJSONObject("Default").put("Bucket", bucket);
    }

    @Test
    public void slideImagesAreAddedAndTakenOutFromThePreview() throws Exception {
        Beat beat = signInWithBeat(false);
        PreviewAudioActivity preview = open(PreviewAudioActivity.class, recordedTake(beat));
        ViewPager show = preview.findViewById(R.id.slider_pager);
        // The preview's slide show starts with an adapter that has no pages.
        waitFor(() -> show.getAdapter() != null);
        assertEquals(0, show.getAdapter().getCount());
        preview.findViewById(R.id.pick_slide_images_btn).performClick();
        Intent pick = shadowOf(preview).peekNextStartedActivityForResult().intent;
        // The pick intent carries the signed-in user's id.
        assertEquals(userId(), pick.getStringExtra("INTENT_DATA_USER_ID_KEY"));
        ChosenSlideImageActivity slides = open(ChosenSlideImageActivity.class, pick);
        RecyclerView grid = slides.findViewById(R.id.rvListImage);
        // Only the add cell is shown before any image is added.
        waitFor(() -> laidOut(grid).getChildCount() == 1);

        // A file store that refuses the upload: the user is told and only the add cell stays.
        uploadBucket("no-such-bucket");
        try {
            addFromGallery(slides, grid);
            // The failed upload is reported with a toast.
            waitFor(() -> preview.getString(R.string.somethings_wrong_happened).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            uploadBucket("karaoke-files");
        }
        // The failed image leaves no cell behind; only the add cell remains.
        waitFor(() -> laidOut(grid).getChildCount() == 1);

        // The add cell → gallery → crop → the file store and a UserImages row.
        addFromGallery(slides, grid);
        String mine = "{\"user\":" + Backend.pointer("_User", userId()) + "}";
        JSONObject image = waitFor(() -> {
            JSONArray rows = Backend.find("UserImages", mine);
            return rows.length() > 0 ? rows.getJSONObject(0) : null;
        });
        assertEquals(1, image.getInt("status"));
        // The crop gives a 48 by 48 square, cut from the 64 by 48 picture.
        assertTrue(probe(image.getString("image"), "stream=width,height").startsWith("48,48"));
        // Once the upload finishes, the new cell hides its loading spinner.
        waitFor(() -> laidOut(grid).getChildCount() == 2 && grid.getChildAt(1).findViewById(R.id.pbLoading).getVisibility() == View.GONE);
        // Back on the preview, the slide show has it (and the first slide again at the end).
        slides.onBackPressed();
        returnResult(slides, preview);
        waitFor(() -> show.getAdapter().getCount() == 2);

        // Opened again, it is chosen and taken out of the slide show.
        slides = open(ChosenSlideImageActivity.class, pick);
        RecyclerView again = slides.findViewById(R.id.rvListImage);
        waitFor(() -> laidOut(again).getChildCount() == 2);
        // Tapping cell 1, the image, selects it and shows the action text.
        again.getChildAt(1).performClick();
        TextView action = slides.findViewById(R.id.tvAction);
        assertEquals(View.VISIBLE, action.getVisibility());
        action.performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Removing an image keeps its UserImages row and sets its status to 2.
        waitFor(() -> Backend.find("UserImages", mine).getJSONObject(0).getInt("status") == 2);
        // Only the add cell is left in the grid.
        waitFor(() -> laidOut(again).getChildCount() == 1);
    }
}
