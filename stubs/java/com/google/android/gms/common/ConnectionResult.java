/*
 * Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services, replaced
 * here by a plain stand-in of the sign-in service; see GoogleApiAvailability).
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
