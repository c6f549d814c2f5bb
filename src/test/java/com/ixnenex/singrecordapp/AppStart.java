/*
 * Drives the app under Robolectric from its splash screen the way a launcher would, optionally
 * signing a user in and carrying a VIEW link. start() first prepares the user through Backend. It
 * hands the app a bound PlayerService and gives all media a fixed duration. It then walks the
 * chain of started activities: for each screen it runs the main looper for up to five seconds
 * waiting for a next-started intent, saves the screen with save(), and builds the next activity
 * from that intent. The chain ends at the first screen that starts nothing within its window.
 */
package com.ixnenex.singrecordapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ixnenex.singrecordapp.activities.SplashActivity;
import com.ixnenex.singrecordapp.service.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): does what Android's launcher does. With -Dapp.user=NAME that user is
 * signed in first (made on the stand-in server if new); with -Dapp.link=URL the launch carries the
 * link. It launches SplashActivity, follows each screen the app opens until one stays, and saves a
 * PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Both properties default to empty, which TextUtils.isEmpty treats as absent: no sign-in
        // and a plain MAIN launch.
        String user = System.getProperty("app.user", "");
        String link = System.getProperty("app.link", "");
        if (!TextUtils.isEmpty(user)) {
            // An empty results array means no user has this name, so one is signed up with the
            // name as its display name; an existing user is only logged in.
            if (Backend.find("_User", "{\"username\":\"" + user + "\"}").length() == 0) {
                Backend.signUp(user, "displayName", user);
            }
            Backend.logIn(user);
        }
        // The player service the app starts and binds, and the media it plays, as Robolectric offers them.
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService call for this component receives the binder of a freshly created
        // PlayerService, so the app's binding connects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                Robolectric.buildService(PlayerService.class).create().get().onBind(null));
        // Every media source reports a 6000 ms duration and no preparation delay, so players that
        // the screens start can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        Intent launch = new Intent(Intent.ACTION_MAIN);
        if (!TextUtils.isEmpty(link)) {
            // With a link, the launch becomes a VIEW intent carrying the parsed URI in place of
            // MAIN.
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        File screens = new File("target/screens");
        screens.mkdirs();
        // setup() runs create, start, resume and makes the window visible, so the splash screen is
        // fully shown before the loop.
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        for (int n = 1; screen != null; n++) {
            Intent next = null;
            // Each screen gets five seconds of wall time; one that starts nothing in that time is
            // the one that stays, and the loop ends.
            long end = System.currentTimeMillis() + 5000;
            while (next == null && System.currentTimeMillis() < end) {
                // Idling runs the main-thread tasks that are due, so callbacks from background
                // work can start the next screen; the 25 ms sleep lets that work progress.
                shadowOf(getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
                Thread.sleep(25);
            }
            // Files are numbered in visiting order, so the first screen becomes
            // 1-SplashActivity.png.
            save(screen, new File(screens, n + "-" + screen.getClass().getSimpleName() + ".png"));
            System.out.println("screen " + n + ": " + screen.getClass().getName());
            // The next screen is built from the intent's component class name, which must name an
            // Activity subclass; the intent goes along so its extras reach the screen.
            screen = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view's size after setup sets the bitmap size; ARGB_8888 keeps full colour for
        // the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
