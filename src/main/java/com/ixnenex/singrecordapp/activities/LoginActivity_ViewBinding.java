/*
 * Wires the login screen's views to the activity. Two text views are assigned to fields, and four
 * clickable views get debouncing listeners that call loginFacebook, loginGoogle, goToPrivacyPolicy
 * and clickLoginEmail. The clickable views are kept in fields of this binding so unbind can detach
 * their listeners. unbind also clears the target, so a second call throws.
 */
package com.ixnenex.singrecordapp.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * These view references exist only so unbind can remove the listeners; the activity holds no
   * fields for them.
   */
  private View loginFacebookView;

  private View loginGoogleView;

  private View privacyPolicyView;

  private View loginEmailView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.tvLoginGoogle = Utils.findRequiredViewAsType(source, R.id.tvLoginGoogle, "field 'tvLoginGoogle'", TextView.class);
    target.tvLoginFacebook = Utils.findRequiredViewAsType(source, R.id.tvLoginFacebook, "field 'tvLoginFacebook'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivLoginFb, "method 'loginFacebook'");
    loginFacebookView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // doesn't start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginFacebook(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBgLoginGoogle, "method 'loginGoogle'");
    loginGoogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginGoogle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy_textView, "method 'goToPrivacyPolicy'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToPrivacyPolicy(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivLoginEmail, "method 'clickLoginEmail'");
    loginEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLoginEmail(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // The target is cleared on the first call, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLoginGoogle = null;
    target.tvLoginFacebook = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity after unbind.
    loginFacebookView.setOnClickListener(null);
    loginFacebookView = null;
    loginGoogleView.setOnClickListener(null);
    loginGoogleView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    loginEmailView.setOnClickListener(null);
    loginEmailView = null;
  }
}
