package com.ixnenex.singrecordapp;

import static com.ixnenex.singrecordapp.Backend.pointer;
import static com.ixnenex.singrecordapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.ixnenex.singrecordapp.activities.MainActivity;
import com.ixnenex.singrecordapp.event.Badge;
import com.ixnenex.singrecordapp.event.Token;
import com.ixnenex.singrecordapp.fragment.MainFragment;
import com.ixnenex.singrecordapp.fragment.profile.ProfileFragment;
import com.ixnenex.singrecordapp.service.PostTaskParameter;
import com.ixnenex.singrecordapp.util.PostHelper;
import com.ixnenex.singrecordapp.view.BottomBar;
import com.parse.ParseUser;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Issue 10: J19 (my profile and its tabs), J20, J21, J22, J23. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyProfileTest {

    @After
    public void logOut() {
        ParseUser.logOut();
    }

    /** The signed-in user's "Me" tab, reached through the main screen's bottom bar. */
    static ProfileFragment openMyProfile() {
        AWSMobileClient.getInstance().initialize(RuntimeEnvironment.getApplication()).execute();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment mainFragment = waitFor(() -> main.findFragment(MainFragment.class));
        BottomBar bar = waitFor(() -> (BottomBar) mainFragment.getView().findViewById(R.id.bottomBar));
        bar.getChildAt(4).performClick();
        return waitFor(() -> mainFragment.findChildFragment(ProfileFragment.class));
    }

    /** Every text shown under the view, one per line. */
    static String texts(View view) {
        if (view instanceof TextView) {
            return view.isShown() ? ((TextView) view).getText() + "\n" : "";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The profile tab at the index, once it is selected. */
    static Fragment tab(ProfileFragment profile, int index) {
        ((ViewPager) profile.getView().findViewById(R.id.vpPost)).setCurrentItem(index, false);
        return waitFor(() -> profile.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPost + ":" + index));
    }

    static String post(String userId, String beatId, int singType) {
        return Backend.create("Post", "user", pointer("_User", userId), "beat", pointer("Beat", beatId),
                "status", "public", "sing_type", singType, "type", "audio");
    }

    /** Sets the counters of the user's UserSystemData row (the server makes it at sign-up). */
    static void setCounts(String userId, int followers, int followings, int posts) throws Exception {
        String where = "{\"user\":" + pointer("_User", userId) + "}";
        String row = waitFor(() -> Backend.find("UserSystemData", where).optJSONObject(0)).getString("objectId");
        Backend.call("PUT", "classes/UserSystemData/" + row, new JSONObject().put("followerCount", followers)
                .put("followingCount", followings).put("postCount", posts));
    }

    @Test
    public void headerCountsSlideshowAndEveryTabShowWhatTheServerHolds() throws Exception {
        String name = Backend.unique("me");
        String me = Backend.signUp(name, "displayName", name, "slogan", "sing on", "avatar", "public/a.png");
        String other = Backend.signUp(Backend.unique("other"), "displayName", "Other");
        String beat = Backend.create("Beat", "title", Backend.unique("Solo song"));
        String duetBeat = Backend.create("Beat", "title", Backend.unique("Duet song"));
        String likedBeat = Backend.create("Beat", "title", Backend.unique("Liked song"));
        String sharedBeat = Backend.create("Beat", "title", Backend.unique("Shared song"));
        post(me, beat, 0);
        post(me, duetBeat, 1);
        String liked = post(other, likedBeat, 0);
        String shared = post(other, sharedBeat, 0);
        Backend.call("POST", "functions/post-like", new JSONObject().put("userId", me).put("postId", liked).put("typeLike", "like"));
        Backend.create("Activity", "user", pointer("_User", me), "post", pointer("Post", shared), "type", "share", "privacy", "public");
        setCounts(me, 3, 4, 2);
        Backend.create("UserImages", "user", pointer("_User", me), "image", "public/slide.png", "status", 1);
        Backend.create("UserImages", "user", pointer("_User", me), "image", "public/gone.png", "status", 2);
        Backend.logIn(name);
        PostTaskParameter draft = new PostTaskParameter();
        draft.taskId = Backend.unique("task");
        draft.setBeatName("Draft song");
        PostHelper.saveDraft(draft, RuntimeEnvironment.getApplication());

        ProfileFragment profile = openMyProfile();
        View header = profile.getView();
        waitFor(() -> texts(header).contains("3\n"));
        String shown = texts(header);
        assertTrue(shown, shown.contains(name + "\nsing on\n"));
        assertTrue(shown, shown.contains("2\n") && shown.contains("3\n") && shown.contains("4\n"));
        // The slideshow: the avatar, the shown image, and the avatar again to wrap around.
        ViewPager slides = header.findViewById(R.id.slider_pager);
        assertEquals(3, waitFor(() -> slides.getAdapter()).getCount());

        String[] expected = {Backend.find("Beat", "{\"objectId\":\"" + beat + "\"}").getJSONObject(0).getString("title"),
                Backend.find("Beat", "{\"objectId\":\"" + duetBeat + "\"}").getJSONObject(0).getString("title"),
                "Draft song",
                Backend.find("Beat", "{\"objectId\":\"" + likedBeat + "\"}").getJSONObject(0).getString("title"),
                Backend.find("Beat", "{\"objectId\":\"" + sharedBeat + "\"}").getJSONObject(0).getString("title")};
        for (int i = 0; i < expected.length; i++) {
            View list = tab(profile, i).getView();
            String want = expected[i];
            String rows = waitFor(() -> texts(list).contains(want) ? texts(list) : null);
            for (int j = 0; j < expected.length; j++) {
                assertTrue(i + ": " + rows, i == j || !rows.contains(expected[j]));
            }
        }
        // An unlike (as the player posts it) leaves the liked tab; a deleted post leaves the shared tab.
        EventBus.getDefault().post(new Token(1, liked));
        EventBus.getDefault().post(new Badge(2, shared));
        assertTrue(waitFor(() -> !texts(tab(profile, 3).getView()).contains(expected[3])));
        assertTrue(waitFor(() -> !texts(tab(profile, 4).getView()).contains(expected[4])));
    }
}
