/*
 * Stand-in for com.facebook.ads.InterstitialAdListener (Facebook Audience Network, not served
 * here). The stand-in InterstitialAd only ever calls onError(ad, AdError.NO_FILL).
 */
package com.facebook.ads;

public interface InterstitialAdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
