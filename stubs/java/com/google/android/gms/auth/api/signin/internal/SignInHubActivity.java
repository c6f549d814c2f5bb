/*
 * Stand-in for com.google.android.gms.auth.api.signin.internal.SignInHubActivity (Google
 * Sign-In's sign-in screen, not rebuilt). It shows nothing: started for a result, it finishes at
 * once with RESULT_OK and the account named by GoogleSignIn.signInAs, or RESULT_CANCELED with
 * status SIGN_IN_CANCELLED when none is named.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInAccount account = GoogleSignIn.getNamedAccount();
        if (account == null) {
            setResult(RESULT_CANCELED, new Intent().putExtra(GoogleSignIn.EXTRA_STATUS, GoogleSignIn.STATUS_SIGN_IN_CANCELLED));
        } else {
            setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account));
        }
        finish();
    }
}
