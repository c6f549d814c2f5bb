/*
 * Stand-in for com.facebook.FacebookCallback (Facebook Login SDK, replaced here by a plain
 * stand-in of the sign-in service; see com.facebook.login.LoginManager).
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
