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
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J1 (start: Splash → Login or Main) and J6 (the main screen's bottom bar and back). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void logOut() {
        ParseUser.logOut();
    }

    private static Intent nextScreen(Activity activity) {
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newInstallGoesToLoginWithTheLocation() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent login = nextScreen(splash);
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
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        JSONObject saved = Backend.call("GET", "users/" + id, null);
        assertEquals("VN", saved.getString("countryCode"));
        assertEquals(21.0285, saved.getJSONObject("location").getDouble("latitude"), 1e-4);
    }

    @Test
    public void unreachableServerShowsTheConnectionLostDialog() throws Exception {
        ParseServerAccess.forgetInstallation();
        ParseServerAccess.pointAt("http://127.0.0.1:9/parse/");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            Dialog dialog = waitFor(ShadowDialog::getLatestDialog);
            assertTrue(dialog.isShowing());
        } finally {
            ParseServerAccess.pointAt(Backend.URL);
        }
    }

    @Test
    public void tappedTabStaysSelectedAndBackTwiceExits() {
        String name = Backend.unique("tabs");
        Backend.signUp(name, "displayName", name);
        Backend.logIn(name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment mainFragment = waitFor(() -> main.findFragment(MainFragment.class));
        BottomBar bar = waitFor(() -> (BottomBar) mainFragment.getView().findViewById(R.id.bottomBar));
        assertEquals(5, bar.getChildCount());

        bar.getChildAt(1).performClick();
        waitFor(() -> true);
        assertTrue(bar.getChildAt(1).isSelected());
        assertTrue(!bar.getChildAt(0).isSelected());
        DiscoveryFragment discovery = mainFragment.findChildFragment(DiscoveryFragment.class);
        assertTrue(discovery.isVisible());

        main.onBackPressed();
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
