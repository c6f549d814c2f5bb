/*
 * Drives a ViewPager's page changes at a fixed speed. Both startScroll overloads pass DURATION to
 * Scroller whatever duration the caller asked for. It only takes effect once a ViewPager is given
 * this Scroller in place of its own.
 */
package com.ixnenex.singrecordapp.view.animateViewPager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller that takes a fixed, longer time for every scroll, so a ViewPager given it changes
 * pages slowly.
 */
public class SlowScroller extends Scroller {

    private static final int DURATION = 1000;

    public SlowScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is thrown away, so every page change takes 1000 ms, whether by
        // fling, tap or code.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
