/*
 * Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK, not served here).
 * Every callback is a no-op; the app overrides the ones it needs. The stand-in ad classes only
 * ever call onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
