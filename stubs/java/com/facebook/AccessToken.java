/*
 * Stand-in for com.facebook.AccessToken (Facebook Login SDK, replaced here by a plain stand-in of
 * the sign-in service). A completed login through LoginManager makes its token the current one;
 * LoginManager.logOut() clears it. A test may also set one itself with setCurrentAccessToken.
 */
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String applicationId;
    private final String userId;

    public AccessToken(String accessToken, String applicationId, String userId) {
        this.token = accessToken;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * This only sets a static field. In the SDK, setting the current token also saves it to
     * storage and broadcasts the change.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
