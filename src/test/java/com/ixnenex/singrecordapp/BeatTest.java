/*
 * Robolectric tests of the Sing tab: its four beat lists, beat search with history and
 * suggestions, and the chooser that opens a recording screen. Each test makes its own server rows
 * through Backend under a fresh country code set in signIn. It opens screens through open() so
 * that close() tears them down, reaches BeatFragment via openSingTab, and polls the UI with
 * waitFor while the main looper runs. tab, shown and laidOut select a page, wait for its rows and
 * force a layout, so that row views exist for texts, row and words to read.
 */
package com.ixnenex.singrecordapp;

import static com.ixnenex.singrecordapp.Backend.pointer;
import static com.ixnenex.singrecordapp.Backend.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnenex.singrecordapp.activities.ChosenTypeKaraokeActivity;
import com.ixnenex.singrecordapp.activities.MainActivity;
import com.ixnenex.singrecordapp.activities.SingAudioActivity;
import com.ixnenex.singrecordapp.activities.SingVideoActivity;
import com.ixnenex.singrecordapp.entity.Beat;
import com.ixnenex.singrecordapp.entity.MediaStream;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.event.Group;
import com.ixnenex.singrecordapp.fragment.MainFragment;
import com.ixnenex.singrecordapp.fragment.sing.BeatFragment;
import com.ixnenex.singrecordapp.fragment.sing.beat.DuetBeatFragment;
import com.ixnenex.singrecordapp.fragment.sing.beat.HotBeatFragment;
import com.ixnenex.singrecordapp.fragment.sing.beat.MyBeatFragment;
import com.ixnenex.singrecordapp.fragment.sing.beat.NewBeatFragment;
import com.ixnenex.singrecordapp.fragment.sing.beat.SearchBeatFragment;
import com.ixnenex.singrecordapp.util.CountryCodePrefs;
import com.ixnenex.singrecordapp.view.BottomBar;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 12: the Sing tab's lists (J27), beat search (J28), choosing how to sing a beat (J29). */
@RunWith(RobolectricTestRunner.class)
public class BeatTest {

    /**
     * Page classes in tab order; tab(index) looks for PAGES[index] among BeatFragment's child
     * fragments, so this order must match the TabLayout's tabs.
     */
    private static final Class<?>[] PAGES = {HotBeatFragment.class, DuetBeatFragment.class,
            NewBeatFragment.class, MyBeatFragment.class};

    /**
     * Country code unique to this test, written to CountryCodePrefs so that list queries see only
     * rows created with it.
     */
    private String country;
    /**
     * objectId of the signed-in user, used in pointers for posts, logs and sessions made as this
     * user.
     */
    private String userId;
    private MainActivity main;
    private MainFragment mainFragment;
    /**
     * Every activity opened through open(), taken down in close() in opening order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        // Screens of earlier tests are never destroyed and stay registered on the default EventBus
        // (static in this JVM); a new one keeps them from taking this test's events.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        String name = Backend.unique("singer");
        userId = Backend.signUp(name, "displayName", name);
        Backend.logIn(name);
        // A country of this test alone, so each list holds only the rows made here.
        country = Backend.unique("C");
        new CountryCodePrefs(RuntimeEnvironment.getApplication()).setCountryCode(country);
    }

    @After
    public void close() {
        for (ActivityController<?> screen : opened) {
            // Drives each screen through pause, stop and destroy so that its lifecycle ends before
            // the next test.
            screen.pause().stop().destroy();
        }
        // Clears the current Parse user so that the next test never starts signed in as this one's
        // user.
        ParseUser.logOut();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static String beat(String title, boolean video) {
        // Every beat has status 1 and the same profileKey; assertStreams relies on that key
        // appearing in the first stream's URL.
        return Backend.create("Beat", "title", title, "singer", "Singer " + title, "status", 1,
                "profileKey", "beat-demo-1", "supportVideo", video);
    }

    private BeatFragment openSingTab() {
        main = open(MainActivity.class, null);
        // MainFragment appears after the activity starts, so the looper runs until findFragment
        // returns it.
        mainFragment = waitFor(() -> main.findFragment(MainFragment.class));
        BottomBar bar = waitFor(() -> (BottomBar) mainFragment.getView().findViewById(R.id.bottomBar));
        // The bar's third child is clicked; the method then waits until BeatFragment exists as a
        // child of MainFragment.
        bar.getChildAt(2).performClick();
        return waitFor(() -> mainFragment.findChildFragment(BeatFragment.class));
    }

    /** Taps the tab and returns its list once it shows rows. */
    private static RecyclerView tab(BeatFragment beats, int index) {
        TabLayout tabs = beats.getView().findViewById(R.id.tbBeat);
        tabs.getTabAt(index).select();
        Fragment page = waitFor(() -> {
            for (Fragment f : beats.getChildFragmentManager().getFragments()) {
                // A page counts only once its view exists, since the list is read from that view.
                if (PAGES[index].isInstance(f) && f.getView() != null) {
                    return f;
                }
            }
            return null;
        });
        RecyclerView list = page.getView().findViewById(R.id.rvListBeat);
        return shown(list);
    }

    private static RecyclerView shown(RecyclerView list) {
        // A boolean condition: waitFor keeps running the looper while the adapter is still empty.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return laidOut(list);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // A fixed 480 by 4000 px box, tall enough for every row of these small lists, so each row
        // is bound to a child view that texts and row can read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The text of the view with this id in each row on screen. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a view of this id are skipped, so only rows that carry the field
            // contribute.
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tvTitle);
            // contentEquals compares the shown CharSequence directly, whatever its span type.
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void eachTabListsItsRows() {
        String hot = Backend.unique("Hot");
        String duet = Backend.unique("Duet");
        String fresh = Backend.unique("New");
        String mine = Backend.unique("Mine");
        // A BeatHot row of type 1 and order 1 in this test's country, pointing to a new beat
        // titled hot.
        Backend.create("BeatHot", "type", 1, "country", country, "order", 1, "beat_id", pointer("Beat", beat(hot, false)));
        Backend.create("BeatNew", "country", country, "order", 1, "beat_id", pointer("Beat", beat(fresh, false)));
        String other = Backend.signUp(Backend.unique("first"));
        // The Duet tab lists another user's post through a SongCollabs row; joinCount 3 becomes
        // the "3 people joined" text checked below.
        String duetPost = Backend.create("Post", "user", pointer("_User", other), "beat", pointer("Beat", beat(duet, false)));
        Backend.create("SongCollabs", "country", country, "order", 1, "post", pointer("Post", duetPost), "joinCount", 3);
        String mineId = beat(mine, false);
        // Sung twice: the beat is listed once.
        Backend.create("Post", "user", pointer("_User", userId), "beat", pointer("Beat", mineId));
        Backend.create("Post", "user", pointer("_User", userId), "beat", pointer("Beat", mineId));

        BeatFragment beats = openSingTab();
        // Each tab must show exactly the one row made for it; the test's country keeps other runs'
        // rows out.
        assertEquals(list(hot), texts(tab(beats, 0), R.id.tvTitle));
        RecyclerView duets = tab(beats, 1);
        assertEquals(list(duet), texts(duets, R.id.tvTitle));
        assertEquals(list("3 people joined"), texts(duets, R.id.tvCountJoin));
        assertEquals(list("Join"), texts(duets, R.id.btSing));
        assertEquals(list(fresh), texts(tab(beats, 2), R.id.tvTitle));
        assertEquals(list(mine), texts(tab(beats, 3), R.id.tvTitle));
    }

    @Test
    public void aCountryWithoutRowsShowsTheRowsOfAll() {
        String everywhere = Backend.unique("Everywhere");
        // Only a row for country ALL is made, so the test's own country has none; with the current
        // time as its order, the row is expected first in the New list.
        Backend.create("BeatNew", "country", "ALL", "order", System.currentTimeMillis(),
                "beat_id", pointer("Beat", beat(everywhere, false)));

        RecyclerView list = tab(openSingTab(), 2);
        assertEquals(everywhere, texts(list, R.id.tvTitle).get(0));
    }

    /** Refreshes the list's page as its SwipeRefreshLayout does when a pull ends; returns the layout. */
    private static SwipeRefreshLayout refresh(BeatFragment beats, RecyclerView list) {
        // The page that owns this RecyclerView is found by view identity and its onRefresh is
        // called directly; the cast requires the page to implement OnRefreshListener.
        for (Fragment f : beats.getChildFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.rvListBeat) == list) {
                ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
            }
        }
        // The list's direct parent is taken as the SwipeRefreshLayout, which the caller checks for
        // the spinner.
        return (SwipeRefreshLayout) list.getParent();
    }

    @Test
    public void scrollingWhileAListRefreshesKeepsTheScreen() {
        String other = Backend.signUp(Backend.unique("first"));
        // Six rows per list, more than the 100 px screen below can show.
        for (int i = 0; i < 6; i++) {
            Backend.create("BeatHot", "type", 1, "country", country, "order", i, "beat_id", pointer("Beat", beat(Backend.unique("Hot"), false)));
            String post = Backend.create("Post", "user", pointer("_User", other), "beat", pointer("Beat", beat(Backend.unique("Duet"), false)));
            Backend.create("SongCollabs", "country", country, "order", i, "post", pointer("Post", post));
        }
        BeatFragment beats = openSingTab();
        for (int index = 0; index < 2; index++) {
            RecyclerView list = tab(beats, index);
            waitFor(() -> list.getAdapter().getItemCount() == 6);
            // A screen that shows one row, so a scroll binds rows not yet shown.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 100);
            refresh(beats, list);
            // The rows go when the query starts (Duet's after its ad answer); it has not answered yet.
            while (list.getAdapter().getItemCount() > 0) {
                // runOneTask advances one task at a time, stopping as soon as the rows are cleared
                // and before the query's answer refills them.
                shadowOf(getMainLooper()).runOneTask();
            }
            // Scrolls 1000 px while the adapter is empty and the answer is pending; the list must
            // still refill to six rows afterwards.
            list.scrollBy(0, 1000);
            waitFor(() -> list.getAdapter().getItemCount() == 6);
        }
    }

    @Test
    public void aLostSessionStopsTheSpinnersAndKeepsTheHistory() {
        String other = Backend.signUp(Backend.unique("first"));
        String post = Backend.create("Post", "user", pointer("_User", other), "beat", pointer("Beat", beat(Backend.unique("Duet"), false)));
        Backend.create("SongCollabs", "country", country, "order", 1, "post", pointer("Post", post));
        Backend.create("BeatNew", "country", country, "order", 1, "beat_id", pointer("Beat", beat(Backend.unique("New"), false)));
        String keyword = Backend.unique("sung");
        // A search-history entry for this user (action type 1, shown in history), so the search
        // screen lists keyword before the session ends.
        Backend.create("ActionLog", "user_id", pointer("_User", userId), "keyword", keyword, "action_type", 1,
                "show_on_search_history", true);
        BeatFragment beats = openSingTab();
        RecyclerView duets = tab(beats, 1);
        RecyclerView fresh = tab(beats, 2);
        RecyclerView history = openSearch(beats).getView().findViewById(R.id.rvSearchHistory);
        waitFor(() -> words(laidOut(history)).contains(keyword));
        // The user's session ends on the server (signed out elsewhere): every request is refused.
        JSONArray sessions = Backend.find("_Session", "{\"user\":" + pointer("_User", userId) + "}");
        for (int i = 0; i < sessions.length(); i++) {
            Backend.call("DELETE", "classes/_Session/" + sessions.optJSONObject(i).optString("objectId"), null);
        }

        // Tapping delete on the keyword's row sends a request that the server now refuses.
        for (int i = 0; i < history.getChildCount(); i++) {
            TextView text = history.getChildAt(i).findViewById(R.id.tvKeyWordSearch);
            if (text != null && keyword.contentEquals(text.getText())) {
                history.getChildAt(i).findViewById(R.id.ivDeleteRow).performClick();
            }
        }
        // The refused delete must surface as a toast reading "error".
        waitFor(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
        // The keyword stays in the history because the delete failed.
        assertTrue(words(laidOut(history)).contains(keyword));
        // Leaves the search screen so the Sing tab's pages can be refreshed.
        main.onBackPressed();
        for (RecyclerView list : new RecyclerView[]{duets, fresh}) {
            SwipeRefreshLayout swipe = refresh(beats, list);
            View loading = ((View) swipe.getParent()).findViewById(R.id.aviLoading);
            // The refused refresh must still stop the pull spinner and hide the page's loading
            // indicator.
            waitFor(() -> !swipe.isRefreshing() && loading.getVisibility() == View.GONE);
        }
    }

    private SearchBeatFragment openSearch(BeatFragment beats) {
        beats.getView().findViewById(R.id.rlSearch).performClick();
        return waitFor(() -> {
            SearchBeatFragment search = main.findFragment(SearchBeatFragment.class);
            return search != null && search.getView() != null ? search : null;
        });
    }

    private static void search(SearchBeatFragment search, String text) {
        EditText box = search.getView().findViewById(R.id.etSearch);
        box.setText(text);
        // Calling onEditorAction with IME_ACTION_SEARCH runs the box's action handling as the
        // keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Every text shown under the view. */
    private static List<String> words(View view) {
        List<String> words = new ArrayList<>();
        // Depth-first: TextViews add their text, ViewGroups add their children's texts in order,
        // and other views add nothing.
        if (view instanceof TextView) {
            words.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                words.addAll(words(((ViewGroup) view).getChildAt(i)));
            }
        }
        return words;
    }

    @Test
    public void aFoldedQueryFindsTheBeatAndTheHistoryKeepsIt() {
        // substring(2) drops "x_", leaving the eight random characters.
        String tag = Backend.unique("x").substring(2);
        // The query below differs from this title only in letter case, so finding the beat needs a
        // case-insensitive match.
        String title = "Bài Hát Đẹp " + tag;
        beat(title, false);
        String keyword = Backend.unique("hit");
        // A suggestion for this country, which the search overview must show before anything is
        // typed.
        Backend.create("SearchSuggestion", "country", country, "order", 1, "keyword", keyword);

        BeatFragment beats = openSingTab();
        SearchBeatFragment search = openSearch(beats);
        RecyclerView overview = search.getView().findViewById(R.id.rvSearchHistory);
        waitFor(() -> words(laidOut(overview)).contains(keyword));
        // Typing suggests the beat after a pause; the search lists it.
        String query = "BÀI HÁT đẹp " + tag;
        EditText box = search.getView().findViewById(R.id.etSearch);
        box.setText(query);
        // Advances the looper's clock by one second, past the typing pause, so the suggestion
        // lookup runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView suggested = search.getView().findViewById(R.id.recycle_view_suggestion_search);
        waitFor(() -> words(laidOut(suggested)).contains(title));
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = shown((RecyclerView) search.getView().findViewById(R.id.rvBeatResult));
        assertEquals(list(title), texts(results, R.id.tvTitle));

        JSONArray logs = waitFor(() -> {
            // The search must be logged on the server as an ActionLog holding the query exactly as
            // typed, with user_id pointing to this user.
            JSONArray found = Backend.find("ActionLog", "{\"keyword\":\"" + query + "\"}");
            return found.length() > 0 ? found : null;
        });
        assertEquals(userId, logs.optJSONObject(0).optJSONObject("user_id").optString("objectId"));
        // Two back presses leave the results and then the search screen; reopening search must
        // then show the new query in the history.
        main.onBackPressed();
        main.onBackPressed();
        RecyclerView history = openSearch(beats).getView().findViewById(R.id.rvSearchHistory);
        waitFor(() -> words(laidOut(history)).contains(query));
    }

    @Test
    public void aSearchWithoutResultSaysSo() {
        SearchBeatFragment search = openSearch(openSingTab());
        // A random keyword matches no beat, so the no-result text must become visible.
        search(search, Backend.unique("nothing"));
        TextView noResult = search.getView().findViewById(R.id.no_result_textView);
        waitFor(() -> noResult.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aBlankOrReplacedSearchLeavesNothingStale() {
        String tag = Backend.unique("x").substring(2);
        beat("First " + tag, false);
        beat("Second " + tag, false);
        SearchBeatFragment search = openSearch(openSingTab());
        // Blank text: the warning, and the spinner goes.
        search(search, " ");
        // A single space counts as blank: the warning toast must appear, and the spinner must be
        // gone.
        waitFor(() -> search.getString(R.string.empty_search_input_warning).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, search.getView().findViewById(R.id.aviLoading).getVisibility());
        // A new search while the first one's page is on its way lists its own beat only.
        RecyclerView results = search.getView().findViewById(R.id.rvBeatResult);
        search(search, "first " + tag);
        // Steps the looper until the first search shows its results view, so that its page request
        // is still open when the second search starts.
        while (results.getVisibility() != View.VISIBLE) {
            shadowOf(getMainLooper()).runOneTask();
        }
        search(search, "second " + tag);
        // Only the second beat may show, so the first search's late page must not land in the
        // list.
        assertEquals(list("Second " + tag), texts(shown(results), R.id.tvTitle));
    }

    private Intent chooseAndStart(View singButton, String beatId, boolean video) {
        singButton.performClick();
        // The sing button starts the chooser from MainActivity; waitFor returns that started
        // intent.
        Intent chooser = waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(ChosenTypeKaraokeActivity.class.getName(), chooser.getComponent().getClassName());
        Streams arrived = new Streams();
        // Registered before the chooser opens so that the Group event it posts with its streams is
        // caught.
        EventBus.getDefault().register(arrived);
        ChosenTypeKaraokeActivity choose = open(ChosenTypeKaraokeActivity.class, chooser);
        // Waits until an event names this beat, so that the chooser's stream list has arrived
        // before the start button is pressed.
        waitFor(() -> beatId.equals(arrived.beatId));
        EventBus.getDefault().unregister(arrived);
        if (video) {
            // Clicking sing_type_imv chooses video; the duet path leaves it unclicked and gets
            // SingAudioActivity.
            choose.findViewById(R.id.sing_type_imv).performClick();
        }
        choose.findViewById(R.id.start_sing_btn).performClick();
        // The chooser must finish itself once it starts the recording screen, whose intent is
        // returned.
        assertTrue(choose.isFinishing());
        return shadowOf(choose).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static void assertStreams(Intent sing) {
        // Two streams must come under this extra key, the first ending in the file named by the
        // beat's profileKey.
        ArrayList<MediaStream> streams = (ArrayList<MediaStream>) sing.getSerializableExtra("BUNDLE_PROFILE_YOUTUBE_ARRAYLIST_KEY");
        assertEquals(2, streams.size());
        assertTrue(streams.get(0).getUrl().endsWith("/media/beat-demo-1.webm"));
    }

    @Test
    public void aBeatOrADuetOpensTheRightRecordingScreen() {
        String solo = Backend.unique("Solo");
        String soloId = beat(solo, true);
        String duet = Backend.unique("Duet");
        String duetBeat = beat(duet, false);
        Backend.create("BeatHot", "type", 1, "country", country, "order", 1, "beat_id", pointer("Beat", soloId));
        String other = Backend.signUp(Backend.unique("first"));
        String duetPost = Backend.create("Post", "user", pointer("_User", other), "beat", pointer("Beat", duetBeat));
        Backend.create("SongCollabs", "country", country, "order", 1, "post", pointer("Post", duetPost), "joinCount", 1);
        BeatFragment beats = openSingTab();

        Intent video = chooseAndStart(row(tab(beats, 0), solo).findViewById(R.id.btSing), soloId, true);
        assertEquals(SingVideoActivity.class.getName(), video.getComponent().getClassName());
        // The Beat travels serialized in the intent, and its objectId must be the solo beat's.
        assertEquals(soloId, ((Beat) video.getSerializableExtra("BUNDLE_BEAT_KEY")).getObjectId());
        assertStreams(video);

        Intent join = chooseAndStart(row(tab(beats, 1), duet).findViewById(R.id.btSing), duetBeat, false);
        assertEquals(SingAudioActivity.class.getName(), join.getComponent().getClassName());
        Post post = (Post) join.getSerializableExtra("BUNDLE_POST_DUET_KEY");
        // The duet's Post must arrive with its beat filled in, since its title is read from it.
        assertEquals(duetPost, post.getObjectId());
        assertEquals(duet, post.getBeat().getTitle());
        assertStreams(join);
    }

    @Test
    public void aDuetWithoutItsBeatClosesTheChooser() throws Exception {
        String other = Backend.signUp(Backend.unique("first"));
        // A Post with a user but no beat, fetched through the Parse SDK so it can go into the
        // intent.
        Post post = ParseQuery.getQuery(Post.class).get(Backend.create("Post", "user", pointer("_User", other)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChosenTypeKaraokeActivity.class)
                .putExtra("BUNDLE_POST_DUET_KEY", (java.io.Serializable) post);
        // As Android does with an activity that finishes in onCreate: no start or resume, then onDestroy.
        assertTrue(Robolectric.buildActivity(ChosenTypeKaraokeActivity.class, intent).create().destroy().get().isFinishing());
    }

    /** Hears the chooser's stream list (EventBus Group named by the beat id). */
    public static class Streams {
        /**
         * Written by the subscriber when an event arrives and read by chooseAndStart's wait.
         */
        String beatId;

        @Subscribe
        public void on(Group group) {
            beatId = group.getName();
        }
    }

    private static List<String> list(String... items) {
        // Builds an ArrayList so that assertEquals compares element by element with the lists
        // texts returns.
        List<String> list = new ArrayList<>();
        for (String item : items) {
            list.add(item);
        }
        return list;
    }
}
