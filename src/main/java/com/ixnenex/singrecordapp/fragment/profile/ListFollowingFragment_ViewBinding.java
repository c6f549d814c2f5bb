/*
 * Binds the five views a ListFollowingFragment needs from its inflated layout into the fragment's
 * fields, and clears them again. The constructor fills every field before the fragment can use
 * them. unbind nulls the same fields and works only once per binding object.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ListFollowingFragment_ViewBinding implements Unbinder {
  private ListFollowingFragment target;

  /**
   * Each lookup throws if source has no view with that id or if the view is not of the given
   * class. The quoted string names the field in that error.
   */
  public ListFollowingFragment_ViewBinding(ListFollowingFragment target, View source) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.no_result_textView, "field 'noResultTextView'", TextView.class);
    target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.aviLoading, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    ListFollowingFragment target = this.target;
    // target doubles as the "still bound" flag. A second unbind finds it null and throws instead
    // of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
    target.toolbar = null;
    target.titleTextView = null;
    target.noResultTextView = null;
    target.loadingIndicatorView = null;
  }
}
