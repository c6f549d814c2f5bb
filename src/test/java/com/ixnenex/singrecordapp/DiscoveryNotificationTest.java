/*
 * Drives the main screen end to end against the test backend. Each test seeds rows or Cloud calls
 * through Backend, opens MainFragment on a bottom-bar tab with startOnTab, and waits on list rows
 * through the PostsPeopleTest helpers. It then taps those rows to check which screen or post they
 * open. The discovery tests rank posts, users, duets and hashtags per country and fall back to the
 * "ALL" country. The friend test covers nearby users, the Facebook friend list and the invite
 * share, and the notification tests cover the four notification lists and paging after a failed
 * request. Random countries and unique names keep other tests' rows out of the positions read, and
 * logOut resets the shared screen and login state after each test.
 */
package com.ixnenex.singrecordapp;

import static com.ixnenex.singrecordapp.Backend.pointer;
import static com.ixnenex.singrecordapp.Backend.waitFor;
import static com.ixnenex.singrecordapp.PostsPeopleTest.click;
import static com.ixnenex.singrecordapp.PostsPeopleTest.item;
import static com.ixnenex.singrecordapp.PostsPeopleTest.name;
import static com.ixnenex.singrecordapp.PostsPeopleTest.post;
import static com.ixnenex.singrecordapp.PostsPeopleTest.row;
import static com.ixnenex.singrecordapp.PostsPeopleTest.start;
import static com.ixnenex.singrecordapp.PostsPeopleTest.text;
import static com.ixnenex.singrecordapp.PostsPeopleTest.top;
import static com.ixnenex.singrecordapp.PostsPeopleTest.user;
import static com.ixnenex.singrecordapp.PostsPeopleTest.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.ixnenex.singrecordapp.fragment.MainFragment;
import com.ixnenex.singrecordapp.fragment.discovery.ListTopPostFragment;
import com.ixnenex.singrecordapp.fragment.friend.FindFriendFragment;
import com.ixnenex.singrecordapp.fragment.friend.ListFriendFacebookFragment;
import com.ixnenex.singrecordapp.fragment.friend.LocationFriendFragment;
import com.ixnenex.singrecordapp.fragment.notification.NotificationCollabsFragment;
import com.ixnenex.singrecordapp.fragment.notification.NotificationFollowingFragment;
import com.ixnenex.singrecordapp.fragment.notification.NotificationFragment;
import com.ixnenex.singrecordapp.fragment.notification.NotificationMeFragment;
import com.ixnenex.singrecordapp.fragment.notification.NotificationSystemFragment;
import com.ixnenex.singrecordapp.fragment.post.ListHashtagPostFragment;
import com.ixnenex.singrecordapp.fragment.post.PlayerDetailFragment;
import com.ixnenex.singrecordapp.fragment.profile.ProfileUserOtherFragment;
import com.ixnenex.singrecordapp.service.PlayerManager;
import com.ixnenex.singrecordapp.util.CountryCodePrefs;
import com.ixnenex.singrecordapp.view.BottomBar;
import com.nex3z.flowlayout.FlowLayout;
import com.parse.ParseServerAccess;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

/** Issue 11: Discovery (J24), find friends (J25) and notifications (J26), on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryNotificationTest {

    /**
     * Runs after every test so the next one starts with no open screen, no LoginManager user and
     * no current AccessToken; the friend test sets both of the latter.
     */
    @After
    public void logOut() {
        PostsPeopleTest.finish();
        LoginManager.signInAs(null, null, null);
        AccessToken.setCurrentAccessToken(null);
    }

    /** Starts the main screen with the country setting and shows the bottom tab. */
    static MainFragment startOnTab(String userId, String country, int tab) {
        // The country is stored before start so the main screen reads it when it loads its lists;
        // tab is the bottom bar child index, 1 for discovery and 3 for notifications in these
        // tests.
        new CountryCodePrefs(RuntimeEnvironment.getApplication()).setCountryCode(country);
        MainFragment mainFragment = start(userId);
        // The bar is looked up inside waitFor because the main fragment's view may not hold it yet
        // right after start.
        BottomBar bar = waitFor(() -> (BottomBar) mainFragment.getView().findViewById(R.id.bottomBar));
        click(bar.getChildAt(tab));
        return mainFragment;
    }

    /** The view of the parent's child fragment of the class, once it is there. */
    static View tab(SupportFragment parent, Class<? extends SupportFragment> cls) {
        // Yields null while the child fragment is not attached or has no view yet, so waitFor
        // keeps asking; the result is the child's root view, ready for findViewById.
        return waitFor(() -> {
            Fragment f = (Fragment) parent.findChildFragment(cls);
            return f == null ? null : f.getView();
        });
    }

    static String country() {
        // A seven-character code: "Q" plus six random base-36 digits in upper case, so each test
        // gets a country that no other test has rows for.
        return "Q" + Long.toString(Math.abs(new Random().nextLong()), 36).substring(0, 6).toUpperCase();
    }

    static void back() {
        // Back goes through the activity shared in PostsPeopleTest.main, closing whatever screen
        // is on top.
        PostsPeopleTest.main.onBackPressed();
    }

    static String playing() {
        // top makes sure the player screen is the topmost one before the id is read, so the caller
        // learns both that a tap opened the player and which post PlayerManager holds.
        top(PlayerDetailFragment.class);
        return PlayerManager.getCurrentPost().getObjectId();
    }

    static boolean shows(View root, int listId, int position, int id, String part) {
        // A null text, as for a row not yet bound, counts as no match, so shows can be polled with
        // waitFor.
        String text = text(root, listId, position, id);
        return text != null && text.contains(part);
    }

    // ------------------------------------------------------------------ J24

    @Test
    public void overviewSectionsShowTheRankingsAndTapsOpenTheirTargets() throws Exception {
        // A fresh country limits the ranking rows read at position 0 to the ones created here.
        String country = country();
        String star = user("star");
        // The checks below rely on each post's beat being titled "Beat " plus the post title, so
        // tvBeatName shows "Beat solo".
        String solo = post(star, "solo");
        String shared = post(star, "shared");
        String duet = post(star, "duet");
        // One row per ranking, each with order 1 and for this country only; the duet row also
        // carries the two names the collab card joins as "Ann & Bo" and the title shown in tvDesc.
        Backend.create("BestSolo", "country", country, "order", 1, "post_id", pointer("Post", solo));
        Backend.create("MostShare", "country", country, "order", 1, "post_id", pointer("Post", shared));
        Backend.create("BestCollabs", "country", country, "order", 1, "post_id", pointer("Post", duet),
                "title", "Duet of " + country, "user1", pointer("_User", star), "user1Name", "Ann", "user2Name", "Bo");
        JSONObject data = Backend.find("UserSystemData", where("user", pointer("_User", star))).getJSONObject(0);
        // The current time as interactScore puts star above users seeded earlier, so star is the
        // first row of rvTopUser.
        Backend.call("PUT", "classes/UserSystemData/" + data.getString("objectId"),
                new JSONObject().put("interactScore", System.currentTimeMillis()));
        String tag = country.toLowerCase();
        String hashTag = Backend.create("HashTag", "name", tag);
        // An order of minus the current time is lower than that of any row made before, which is
        // what makes this tag the first chip checked below.
        Backend.create("HotHashTag", "order", -System.currentTimeMillis(), "hashtag", pointer("HashTag", hashTag));

        MainFragment mainFragment = startOnTab(user("viewer"), country, 1);
        View root = tab(mainFragment, com.ixnenex.singrecordapp.fragment.discovery.DiscoveryFragment.class);
        waitFor(() -> "Beat solo".equals(text(root, R.id.rvTopPost, 0, R.id.tvBeatName)));
        assertEquals(name(star), text(root, R.id.rvTopPost, 0, R.id.tvNameUser));
        waitFor(() -> "Beat shared".equals(text(root, R.id.rvTopShare, 0, R.id.tvBeatName)));
        waitFor(() -> name(star).equals(text(root, R.id.rvTopUser, 0, R.id.tvTitle)));
        waitFor(() -> ("Duet of " + country).equals(text(root, R.id.rvTopCollabs, 0, R.id.tvDesc)));
        assertEquals("Ann & Bo", text(root, R.id.rvTopCollabs, 0, R.id.tvBeatName));
        FlowLayout chips = root.findViewById(R.id.flTopHashTag);
        TextView chip = waitFor(() -> (TextView) chips.getChildAt(0));
        assertEquals("#" + tag, chip.getText().toString());

        // Each tap is followed by back, returning to the discovery view so root stays the screen
        // being read.
        click(chip);
        assertEquals("#" + tag, ((android.support.v7.widget.Toolbar) top(ListHashtagPostFragment.class).getView()
                .findViewById(R.id.toolbar)).getTitle().toString());
        back();
        click(item(root, R.id.rvTopUser, 0));
        assertEquals(name(star), ((TextView) top(ProfileUserOtherFragment.class).getView().findViewById(R.id.tvName)).getText());
        back();
        // The duet card opens the player on the duet post itself.
        click(item(root, R.id.rvTopCollabs, 0));
        assertEquals(duet, playing());
        back();

        click(root.findViewById(R.id.tvPostMore));
        View more = top(ListTopPostFragment.class).getView();
        waitFor(() -> "Beat solo".equals(text(more, R.id.rvTopPost, 0, R.id.tvBeatName)));
        // Only one BestSolo row exists for this country, so a full list of exactly one item shows
        // it is filtered by country too.
        assertEquals(1, ((android.support.v7.widget.RecyclerView) more.findViewById(R.id.rvTopPost)).getAdapter().getItemCount());
        click(item(more, R.id.rvTopPost, 0));
        assertEquals(solo, playing());
    }

    @Test
    public void aCountryWithoutRowsFallsBackToAll() throws Exception {
        // No row is made for the viewer's random country; the only matching row is under "ALL".
        String solo = post(user("global"), "everywhere");
        // Minus the current time puts this row ahead of older "ALL" rows at position 0.
        Backend.create("BestSolo", "country", "ALL", "order", -System.currentTimeMillis(), "post_id", pointer("Post", solo));
        MainFragment mainFragment = startOnTab(user("traveller"), country(), 1);
        View root = tab(mainFragment, com.ixnenex.singrecordapp.fragment.discovery.DiscoveryFragment.class);
        waitFor(() -> "Beat everywhere".equals(text(root, R.id.rvTopPost, 0, R.id.tvBeatName)));
        // The full list must fall back to "ALL" in the same way as the overview section.
        click(root.findViewById(R.id.tvPostMore));
        View more = top(ListTopPostFragment.class).getView();
        waitFor(() -> "Beat everywhere".equals(text(more, R.id.rvTopPost, 0, R.id.tvBeatName)));
    }

    // ------------------------------------------------------------------ J25

    @Test
    public void findFriendsNearbyWithFollowFacebookAndInvite() throws Exception {
        // A random spot, with latitude in [-50, 50) and longitude in [-150, 150), so other tests'
        // users are unlikely to be nearer than near.
        Random random = new Random();
        double lat = random.nextDouble() * 100 - 50;
        double lng = random.nextDouble() * 300 - 150;
        String me = user("finder");
        Backend.call("PUT", "users/" + me, new JSONObject().put("location",
                new JSONObject().put("__type", "GeoPoint").put("latitude", lat).put("longitude", lng)));
        String near = user("near");
        // 0.001 degree of latitude is about 111 m north of the finder, which makes near the first
        // row of the nearby list.
        Backend.call("PUT", "users/" + near, new JSONObject().put("location",
                new JSONObject().put("__type", "GeoPoint").put("latitude", lat + 0.001).put("longitude", lng)));
        String facebookId = Backend.unique("fb");
        String friend = user("fbfriend");
        // The friend user is tied to facebookId, and LoginManager below lists facebookId as a
        // friend of the signed-in account, so the Facebook list has to match the two.
        Backend.call("PUT", "users/" + friend, new JSONObject().put("socialType", "facebook").put("socialId", facebookId));
        LoginManager.signInAs("me-" + facebookId, "Me", null);
        LoginManager.addFriend(facebookId, "Friend");
        // The current AccessToken carries the signed-in id, so the app sees a logged-in session
        // when it asks for friends.
        AccessToken.setCurrentAccessToken(new AccessToken("token", null, "me-" + facebookId));

        MainFragment mainFragment = startOnTab(me, "US", 1);
        View discovery = tab(mainFragment, com.ixnenex.singrecordapp.fragment.discovery.DiscoveryFragment.class);
        click(discovery.findViewById(R.id.ivFindFriend));
        View find = top(FindFriendFragment.class).getView();

        // Each entry of the find-friends screen is reached through row position 0 of recycle_view
        // and told apart by the child view id clicked.
        click(waitFor(() -> row(find, R.id.recycle_view, 0, R.id.rlFriendLocation)));
        View nearby = top(LocationFriendFragment.class).getView();
        waitFor(() -> name(near).equals(text(nearby, R.id.recycle_view, 0, R.id.user_name_textView)));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.follow),
                text(nearby, R.id.recycle_view, 0, R.id.user_follow_btn));
        // Following from the list must both flip the button text and write a Connection with
        // status "follow" from me to near.
        click(row(nearby, R.id.recycle_view, 0, R.id.user_follow_btn));
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.followed)
                .equals(text(nearby, R.id.recycle_view, 0, R.id.user_follow_btn)));
        assertEquals("follow", Backend.find("Connection", where("from", pointer("_User", me), "to", pointer("_User", near)))
                .getJSONObject(0).getString("status"));
        back();

        click(row(top(FindFriendFragment.class).getView(), R.id.recycle_view, 0, R.id.rlFriendFb));
        View facebook = top(ListFriendFacebookFragment.class).getView();
        waitFor(() -> name(friend).equals(text(facebook, R.id.recycle_view, 0, R.id.user_name_textView)));
        back();

        click(row(top(FindFriendFragment.class).getView(), R.id.recycle_view, 0, R.id.rlInvite));
        // The invite opens a chooser; the share itself is its EXTRA_INTENT, a plain ACTION_SEND
        // whose text ends with the app's package name.
        Intent chooser = waitFor(() -> shadowOf(PostsPeopleTest.main).getNextStartedActivity());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(PostsPeopleTest.main.getPackageName()));
    }

    // ------------------------------------------------------------------ J26

    static void cloud(String function, Object... params) {
        try {
            // params are alternating names and values, turned into the JSON body through where.
            JSONObject body = new JSONObject(where(params));
            // A Cloud function reply without "result" fails the test here, before any screen is
            // checked.
            assertTrue(Backend.call("POST", "functions/" + function, body).has("result"));
        } catch (Exception e) {
            // Checked exceptions become an AssertionError, so callers need no try block.
            throw new AssertionError(e);
        }
    }

    @Test
    public void eachTabListsItsNotificationsAndATapOpensTheTarget() throws Exception {
        // The Me tab gets a follow and a like of myPost, the following tab gets followee's like
        // and new post, the collabs list gets a duet joined on myPost, and the system list gets
        // one plain message.
        String me = user("me");
        String myPost = post(me, "mine");
        String follower = user("follower");
        cloud("followUser", "userFrom", follower, "userTo", me);
        cloud("post-like", "userId", user("liker"), "postId", myPost);
        String followee = user("followee");
        cloud("followUser", "userFrom", me, "userTo", followee);
        String theirPost = post(user("stranger"), "theirs");
        cloud("post-like", "userId", followee, "postId", theirPost);
        post(followee, "new song");
        String joiner = user("joiner");
        // singType 2 with duetFirstUserId and duetPostId joins me's post as a duet; the reply's
        // result objectId is the post the collab notification must open.
        String joined = Backend.call("POST", "functions/post-create", new JSONObject().put("user", joiner).put("singType", 2)
                .put("duetFirstUserId", me).put("duetPostId", myPost).put("text", "duet").put("type", "audio")
                .put("dataPath", "d.mp3").put("beat", Backend.create("Beat", "title", "Beat duet")))
                .getJSONObject("result").getString("objectId");
        String message = Backend.unique("Welcome");
        // A unique message lets the system list be checked by exact text.
        Backend.create("UserNotification", "type", 0, "userType", 0, "toUser", pointer("_User", me), "message", message);

        MainFragment mainFragment = startOnTab(me, "US", 3);
        View tabs = tab(mainFragment, NotificationFragment.class);
        SupportFragment notifications = mainFragment.findChildFragment(NotificationFragment.class);
        View meTab = tab(notifications, NotificationMeFragment.class);
        // The like, made after the follow, is expected at position 0 and the follow at 1, so the
        // list runs newest first.
        waitFor(() -> shows(meTab, R.id.rvNotifcation, 0, R.id.tvContent, "liked your post"));
        assertTrue(shows(meTab, R.id.rvNotifcation, 1, R.id.tvContent, name(follower) + " started following you"));
        click(item(meTab, R.id.rvNotifcation, 1));
        assertEquals(name(follower), ((TextView) top(ProfileUserOtherFragment.class).getView().findViewById(R.id.tvName)).getText());
        back();
        click(item(meTab, R.id.rvNotifcation, 0));
        assertEquals(myPost, playing());
        // While the player is open, the main screen's tvDesc shows the owner of myPost.
        assertEquals(name(me), ((TextView) mainFragment.getView().findViewById(R.id.tvDesc)).getText().toString());
        back();

        ((ViewPager) tabs.findViewById(R.id.vpNotification)).setCurrentItem(1);
        // Page 1 of the pager, selected just above, holds the following tab.
        View followingTab = tab(notifications, NotificationFollowingFragment.class);
        // followee's new post, made last, comes before the like made earlier.
        waitFor(() -> shows(followingTab, R.id.rvNotifcation, 0, R.id.tvContent, name(followee) + " posted a new song"));
        assertTrue(shows(followingTab, R.id.rvNotifcation, 1, R.id.tvContent, name(followee) + " liked a post"));
        click(item(followingTab, R.id.rvNotifcation, 1));
        assertEquals(theirPost, playing());
        back();

        // The collabs and system lists open as screens of their own, not as pager pages.
        click(tabs.findViewById(R.id.llNotificationCollabs));
        View collabs = top(NotificationCollabsFragment.class).getView();
        waitFor(() -> shows(collabs, R.id.rvNotifcation, 0, R.id.tvContent, name(joiner) + " joined your duet"));
        click(item(collabs, R.id.rvNotifcation, 0));
        assertEquals(joined, playing());
        // The first back closes the player and the second closes the collabs screen, returning to
        // the notification tabs.
        back();
        back();

        click(tabs.findViewById(R.id.llNotificationSystem));
        View system = top(NotificationSystemFragment.class).getView();
        waitFor(() -> message.equals(text(system, R.id.rvNotifcation, 0, R.id.tvContent)));
    }

    @Test
    public void aFailedNotificationPageIsToldAndTheNextScrollAsksAgain() throws Exception {
        // There are 21 notifications from fan: the first page shows 20, and the 21st only comes
        // with a later page.
        String me = user("paged");
        String fan = user("fan");
        for (int i = 0; i < 21; i++) {
            Backend.create("UserNotification", "type", 1, "userType", 1, "toUser", pointer("_User", me),
                    "fromUser", pointer("_User", fan));
        }
        MainFragment mainFragment = startOnTab(me, "US", 3);
        View tabs = tab(mainFragment, NotificationFragment.class);
        View meTab = tab(mainFragment.findChildFragment(NotificationFragment.class), NotificationMeFragment.class);
        RecyclerView list = meTab.findViewById(R.id.rvNotifcation);
        // The redirect below waits until the first page is in, so it cannot hit the first load.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Points the Parse client away from Backend.URL, so every request from here until finally
        // fails.
        ParseServerAccess.pointAt("http://127.0.0.1:9/parse/");
        try {
            // scrolling to the end asks for the next page
            waitFor(() -> item(meTab, R.id.rvNotifcation, 19));
            // confirm is called after each request that fails: once for the next page and once for
            // the system list.
            PostsPeopleTest.confirm();
            // a first page that fails is told, not shown as an empty list
            click(tabs.findViewById(R.id.llNotificationSystem));
            View system = top(NotificationSystemFragment.class).getView();
            PostsPeopleTest.confirm();
            // A failed first page must not be shown as the empty-list text.
            assertEquals(View.GONE, system.findViewById(R.id.no_result_textView).getVisibility());
        } finally {
            // Restores the server address even when a check fails, so the rest of this test and
            // later tests reach the backend.
            ParseServerAccess.pointAt(Backend.URL);
        }
        back();
        // up and down again: the end asks once more
        for (int position : new int[] {0, 10}) {
            // Scrolling up to 0 and back through 10 before the end makes the list ask for the next
            // page again, since the failed request must not have stopped paging.
            waitFor(() -> item(meTab, R.id.rvNotifcation, position));
        }
        // The retry now succeeds, adding the 21st notification to the 20 already shown.
        waitFor(() -> item(meTab, R.id.rvNotifcation, 19) != null && list.getAdapter().getItemCount() == 21);
    }
}
