/*
 * Lazily created singleton that holds an AdMob and a Facebook interstitial and shows them on
 * demand. loadFacebookAd must run before any Facebook show call: it creates the ad, stores it in
 * both facebookInterstitial and facebookAd, and starts loading. Each show method displays an ad
 * that is already loaded, or, if it is still loading or valid, installs a listener that shows it
 * when loading finishes. showFacebookAdWithReload also starts a new load each time an ad is
 * dismissed.
 */
package com.ixnenex.singrecordapp.util;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    private InterstitialAd admobAd;
    private com.facebook.ads.InterstitialAd facebookAd;
    /**
     * Creates the shared instance on the first call and returns that same object afterwards, so
     * ads loaded through it stay available across screens.
     */
    public static InterstitialAdManager getInstance(Context context){
        if(instance == null){
            instance = new InterstitialAdManager();
        }

        return instance;
    }

    /**
     * Most recent ad built by loadFacebookAd; the same object as facebookAd, and the one
     * showFacebookAdWithReload works on.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitial;

    /**
     * Shows the AdMob ad at once if loaded; if it is still loading, waits for it. A null ad, or
     * one neither loaded nor loading, is ignored.
     */
    public void showAdmobAd(){
        if(admobAd != null && admobAd.isLoaded()){
            admobAd.show();
        } else if(admobAd != null && admobAd.isLoading()){
            if(admobAd.isLoading()){
                // Setting this listener replaces any listener the ad had, so callbacks registered
                // earlier stop firing.
                admobAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        admobAd.show();
                    }
                });
            }
        }
    }

    /**
     * Shows the Facebook ad if loaded, or, if it is not invalidated, waits for onAdLoaded; a null
     * or invalidated ad is ignored.
     */
    public void showFacebookAd(){
        if(facebookAd != null && facebookAd.isAdLoaded()){
            facebookAd.show();
        } else if(facebookAd != null && !facebookAd.isAdInvalidated()){
            // Errors are ignored here, so a failed load leaves the ad unshown with no retry.
            facebookAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    facebookAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
    }

    /**
     * Each call replaces facebookInterstitial, which showFacebookAd shows as facebookAd, with a new
     * ad and starts loading it. The reload path passes a null listener.
     */
    public void loadFacebookAd(InterstitialAdListener listener, Context context){
        facebookInterstitial = new com.facebook.ads.InterstitialAd(context, "YOUR_FACEBOOK_PLACEMENT_ID");
        facebookAd = facebookInterstitial;
        // Called on every load; it registers the device hash so that device is served test ads.
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        // Set before loadAd so the caller's listener receives the callbacks for this load.
        facebookInterstitial.setAdListener(listener);

        facebookInterstitial.loadAd();
    }

    /**
     * Shows the current Facebook ad and, when it is dismissed, calls loadFacebookAd so a new ad is
     * loading for the next call. A loaded ad shows immediately; a valid but unloaded ad shows on
     * onAdLoaded. Nothing happens if loadFacebookAd was never called or the ad is invalidated.
     */
    public void showFacebookAdWithReload(Context context){
        if(facebookInterstitial != null && facebookInterstitial.isAdLoaded()){
            // Attached before show() so that dismissing this display triggers the reload.
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Replaces facebookInterstitial and facebookAd with a new ad loaded without a
                    // listener, so only a later show call makes it appear.
                    loadFacebookAd(null, context);
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    facebookInterstitial.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            facebookInterstitial.show();
        } else if(facebookInterstitial != null && !facebookInterstitial.isAdInvalidated()){
            // Ad not loaded yet: the same dismiss-and-reload listener, but here onAdLoaded
            // performs the show.
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    loadFacebookAd(null, context);
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    facebookInterstitial.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
    }
}
