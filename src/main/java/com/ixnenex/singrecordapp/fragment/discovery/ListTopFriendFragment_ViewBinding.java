/*
 * Looks up the five views ListTopFriendFragment needs by id and assigns them to its fields. No
 * click listeners are set here, so unbind only has to null those fields. A second unbind throws,
 * because the first one clears target.
 */
package com.ixnenex.singrecordapp.fragment.discovery;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ListTopFriendFragment_ViewBinding implements Unbinder {
  private ListTopFriendFragment target;

  public ListTopFriendFragment_ViewBinding(ListTopFriendFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from source or the view is of another class; the
    // quoted text names the field in that error.
    target.reycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'reycleView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.no_result_textView, "field 'noResultTextView'", TextView.class);
    target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.aviLoading, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    ListTopFriendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reycleView = null;
    target.toolbar = null;
    target.titleTextView = null;
    target.noResultTextView = null;
    target.loadingIndicatorView = null;
  }
}
