/*
 * Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, not served here).
 * Ads are not rebuilt: this stand-in only accepts the initialisation call.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    /**
     * An empty body here, while the SDK initialises itself with this call.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
