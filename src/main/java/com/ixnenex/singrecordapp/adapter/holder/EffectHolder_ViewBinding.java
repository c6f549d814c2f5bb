/*
 * Fills the three view fields of an EffectHolder from its item view and clears them again on
 * unbind. The constructor must run before the holder reads those fields, and unbind can succeed
 * only once.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class EffectHolder_ViewBinding implements Unbinder {
  private EffectHolder target;

  public EffectHolder_ViewBinding(EffectHolder target, View source) {
    this.target = target;

    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.ivThumb, "field \'ivThumb\'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field \'tvTitle\'", TextView.class);
    // contentView uses findRequiredView, so no type check is made on this view.
    target.contentView = Utils.findRequiredView(source, R.id.content, "field \'contentView\'");
  }

  @Override
  public void unbind() {
    EffectHolder target = this.target;
    // A second unbind fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThumb = null;
    target.tvTitle = null;
    target.contentView = null;
  }
}
