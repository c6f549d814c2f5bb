/*
 * Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, not served here).
 * Ads are not rebuilt: a request carries nothing; every load it is given ends with no fill.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code the SDK gives when it has no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
