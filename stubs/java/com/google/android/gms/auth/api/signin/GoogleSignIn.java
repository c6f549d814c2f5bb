/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google Sign-In, not rebuilt:
 * a plain stand-in of the sign-in service). It completes a sign-in for the Google account that the
 * run or test names, as on a device where that account is the one picked.
 *
 * Naming the account (stand-in only, not in the SDK):
 *   GoogleSignIn.signInAs("1001", "Ann Lee", "ann@example.com");  // id, display name, e-mail
 *   GoogleSignIn.signInAs(null, null, null);                      // no account: sign-in is cancelled
 * The given and family names are the display name's first word and the rest; there is no photo.
 *
 * Flow: GoogleSignInClient.getSignInIntent() is an intent for internal.SignInHubActivity; started
 * for a result, that activity finishes at once with RESULT_OK and the named account in its result
 * intent, or RESULT_CANCELED with status 12501 (SIGN_IN_CANCELLED) when no account is named.
 * getSignedInAccountFromIntent(data) reads that intent into a completed Task: the account, or an
 * ApiException with the status code (8, INTERNAL_ERROR, when there is no intent).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** Result extras of the sign-in screen. */
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    public static final String EXTRA_STATUS = "googleSignInStatus";

    public static final int STATUS_SIGN_IN_CANCELLED = 12501;
    public static final int STATUS_INTERNAL_ERROR = 8;

    private static GoogleSignInAccount namedAccount;

    private GoogleSignIn() {
    }

    /** Names the Google account of this run; a null id names none. */
    public static synchronized void signInAs(String id, String displayName, String email) {
        if (id == null) {
            namedAccount = null;
            return;
        }
        // Here the given and family names come from the display name, while the SDK reads them
        // from the account's profile; a name with no space, or one that starts with a space, stays
        // whole as the given name and leaves the family name null.
        String givenName = displayName;
        String familyName = null;
        if (displayName != null && displayName.indexOf(' ') > 0) {
            givenName = displayName.substring(0, displayName.indexOf(' '));
            familyName = displayName.substring(displayName.indexOf(' ') + 1);
        }
        namedAccount = new GoogleSignInAccount(id, displayName, email, givenName, familyName, null);
    }

    /** The named account, or null; read by the sign-in screen. */
    public static synchronized GoogleSignInAccount getNamedAccount() {
        return namedAccount;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(STATUS_INTERNAL_ERROR, "INTERNAL_ERROR"));
        }
        GoogleSignInAccount account = data.getParcelableExtra(EXTRA_ACCOUNT);
        if (account == null) {
            int status = data.getIntExtra(EXTRA_STATUS, STATUS_INTERNAL_ERROR);
            return Tasks.forException(new ApiException(status,
                    status == STATUS_SIGN_IN_CANCELLED ? "SIGN_IN_CANCELLED" : "INTERNAL_ERROR"));
        }
        return Tasks.forResult(account);
    }
}
