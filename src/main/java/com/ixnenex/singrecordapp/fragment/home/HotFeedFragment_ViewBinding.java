/*
 * Looks up the three views the feed fragment declares, by id under the given root, and assigns
 * them to its fields; unbind nulls them again. Because the target reference is cleared first, a
 * second unbind throws instead of running twice.
 */
package com.ixnenex.singrecordapp.fragment.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class HotFeedFragment_ViewBinding implements Unbinder {
  private HotFeedFragment target;

  public HotFeedFragment_ViewBinding(HotFeedFragment target, View source) {
    this.target = target;

    // The description string names the field in the error raised if the view is missing or of
    // another type.
    target.rvHotFeed = Utils.findRequiredViewAsType(source, R.id.rvHotFeed, "field 'rvHotFeed'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.aviLoading = Utils.findRequiredViewAsType(source, R.id.aviLoading, "field 'aviLoading'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    HotFeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHotFeed = null;
    target.swipeRefresh = null;
    target.aviLoading = null;
  }
}
