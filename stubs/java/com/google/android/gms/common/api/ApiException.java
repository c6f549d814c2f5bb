/*
 * Stand-in for com.google.android.gms.common.api.ApiException (Google Play services, replaced here
 * by a plain stand-in of the sign-in service; see GoogleSignIn).
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String statusMessage) {
        super(statusCode + ": " + statusMessage);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
