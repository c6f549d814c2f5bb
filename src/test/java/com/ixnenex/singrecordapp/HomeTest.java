/*
 * Drives the Home tab of MainActivity against the test backend. Each test creates users and posts
 * through Backend, signs a viewer in with openMain or launch, then waits on the pages of
 * HomeTabFragment and reads their views. page and selectPage return a page fragment by class once
 * it has a view, and text and row search the shown view tree by exact text. Every launched
 * activity is recorded in OPENED and torn down, along with the logged-in ParseUser, after each
 * test. The tests cover the hot feed per country with its fallback, the following feed and its
 * new-stories banner, the nearby grid's distance and deletion, and the upload bar.
 */
package com.ixnenex.singrecordapp;

import static com.ixnenex.singrecordapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.ixnenex.singrecordapp.activities.MainActivity;
import com.ixnenex.singrecordapp.fragment.MainFragment;
import com.ixnenex.singrecordapp.fragment.home.FollowTabFragment;
import com.ixnenex.singrecordapp.fragment.home.HomeTabFragment;
import com.ixnenex.singrecordapp.fragment.home.HotFeedFragment;
import com.ixnenex.singrecordapp.fragment.home.NearbyTabFragment;
import com.ixnenex.singrecordapp.event.Badge;
import com.ixnenex.singrecordapp.service.PostTaskParameter;
import com.ixnenex.singrecordapp.service.UploadPostService;
import com.ixnenex.singrecordapp.util.CountryCodePrefs;
import com.zalledor.karaokesound.StoragePaths;
import com.parse.ParseUser;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 8, the Home tab: J7 hot feed, J8 following feed, J9 nearby grid, J10 upload bar. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Every activity that launch started, kept so closeAll can take each one through its lifecycle
     * to destroy; it is shared across tests and emptied by closeAll.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Destroys the screens a test opened, so replies still on their way find no views to fill. */
    static void closeAll() {
        for (ActivityController<?> screen : OPENED) {
            // The controller runs pause, stop and destroy in that order, as when a real screen
            // goes away.
            screen.pause().stop().destroy();
        }
        OPENED.clear();
        // Logging out after the screens close means the next test must sign its own viewer in.
        ParseUser.logOut();
    }

    @After
    public void close() {
        closeAll();
    }

    static MainActivity launch(Intent intent) {
        // setup runs the activity through create, start and resume, so the returned screen is
        // shown and its fragments begin loading.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        OPENED.add(screen);
        return screen.get();
    }

    /** A user on the server (fields as alternating keys and values); returns its objectId. */
    static String user(String prefix, Object... fields) {
        // The unique name serves as the username and keeps each test's users apart from other
        // tests'.
        return Backend.signUp(Backend.unique(prefix), fields);
    }

    /** A public audio post of the user; returns its objectId. */
    static String post(String userId, String title, String country) {
        // All fields the feed reads are set, with counts at zero and status public so the post
        // shows in public lists.
        return Backend.create("Post", "user", Backend.pointer("_User", userId), "status", "public",
                "name", title, "text", "sung by a test", "media", "media/" + title + ".m4a",
                "mediaType", "audio", "country", country, "likeCount", 0, "commentCount", 0,
                "viewCount", 0, "sing_type", 0);
    }

    /** Signs up and logs in a viewer, sets the app's country, and opens the main screen. */
    static MainFragment openMain(String country, Object... fields) {
        // The user exists, is logged in and the country is stored before the activity starts and
        // reads them.
        String name = Backend.unique("viewer");
        Backend.signUp(name, fields);
        Backend.logIn(name);
        new CountryCodePrefs(RuntimeEnvironment.getApplication()).setCountryCode(country);
        MainActivity main = launch(null);
        return waitFor(() -> main.findFragment(MainFragment.class));
    }

    static <T extends Fragment> T page(MainFragment main, Class<T> cls) {
        HomeTabFragment home = waitFor(() -> main.findChildFragment(HomeTabFragment.class));
        // Only a page whose view exists is returned, so callers can look up views in it at once;
        // until then the lambda yields null and the wait goes on.
        return waitFor(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) {
                    return cls.cast(f);
                }
            }
            return null;
        });
    }

    /** The shown TextView with exactly this text under root, or null. */
    static TextView text(View root, String text) {
        // isShown skips hidden views and views under hidden parents; the search goes depth first
        // and returns the first match in child order.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row that holds the view. */
    static View row(View view) {
        // Climbs until the parent is the RecyclerView, so the result is the whole item view; the
        // view must lie inside a RecyclerView.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void hotFeedShowsThePostsOfTheViewersCountry() {
        // The unique country leaves this post as its only one, so finding its title proves the
        // feed filtered by the viewer's country.
        String country = Backend.unique("C");
        String title = Backend.unique("hot");
        post(user("singer"), title, country);
        MainFragment main = openMain(country);
        HotFeedFragment hot = page(main, HotFeedFragment.class);
        TextView row = waitFor(() -> text(hot.getView(), title));
        assertNotNull(row);
    }

    @Test
    public void hotFeedOfACountryWithoutPostsFallsBackToAll() {
        // The post and the viewer get two different unique countries, so the viewer's own country
        // has no posts.
        post(user("singer"), Backend.unique("world"), Backend.unique("C"));
        MainFragment main = openMain(Backend.unique("C"));
        HotFeedFragment hot = page(main, HotFeedFragment.class);
        RecyclerView list = hot.getView().findViewById(R.id.rvHotFeed);
        // the viewer's country has no posts: the worldwide ones show
        waitFor(() -> list.getChildCount() > 0);
        // Any bound row will do, as other tests' posts may share the worldwide list.
        assertNotNull(list.getChildAt(0).findViewById(R.id.tvBeatName));
    }

    /** Makes a post of the user through Cloud post-create (the Post and its "post" Activity). */
    static void sing(String userId, String title) throws Exception {
        // The reply is not checked; a failed call shows up as the title never appearing in the
        // feed.
        Backend.call("POST", "functions/post-create", new JSONObject().put("user", userId)
                .put("name", title).put("text", "new song").put("dataPath", "media/" + title + ".m4a")
                .put("type", "audio"));
    }

    static <T extends Fragment> T selectPage(MainFragment main, int position, Class<T> cls) {
        HomeTabFragment home = waitFor(() -> main.findChildFragment(HomeTabFragment.class));
        // The TabLayout's first child is the strip holding one view per tab, so clicking its child
        // at position selects that page; here 1 is following and 2 is nearby.
        TabLayout tabs = home.getView().findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        return page(main, cls);
    }

    @Test
    public void followingFeedListsFollowedSingersAndANewPostRaisesTheBanner() throws Exception {
        String singer = user("singer");
        String first = Backend.unique("first");
        sing(singer, first);
        String name = Backend.unique("viewer");
        String viewer = Backend.signUp(name);
        // The follow is made before logIn and launch, so the feed's first load already includes
        // the singer.
        Backend.call("POST", "functions/followUser", new JSONObject().put("userFrom", viewer)
                .put("userTo", singer).put("type", "follow").put("status", "follow"));
        Backend.logIn(name);
        MainActivity activity = launch(null);
        MainFragment main = waitFor(() -> activity.findFragment(MainFragment.class));
        FollowTabFragment follow = selectPage(main, 1, FollowTabFragment.class);
        assertNotNull(waitFor(() -> text(follow.getView(), first)));
        View banner = follow.getView().findViewById(R.id.rlNewStories);
        // Right after the first load nothing is new, so the banner stays hidden.
        assertTrue(!banner.isShown());

        String second = Backend.unique("second");
        // A post made after the feed loaded must raise the banner without any action from the
        // viewer.
        sing(singer, second);
        waitFor(banner::isShown);
        // Tapping the banner reloads the feed, bringing in the second post and hiding the banner
        // again.
        banner.performClick();
        waitFor(() -> text(follow.getView(), second));
        assertTrue(!banner.isShown());
    }

    @Test
    public void followingFeedOfAUserWhoFollowsNobodyIsEmpty() {
        MainFragment main = openMain("VN");
        FollowTabFragment follow = selectPage(main, 1, FollowTabFragment.class);
        View loading = follow.getView().findViewById(R.id.aviLoading);
        // The spinner hiding marks the end of the load, so an empty adapter then means no rows
        // rather than rows yet to come.
        waitFor(() -> loading.getVisibility() == View.GONE);
        RecyclerView list = follow.getView().findViewById(R.id.rvHotFeed);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    static JSONObject geo(double latitude, double longitude) throws Exception {
        // This is the GeoPoint shape the Parse REST API takes for a location field.
        return new JSONObject().put("__type", "GeoPoint").put("latitude", latitude).put("longitude", longitude);
    }

    @Test
    public void nearbyGridShowsPostsOfNearbySingersWithTheDistanceAndDropsADeletedOne() throws Exception {
        // a spot of its own far out at sea, so the singer is the viewer's nearest neighbour
        double lat = -60 + Math.random() * 10;
        // Latitude falls in [-60, -50) and longitude in [-150, -140), and the singer is placed 0.1
        // degree north of the viewer.
        double lon = -150 + Math.random() * 10;
        String singer = user("singer", "displayName", "Nearby Singer", "location", geo(lat + 0.1, lon));
        String song = Backend.unique("song");
        String beat = Backend.create("Beat", "title", song);
        String postId = Backend.create("Post", "user", Backend.pointer("_User", singer), "status", "public",
                "name", song, "beat", Backend.pointer("Beat", beat), "media", "media/x.m4a", "mediaType", "audio");
        MainFragment main = openMain("VN", "location", geo(lat, lon));
        NearbyTabFragment nearby = selectPage(main, 2, NearbyTabFragment.class);
        TextView title = waitFor(() -> text(nearby.getView(), song));
        View cell = row(title);
        assertNotNull(text(cell, "Nearby Singer"));
        String km = ((TextView) cell.findViewById(R.id.tvKmNumber)).getText().toString();
        // 0.1 degree of latitude is about 11.1 km, so the cell's text is parsed without its " Km"
        // suffix and checked to within 0.1.
        assertEquals(11.1, Double.parseDouble(km.replace(" Km", "")), 0.1);

        // a deleted post, as PostHelper.deletePost announces it, leaves the grid
        EventBus.getDefault().post(new Badge(2, postId));
        waitFor(() -> text(nearby.getView(), song) == null);

        // a pull to refresh without a network ends its spinner
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network info set just above, the refresh cannot load.
        SwipeRefreshLayout swipe = nearby.getView().findViewById(R.id.swipeRefresh);
        // what the layout calls when the pull is let go
        nearby.onRefresh();
        // A dialog is expected for the failed refresh, and the spinner must be off once it shows.
        waitFor(ShadowDialog::getLatestDialog);
        assertTrue(!swipe.isRefreshing());
    }

    /** Half a second of silence as a 16-bit mono WAV, the mix a recording leaves for the upload. */
    static void silence(File file) throws Exception {
        // 22050 samples at 44100 Hz make half a second; each 16-bit mono sample is 2 bytes, giving
        // 44100 data bytes after the 44-byte header.
        int samples = 22050;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The header fields go in order: RIFF size (36 plus the data size), fmt chunk size 16, PCM
        // format 1, one channel, sample rate 44100, byte rate 88200 (44100 times 2), block align
        // 2, 16 bits per sample, then the data size; allocate leaves the samples zero, which is
        // silence.
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(44100).putInt(88200)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        Files.write(file.toPath(), wav.array());
    }

    @Test
    public void uploadBarShowsWhileAPostUploadsAndGoesWhenItIsPublished() throws Exception {
        // as SplashActivity does at the app's start
        AWSMobileClient.getInstance().initialize(RuntimeEnvironment.getApplication()).execute();
        // openMain signs a viewer in, whose objectId the task below uses for its path and user.
        MainFragment main = openMain("VN");
        HomeTabFragment home = waitFor(() -> main.findChildFragment(HomeTabFragment.class));
        View bar = home.getView().findViewById(R.id.rlUpload);
        TextView message = home.getView().findViewById(R.id.tvUploadMsg);
        ImageView thumb = home.getView().findViewById(R.id.ivThumb);

        // the task PostActivity hands to UploadPostService
        String title = Backend.unique("upload");
        // The taskId names both the mix file the service reads and the local thumbnail, so both
        // must be written under it before the service starts.
        PostTaskParameter task = new PostTaskParameter();
        task.taskId = UUID.randomUUID().toString();
        // The silent WAV goes to the mix path that StoragePaths derives from the taskId.
        silence(new File(StoragePaths.getFilePath(task.taskId + StoragePaths.mixWavName)));
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), task.taskId + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 16 by 9 PNG serves as the local thumbnail the bar shows.
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The data path sits under the viewer's own id, taken from the logged-in ParseUser.
        task.setDataPath("public/" + ParseUser.getCurrentUser().getObjectId() + "/" + task.taskId + ".mp3");
        task.setBeatName(title);
        task.setUserId(ParseUser.getCurrentUser().getObjectId());
        task.setStatus("public");
        task.setText("my song");
        task.setLocalThumbnailPath(picture.getPath());
        // The task travels as a Parcelable extra named "taskParameters"; startCommand with flags 0
        // and start id 1 runs the upload as the system would.
        Robolectric.buildService(UploadPostService.class, new Intent(RuntimeEnvironment.getApplication(),
                UploadPostService.class).putExtra("taskParameters", (Parcelable) task)).create().startCommand(0, 1);

        waitFor(bar::isShown);
        // While uploading, the bar shows the uploading text and the progress view with its close
        // button hidden.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.uploading), message.getText().toString());
        assertTrue(home.getView().findViewById(R.id.pbLoading).isShown());
        assertTrue(!home.getView().findViewById(R.id.ivClose).isShown());
        // The thumbnail is filled from the local picture while the upload is still running.
        waitFor(() -> thumb.getDrawable() != null);

        // The bar going away marks the post as published.
        waitFor(() -> !bar.isShown());
        // The post is found by its unique beat name; a thumbnail name holding "postthumb_" shows
        // the picture was uploaded as well.
        JSONObject post = Backend.find("Post", "{\"name\":\"" + title + "\"}").getJSONObject(0);
        assertTrue(post.getString("thumbnail").contains("postthumb_"));
    }
}
