/*
 * Stand-in for com.facebook.accountkit.AccountKit (Facebook Account Kit, not served here).
 * Sign-in is not rebuilt: it completes a login for the account that the run or test names.
 *
 * Naming the account (stand-in only, not in the SDK):
 *   AccountKit.signInAs("ak-1001", "ann@example.com");   // account id, e-mail
 *   AccountKit.signInAs(null, null);                     // no account: logins are cancelled
 *
 * Flow: the app starts ui.AccountKitActivity for a result; it finishes at once with an
 * AccountKitLoginResult (extra AccountKitLoginResult.RESULT_KEY) holding the named account's
 * access token (ResponseType.TOKEN) or an authorization code (ResponseType.CODE), and from then
 * on getCurrentAccount answers with that account; with no account named the result says
 * cancelled. getCurrentAccount delivers on the main thread, onError(LOGIN_INVALIDATED) when no
 * login has completed.
 */
package com.facebook.accountkit;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * The stub has none of the SDK's initialize, logOut or getCurrentAccessToken, so a login ends only
 * when another signInAs or logInNamedAccount replaces it.
 */
public final class AccountKit {

    private static Account namedAccount;
    private static AccessToken currentAccessToken;

    private AccountKit() {
    }

    /** Names the Account Kit account of this run; a null id names none. */
    public static synchronized void signInAs(String id, String email) {
        namedAccount = id == null ? null : new Account(id, null, email);
        currentAccessToken = null;
    }

    /** Completes a login for the named account, as the login screen does; null when none is named. */
    public static synchronized AccessToken logInNamedAccount() {
        currentAccessToken = namedAccount == null ? null : new AccessToken(UUID.randomUUID().toString(), namedAccount.getId());
        return currentAccessToken;
    }

    public static void getCurrentAccount(final AccountKitCallback<Account> callback) {
        final Account account;
        synchronized (AccountKit.class) {
            account = currentAccessToken != null && namedAccount != null
                    && namedAccount.getId().equals(currentAccessToken.getAccountId()) ? namedAccount : null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    callback.onSuccess(account);
                } else {
                    callback.onError(new AccountKitError(AccountKitError.Type.LOGIN_INVALIDATED,
                            "No access token: cannot retrieve account"));
                }
            }
        });
    }
}
