/*
 * Stand-in for com.facebook.FacebookException (Facebook Login SDK, replaced here by a plain
 * stand-in of the sign-in service).
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
