/*
 * Extends the standard AppBarLayout behavior. After the default nested-scroll handling, it stops a
 * non-touch (fling) nested scroll once the bar reaches its fully expanded or fully collapsed
 * offset.
 */
package com.ixnenex.singrecordapp.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
  public FixAppBarLayoutBehavior() {
    super();
  }

  public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override

  public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBar, View target,
      int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

    super.onNestedScroll(coordinatorLayout, appBar, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
        type);

    stopFlingAtEdges(dyUnconsumed, appBar, target, type);
  }

  @Override
  public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBar, View target, int dx, int dy,
      int[] consumed, int type) {
    super.onNestedPreScroll(coordinatorLayout, appBar, target, dx, dy, consumed, type);

    stopFlingAtEdges(dy, appBar, target, type);
  }

  /**
   * Offset 0 means fully expanded, and -getTotalScrollRange() means fully collapsed. With a range
   * of 200, an offset of -200 and a dy of 30, the fling is stopped. Touch scrolls are never
   * stopped.
   */
  private void stopFlingAtEdges(int dy, AppBarLayout appBar, View target, int type) {
    if (type == ViewCompat.TYPE_NON_TOUCH) {
      final int offset = getTopAndBottomOffset();
      if ((dy < 0 && offset == 0) || (dy > 0 && offset == -appBar.getTotalScrollRange())) {
        ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
      }
    }
  }
}
