/*
 * Stand-in for com.facebook.FacebookRequestError (Facebook SDK, replaced here by a plain stand-in
 * of the sign-in service's Graph API; see GraphRequest).
 */
package com.facebook;

public final class FacebookRequestError {

    private final int errorCode;
    private final String errorMessage;

    public FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // The error holds only a code and a message; the SDK's error also carries the HTTP status,
        // error type and sub-code.
        return "{FacebookRequestError: errorCode: " + errorCode + ", errorMessage: " + errorMessage + "}";
    }
}
