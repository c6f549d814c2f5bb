/*
 * Drives the app's post and people screens end to end under Robolectric, against the backend that
 * the Backend helper calls over REST and Cloud functions. Each test creates its own users, posts
 * and rows through that backend, signs one user in with start(), and then taps through the real
 * fragments. After that it checks both the views and the stored objects. The static controller and
 * main are shared by every helper: start() sets them, and finish() clears them after each test, so
 * openPlayer, top and openHashtag only work between those two calls. Most reads go through
 * waitFor, which polls until a view, dialog or row exists, because loads finish asynchronously.
 */
package com.ixnenex.singrecordapp;

import static com.ixnenex.singrecordapp.Backend.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.ixnenex.singrecordapp.activities.ChosenTypeKaraokeActivity;
import com.ixnenex.singrecordapp.activities.MainActivity;
import com.ixnenex.singrecordapp.activities.ReportActivity;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.event.FragmentEvent;
import com.ixnenex.singrecordapp.fragment.post.ListHashtagPostFragment;
import com.ixnenex.singrecordapp.fragment.profile.ProfileFragment;
import com.ixnenex.singrecordapp.fragment.profile.ProfileUserOtherFragment;
import com.ixnenex.singrecordapp.service.PlayerManager;
import com.ixnenex.singrecordapp.view.BottomBar;
import com.ixnenex.singrecordapp.fragment.MainFragment;
import com.ixnenex.singrecordapp.fragment.post.PlayerDetailFragment;
import com.ixnenex.singrecordapp.service.PlayerService;
import com.ixnenex.singrecordapp.util.PostHelper;
import com.parse.ParseUser;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/** Issue 9: posts and people (J12-J18), on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PostsPeopleTest {

    /**
     * Held so that finish() can take the main screen through its lifecycle; it is null whenever no
     * screen is open.
     */
    private static ActivityController<MainActivity> controller;
    /**
     * Static so that the static helpers can reach the running activity; it is valid only between
     * start() and finish().
     */
    static MainActivity main;

    /**
     * Runs after every test, whether it passed or failed, so no screen or session carries over
     * into the next test.
     */
    @After
    public void logOut() {
        finish();
    }

    /** Ends the main screen (its fragments leave the event bus) and signs out. */
    static void finish() {
        // The null check lets finish() run when a test failed before start(), or when it runs a
        // second time.
        if (controller != null) {
            // Pause and stop come before destroy, so the screen's callbacks run in the same order
            // Android would call them.
            controller.pause().stop().destroy();
            controller = null;
        }
        // Sign-out happens even when no screen was open, so each test begins without a current
        // user.
        ParseUser.logOut();
    }

    // ------------------------------------------------------------------ helpers

    static String user(String prefix) {
        // The same generated name is used as the username and as displayName; the value returned
        // is the new user's id, which the other helpers pass around.
        String name = Backend.unique(prefix);
        return Backend.signUp(name, "displayName", name);
    }

    /**
     * Reads the username back from the users endpoint; Backend.logIn needs that name, while the
     * tests keep ids. Any failure becomes an AssertionError, so callers need no throws clause.
     */
    static String name(String userId) {
        try {
            return Backend.call("GET", "users/" + userId, null).getString("username");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A public audio post made through Cloud post-create, as the app publishes one. */
    static String post(String ownerId, String text, String... tags) {
        try {
            // Every post gets a fresh Beat titled "Beat " plus the text, which is what a later
            // test matches in the profile's post list, for example "Beat my song".
            String beat = Backend.create("Beat", "title", "Beat " + text);
            // With no tags, the array is empty; the media path sits under public/ followed by the
            // owner id.
            JSONObject p = new JSONObject().put("user", ownerId).put("beat", beat).put("name", "Song " + text).put("text", text)
                    .put("type", "audio").put("dataPath", "public/" + ownerId + "/mix.mp3")
                    .put("tags", new JSONArray(tags));
            // The Cloud function answers with {result: {...}}, and only the new post's objectId is
            // kept.
            return Backend.call("POST", "functions/post-create", p).getJSONObject("result").getString("objectId");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Fetches one stored object by class and id, so a test can check counters such as likeCount
     * after a tap.
     */
    static JSONObject get(String className, String id) {
        return Backend.call("GET", "classes/" + className + "/" + id, null);
    }

    /**
     * Screens that earlier tests of this JVM left open are still subscribed to the default event
     * bus; their MainFragment would also take this test's FragmentEvents and add the screen to a
     * dead window.
     */
    static void forgetOpenScreens() {
        try {
            // Reads EventBus's private subscriber map by reflection, so this depends on that field
            // name staying the same; any reflection failure stops the test as an AssertionError.
            Field field = EventBus.class.getDeclaredField("typesBySubscriber");
            field.setAccessible(true);
            // The keys are copied first because unregister removes entries from the same map;
            // iterating over it directly would change it while the loop runs.
            for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
                EventBus.getDefault().unregister(subscriber);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs the user in and starts the main screen. */
    static MainFragment start(String userId) {
        // This has to run before the activity is built, since it unregisters every subscriber,
        // including one the new MainFragment would add.
        forgetOpenScreens();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not bind services by itself, so the binder of a freshly created
        // PlayerService is registered for its component, and bindService calls get connected to
        // it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                Robolectric.buildService(PlayerService.class).create().get().onBind(null));
        // Every media source reports 3000 ms of duration and no preparation delay, so playback can
        // start without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Backend.logIn(name(userId));
        // setup() runs create, start, resume and makes the window visible, so fragment
        // transactions can commit.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Returns the MainFragment only once the activity has added it; the waitFor retries until
        // then.
        return waitFor(() -> main.findFragment(MainFragment.class));
    }

    /**
     * Yields null, so waitFor polls again, while the container still holds another fragment or the
     * wanted fragment has no view yet; only a fragment of the class with a view is returned.
     */
    static <T extends Fragment> T top(Class<T> cls) {
        return waitFor(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
            return cls.isInstance(f) && f.getView() != null ? cls.cast(f) : null;
        });
    }

    /** Opens the post on the player screen, as a tap on a post cell or a link does. */
    static PlayerDetailFragment openPlayer(String postId) {
        // main is passed as the context from which the detail screen is opened, the same entry
        // point a cell or a link uses.
        PostHelper.loadPostDetail(postId, main);
        PlayerDetailFragment player = top(PlayerDetailFragment.class);
        // Row 0 of the comment list carries the post's statistics; waiting for it means the post
        // has loaded before the caller reads any header view.
        waitFor(() -> row(player.getView(), R.id.commentRecycleView, 0, R.id.tvStatisticsPost));
        return player;
    }

    /** The view with the id inside the adapter position of the list. */
    static <V extends View> V row(View root, int listId, int position, int id) {
        View item = item(root, listId, position);
        // An unchecked cast: the caller's declared view type has to match the view found with that
        // id, or the mismatch surfaces as a ClassCastException at the caller.
        return item == null ? null : (V) item.findViewById(id);
    }

    static View item(View root, int listId, int position) {
        // Returns null if the list is not in this view tree, for example before the screen has
        // inflated.
        RecyclerView list = root.findViewById(listId);
        if (list == null) {
            return null;
        }
        // This gives null for positions that are not laid out, even when the adapter has that many
        // items.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // It scrolls to a missing position that exists in the adapter, and still returns null on
        // this pass; the next poll of waitFor then finds the bound holder. For a list of 2 items,
        // position 3 neither scrolls nor returns a view.
        if (holder == null && list.getAdapter() != null && position < list.getAdapter().getItemCount()) {
            list.scrollToPosition(position);
        }
        return holder == null ? null : holder.itemView;
    }

    /**
     * Yields null rather than failing when the row is missing, so equality checks inside waitFor
     * simply retry.
     */
    static String text(View root, int listId, int position, int id) {
        TextView view = row(root, listId, position, id);
        return view == null ? null : view.getText().toString();
    }

    /** A tap; the looper then runs, as between two taps of a user. */
    static void click(View view) {
        view.performClick();
        // Idling runs every task posted to the main thread, so the click's follow-up work has
        // happened by the time the caller reads views.
        shadowOf(getMainLooper()).idle();
    }

    static int drawable(ImageView view) {
        // Compares by the resource id that Robolectric records when a drawable is created from a
        // resource, which is how the heart icons are told apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The number of objects of the class that match; 0 while the class does not exist yet. */
    static int count(String className, String where) {
        try {
            // count=1 with limit=0 makes the query return only the count; the where JSON is
            // URL-encoded, and optInt yields 0 when the answer has no count field.
            return Backend.call("GET", "classes/" + className + "?count=1&limit=0&where="
                    + java.net.URLEncoder.encode(where, "UTF-8"), null).optInt("count");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // ------------------------------------------------------------------ J12

    @Test
    public void likeFillsTheHeartAndCountsAndUnlikeReverts() throws Exception {
        String owner = user("owner");
        String postId = post(owner, "like me");
        String me = user("liker");
        start(me);
        PlayerDetailFragment player = openPlayer(postId);
        View root = player.getView();
        ImageView heart = root.findViewById(R.id.ivFavorite);
        // Before any tap, the heart shows its empty icon, so the later change can only come from
        // this test's likes.
        assertEquals(R.drawable.ic_heart, drawable(heart));

        click(heart);
        // The icon changes only after the like round trip finishes, hence the wait rather than a
        // direct assert.
        waitFor(() -> drawable(heart) == R.drawable.ic_heart_active);
        // The statistics text in the header row starts with the like count, so "1 " means exactly
        // one like is shown.
        assertTrue(text(root, R.id.commentRecycleView, 0, R.id.tvStatisticsPost).startsWith("1 "));
        // Pointers tie the PostLike row to both the post and this user, so the count only sees
        // this test's like.
        String where = "{\"post\":" + Backend.pointer("Post", postId) + ",\"user\":" + Backend.pointer("_User", me) + "}";
        assertEquals(1, count("PostLike", where));
        assertEquals(1, get("Post", postId).getInt("likeCount"));

        // A second tap on the same heart removes the like; both the PostLike row and the post's
        // likeCount must go back to zero.
        click(heart);
        waitFor(() -> drawable(heart) == R.drawable.ic_heart);
        assertTrue(text(root, R.id.commentRecycleView, 0, R.id.tvStatisticsPost).startsWith("0 "));
        assertEquals(0, count("PostLike", where));
        assertEquals(0, get("Post", postId).getInt("likeCount"));
    }

    // ------------------------------------------------------------------ more helpers

    static String where(Object... keyValues) {
        // Pairs are read as key, value, key, value: for example where("a", 1, "b", "x") gives
        // {"a":1,"b":"x"}. An odd number of arguments fails as an AssertionError.
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
            return o.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the item of the list dialog (MaterialDialog) now showing. */
    static void chooseInDialog(int index) {
        // Polls until the newest dialog is a MaterialDialog that is showing, so an older list
        // dialog that was already closed is never tapped.
        MaterialDialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing() ? (MaterialDialog) ShadowDialog.getLatestDialog() : null);
        RecyclerView list = dialog.getRecyclerView();
        // The item is tapped only once its holder is laid out; the click helper then idles the
        // looper.
        click(waitFor(() -> list.findViewHolderForAdapterPosition(index)).itemView);
    }

    /** Taps the positive button of the alert dialog now showing. */
    static void confirm() {
        // Only a showing alert is returned, so an alert from an earlier step that was dismissed is
        // never confirmed.
        AlertDialog alert = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() ? ShadowAlertDialog.getLatestAlertDialog() : null);
        click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static void openHashtag(String tag) {
        // The event is posted on the UI thread; the subscribed MainFragment puts the new hashtag
        // list on top, just as the app's own navigation does.
        main.runOnUiThread(() -> EventBus.getDefault().post(new FragmentEvent(ListHashtagPostFragment.newInstance(tag))));
    }

    static void sendComment(View root, String content) {
        // The comment button has to be tapped first so the input field is opened before text is
        // put into it.
        click(root.findViewById(R.id.ivComment));
        ((EditText) root.findViewById(R.id.edittext_comment)).setText(content);
        // Sending reads whatever the field holds, which may be an empty string.
        click(root.findViewById(R.id.imgBtn_send));
    }

    // ------------------------------------------------------------------ J13

    @Test
    public void shareInTheAppStoresAShareAndTheSheetOffersTheLink() throws Exception {
        String postId = post(user("owner"), "share me");
        String me = user("sharer");
        start(me);
        View root = openPlayer(postId).getView();

        // The share button shows a ProgressDialog together with a list of share choices.
        click(root.findViewById(R.id.ivShare));
        // Filters the shown dialogs down to progress dialogs and keeps the last one; reduce((a, b)
        // -> b) picks the newest.
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).reduce((a, b) -> b).get();
        // the progress stays until the share's notice replaces it
        boolean[] noticeFirst = {false};
        // When the progress is dismissed, this records whether the newest alert is already
        // something else, which shows that the success notice appeared before the progress went
        // away.
        progress.setOnDismissListener(d -> noticeFirst[0] = ShadowAlertDialog.getLatestAlertDialog() != progress);
        // Choice 0 shares inside the app; it should store one Activity row of type share and raise
        // the post's shareCount.
        chooseInDialog(0);
        String shared = where("post", Backend.pointer("Post", postId), "user", Backend.pointer("_User", me), "type", "share");
        waitFor(() -> count("Activity", shared) == 1);
        String message = main.getString(R.string.share_successful_message);
        waitFor(() -> message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(noticeFirst[0]);
        assertEquals(1, get("Post", postId).getInt("shareCount"));

        click(root.findViewById(R.id.ivShare));
        // Choice 1 hands the post to another app through a chooser intent.
        chooseInDialog(1);
        Intent chooser = waitFor(() -> shadowOf(main).getNextStartedActivity());
        // The chooser intent wraps the actual ACTION_SEND intent in EXTRA_INTENT, so the inner
        // intent is unpacked before it is checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.getPackageName()));
    }

    // ------------------------------------------------------------------ J14

    @Test
    public void commentsRepliesAndCommentLikes() throws Exception {
        String owner = user("owner");
        String postId = post(owner, "comment me");
        String other = user("other");
        // The first comment is stored directly with status 1, so it is listed as soon as the
        // player screen loads.
        String firstId = Backend.create("Comment", "user", Backend.pointer("_User", other), "post", Backend.pointer("Post", postId),
                "post_user", Backend.pointer("_User", owner), "status", 1, "content", "first!");
        String me = user("commenter");
        start(me);
        View root = openPlayer(postId).getView();
        // Position 0 is the post header, so the first comment sits at position 1.
        waitFor(() -> "first!".equals(text(root, R.id.commentRecycleView, 1, R.id.tvContent)));

        // Sending empty text must store nothing and show the warning toast instead.
        sendComment(root, "");
        assertEquals(main.getString(R.string.comment_empty_warning), ShadowToast.getTextOfLatestToast());

        sendComment(root, "mine");
        // The new comment appears after the existing one, at position 2.
        waitFor(() -> "mine".equals(text(root, R.id.commentRecycleView, 2, R.id.tvContent)));
        assertTrue(text(root, R.id.commentRecycleView, 0, R.id.tvStatisticsPost).contains("2 "));
        // The post's commentCount counts both the comment created directly and the one sent
        // through the screen.
        assertEquals(2, get("Post", postId).getInt("commentCount"));

        // Tapping reply on the first comment makes the next send a reply to that comment.
        click(row(root, R.id.commentRecycleView, 1, R.id.tvReply));
        sendComment(root, "a reply");
        // The child count view stays hidden until the comment has replies, so the wait is for it
        // to become visible.
        TextView replies = waitFor(() -> {
            TextView v = row(root, R.id.commentRecycleView, 1, R.id.tvChildCount);
            return v != null && v.getVisibility() == View.VISIBLE ? v : null;
        });
        assertTrue(replies.getText().toString().contains("1"));
        // The reply is stored with a parent pointer to the first comment, and the parent's
        // replyCount goes up.
        assertEquals(1, count("Comment", where("parent", Backend.pointer("Comment", firstId), "content", "a reply")));
        assertEquals(1, get("Comment", firstId).getInt("replyCount"));
        // the comment button after a reply writes a comment of the post, not another reply
        sendComment(root, "mine again");
        waitFor(() -> "mine again".equals(text(root, R.id.commentRecycleView, 3, R.id.tvContent)));
        // A $exists false condition on parent only matches comments that are not replies.
        assertEquals(1, count("Comment", where("post", Backend.pointer("Post", postId), "content", "mine again",
                "parent", new JSONObject().put("$exists", false))));
        // a thread closed before its replies arrive, then opened again
        TextView shown = row(root, R.id.commentRecycleView, 1, R.id.tvChildCount);
        // performClick without idling the looper, so the thread opens but its replies have not
        // been delivered when it is closed on the next line.
        shown.performClick();
        click(root.findViewById(R.id.close_child_comment_iv));
        RecyclerView thread = root.findViewById(R.id.child_comment_recycleview);
        // Waits until the thread list has an adapter, which the first open sets up.
        waitFor(() -> thread.getAdapter() != null);
        click(shown);
        // After the thread is opened a second time, the reply must show at position 1 of the
        // thread list.
        waitFor(() -> "a reply".equals(text(root, R.id.child_comment_recycleview, 1, R.id.tvContent)));

        // The like button inside the first comment's row writes a CommentLike row and raises that
        // comment's likeCount.
        ImageView love = row(root, R.id.commentRecycleView, 1, R.id.ivLove);
        click(love);
        waitFor(() -> drawable(love) == R.drawable.ic_heart_active);
        assertEquals(1, count("CommentLike", where("comment", Backend.pointer("Comment", firstId), "user", Backend.pointer("_User", me))));
        assertEquals(1, get("Comment", firstId).getInt("likeCount"));
    }

    // ------------------------------------------------------------------ J15

    @Test
    public void deletedPostLeavesTheHashtagList() throws Exception {
        String me = user("deleter");
        // The tag is lowercased; the app is shown storing tags in lowercase, so a mixed-case tag
        // would not match.
        String tag = Backend.unique("del").toLowerCase();
        // The tag appears both in the text and in the tags array that the hashtag list queries.
        String postId = post(me, "bye #" + tag, tag);
        start(me);
        openHashtag(tag);
        ListHashtagPostFragment list = top(ListHashtagPostFragment.class);
        View listRoot = list.getView();
        // nothing has played: the player has no current post
        click(waitFor(() -> row(listRoot, R.id.rvPost, 0, R.id.ivMore)));
        // Item 0 of the more menu is delete, and the alert that follows asks for confirmation.
        chooseInDialog(0);
        confirm();
        // Deletion keeps the Post object and sets its status to user_delete, so the object can
        // still be fetched.
        waitFor(() -> "user_delete".equals(get("Post", postId).getString("status")));
        // The list drops the deleted row on its own, without being reloaded by the test.
        waitFor(() -> ((RecyclerView) listRoot.findViewById(R.id.rvPost)).getAdapter().getItemCount() == 0);
        assertEquals("user_delete", get("Post", postId).getString("status"));
    }

    @Test
    public void reportNeedsAReasonAndIsStored() throws Exception {
        String postId = post(user("owner"), "report me");
        String me = user("reporter");
        start(me);
        View root = openPlayer(postId).getView();
        click(root.findViewById(R.id.ivMoreOption));
        // Item 0 of the player's more options opens the report screen with the post id as an
        // extra.
        chooseInDialog(0);
        Intent intent = waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(postId, intent.getStringExtra("INTENT_DATA_POST_ID_KEY"));
        // Robolectric only records the started intent, so the report screen is built from that
        // intent here.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        String reports = where("post", Backend.pointer("Post", postId), "user", Backend.pointer("_User", me));

        // Submitting without a report type chosen must show the toast and store nothing.
        click(report.findViewById(R.id.submit_report_btn));
        assertEquals("Please choose report type!", ShadowToast.getTextOfLatestToast());

        click(report.findViewById(R.id.violence_report_radiobtn));
        ((EditText) report.findViewById(R.id.report_des_edittext)).setText("too loud");
        click(report.findViewById(R.id.submit_report_btn));
        // Reports are matched by post and reporting user, so exactly one row must exist once the
        // second submit goes through.
        waitFor(() -> count("UserReport", reports) == 1);
        JSONObject stored = Backend.find("UserReport", reports).getJSONObject(0);
        assertEquals("violence", stored.getString("type"));
        assertEquals("too loud", stored.getString("description"));
    }

    // ------------------------------------------------------------------ J16, J17

    @Test
    public void followFromTheProfileFlipsTheButtonAndCounts() throws Exception {
        String target = user("star");
        String me = user("fan");
        MainFragment mainFragment = start(me);
        // The bottom bar is read from MainFragment's view once that view exists.
        BottomBar bar = waitFor(() -> (BottomBar) mainFragment.getView().findViewById(R.id.bottomBar));
        // Child 4 of the bottom bar opens the signed-in user's own profile, whose following count
        // is checked again after the follow.
        click(bar.getChildAt(4));
        ProfileFragment myProfile = waitFor(() -> mainFragment.findChildFragment(ProfileFragment.class));
        TextView myFollowing = waitFor(() -> myProfile.getView().findViewById(R.id.tvFollowing));
        // A fresh user follows nobody, so the profile must first show "0".
        waitFor(() -> "0".equals(myFollowing.getText().toString()));

        // Opens the other user's profile from the UI thread, as the app's own entry points do.
        main.runOnUiThread(() -> com.ixnenex.singrecordapp.util.FollowHelper.loadUserProfile(target, main));
        View root = top(ProfileUserOtherFragment.class).getView();
        TextView label = root.findViewById(R.id.tvAddFollow);
        TextView followers = root.findViewById(R.id.tvFollower);
        // Waits for the follower count to load before the label is checked, so the label reflects
        // the loaded state.
        waitFor(() -> "0".equals(followers.getText().toString()));
        assertEquals(main.getString(R.string.follow), label.getText().toString());

        // The follow tap needs no confirmation and flips the label to followed.
        click(root.findViewById(R.id.rlFollow));
        waitFor(() -> main.getString(R.string.followed).equals(label.getText().toString()));
        assertEquals("1", followers.getText().toString());
        // The own profile's following count, still held from the earlier tab, updates without
        // being reopened.
        assertEquals("1", myFollowing.getText().toString());
        String conn = where("from", Backend.pointer("_User", me), "to", Backend.pointer("_User", target));
        // The Connection row from this user to the target holds the follow status.
        assertEquals("follow", Backend.find("Connection", conn).getJSONObject(0).getString("status"));
        // The target's UserSystemData row keeps the follower count on the server.
        assertEquals(1, Backend.find("UserSystemData", where("user", Backend.pointer("_User", target)))
                .getJSONObject(0).getInt("followerCount"));

        // Unfollowing asks for confirmation first, so the tap is followed by confirm().
        click(root.findViewById(R.id.rlFollow));
        confirm();
        waitFor(() -> main.getString(R.string.follow).equals(label.getText().toString()));
        assertEquals("0", followers.getText().toString());
        // Unfollowing keeps the Connection row and sets its status to unfollow instead of deleting
        // it.
        assertEquals("unfollow", Backend.find("Connection", conn).getJSONObject(0).getString("status"));
        assertEquals(0, Backend.find("UserSystemData", where("user", Backend.pointer("_User", me)))
                .getJSONObject(0).getInt("followingCount"));
    }

    @Test
    public void otherProfileFromThePostHeaderShowsHeaderCountsImagesAndPosts() throws Exception {
        String target = user("singer");
        // The slogan and avatar are written on the target user before the profile is opened, so
        // the header has values to show.
        Backend.call("PUT", "users/" + target, new JSONObject().put("slogan", "la la").put("avatar", "public/a.png"));
        // One UserImages row with status 1 supplies the profile's slide images.
        Backend.create("UserImages", "user", Backend.pointer("_User", target), "status", 1, "image", "public/b.png");
        String postId = post(target, "my song");
        start(user("visitor"));
        View player = openPlayer(postId).getView();
        // a like first: the shown post keeps its owner for the header taps after it
        click(player.findViewById(R.id.ivFavorite));
        waitFor(() -> drawable(player.findViewById(R.id.ivFavorite)) == R.drawable.ic_heart_active);
        // The header row's user name opens the owner's profile.
        click(row(player, R.id.commentRecycleView, 0, R.id.tvUserName));

        ProfileUserOtherFragment profile = top(ProfileUserOtherFragment.class);
        View root = profile.getView();
        assertEquals(name(target), ((TextView) root.findViewById(R.id.tvName)).getText().toString());
        assertEquals("la la", ((TextView) root.findViewById(R.id.tvSlogan)).getText().toString());
        // The post count comes from the single post created above.
        waitFor(() -> "1".equals(((TextView) root.findViewById(R.id.tvPostNumber)).getText().toString()));
        android.support.v4.view.ViewPager slides = root.findViewById(R.id.slider_pager);
        // With the one stored image, the slide adapter reports two pages.
        waitFor(() -> slides.getAdapter() != null && slides.getAdapter().getCount() == 2);
        // The first row of the post list shows the beat title that the post helper gave the post.
        waitFor(() -> "Beat my song".equals(text(root, R.id.rvList, 0, R.id.tvBeatName)));
    }

    @Test
    public void joinOnAnOpenDuetOpensThatDuet() throws Exception {
        String owner = user("duet");
        // Made with singType 1 and without a tags field, unlike posts from the post() helper, so
        // the post is an open duet.
        String postId = Backend.call("POST", "functions/post-create", new JSONObject().put("user", owner).put("singType", 1)
                .put("text", "join me").put("type", "audio").put("dataPath", "d.mp3")
                .put("beat", Backend.create("Beat", "title", "Beat join"))).getJSONObject("result").getString("objectId");
        start(user("joiner"));
        TextView join = openPlayer(postId).getView().findViewById(R.id.btSing);
        // For an open duet, the sing button reads join.
        assertEquals(main.getString(R.string.join), join.getText().toString());
        click(join);
        Intent intent = waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(ChosenTypeKaraokeActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent carries the whole duet Post as a serializable extra, with its
        // objectId kept.
        assertEquals(postId, ((Post) intent.getSerializableExtra("BUNDLE_POST_DUET_KEY")).getObjectId());
    }

    // ------------------------------------------------------------------ J18

    @Test
    public void hashtagListShowsTheTaggedPostsKeepsLikesAndOpensThePlayer() throws Exception {
        String tag = Backend.unique("tag").toLowerCase();
        String owner = user("tagger");
        String tagged = post(owner, "sing #" + tag, tag);
        // A second post without the tag must not show up in the hashtag list.
        post(owner, "untagged");
        start(user("reader"));
        openHashtag(tag);
        View root = top(ListHashtagPostFragment.class).getView();
        // The list row's beat-name view shows the post's name, which post() builds as "Song " plus
        // the text.
        waitFor(() -> "Song sing #".concat(tag).equals(text(root, R.id.rvPost, 0, R.id.tvBeatName)));
        // Only the tagged post is listed, so the adapter holds exactly one item.
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.rvPost)).getAdapter().getItemCount());

        // A like from the list row fills that row's heart and raises its like text to "1 ".
        click(row(root, R.id.rvPost, 0, R.id.ivLove));
        waitFor(() -> drawable(row(root, R.id.rvPost, 0, R.id.ivLove)) == R.drawable.ic_heart_active);
        assertTrue(text(root, R.id.rvPost, 0, R.id.tvLike).startsWith("1 "));
        assertEquals(name(owner), text(root, R.id.rvPost, 0, R.id.tvUserName));

        // Tapping the row opens the player and makes that post the player's current post.
        click(item(root, R.id.rvPost, 0));
        top(PlayerDetailFragment.class);
        assertEquals(tagged, PlayerManager.getCurrentPost().getObjectId());
    }
}
