/*
 * View binding for ListTopShareFragment. The constructor writes four views straight into the
 * fragment's fields. unbind nulls those fields again and drops the target, so the fragment no
 * longer holds views from the destroyed layout.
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

/**
 * Binds the grid, the toolbar, the loading indicator and the empty message. Every id is required,
 * so a layout missing one throws when the fragment's view is bound.
 */
public class ListTopShareFragment_ViewBinding implements Unbinder {
  private ListTopShareFragment target;

  public ListTopShareFragment_ViewBinding(ListTopShareFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType also checks the view's class. The quoted field name goes into the
    // exception message when the id is missing or the type differs.
    target.rvTopShare = Utils.findRequiredViewAsType(source, R.id.rvTopShare, "field 'rvTopShare'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.aviLoading, "field 'loadingView'", AVLoadingIndicatorView.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_text_view, "field 'emptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ListTopShareFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTopShare = null;
    target.toolbar = null;
    target.loadingView = null;
    target.emptyTextView = null;
  }
}
