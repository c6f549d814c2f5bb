/*
 * Wraps a list row that shows a Google native ad: the constructor finds the ad container once and
 * registers its media, headline, body, call-to-action and icon views, so later code only fills
 * them through getAdView.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ixnenex.singrecordapp.R;

public class NativeAdHolder extends RecyclerView.ViewHolder {


    private UnifiedNativeAdView adView;

    public UnifiedNativeAdView getAdView() {
        return adView;
    }

    public NativeAdHolder(View v) {
        super(v);

        adView = (UnifiedNativeAdView) v.findViewById(R.id.ad_view);

        // Every lookup searches inside adView, not the whole row. If ad_view is missing from the
        // layout, adView is null and this call throws NullPointerException.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));

    }
}
