/*
 * Stand-in for com.facebook.accountkit.AccountKitLoginResult (Facebook Account Kit, not served
 * here; see AccountKit). The login activity returns it in its result under RESULT_KEY.
 */
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This stub makes AccountKitLoginResult a concrete class that is built through its public
 * constructor, whereas in Facebook Account Kit AccountKitLoginResult is an interface that the SDK
 * implements.
 */
public final class AccountKitLoginResult implements Parcelable {

    public static final String RESULT_KEY = "account_kit_log_in_result";

    private final AccessToken accessToken;
    private final String authorizationCode;
    private final AccountKitError error;
    private final boolean cancelled;

    public AccountKitLoginResult(AccessToken accessToken, String authorizationCode, AccountKitError error, boolean cancelled) {
        this.accessToken = accessToken;
        this.authorizationCode = authorizationCode;
        this.error = error;
        this.cancelled = cancelled;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public AccountKitError getError() {
        return error;
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken == null ? null : accessToken.getToken());
        dest.writeString(accessToken == null ? null : accessToken.getAccountId());
        dest.writeString(authorizationCode);
        dest.writeString(error == null ? null : error.getErrorType().name());
        dest.writeString(error == null ? null : error.getUserFacingMessage());
        dest.writeInt(cancelled ? 1 : 0);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            String token = in.readString();
            String accountId = in.readString();
            String code = in.readString();
            String errorType = in.readString();
            String errorMessage = in.readString();
            boolean cancelled = in.readInt() == 1;
            return new AccountKitLoginResult(
                    token == null ? null : new AccessToken(token, accountId),
                    code,
                    errorType == null ? null : new AccountKitError(AccountKitError.Type.valueOf(errorType), errorMessage),
                    cancelled);
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
