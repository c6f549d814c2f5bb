/*
 * Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads SDK, not served here).
 * Ads are not rebuilt: the stand-in answers as the service does when it has no ad to give.
 * loadAd() reports onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) once, later on the main thread,
 * to the listener set at that moment; isLoaded() stays false and show() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private String adUnitId;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * Here the ad unit id is never checked and the request is never sent; the SDK throws when no
     * id is set and fetches an ad.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return loading;
    }

    public void show() {
    }
}
