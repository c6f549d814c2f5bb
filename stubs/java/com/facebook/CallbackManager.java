/*
 * Stand-in for com.facebook.CallbackManager (Facebook Login SDK, replaced here by a plain
 * stand-in of the sign-in service). The activity hands its results on; the manager routes the
 * login result (request code CallbackManagerImpl.LOGIN_REQUEST_CODE) to the callback that
 * LoginManager.registerCallback registered.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
