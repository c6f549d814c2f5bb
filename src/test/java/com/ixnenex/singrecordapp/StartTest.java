/*
 * Robolectric tests of how the app starts and of its main screen, run against the server that
 * Backend reaches. They cover the splash screen choosing login or main, the location saved for a
 * signed-in user, the dialog shown when the server cannot be reached, and the bottom bar and
 * double back. Every test opens its screens through open, which records their controllers so that
 * closeAndLogOut can tear them down and log out after each test. Results that only appear after
 * background work are read through Backend.waitFor.
 */
package com.ixnenex.singrecordapp;

import static com.ixnenex.singrecordapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ixnenex.singrecordapp.activities.LoginActivity;
import com.ixnenex.singrecordapp.activities.MainActivity;
import com.ixnenex.singrecordapp.activities.SplashActivity;
import com.ixnenex.singrecordapp.fragment.MainFragment;
import com.ixnenex.singrecordapp.fragment.discovery.DiscoveryFragment;
import com.ixnenex.singrecordapp.view.BottomBar;
import com.parse.ParseServerAccess;
import com.parse.ParseUser;

import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J1 (start: Splash → Login or Main) and J6 (the main screen's bottom bar and back). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit makes a new instance of the class for each test, so this list only ever holds the
     * current test's screens, in the order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts the screen and remembers it, so that it is closed after the test. */
    private <A extends Activity> A open(Class<A> screen) {
        // setup() takes the screen through create, start, postCreate, resume and visible, so the
        // splash begins its own work before this returns.
        ActivityController<A> controller = Robolectric.buildActivity(screen).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void closeAndLogOut() {
        for (ActivityController<?> screen : opened) {
            // Runs the remaining lifecycle callbacks of every opened screen, so nothing a screen
            // started is left running into the next test.
            screen.pause().stop().destroy();
        }
        // Runs after every test, including those that never logged in, so each test starts with no
        // current Parse user.
        ParseUser.logOut();
    }

    private static Intent nextScreen(Activity activity) {
        // The shadow gives null until the activity has started another screen, and it hands each
        // started intent out only once.
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newInstallGoesToLoginWithTheLocation() {
        Activity splash = open(SplashActivity.class);
        Intent login = nextScreen(splash);
        // The previous test's teardown logged out, so the splash has no current user and must hand
        // over to login.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // geo.json of stubs/server answers Hanoi for this machine's address.
        assertEquals(21.0285, login.getDoubleExtra("INTENT_DATA_LATITUDE", 0), 1e-4);
        assertEquals(105.8542, login.getDoubleExtra("INTENT_DATA_LONGITUDE", 0), 1e-4);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedInUserGetsTheLocationSavedAndLandsOnMain() throws Exception {
        String name = Backend.unique("start");
        String id = Backend.signUp(name, "displayName", name);
        Backend.logIn(name);
        Activity splash = open(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        // Reads the user back from the server rather than from the app, so the check covers what
        // the splash actually saved.
        JSONObject saved = Backend.call("GET", "users/" + id, null);
        assertEquals("VN", saved.getString("countryCode"));
        assertEquals(21.0285, saved.getJSONObject("location").getDouble("latitude"), 1e-4);
    }

    @Test
    public void unreachableServerShowsTheConnectionLostDialog() throws Exception {
        // Clears the saved installation so the splash starts as on a new install; the address
        // below refuses connections.
        ParseServerAccess.forgetInstallation();
        ParseServerAccess.pointAt("http://127.0.0.1:9/parse/");
        try {
            open(SplashActivity.class);
            Dialog dialog = waitFor(ShadowDialog::getLatestDialog);
            assertTrue(dialog.isShowing());
        } finally {
            // Restored in finally, so a failing assertion cannot leave later tests pointing at the
            // refusing address.
            ParseServerAccess.pointAt(Backend.URL);
        }
    }

    @Test
    public void tappedTabStaysSelectedAndBackTwiceExits() {
        String name = Backend.unique("tabs");
        Backend.signUp(name, "displayName", name);
        Backend.logIn(name);
        MainActivity main = open(MainActivity.class);
        MainFragment mainFragment = waitFor(() -> main.findFragment(MainFragment.class));
        BottomBar bar = waitFor(() -> (BottomBar) mainFragment.getView().findViewById(R.id.bottomBar));
        // Five tabs are expected; the click below picks the one at index 1, which should show
        // DiscoveryFragment.
        assertEquals(5, bar.getChildCount());

        bar.getChildAt(1).performClick();
        waitFor(() -> true);
        assertTrue(bar.getChildAt(1).isSelected());
        assertTrue(!bar.getChildAt(0).isSelected());
        DiscoveryFragment discovery = mainFragment.findChildFragment(DiscoveryFragment.class);
        assertTrue(discovery.isVisible());

        // The first back must leave the activity running; only the second back finishes it.
        main.onBackPressed();
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
