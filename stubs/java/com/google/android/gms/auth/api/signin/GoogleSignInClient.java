/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (Google Sign-In,
 * replaced here by a plain stand-in of the sign-in service; see GoogleSignIn).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** The sign-in screen; start it for a result and read the result with getSignedInAccountFromIntent. */
    public Intent getSignInIntent() {
        // The options are left out of the intent, while the SDK passes them to its sign-in screen.
        return new Intent(context, SignInHubActivity.class);
    }
}
