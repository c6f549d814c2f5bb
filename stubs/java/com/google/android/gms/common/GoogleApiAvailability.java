/*
 * Stand-in for com.google.android.gms.common.GoogleApiAvailability (Google Play services,
 * replaced here by a plain stand-in of the sign-in service): the stand-in services are always
 * there, so the check answers ConnectionResult.SUCCESS.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Never reports Play services as missing or outdated, which the library does on devices where
     * they are.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
