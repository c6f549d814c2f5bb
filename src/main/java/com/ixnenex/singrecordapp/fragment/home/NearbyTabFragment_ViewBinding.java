/*
 * Writes the three views from the inflated layout into NearbyTabFragment's package-visible fields,
 * and unbind nulls them again. findRequiredViewAsType throws if an id is missing or its view has a
 * different type, so a layout lacking any of the three ids fails while binding.
 */
package com.ixnenex.singrecordapp.fragment.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class NearbyTabFragment_ViewBinding implements Unbinder {
  private NearbyTabFragment target;

  public NearbyTabFragment_ViewBinding(NearbyTabFragment target, View source) {
    this.target = target;

    target.rvPostNearby = Utils.findRequiredViewAsType(source, R.id.rvPostNearby, "field 'rvPostNearby'", RecyclerView.class);
    target.aviLoading = Utils.findRequiredViewAsType(source, R.id.aviLoading, "field 'aviLoading'", AVLoadingIndicatorView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    NearbyTabFragment target = this.target;
    // A second call throws, because the first call has already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPostNearby = null;
    target.aviLoading = null;
    target.swipeRefresh = null;
  }
}
