/*
 * Rotates each visible page about its vertical axis in proportion to its position, so two
 * neighbouring pages meet at a corner while the pager scrolls. Pages more than one width away are
 * hidden.
 */
package com.ixnenex.singrecordapp.view.animateViewPager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Turns the pages like the faces of a cube, pivoting each page on the edge it shares with its
 * neighbour.
 */
public class CubePageTransformer implements ViewPager.PageTransformer {

    private static final float MAX_ROTATION = 90f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // Off screen.
            page.setAlpha(0f);
            return;
        }
        page.setAlpha(1f);
        // The page on the left turns about its right edge and the page on the right about its left
        // edge: at position -0.5 the left page is turned -45 degrees about its right edge.
        page.setPivotX(position < 0 ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(MAX_ROTATION * position);
    }
}
