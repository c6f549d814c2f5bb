/*
 * Looks up the list, spinner and refresh layout of HotBeatFragment by resource ID and stores them
 * in its fields. unbind sets those fields back to null and releases the fragment.
 */
package com.ixnenex.singrecordapp.fragment.sing.beat;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class HotBeatFragment_ViewBinding implements Unbinder {
  private HotBeatFragment target;

  public HotBeatFragment_ViewBinding(HotBeatFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent or the view has another type; the string
    // names the field in that error.
    target.rvListBeat = Utils.findRequiredViewAsType(source, R.id.rvListBeat, "field 'rvListBeat'", RecyclerView.class);
    target.aviLoading = Utils.findRequiredViewAsType(source, R.id.aviLoading, "field 'aviLoading'", AVLoadingIndicatorView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    HotBeatFragment target = this.target;
    // Calling unbind twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvListBeat = null;
    target.aviLoading = null;
    target.swipeRefresh = null;
  }
}
