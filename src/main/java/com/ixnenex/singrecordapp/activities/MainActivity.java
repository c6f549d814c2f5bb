/*
 * Hosts the app's root fragment container and routes notification taps. On creation it links the
 * current Parse installation to the signed-in user, prepares a non-cancelable progress dialog,
 * handles notification extras and shows an interstitial ad picked by the user's login type; any
 * exception during that setup finishes the activity. The root MainFragment is added in
 * onPostResume only when it is absent. The back key pops stacked fragments and otherwise needs a
 * second press within two seconds to close the whole task.
 */
package com.ixnenex.singrecordapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.fragment.MainFragment;
import com.ixnenex.singrecordapp.service.PlayerManager;
import com.ixnenex.singrecordapp.util.FollowHelper;
import com.ixnenex.singrecordapp.util.InterstitialAdManager;
import com.ixnenex.singrecordapp.util.PostHelper;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class MainActivity extends SupportActivity {

  /**
   * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
   * the first press can never fall inside the two-second window.
   */
  private long lastBackPressTime = 0;
  private ProgressDialog progressDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Any exception during setup, for example from a missing current user, ends the activity
    // instead of leaving a half-built screen.
    try {
      setContentView(R.layout.wechat_activity_main);
      ParseInstallation installation = ParseInstallation.getCurrentInstallation();
      // Stores the current user on the installation record, so that record carries the user who
      // owns this device.
      installation.put("user", ParseUser.getCurrentUser());
      installation.saveInBackground();

      progressDialog = new ProgressDialog(this);
      progressDialog.setCancelable(false);
      progressDialog.setMessage("Loading....");

      handleIntent(getIntent());

      User user = (User) ParseUser.getCurrentUser();
      // Login type decides which interstitial network is used; any other login type shows no ad.
      if (user.getLoginType().equals("google")) {
        InterstitialAdManager.getInstance(getApplicationContext()).showAdmobAd();
      } else if (user.getLoginType().equals("facebook")) {
        InterstitialAdManager.getInstance(getApplicationContext()).showFacebookAd();
      }
    } catch (Exception ex) {
      finish();
    }
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    // Checking first prevents a second root fragment from being stacked on each resume or after
    // the fragment manager restores its state.
    if (findFragment(MainFragment.class) == null) {
      loadRootFragment(R.id.fl_container, MainFragment.newInstance());
    }
  }

  @Override protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // An existing instance that receives a new intent routes its notification extras the same way
    // onCreate does.
    handleIntent(intent);
  }

  @Override protected void onDestroy()
  {
    super.onDestroy();
    // Releases the player binding held for this activity.
    PlayerManager.unbindPlayer(this);
  }

  /*
      DOUBLE PRESS TO EXIT APP
     */
  @Override
  public void onBackPressedSupport() {
    // A count above 1 means something sits on top of the root fragment; popping at a count of 1
    // would empty the container.
    if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
      // more than 1 fragment, pop the top
      pop();
    } else {
      long currentTime = System.currentTimeMillis();
      // Example: a press at time t shows the toast, a second at t+1500 ms closes every activity in
      // the task, and a second at t+2500 ms only shows the toast again and restarts the window.
      if (currentTime - lastBackPressTime < 2000) {
        android.support.v4.app.ActivityCompat.finishAffinity(this);
      } else {
        lastBackPressTime = currentTime;
        Toast.makeText(getApplicationContext(), R.string.press_again_exit, Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public FragmentAnimator onCreateFragmentAnimator() {
    return new DefaultHorizontalAnimator();
  }

  /**
   * Failures such as a dialog whose window is already gone are printed and ignored.
   */
  public void showProgress() {
    try {
      progressDialog.show();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  public void hideProgress() {
    try {
      progressDialog.dismiss();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  private void handleIntent(Intent intent) {
    if (intent != null) {
      String notificationType = intent.getStringExtra("NOTIFICATION_TYPE_EXTRA");
      String notificationContentId = intent.getStringExtra("NOTIFICATION_CONTENT_ID_EXTRA");

      // Both extras must be non-empty; types other than "post" and "user" are ignored.
      if (!TextUtils.isEmpty(notificationType) && !TextUtils.isEmpty(notificationContentId)) {
        if (notificationType.equals("post")) {
          PostHelper.loadPostDetail(notificationContentId, this);
        } else if (notificationType.equals("user")) {
          FollowHelper.loadUserProfile(notificationContentId, this);
        }
      }
    }
  }

}
