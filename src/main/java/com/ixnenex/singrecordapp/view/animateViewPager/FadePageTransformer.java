/*
 * Holds every page at the pager's origin and sets its alpha from how far it is from the centre, so
 * pages fade into each other instead of sliding.
 */
package com.ixnenex.singrecordapp.view.animateViewPager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Cross-fades the pages in place instead of sliding them.
 */
public class FadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            // The translation is reset so the page comes back from the pager's normal place.
            // Exactly -1 or 1 counts as off screen here.
            page.setTranslationX(0f);
            page.setAlpha(0f);
        } else {
            // Cancel the slide so both pages stay on top of each other, and fade by distance.
            page.setTranslationX(page.getWidth() * -position);
            page.setAlpha(1 - Math.abs(position));
        }
    }
}
