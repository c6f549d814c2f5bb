/*
 * Connects PostViewFragment's rvList field to the inflated layout, and sets it back to null on
 * unbind.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class PostViewFragment_ViewBinding implements Unbinder {
  private PostViewFragment target;

  public PostViewFragment_ViewBinding(PostViewFragment target, View source) {
    this.target = target;

    // This fails if the layout has no rvList view or that view is not a RecyclerView.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PostViewFragment target = this.target;
    // A second unbind call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
  }
}
