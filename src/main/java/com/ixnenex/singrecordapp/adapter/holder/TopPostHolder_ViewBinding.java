/*
 * Copies the four views of a TopPostHolder out of its row into the holder's fields and clears them
 * again in unbind. Construction and unbind are each meant to happen once, and a second unbind
 * throws IllegalStateException.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class TopPostHolder_ViewBinding implements Unbinder {
  private TopPostHolder target;

  public TopPostHolder_ViewBinding(TopPostHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes this throw with the field name in the
    // message, so the holder is never left half bound.
    target.ivPostThumb = Utils.findRequiredViewAsType(source, R.id.ivPostThumb, "field 'ivPostThumb'", ImageView.class);
    target.tvNameUser = Utils.findRequiredViewAsType(source, R.id.tvNameUser, "field 'tvNameUser'", TextView.class);
    target.tvBeatName = Utils.findRequiredViewAsType(source, R.id.tvBeatName, "field 'tvBeatName'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    TopPostHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is cleared before its fields, so an unbind repeated on this same
    // binding fails at the null check.
    this.target = null;

    target.ivPostThumb = null;
    target.tvNameUser = null;
    target.tvBeatName = null;
    target.tvNumber = null;
  }
}
