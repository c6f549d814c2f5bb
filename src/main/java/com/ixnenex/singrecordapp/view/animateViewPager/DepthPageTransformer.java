/*
 * Changes only the page entering or leaving on the right: it stays in place, fades and shrinks,
 * while the page on the left keeps the normal slide. Position runs from -1 to 1 across the screen,
 * and each branch sets every property it uses, so reused page views do not keep old values.
 */
package com.ixnenex.singrecordapp.view.animateViewPager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The page leaving to the left slides away as usual; the page leaving to the right stays in place,
 * fades out and shrinks, as if it fell back into the screen.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        if (position < -1 || position > 1) {
            // Off screen.
            page.setAlpha(0f);
        } else if (position <= 0) {
            // The default slide for the page moving left.
            page.setAlpha(1f);
            // These are reset because the same view may have been in the right-hand state just
            // before.
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // Counter the default slide and shrink from 1 to MIN_SCALE as position goes to 1.
            page.setAlpha(1 - position);
            // The pager has already moved the page by position × width, and this cancels it: at
            // position 0.5 on a 1000 px page the shift is -500 px.
            page.setTranslationX(pageWidth * -position);
            // At position 0.5 the scale is 0.75 + 0.25 × 0.5 = 0.875; at position 1 it reaches
            // MIN_SCALE.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }
    }
}
