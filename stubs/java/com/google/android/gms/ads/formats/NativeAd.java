/*
 * Stand-in for com.google.android.gms.ads.formats.NativeAd (Google Mobile Ads SDK, not served
 * here). Ads are not rebuilt; the stand-in never delivers a native ad, so this only gives the
 * image type the app reads.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
