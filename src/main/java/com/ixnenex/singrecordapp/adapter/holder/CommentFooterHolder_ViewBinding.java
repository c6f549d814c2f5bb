/*
 * Binds CommentFooterHolder's single footer view and clears it on unbind.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class CommentFooterHolder_ViewBinding implements Unbinder {
  private CommentFooterHolder target;

  public CommentFooterHolder_ViewBinding(CommentFooterHolder target, View source) {
    this.target = target;

    // Uses plain findRequiredView with no type check because the field is a View; a missing id
    // still throws.
    target.footerView = Utils.findRequiredView(source, R.id.footer, "field 'footerView'");
  }

  @Override
  public void unbind() {
    CommentFooterHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.footerView = null;
  }
}
