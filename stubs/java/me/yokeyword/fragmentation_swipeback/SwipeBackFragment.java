/*
 * Stand-in for me.yokeyword.fragmentation_swipeback.SwipeBackFragment (Fragmentation's swipe-back
 * module, which no registry serves here): a SupportFragment whose view could be swiped away to
 * pop it. The gesture is not rebuilt: attachToSwipeBack returns the view it is given, and the
 * screen is left with pop() (back button, toolbar or system back).
 */
package me.yokeyword.fragmentation_swipeback;

import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {

    private float parallaxOffset;

    /**
     * Returns the view unwrapped; the library wraps it in a swipe-back layout.
     */
    public View attachToSwipeBack(View view) {
        return view;
    }

    /** Fraction by which the fragment below would follow the swipe; kept only. */
    public void setParallaxOffset(float offset) {
        this.parallaxOffset = offset;
    }
}
