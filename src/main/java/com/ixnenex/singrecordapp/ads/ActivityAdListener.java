/*
 * Base listener for Facebook interstitial ads that holds its activity only through a weak
 * reference; every callback is empty, so subclasses override just the events they need.
 */
package com.ixnenex.singrecordapp.ads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import java.lang.ref.WeakReference;

public class ActivityAdListener implements InterstitialAdListener{
    WeakReference<Activity> activityRef;
    public ActivityAdListener(Activity activity){
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Returns null once the activity has been garbage collected, so callers must check before
     * using it.
     */
    public Activity getActivity() {
        return activityRef.get();
    }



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

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
