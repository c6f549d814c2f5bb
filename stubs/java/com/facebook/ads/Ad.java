/*
 * Stand-in for com.facebook.ads.Ad (Facebook Audience Network, not served here). Ads are not
 * rebuilt: the type the listener callbacks hand over.
 */
package com.facebook.ads;

public interface Ad {

    String getPlacementId();

    void destroy();
}
