/*
 * Looks up the list, toolbar, loading indicator and empty-result text by id and type in the
 * inflated layout and stores them in a ListHashtagPostFragment's fields. unbind clears them, so
 * the fragment stops holding views from a destroyed layout.
 */
package com.ixnenex.singrecordapp.fragment.post;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ListHashtagPostFragment_ViewBinding implements Unbinder {
  private ListHashtagPostFragment target;

  public ListHashtagPostFragment_ViewBinding(ListHashtagPostFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field from
    // the quoted text.
    target.rvPost = Utils.findRequiredViewAsType(source, R.id.rvPost, "field 'rvPost'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.aviLoading, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.no_result_textView, "field 'noResultTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListHashtagPostFragment target = this.target;
    // The first unbind nulls target, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPost = null;
    target.toolbar = null;
    target.loadingIndicatorView = null;
    target.noResultTextView = null;
  }
}
