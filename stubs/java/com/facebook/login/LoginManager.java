/*
 * Stand-in for com.facebook.login.LoginManager (Facebook Login SDK, replaced here by a plain
 * stand-in of the sign-in service). Sign-in is not rebuilt: it completes a login for the Facebook
 * account that the run or test names, the way the SDK does on a device where that account is
 * signed in to Facebook.
 *
 * Naming the account (stand-in only, not in the SDK):
 *   LoginManager.signInAs("1001", "Ann Lee", "ann@example.com");  // id, name, e-mail (may be null)
 *   LoginManager.addFriend("1002", "Bo Chan");                    // friends for "me/friends"
 *   LoginManager.signInAs(null, null, null);                      // no account: logins are cancelled
 * signInAs also empties the friends list.
 *
 * Flow: logInWithReadPermissions starts com.facebook.FacebookActivity for a result with request
 * code CallbackManagerImpl.LOGIN_REQUEST_CODE (0xface). That activity finishes at once with the
 * named account's token (RESULT_OK), or RESULT_CANCELED when no account is named. The caller's
 * CallbackManager.onActivityResult hands the result to the callback given to registerCallback:
 * onSuccess(LoginResult) after making the token current, or onCancel(). GraphRequest then answers
 * "me" and "me/friends" for that token.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class LoginManager {

    private static LoginManager instance;
    private static JSONObject namedAccount;
    private static JSONArray namedAccountFriends = new JSONArray();

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Names the Facebook account signed in on this device; a null id names none. */
    public static synchronized void signInAs(String id, String name, String email) {
        namedAccountFriends = new JSONArray();
        if (id == null) {
            namedAccount = null;
            return;
        }
        try {
            JSONObject account = new JSONObject().put("id", id);
            if (name != null) {
                int space = name.indexOf(' ');
                account.put("name", name)
                        .put("first_name", space < 0 ? name : name.substring(0, space))
                        .put("last_name", space < 0 ? "" : name.substring(space + 1));
            }
            if (email != null) {
                account.put("email", email);
            }
            namedAccount = account;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Adds a friend of the named account, as "me/friends" lists it. */
    public static synchronized void addFriend(String id, String name) {
        try {
            namedAccountFriends.put(new JSONObject().put("id", id).put("name", name));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The named account (id, name, first_name, last_name, email), or null; read by the stand-in. */
    public static synchronized JSONObject getNamedAccount() {
        return namedAccount;
    }

    /** The named account's friends; read by the stand-in. */
    public static synchronized JSONArray getNamedAccountFriends() {
        return namedAccountFriends;
    }

    /**
     * The SDK throws a FacebookException when a read-permission login is asked for a publish
     * permission; this stub passes every permission through unchecked.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS,
                permissions == null ? new ArrayList<String>() : new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return LoginManager.this.onActivityResult(resultCode, data, callback);
                    }
                });
    }

    /**
     * The SDK's logOut also clears the current Profile; this stub only drops the current access
     * token.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(FacebookActivity.EXTRA_ACCESS_TOKEN)) {
            AccessToken token = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN), null,
                    data.getStringExtra(FacebookActivity.EXTRA_USER_ID));
            AccessToken.setCurrentAccessToken(token);
            List<String> granted = data.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS);
            if (callback != null) {
                callback.onSuccess(new LoginResult(token,
                        granted == null ? new HashSet<String>() : new HashSet<String>(granted), new HashSet<String>()));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (callback != null) {
                callback.onCancel();
            }
        } else if (callback != null) {
            callback.onError(new FacebookException("Unexpected login result code " + resultCode));
        }
        return true;
    }
}
