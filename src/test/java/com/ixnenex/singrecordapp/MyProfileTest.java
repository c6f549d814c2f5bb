/*
 * These Robolectric tests drive the signed-in user's own profile against the test backend. Each
 * test creates its rows through Backend, logs in, builds the main activity and opens its "Me" tab,
 * then polls with waitFor because every load finishes asynchronously. Shared helpers find
 * fragments and list cells, join all visible text, select a profile tab, confirm the latest dialog
 * and read a user row back from the server. The activity controller sits in the static mainScreen
 * so the @After step can idle the looper, destroy the activity and log the Parse user out before
 * the next test.
 */
package com.ixnenex.singrecordapp;

import static android.os.Looper.getMainLooper;
import static com.ixnenex.singrecordapp.AccountTest.tap;
import static com.ixnenex.singrecordapp.Backend.pointer;
import static com.ixnenex.singrecordapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.ixnenex.singrecordapp.activities.AboutActivity;
import com.ixnenex.singrecordapp.activities.MainActivity;
import com.ixnenex.singrecordapp.event.Badge;
import com.ixnenex.singrecordapp.event.Token;
import com.ixnenex.singrecordapp.fragment.MainFragment;
import com.ixnenex.singrecordapp.fragment.profile.EditProfileFragment;
import com.ixnenex.singrecordapp.fragment.profile.ImageFolderFragment;
import com.ixnenex.singrecordapp.fragment.profile.ListFollowedFragment;
import com.ixnenex.singrecordapp.fragment.profile.ListFollowingFragment;
import com.ixnenex.singrecordapp.fragment.profile.ProfileFragment;
import com.ixnenex.singrecordapp.fragment.profile.ProfileUserOtherFragment;
import com.ixnenex.singrecordapp.fragment.profile.SettingsFragment;
import com.ixnenex.singrecordapp.fragment.profile.ViewImageFragment;
import com.ixnenex.singrecordapp.service.PostTaskParameter;
import com.ixnenex.singrecordapp.util.FollowHelper;
import com.ixnenex.singrecordapp.util.PostHelper;
import com.ixnenex.singrecordapp.view.BottomBar;
import com.parse.ParseServerAccess;
import com.parse.ParseUser;

import me.yokeyword.fragmentation.ISupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** Issue 10: J19 (my profile and its tabs), J20, J21, J22, J23. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyProfileTest {

    /** The main screen a test opened; destroyed after the test so its fragments leave EventBus. */
    static ActivityController<MainActivity> mainScreen;

    /**
     * Idling first runs any main-thread work still queued, such as posted fragment transactions,
     * before the lifecycle ends; clearing the field makes a second call do nothing.
     */
    static void closeMainScreen() {
        shadowOf(getMainLooper()).idle();
        if (mainScreen != null) {
            // Walks the activity down through pause and stop to destroy in the order Android uses,
            // so each fragment gets its normal teardown callbacks.
            mainScreen.pause().stop().destroy();
            mainScreen = null;
        }
    }

    /**
     * Runs after every test, including a failed one, so no activity stays alive and no user stays
     * signed in for the next test.
     */
    @After
    public void logOut() {
        // The screen is closed before the logout, so its fragments are already gone when the
        // session ends.
        closeMainScreen();
        ParseUser.logOut();
    }

    /** The signed-in user's "Me" tab, reached through the main screen's bottom bar. */
    static ProfileFragment openMyProfile() {
        // Initialises the AWS mobile client on the test application before any screen is built.
        AWSMobileClient.getInstance().initialize(RuntimeEnvironment.getApplication()).execute();
        // setup() takes the activity through create, start, resume and visible; keeping the
        // controller lets closeMainScreen destroy it later.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        // findFragment returns null until MainFragment is attached, so the lookup is polled.
        MainFragment mainFragment = waitFor(() -> main.findFragment(MainFragment.class));
        BottomBar bar = waitFor(() -> (BottomBar) mainFragment.getView().findViewById(R.id.bottomBar));
        // Index 4, the fifth child of the bottom bar, is the tab that opens ProfileFragment.
        tap(bar.getChildAt(4));
        // The profile is a child fragment of MainFragment, so it is looked up in the child manager
        // rather than on the activity.
        return waitFor(() -> mainFragment.findChildFragment(ProfileFragment.class));
    }

    /** Every text shown under the view, one per line. */
    static String texts(View view) {
        // isShown is true only when the view and all its ancestors are visible and attached, so
        // hidden labels add nothing. For example, a name "ann" above a slogan "hi" yields
        // "ann\nhi\n".
        if (view instanceof TextView) {
            return view.isShown() ? ((TextView) view).getText() + "\n" : "";
        }
        StringBuilder all = new StringBuilder();
        // Views that are neither text nor groups, such as images, contribute nothing. Children are
        // walked depth first in child order, so the output follows layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        // An empty group, or a group with no shown text, gives "".
        return all.toString();
    }

    /** The profile tab at the index, once it is selected. */
    static Fragment tab(ProfileFragment profile, int index) {
        ((ViewPager) profile.getView().findViewById(R.id.vpPost)).setCurrentItem(index, false);
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so this lookup succeeds once the pager has created that page. Passing false to
        // setCurrentItem selects the page without a smooth scroll.
        return waitFor(() -> profile.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPost + ":" + index));
    }

    /**
     * Returns the objectId of a new public audio Post owned by userId on beatId. The first test
     * pairs sing_type 0 with the solo tab and 1 with the duet tab.
     */
    static String post(String userId, String beatId, int singType) {
        return Backend.create("Post", "user", pointer("_User", userId), "beat", pointer("Beat", beatId),
                "status", "public", "sing_type", singType, "type", "audio");
    }

    /** Sets the counters of the user's UserSystemData row (the server makes it at sign-up). */
    static void setCounts(String userId, int followers, int followings, int posts) throws Exception {
        // A JSON query constraint that matches rows whose user pointer is this user.
        String where = "{\"user\":" + pointer("_User", userId) + "}";
        // optJSONObject(0) is null while the result array is empty, so waitFor keeps polling until
        // the row exists.
        String row = waitFor(() -> Backend.find("UserSystemData", where).optJSONObject(0)).getString("objectId");
        // The PUT on the REST object path changes only the three counters and leaves the row's
        // other fields alone.
        Backend.call("PUT", "classes/UserSystemData/" + row, new JSONObject().put("followerCount", followers)
                .put("followingCount", followings).put("postCount", posts));
    }

    @Test
    public void headerCountsSlideshowAndEveryTabShowWhatTheServerHolds() throws Exception {
        // The username doubles as the display name, so the header check can look for it.
        String name = Backend.unique("me");
        String me = Backend.signUp(name, "displayName", name, "slogan", "sing on", "avatar", "public/a.png");
        String other = Backend.signUp(Backend.unique("other"), "displayName", "Other");
        // Index i holds the title expected only on profile tab i, in the order solo, duet, draft,
        // liked, shared.
        String[] expected = {Backend.unique("Solo song"), Backend.unique("Duet song"), "Draft song",
                Backend.unique("Liked song"), Backend.unique("Shared song")};
        post(me, Backend.create("Beat", "title", expected[0]), 0);
        post(me, Backend.create("Beat", "title", expected[1]), 1);
        // The liked and shared posts belong to the other user, so they can reach my tabs only
        // through the like and the share activity.
        String liked = post(other, Backend.create("Beat", "title", expected[3]), 0);
        String shared = post(other, Backend.create("Beat", "title", expected[4]), 0);
        Backend.call("POST", "functions/post-like", new JSONObject().put("userId", me).put("postId", liked).put("typeLike", "like"));
        Backend.create("Activity", "user", pointer("_User", me), "post", pointer("Post", shared), "type", "share", "privacy", "public");
        // The counters are written by hand (3, 4, 2), so the header's numbers prove they come from
        // this row and not from counting rows.
        setCounts(me, 3, 4, 2);
        Backend.create("UserImages", "user", pointer("_User", me), "image", "public/slide.png", "status", 1);
        // Only the status 1 image should reach the slideshow; the status 2 row must be left out.
        Backend.create("UserImages", "user", pointer("_User", me), "image", "public/gone.png", "status", 2);
        // Logging in after all server setup means the screen's first load already sees every row.
        Backend.logIn(name);
        PostTaskParameter draft = new PostTaskParameter();
        draft.taskId = Backend.unique("task");
        draft.setBeatName(expected[2]);
        // The draft is stored through the app's own helper, not the backend, under a fresh task
        // id.
        PostHelper.saveDraft(draft, RuntimeEnvironment.getApplication());

        ProfileFragment profile = openMyProfile();
        View header = profile.getView();
        TextView followers = header.findViewById(R.id.tvFollower);
        // The test waits only for the follower count, then reads the other two counters directly,
        // relying on all three arriving together.
        waitFor(() -> followers.getText().toString().equals("3"));
        assertEquals("4", ((TextView) header.findViewById(R.id.tvFollowing)).getText().toString());
        assertEquals("2", ((TextView) header.findViewById(R.id.tvPostNumber)).getText().toString());
        // texts joins shown labels with newlines, so the name and slogan must be adjacent labels
        // in layout order; the whole text is the failure message.
        assertTrue(texts(header), texts(header).contains(name + "\nsing on\n"));
        // The slideshow: the avatar, the shown image, and the avatar again to wrap around.
        ViewPager slides = header.findViewById(R.id.slider_pager);
        // 3 counts the avatar, the one status 1 image, and the avatar repeated at the end.
        assertEquals(3, waitFor(() -> slides.getAdapter()).getCount());

        for (int i = 0; i < expected.length; i++) {
            View list = tab(profile, i).getView();
            String want = expected[i];
            // The poll returns the tab's full text only once its own title shows, so the check
            // below sees a loaded list.
            String rows = waitFor(() -> texts(list).contains(want) ? texts(list) : null);
            for (int j = 0; j < expected.length; j++) {
                // On tab i every other expected title must be absent. For example, on tab 3
                // neither "Solo song…" nor "Shared song…" may appear.
                assertTrue(i + ": " + rows, i == j || !rows.contains(expected[j]));
            }
        }
        // An unlike (as the player posts it) leaves the liked tab; a deleted post leaves the shared tab.
        EventBus.getDefault().post(new Token(1, liked));
        EventBus.getDefault().post(new Badge(2, shared));
        // tab() is called inside the poll, so every retry reselects the page and reads its current
        // view.
        assertTrue(waitFor(() -> !texts(tab(profile, 3).getView()).contains(expected[3])));
        assertTrue(waitFor(() -> !texts(tab(profile, 4).getView()).contains(expected[4])));
        // A draft saved while the tab is open shows up.
        draft.taskId = Backend.unique("task");
        draft.setBeatName("Second draft");
        PostHelper.saveDraft(draft, RuntimeEnvironment.getApplication());
        // Only the draft tab is checked; the draft is written while that tab is already open.
        assertTrue(waitFor(() -> texts(tab(profile, 2).getView()).contains("Second draft")));
    }

    /** A camera app on the device, as ACTION_IMAGE_CAPTURE resolves to one. */
    static void installCamera() {
        // Robolectric's package manager resolves no intents by default, so an image capture
        // request would find no handler without this entry.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Granting these permissions on the shadow application lets permission checks pass without
        // a runtime prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The fragment that the main screen shows on top, once it has its view. */
    static <T extends Fragment & ISupportFragment> View opened(MainActivity main, Class<T> type) {
        // findFragment returns null until the fragment is added, and its view is null until it is
        // created, so both are polled. The type bound matches what the fragmentation library's
        // findFragment accepts.
        return waitFor(() -> main.findFragment(type) == null ? null : main.findFragment(type).getView());
    }

    static View cell(View list, int position) {
        // findViewHolderForAdapterPosition is null until the row is laid out, so it is polled;
        // list must be a RecyclerView or the cast fails.
        return waitFor(() -> ((RecyclerView) list).findViewHolderForAdapterPosition(position)).itemView;
    }

    static void confirm() {
        // Taps the positive button of the most recently shown dialog, which must be a support
        // AlertDialog.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static JSONObject user(String id) {
        // Reads the user's row through the REST users endpoint.
        return Backend.call("GET", "users/" + id, null);
    }

    /**
     * Goes through the settings icon to SettingsFragment, then its edit row to
     * EditProfileFragment, waiting for each fragment's view before the next tap.
     */
    private static View editProfile(ProfileFragment profile) {
        MainActivity main = (MainActivity) profile.getActivity();
        tap(profile.getView().findViewById(R.id.ivSettings));
        tap(opened(main, SettingsFragment.class).findViewById(R.id.rlEditProfile));
        return opened(main, EditProfileFragment.class);
    }

    @Test
    public void nameSloganAndAvatarAreEditedFromSettings() throws Exception {
        String name = Backend.unique("ed");
        String id = Backend.signUp(name, "displayName", name, "slogan", "old words");
        Backend.logIn(name);
        // The camera is installed before the screen opens, so the capture choice in the avatar
        // dialog has an app to resolve to.
        installCamera();
        ProfileFragment profile = openMyProfile();
        MainActivity main = (MainActivity) profile.getActivity();
        View form = editProfile(profile);
        EditText nameField = form.findViewById(R.id.etEditName);
        EditText sloganField = form.findViewById(R.id.etEditSlogan);
        assertEquals(name, waitFor(() -> nameField.getText().toString()));
        assertEquals("old words", sloganField.getText().toString());

        nameField.setText(name + "_new");
        sloganField.setText("new words");
        // Done opens a confirmation dialog; only its positive button starts the save.
        tap(form.findViewById(R.id.tvDone));
        confirm();
        // The server is polled for the slogan, then the name is checked once, since both were
        // saved by the same confirmed edit.
        waitFor(() -> "new words".equals(user(id).optString("slogan")));
        assertEquals(name + "_new", user(id).getString("displayName"));
        // My profile reloads with the new name.
        TextView shownName = profile.getView().findViewById(R.id.tvName);
        waitFor(() -> shownName.getText().toString().equals(name + "_new"));

        View again = editProfile(profile);
        tap(again.findViewById(R.id.btChangeAvatar));
        // The avatar dialog offers sources, and llCapture chooses the camera.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.llCapture));
        Intent camera = AccountTest.forResult(main);
        // The intent the screen started for a result must be the image capture action installed
        // earlier.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // Answers with a 40×30 blue bitmap in the "data" extra.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        AccountTest.answer(main);
        // The null default keeps polling until the avatar field exists on the server.
        String key = waitFor(() -> user(id).optString("avatar", null));
        // The uploaded key has the form public/<user id>/avatar_…, and the object behind it must
        // be non-empty.
        assertTrue(key.startsWith("public/" + id + "/avatar_"));
        assertTrue(AccountTest.s3Object(key).length > 0);
    }

    @Test
    public void anEmptyNameIsSavedAndTheProfileFallsBackToTheUsername() throws Exception {
        String name = Backend.unique("empty");
        // The display name differs from the username, so falling back to the username is visible.
        String id = Backend.signUp(name, "displayName", "Someone");
        Backend.logIn(name);
        ProfileFragment profile = openMyProfile();
        View form = editProfile(profile);
        EditText nameField = form.findViewById(R.id.etEditName);
        waitFor(() -> nameField.getText().toString().equals("Someone"));
        // An empty name is not refused by the form; the test expects it to be saved as it is.
        nameField.setText("");
        // Leaving by the toolbar's back arrow asks too.
        tap(((Toolbar) form.findViewById(R.id.toolbar)).getChildAt(0));
        confirm();
        // The null default keeps a missing field distinct, so only a displayName saved as "" ends
        // the poll.
        waitFor(() -> "".equals(user(id).optString("displayName", null)));
        TextView shownName = profile.getView().findViewById(R.id.tvName);
        // With an empty display name, the header shows the username instead.
        waitFor(() -> shownName.getText().toString().equals(name));
    }

    @Test
    public void aLikeElsewhereReloadsTheLikedTabWithoutRepeatingIt() throws Exception {
        String name = Backend.unique("fan");
        String me = Backend.signUp(name, "displayName", name);
        String other = Backend.signUp(Backend.unique("other"), "displayName", "Other");
        // 21 likes is one more than the first page of 20 that the tab loads.
        for (int i = 0; i < 21; i++) {
            String liked = post(other, Backend.create("Beat", "title", "Liked " + i), 0);
            Backend.call("POST", "functions/post-like", new JSONObject().put("userId", me).put("postId", liked).put("typeLike", "like"));
        }
        Backend.logIn(name);
        RecyclerView list = tab(openMyProfile(), 3).getView().findViewById(R.id.rvList);
        // The first page holds exactly 20 of the 21 liked posts.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // A like (as the player posts it) asks the tab to load afresh at its next page.
        EventBus.getDefault().post(new Token(0, "another post"));
        waitFor(() -> {
            // Scrolling to the last row on each retry asks for the next page. Only 21 liked posts
            // exist, so the count must match exactly; rows loaded twice would push it past 21.
            list.scrollToPosition(Math.max(0, list.getAdapter().getItemCount() - 1));
            return list.getAdapter().getItemCount() == 21;
        });
    }

    @Test
    public void aFailedSaveIsToldAndKeepsTheEditsToSaveAgain() throws Exception {
        String name = Backend.unique("offline");
        String id = Backend.signUp(name, "displayName", name);
        Backend.logIn(name);
        View form = editProfile(openMyProfile());
        EditText nameField = form.findViewById(R.id.etEditName);
        waitFor(() -> nameField.getText().toString().equals(name));
        nameField.setText(name + "_new");
        // Points the Parse client at a local address where the save cannot succeed.
        ParseServerAccess.pointAt("http://127.0.0.1:9/parse/");
        try {
            // Both ways out of the form are tried: the toolbar's back arrow and Done. Each is
            // confirmed, the failure is then acknowledged with PostsPeopleTest's confirm helper,
            // and the form must still be on screen.
            for (View exit : new View[] {((Toolbar) form.findViewById(R.id.toolbar)).getChildAt(0), form.findViewById(R.id.tvDone)}) {
                tap(exit);
                confirm();
                PostsPeopleTest.confirm();
                assertTrue(form.isShown());
            }
        } finally {
            // The finally block restores the backend URL even when an assertion fails, so later
            // steps and tests reach the server again.
            ParseServerAccess.pointAt(Backend.URL);
        }
        // The field still holds the edited name after both failures, so this save sends it again
        // and now succeeds.
        tap(form.findViewById(R.id.tvDone));
        confirm();
        waitFor(() -> (name + "_new").equals(user(id).optString("displayName")));
    }

    @Test
    public void addedImageShowsInTheSlideshowAndADeletedOneLeavesIt() throws Exception {
        String name = Backend.unique("img");
        String id = Backend.signUp(name, "displayName", name);
        Backend.logIn(name);
        installCamera();
        ProfileFragment profile = openMyProfile();
        MainActivity main = (MainActivity) profile.getActivity();
        ViewPager slides = profile.getView().findViewById(R.id.slider_pager);
        // A new user has neither an avatar nor images, so the slideshow starts with 0 pages.
        assertEquals(0, waitFor(() -> slides.getAdapter()).getCount());

        tap(profile.getView().findViewById(R.id.ivBg));
        View folder = opened(main, ImageFolderFragment.class);
        View grid = folder.findViewById(R.id.rvListImage);
        // In the user's own empty folder, the first cell opens the source dialog, where llGallery
        // picks the gallery.
        tap(cell(grid, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.llGallery));
        // Answers the gallery request with the URI from AccountTest.picture().
        shadowOf(main).receiveResult(AccountTest.forResult(main), Activity.RESULT_OK, new Intent().setData(AccountTest.picture()));
        AccountTest.answer(main);
        String where = "{\"user\":" + pointer("_User", id) + "}";
        JSONObject row = waitFor(() -> Backend.find("UserImages", where).optJSONObject(0));
        // A new image is saved with status 1, the status the slideshow shows.
        assertEquals(1, row.getInt("status"));
        assertTrue(row.getString("image").startsWith("public/" + id + "/imageslide_"));
        assertTrue(AccountTest.s3Object(row.getString("image")).length > 0);
        // The image, and the first again to wrap around.
        waitFor(() -> slides.getAdapter().getCount() == 2);

        // The grid then holds the first cell plus the new image, so cell 1 is the image that gets
        // selected and deleted through tvAction.
        waitFor(() -> ((RecyclerView) grid).getAdapter().getItemCount() == 2);
        tap(cell(grid, 1));
        tap(folder.findViewById(R.id.tvAction));
        confirm();
        // The row stays on the server after deletion; only its status changes to 2.
        waitFor(() -> Backend.find("UserImages", where).getJSONObject(0).getInt("status") == 2);
        // With no shown image, there is no wrap-around page either, so the count returns to 0.
        waitFor(() -> slides.getAdapter().getCount() == 0);
    }

    @Test
    public void anotherUsersImageOpensFullScreen() throws Exception {
        String other = Backend.signUp(Backend.unique("pic"), "displayName", "Pic");
        Backend.create("UserImages", "user", pointer("_User", other), "image", "public/one.png", "status", 1);
        Backend.create("UserImages", "user", pointer("_User", other), "image", "public/two.png", "status", 1);
        String name = Backend.unique("viewer");
        Backend.signUp(name, "displayName", name);
        Backend.logIn(name);
        MainActivity main = (MainActivity) openMyProfile().getActivity();
        // Opens the other user's profile on top of the main screen.
        FollowHelper.loadUserProfile(other, main);
        tap(opened(main, ProfileUserOtherFragment.class).findViewById(R.id.ivBg));
        View grid = opened(main, ImageFolderFragment.class).findViewById(R.id.rvListImage);
        // This grid holds only the two images, so cell 1 is the second one, and the viewer must
        // open on index 1 of 2.
        tap(cell(grid, 1));
        ViewPager pager = opened(main, ViewImageFragment.class).findViewById(R.id.viewpager);
        assertEquals(2, waitFor(() -> pager.getAdapter()).getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void followersAndFollowingsAreListed() throws Exception {
        String name = Backend.unique("fol");
        String me = Backend.signUp(name, "displayName", name);
        String[] names = {Backend.unique("Fan"), Backend.unique("Idol")};
        String fan = Backend.signUp(names[0], "displayName", names[0]);
        String idol = Backend.signUp(names[1], "displayName", names[1]);
        follow(fan, me);
        follow(me, idol);
        Backend.logIn(name);
        ProfileFragment profile = openMyProfile();
        MainActivity main = (MainActivity) profile.getActivity();
        View header = profile.getView();
        waitFor(() -> ((TextView) header.findViewById(R.id.tvFollower)).getText().toString().equals("1"));
        assertEquals("1", ((TextView) header.findViewById(R.id.tvFollowing)).getText().toString());

        tap(header.findViewById(R.id.llFollower));
        View followers = opened(main, ListFollowedFragment.class);
        String rows = waitFor(() -> texts(followers).contains(names[0]) ? texts(followers) : null);
        // The followers list must carry its title and the fan, and must not contain the idol.
        assertTrue(rows, rows.contains(main.getString(R.string.followers)) && !rows.contains(names[1]));
        // Following the fan back flips the row's button and my following count.
        assertTrue(rows, rows.contains(names[0] + "\n" + main.getString(R.string.follow) + "\n"));
        // Taps the follow button in the fan's row, the first cell of the list.
        tap(cell(followers.findViewById(R.id.recycle_view), 0).findViewById(R.id.user_follow_btn));
        waitFor(() -> texts(followers).contains(names[0] + "\n" + main.getString(R.string.followed) + "\n"));
        // The profile header beneath the list updates too: my following count goes from 1 to 2.
        waitFor(() -> ((TextView) header.findViewById(R.id.tvFollowing)).getText().toString().equals("2"));
        // Back pops the followers list so the header's following entry can be tapped.
        main.onBackPressed();

        tap(header.findViewById(R.id.llFollowing));
        View followings = opened(main, ListFollowingFragment.class);
        // After the follow-back, the followings list must show both the idol and the fan.
        rows = waitFor(() -> texts(followings).contains(names[1]) && texts(followings).contains(names[0]) ? texts(followings) : null);
        assertTrue(rows, rows.contains(main.getString(R.string.followings)));
    }

    static void follow(String from, String to) throws Exception {
        // Calls the followUser cloud function, making userFrom follow userTo.
        Backend.call("POST", "functions/followUser", new JSONObject().put("userFrom", from).put("userTo", to)
                .put("type", "follow").put("status", "follow"));
    }

    @Test
    public void settingsOpenPagesAboutFeedbackAndRating() throws Exception {
        String name = Backend.unique("set");
        Backend.signUp(name, "displayName", name);
        Backend.logIn(name);
        ProfileFragment profile = openMyProfile();
        MainActivity main = (MainActivity) profile.getActivity();
        tap(profile.getView().findViewById(R.id.ivSettings));
        View settings = opened(main, SettingsFragment.class);

        tap(settings.findViewById(R.id.term_of_service_layout));
        // getNextStartedActivity removes the recorded intent, and the test builds WebActivity from
        // it to check the loaded page and its title.
        Intent page = shadowOf(main).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals("https://static.example/termOfService.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(main.getString(R.string.terms_of_service), ((TextView) web.findViewById(R.id.title_textview)).getText().toString());

        tap(settings.findViewById(R.id.about_layout));
        // The about screen is built from the next recorded intent, and its version label must
        // start with the version string.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(main.getString(R.string.version) + " 1.2 31-10-2018",
                ((TextView) about.findViewById(R.id.version_label)).getText().toString());

        // With no mail or store app, the taps do nothing.
        tap(settings.findViewById(R.id.feedback_layout));
        tap(settings.findViewById(R.id.rating_layout));
        // No activity was recorded, so neither tap started anything while no app resolved the
        // intents.
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowPackageManager apps = shadowOf(main.getPackageManager());
        // Handlers are registered for exactly the intents the two entries send, so the same taps
        // now start them.
        apps.addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example")), app("mail"));
        apps.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixnenex.singrecordapp")), app("store"));
        tap(settings.findViewById(R.id.feedback_layout));
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        tap(settings.findViewById(R.id.rating_layout));
        assertEquals("market://details?id=com.ixnenex.singrecordapp", shadowOf(main).getNextStartedActivity().getDataString());
    }

    static ResolveInfo app(String name) {
        // Builds a resolve entry for a made-up app; for example, "mail" gives package
        // com.example.mail with activity com.example.mail.Main.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example." + name;
        info.activityInfo.name = "com.example." + name + ".Main";
        return info;
    }
}
