/*
 * Stand-in for com.facebook.ads.AdSettings (Facebook Audience Network, not served here). Ads are
 * not rebuilt: test devices are accepted and change nothing.
 */
package com.facebook.ads;

public class AdSettings {

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
