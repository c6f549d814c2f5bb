/*
 * Stand-in for com.facebook.accountkit.ui.AccountKitActivity (Facebook Account Kit, not served
 * here). Sign-in is not rebuilt: it shows nothing. Started for a result with an
 * AccountKitConfiguration under ACCOUNT_KIT_ACTIVITY_CONFIGURATION, it finishes at once with an
 * AccountKitLoginResult under AccountKitLoginResult.RESULT_KEY for the account named by
 * com.facebook.accountkit.AccountKit.signInAs: RESULT_OK with an access token (ResponseType.TOKEN)
 * or an authorization code (ResponseType.CODE); RESULT_CANCELED with a cancelled result when no
 * account is named.
 */
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;

import java.util.UUID;

public class AccountKitActivity extends Activity {

    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        CODE,
        TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountKitConfiguration configuration = getIntent().getParcelableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        ResponseType responseType = configuration == null ? ResponseType.TOKEN : configuration.getResponseType();
        AccountKitLoginResult result;
        AccessToken token = AccountKit.logInNamedAccount();
        if (token == null) {
            result = new AccountKitLoginResult(null, null, null, true);
        } else if (responseType == ResponseType.CODE) {
            result = new AccountKitLoginResult(null, UUID.randomUUID().toString(), null, false);
        } else {
            result = new AccountKitLoginResult(token, null, null, false);
        }
        setResult(token == null ? RESULT_CANCELED : RESULT_OK,
                new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, result));
        finish();
    }
}
