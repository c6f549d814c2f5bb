/*
 * Stand-in for com.facebook.FacebookActivity (Facebook Login SDK, replaced here by a plain
 * stand-in of the sign-in service). It shows nothing: started by LoginManager for a result, it
 * finishes at once with the token of the account named by LoginManager.signInAs (RESULT_OK) and
 * the permissions asked for, or with RESULT_CANCELED when no account is named.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginManager;

import org.json.JSONObject;

import java.util.UUID;

public class FacebookActivity extends Activity {

    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_PERMISSIONS = "permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject account = LoginManager.getNamedAccount();
        if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            // A new random token is made on every login; GraphRequest later compares only the user
            // id, so the token string itself is never checked.
            data.putExtra(EXTRA_ACCESS_TOKEN, UUID.randomUUID().toString());
            data.putExtra(EXTRA_USER_ID, account.optString("id"));
            data.putStringArrayListExtra(EXTRA_PERMISSIONS, getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
