/*
 * Binds the grid and toolbar of ListTopPostFragment by id, and unbind nulls both fields; a second
 * unbind throws because target is already cleared.
 */
package com.ixnenex.singrecordapp.fragment.discovery;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class ListTopPostFragment_ViewBinding implements Unbinder {
  private ListTopPostFragment target;

  public ListTopPostFragment_ViewBinding(ListTopPostFragment target, View source) {
    this.target = target;

    // Throws if either id is missing or the view is of another class.
    target.rvTopPost = Utils.findRequiredViewAsType(source, R.id.rvTopPost, "field 'rvTopPost'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ListTopPostFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTopPost = null;
    target.toolbar = null;
  }
}
