/*
 * Generated binding for FollowTabFragment: it assigns four view fields from the layout and routes
 * clicks on the new-stories banner to clickNewStories. It keeps its own reference to the banner
 * view so that unbind can detach the listener after the fragment's fields are nulled.
 */
package com.ixnenex.singrecordapp.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class FollowTabFragment_ViewBinding implements Unbinder {
  private FollowTabFragment target;

  private View rlNewStoriesView;

  @UiThread
  public FollowTabFragment_ViewBinding(final FollowTabFragment target, View source) {
    this.target = target;

    target.rvHotFeed = Utils.findRequiredViewAsType(source, R.id.rvHotFeed, "field 'rvHotFeed'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.aviLoading = Utils.findRequiredViewAsType(source, R.id.aviLoading, "field 'aviLoading'", AVLoadingIndicatorView.class);
    View view;
    // Looked up untyped first so that the same view can both be cast into the field and receive
    // the click listener.
    view = Utils.findRequiredView(source, R.id.rlNewStories, "field 'rlNewStories' and method 'clickNewStories'");
    target.rlNewStories = Utils.castView(view, R.id.rlNewStories, "field 'rlNewStories'", RelativeLayout.class);
    rlNewStoriesView = view;
    // DebouncingOnClickListener filters out rapid repeat taps, so a quick double tap runs
    // clickNewStories once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNewStories(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowTabFragment target = this.target;
    // Works once: target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHotFeed = null;
    target.swipeRefresh = null;
    target.aviLoading = null;
    target.rlNewStories = null;

    // The listener is removed through the saved view because target.rlNewStories was nulled just
    // above.
    rlNewStoriesView.setOnClickListener(null);
    rlNewStoriesView = null;
  }
}
