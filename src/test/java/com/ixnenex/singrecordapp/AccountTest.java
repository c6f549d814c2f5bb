/*
 * Robolectric tests that drive the sign-in, profile set-up and log-out screens and check two
 * things: which screen each one opens next, and what was stored through the Backend helper. Each
 * test makes its own users with Backend.unique names, so the rows it checks belong to it alone.
 * The @After method closes any main screen, logs out of Parse and clears the account given to
 * GoogleSignIn.signInAs, so every test starts signed out. The static helpers are package-level for
 * reuse, and MyProfileTest supplies the main-screen helpers.
 */
package com.ixnenex.singrecordapp;

import static android.os.Looper.getMainLooper;
import static com.ixnenex.singrecordapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.ixnenex.singrecordapp.activities.LoginActivity;
import com.ixnenex.singrecordapp.activities.MainActivity;
import com.ixnenex.singrecordapp.activities.SplashActivity;
import com.ixnenex.singrecordapp.activities.UpdateProfileActivity;
import com.ixnenex.singrecordapp.fragment.profile.ProfileFragment;
import com.ixnenex.singrecordapp.fragment.profile.SettingsFragment;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.CountryCodePrefs;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Issue 7: J2 (sign in), J3 (display name and avatar after sign-up), J4 (log out). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    /**
     * JUnit runs this after every test, including failed ones.
     */
    @After
    public void logOut() {
        MyProfileTest.closeMainScreen();
        ParseUser.logOut();
        GoogleSignIn.signInAs(null, null, null);
    }

    /** A tap, and the frame after it (ButterKnife takes one click a frame). */
    static void tap(View view) {
        view.performClick();
        // Idling runs the work the click posted. ButterKnife ignores a second click in the same
        // frame, so every tap idles before it returns.
        shadowOf(getMainLooper()).idle();
    }

    /** The intent the activity started for a result (taken off both of Robolectric's lists). */
    static Intent forResult(Activity caller) {
        Intent request = waitFor(() -> shadowOf(caller).getNextStartedActivityForResult()).intent;
        // A start for a result is also recorded in the plain started list. Reading it there as
        // well stops a later getNextStartedActivity from returning this same request.
        shadowOf(caller).getNextStartedActivity();
        return request;
    }

    /** The screen the activity started for a result runs and its result is handed back. */
    static void answer(Activity caller) throws Exception {
        Intent request = forResult(caller);
        // The requested screen is built from the class named in the intent and run through setup;
        // its result code and data then go back to the caller.
        Activity screen = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName())
                .asSubclass(Activity.class), request).setup().get();
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The login screen as Splash opens it, after a Google sign-in of the account. */
    private static LoginActivity signInWithGoogle(String id, String name) throws Exception {
        // The country code and coordinates are set as Splash would leave them, and the sign-up
        // test reads them back from the saved row.
        new CountryCodePrefs(RuntimeEnvironment.getApplication()).setCountryCode("VN");
        Intent fromSplash = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("INTENT_DATA_LATITUDE", 21.0285).putExtra("INTENT_DATA_LONGITUDE", 105.8542);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, fromSplash).setup().get();
        // The account is set before the tap, so the Google step that the tap starts answers with
        // it.
        GoogleSignIn.signInAs(id, name, id + "@example.com");
        tap(login.findViewById(R.id.ivBgLoginGoogle));
        answer(login);
        return login;
    }

    @Test
    public void newGoogleUserIsSignedUpAndChoosesAProfile() throws Exception {
        String id = Backend.unique("g");
        LoginActivity login = signInWithGoogle(id, "Ann Lee");
        Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(UpdateProfileActivity.class.getName(), next.getComponent().getClassName());
        // The display name is offered with spaces turned into underscores, so a two-word name
        // becomes "First_Last".
        assertEquals("Ann_Lee", next.getStringExtra("name"));

        // Google users are stored under the username "google_" plus the Google id, and the row is
        // found by that name.
        JSONObject saved = Backend.find("_User", "{\"username\":\"google_" + id + "\"}").getJSONObject(0);
        assertEquals("google", saved.getString("socialType"));
        assertEquals(id, saved.getString("socialId"));
        assertEquals("Ann Lee", saved.getString("displayName"));
        // lastName is taken from the word after the space in the display name.
        assertEquals("Lee", saved.getString("lastName"));
        assertEquals(id + "@example.com", saved.getString("email"));
        assertEquals("VN", saved.getString("countryCode"));
        // The longitude is compared within 1e-4 because it comes back through JSON as a double.
        assertEquals(105.8542, saved.getJSONObject("location").getDouble("longitude"), 1e-4);
        assertEquals(saved.getString("objectId"), ParseUser.getCurrentUser().getObjectId());
    }

    @Test
    public void newGoogleUserWithoutADisplayNameIsSignedUp() throws Exception {
        LoginActivity login = signInWithGoogle(Backend.unique("g"), null);
        Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(UpdateProfileActivity.class.getName(), next.getComponent().getClassName());
        // A missing Google name is passed on as "", not null.
        assertEquals("", next.getStringExtra("name"));
    }

    @Test
    public void knownGoogleUserIsLoggedInAndLandsOnMain() throws Exception {
        String id = Backend.unique("g");
        // The row is made first with socialType google, so the sign-in finds an existing user and
        // logs in instead of signing up.
        String objectId = Backend.signUp("google_" + id, "displayName", "Bo", "socialType", "google");
        LoginActivity login = signInWithGoogle(id, "Bo Chan");
        Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Login finishes itself after opening main.
        assertTrue(login.isFinishing());
        assertEquals(objectId, ParseUser.getCurrentUser().getObjectId());

        // The login type reads what the sign-up wrote, so the main screen stays open.
        MyProfileTest.mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        assertTrue(!MyProfileTest.mainScreen.get().isFinishing());
        // The next start reads the user's ad network (none written: no ad) and opens main.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), waitFor(() -> shadowOf(splash).getNextStartedActivity()).getComponent().getClassName());
    }

    /** A picture the test makes, as a camera or gallery app would hand it back. */
    static Uri picture() throws Exception {
        // An 80 by 60 solid colour PNG is written to a temp file, and its file Uri is returned as
        // a picker would return it.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The bytes of an S3 key on the S3 stand-in, or null when it holds none. */
    static byte[] s3Object(String key) throws Exception {
        // The file is fetched from the public URL that getFileUrl builds, so the key-to-URL
        // mapping is tested as well.
        okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(AppUtils.getFileUrl(key)).build()).execute();
        // Any status other than 200 counts as no file.
        return response.code() == 200 ? response.body().bytes() : null;
    }

    /** The screen as LoginActivity opens it after a sign-up (Splash and Login set up S3 before). */
    private static UpdateProfileActivity updateProfile(String name) {
        // execute runs the initialize call on this thread, so the screen's upload code finds the
        // client ready.
        AWSMobileClient.getInstance().initialize(RuntimeEnvironment.getApplication()).execute();
        Intent fromLogin = new Intent(RuntimeEnvironment.getApplication(), UpdateProfileActivity.class)
                .putExtra("name", name).putExtra("avatar", "");
        return Robolectric.buildActivity(UpdateProfileActivity.class, fromLogin).setup().get();
    }

    @Test
    public void freeNameAndAGalleryAvatarAreSavedThenMain() throws Exception {
        String name = Backend.unique("ann");
        String id = Backend.signUp(name, "displayName", name);
        // Logged in as that user, so the screen's name check sees the user's own row.
        Backend.logIn(name);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        UpdateProfileActivity screen = updateProfile(name);
        // The user's own row does not make the name taken.
        TextView message = screen.findViewById(R.id.tvMsgCheck);
        assertEquals(screen.getString(R.string.display_name_avaiable), message.getText().toString());

        tap(screen.findViewById(R.id.ivAvatar));
        // The avatar tap opens a dialog, and its gallery row starts a chooser for a result.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.llGallery));
        Intent gallery = forResult(screen);
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture()));
        // The gallery result leads the screen to start one more screen for a result; answer builds
        // that screen, runs it and hands its result back.
        answer(screen);
        // The avatar key is read from the user record through waitFor. It has to sit under
        // public/<objectId>/avatar_ and have bytes in storage.
        String key = waitFor(() -> Backend.call("GET", "users/" + id, null).optString("avatar", null));
        assertTrue(key.startsWith("public/" + id + "/avatar_"));
        assertTrue(s3Object(key).length > 0);

        ((EditText) screen.findViewById(R.id.etName)).setText(name + "x");
        tap(screen.findViewById(R.id.btSave));
        Intent main = waitFor(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A new free name is saved, and main opens.
        assertEquals(name + "x", Backend.call("GET", "users/" + id, null).getString("displayName"));
    }

    @Test
    public void takenNameIsRefusedWithTheScreensMessage() throws Exception {
        String taken = Backend.unique("taken");
        Backend.signUp(taken, "displayName", taken);
        String name = Backend.unique("bo");
        String id = Backend.signUp(name, "displayName", name);
        Backend.logIn(name);
        UpdateProfileActivity screen = updateProfile(name);

        ((EditText) screen.findViewById(R.id.etName)).setText(taken);
        tap(screen.findViewById(R.id.btSave));
        waitFor(() -> true);
        String refused = screen.getString(R.string.display_name_not_avaiable);
        assertEquals(refused, ((TextView) screen.findViewById(R.id.tvMsgCheck)).getText().toString());
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // The refused name starts no screen and leaves the stored name unchanged.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(name, Backend.call("GET", "users/" + id, null).getString("displayName"));
    }

    @Test
    public void anEmptyNameCountsAsFreeAndSkipSavesIt() throws Exception {
        String name = Backend.unique("ak");
        // The display name is stored empty, as after an e-mail sign-up.
        String id = Backend.signUp(name, "displayName", "");
        Backend.logIn(name);
        // An e-mail sign-up has no name to offer.
        UpdateProfileActivity screen = updateProfile("");
        assertEquals(screen.getString(R.string.display_name_avaiable), ((TextView) screen.findViewById(R.id.tvMsgCheck)).getText().toString());
        // Skip with an empty name still opens main and keeps "" as the stored name.
        tap(screen.findViewById(R.id.tvSkip));
        Intent main = waitFor(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("", Backend.call("GET", "users/" + id, null).getString("displayName"));
    }

    @Test
    public void logOutFromSettingsReturnsToTheLoginScreen() {
        String name = Backend.unique("out");
        Backend.signUp(name, "displayName", name);
        Backend.logIn(name);
        ProfileFragment profile = MyProfileTest.openMyProfile();
        // The profile fragment is hosted by the main screen, which the log-out should finish.
        MainActivity main = (MainActivity) profile.getActivity();
        tap(profile.getView().findViewById(R.id.ivSettings));
        // Taps the Logout row of the settings screen that the previous tap opened on main.
        tap(MyProfileTest.opened(main, SettingsFragment.class).findViewById(R.id.rlLogout));
        Intent next = waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // After log-out there is no current Parse user, so the next start goes to login.
        assertNull(ParseUser.getCurrentUser());
    }
}
