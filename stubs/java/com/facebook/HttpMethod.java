/*
 * Stand-in for com.facebook.HttpMethod (Facebook SDK, replaced here by a plain stand-in of the
 * sign-in service's Graph API; see GraphRequest).
 */
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
