/*
 * These Robolectric tests cover playing a post from the hot feed, the mini player, deep links
 * opened through the splash screen, and a push message that becomes a notification. The app's own
 * PlayerService is created and bound by hand, and its media URL is registered with
 * ShadowMediaPlayer, so playback runs for six seconds on Robolectric's looper clock. Before and
 * after each test, PlayerManager's static binder is cleared and HomeTest.closeAll runs, so no test
 * starts with a player from an earlier one. A typical path creates rows through Backend, opens the
 * main screen through HomeTest, taps a row, then checks PlayerDetailFragment, the mini player and
 * PlayerManager's state.
 */
package com.ixnenex.singrecordapp;

import static android.os.Looper.getMainLooper;
import static com.ixnenex.singrecordapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.ixnenex.singrecordapp.activities.MainActivity;
import com.ixnenex.singrecordapp.activities.SplashActivity;
import com.ixnenex.singrecordapp.fragment.MainFragment;
import com.ixnenex.singrecordapp.fragment.home.HotFeedFragment;
import com.ixnenex.singrecordapp.fragment.post.PlayerDetailFragment;
import com.ixnenex.singrecordapp.fragment.profile.ProfileUserOtherFragment;
import com.ixnenex.singrecordapp.service.KaraokeMessagingService;
import com.ixnenex.singrecordapp.service.PlayerManager;
import com.ixnenex.singrecordapp.service.PlayerService;
import com.ixnenex.singrecordapp.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

/** Issue 8: J11 open and play a post (player screen, mini player) and J5 links and push. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /** PlayerManager keeps its binder in static fields, which outlive one test's application. */
    @Before
    @After
    public void forgetPlayer() throws Exception {
        // Reflection reaches the private static field by name; the first null passed to set is the
        // receiver, which a static field ignores.
        Field binder = PlayerManager.class.getDeclaredField("binder");
        binder.setAccessible(true);
        binder.set(null, null);
        HomeTest.closeAll();
    }

    /**
     * Android binds PlayerService when PlayerManager asks: here the app's own service is created
     * and its binder registered with the shadow application. Its MediaPlayer plays the post's media
     * URL as Robolectric's media player, six seconds long. Returns the service.
     */
    static PlayerService playerService(String mediaKey) {
        Application app = RuntimeEnvironment.getApplication();
        // create() runs only onCreate; the service is not started, only bound below.
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        // Any bind to this component now receives this instance's binder, so PlayerManager drives
        // this service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), service.onBind(null));
        // The URL comes from the same AppUtils.getImageUrl the app uses, so the data source
        // matches the one the player sets. MediaInfo gives a 6000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppUtils.getImageUrl(mediaKey)),
                new ShadowMediaPlayer.MediaInfo(6000, 0));
        return service;
    }

    @Test
    public void aTappedPostPlaysOnItsScreenCountsItsViewAndTheMiniPlayerFollows() throws Exception {
        String country = Backend.unique("C");
        String title = Backend.unique("play");
        String singer = HomeTest.user("singer", "displayName", "The Singer", "avatar", "public/a.png");
        // One shown image, so the player's slideshow has three pages.
        Backend.create("UserImages", "user", Backend.pointer("_User", singer), "status", 1, "image", "public/b.png");
        String postId = HomeTest.post(singer, title, country);
        playerService("media/" + title + ".m4a");

        MainFragment main = HomeTest.openMain(country);
        HotFeedFragment hot = HomeTest.page(main, HotFeedFragment.class);
        HomeTest.row(waitFor(() -> HomeTest.text(hot.getView(), title))).performClick();

        MainActivity activity = (MainActivity) main.getActivity();
        PlayerDetailFragment player = waitFor(() -> activity.findFragment(PlayerDetailFragment.class));
        waitFor(PlayerManager::isPlaying);
        // Opening the post must raise its viewCount on the server to exactly 1.
        waitFor(() -> Backend.call("GET", "classes/Post/" + postId, null).getInt("viewCount") == 1);
        View screen = player.getView();
        assertEquals(title, ((TextView) screen.findViewById(R.id.post_name_tv)).getText().toString());
        // the owner's avatar, the image, and the avatar again to wrap around
        ViewPager slides = screen.findViewById(R.id.slider_pager);
        waitFor(() -> slides.getAdapter() != null && slides.getAdapter().getCount() == 3);

        View mini = main.getView().findViewById(R.id.rlMiniPlayer);
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertEquals(title, ((TextView) mini.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("The Singer", ((TextView) mini.findViewById(R.id.tvDesc)).getText().toString());
        // three of six seconds played: the mini player's bar is half way
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        ProgressBar bar = mini.findViewById(R.id.pbSeekbar);
        // Scales the position onto a bar of 5000 steps over the 6000 ms clip: at 3000 ms the
        // expected progress is 3000 × 5000 / 6000 = 2500, with 250 steps of slack.
        assertEquals(PlayerManager.getCurrentPosition() * 5000 / 6000, bar.getProgress(), 250);

        // pause and seek on the player screen
        screen.findViewById(R.id.ivPlay).performClick();
        // ivPlay toggles playback, so a tap during playback pauses it.
        assertTrue(!PlayerManager.isPlaying());
        SeekBar seek = screen.findViewById(R.id.time_seekbar);
        seek.setProgress(4500);
        // setProgress alone does not seek; calling onStopTrackingTouch by hand stands for the
        // finger lifting, which makes the screen seek to the bar's value in milliseconds.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        waitFor(() -> PlayerManager.getCurrentPosition() == 4500);

        // the mini player resumes, and reopens the screen after back
        mini.findViewById(R.id.ivPlayPause).performClick();
        assertTrue(PlayerManager.isPlaying());
        // Back removes the player screen while playback and the mini player remain.
        activity.onBackPressed();
        waitFor(() -> activity.findFragment(PlayerDetailFragment.class) == null);
        assertTrue(mini.isShown());
        mini.performClick();
        waitFor(() -> activity.findFragment(PlayerDetailFragment.class).isVisible());
        // closing stops the player and hides the mini player
        activity.onBackPressed();
        // The first back leaves the reopened screen, so the close button is tapped on the mini
        // player of the main screen.
        mini.findViewById(R.id.ivClose).performClick();
        waitFor(() -> mini.getVisibility() == View.GONE);
        // Closing releases the player, so PlayerManager no longer holds one.
        assertTrue(!PlayerManager.hasPlayer());
    }

    @Test
    public void aPostGoneFromTheServerEndsTheLoadingWithAMessage() {
        String country = Backend.unique("C");
        String title = Backend.unique("gone");
        String postId = HomeTest.post(HomeTest.user("singer"), title, country);
        playerService("media/" + title + ".m4a");
        MainFragment main = HomeTest.openMain(country);
        HotFeedFragment hot = HomeTest.page(main, HotFeedFragment.class);
        View row = HomeTest.row(waitFor(() -> HomeTest.text(hot.getView(), title)));
        // The post is deleted after its row is already on screen, so the feed still shows it but
        // loading it by id fails.
        Backend.call("DELETE", "classes/Post/" + postId, null);
        row.performClick();
        PlayerDetailFragment player = waitFor(() -> ((MainActivity) main.getActivity()).findFragment(PlayerDetailFragment.class));
        // The spinner hides once the failed load ends, and a toast tells the user.
        waitFor(() -> player.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(main.getString(R.string.somethings_wrong_happened), ShadowToast.getTextOfLatestToast());
    }

    /** The app launched from the link by a signed-in user: Splash, then the main screen it opens. */
    static MainActivity openLink(String link) {
        String name = Backend.unique("viewer");
        Backend.signUp(name);
        Backend.logIn(name);
        // The link arrives as an ACTION_VIEW intent with the URI as its data, the form Android
        // uses to open it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Splash starts the main screen asynchronously, so the recorded intent is polled for.
        Intent main = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        return HomeTest.launch(main);
    }

    @Test
    public void aLinkToAPostOpensItsPlayerScreen() {
        String title = Backend.unique("linked");
        String postId = HomeTest.post(HomeTest.user("singer"), title, "VN");
        PlayerService service = playerService("media/" + title + ".m4a");
        // The link's type selects a post and its data carries the post id.
        MainActivity main = openLink("singrecordapp://open?type=post&data=" + postId);
        PlayerDetailFragment player = waitFor(() -> main.findFragment(PlayerDetailFragment.class));
        assertEquals(title, ((TextView) player.getView().findViewById(R.id.post_name_tv)).getText().toString());
        // The manager's current post must be the linked one.
        assertEquals(postId, PlayerManager.getCurrentPost().getObjectId());
        waitFor(PlayerManager::isPlaying);
        // the app's screens leave the service: Android unbinds it, and it releases its player
        service.onUnbind(null);
        // onUnbind is called by hand, and the player is released in response.
        assertTrue(!PlayerManager.hasPlayer());
    }

    @Test
    public void aLinkToAUserOpensTheirProfile() {
        String name = Backend.unique("Linked Singer");
        String userId = HomeTest.user("singer", "displayName", name);
        // With type=user, the link opens the profile of the user whose id is in data.
        MainActivity main = openLink("singrecordapp://open?type=user&data=" + userId);
        ProfileUserOtherFragment profile = waitFor(() -> main.findFragment(ProfileUserOtherFragment.class));
        waitFor(() -> HomeTest.text(profile.getView(), name));
    }

    @Test
    public void aPushMessagePostsANotificationThatOpensItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        // The service receives the messaging event intent with type, data and message as plain
        // extras; startCommand passes no flags and start id 1.
        Robolectric.buildService(KaraokeMessagingService.class, new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("type", "user").putExtra("data", "abc123").putExtra("message", "Ann follows you"))
                .create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification the shadow manager recorded.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Ann follows you", shadowOf(notification).getContentText().toString());
        // The notification's pending intent must target SplashActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        // The notification's own data string is fed back through the splash flow, so the test
        // follows the link the notification really carries.
        MainActivity main = openLink(tap.getDataString());
        // Splash hands the push's type and id on to the main screen as these two extras.
        assertEquals("user", main.getIntent().getStringExtra("NOTIFICATION_TYPE_EXTRA"));
        assertEquals("abc123", main.getIntent().getStringExtra("NOTIFICATION_CONTENT_ID_EXTRA"));
    }
}
