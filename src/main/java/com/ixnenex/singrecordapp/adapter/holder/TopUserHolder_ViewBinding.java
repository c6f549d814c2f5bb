/*
 * Sets a TopUserHolder's thumbnail and title views from its row and nulls them on unbind; a second
 * unbind throws IllegalStateException.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class TopUserHolder_ViewBinding implements Unbinder {
  private TopUserHolder target;

  public TopUserHolder_ViewBinding(TopUserHolder target, View source) {
    this.target = target;

    // Construction fails if ivThumb or tvTitle is missing or has a different view type, and the
    // exception names the field.
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.ivThumb, "field 'ivThumb'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    TopUserHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThumb = null;
    target.tvTitle = null;
  }
}
