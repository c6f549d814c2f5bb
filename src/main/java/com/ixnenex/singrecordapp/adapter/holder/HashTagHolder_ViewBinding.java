/*
 * Binds tvPos and tvHashTag of a HashTagHolder to their TextViews and clears them on unbind. A
 * missing id, or a view that is not a TextView, throws during construction.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class HashTagHolder_ViewBinding implements Unbinder {
  private HashTagHolder target;

  public HashTagHolder_ViewBinding(HashTagHolder target, View source) {
    this.target = target;

    target.tvPos = Utils.findRequiredViewAsType(source, R.id.tvPos, "field \'tvPos\'", TextView.class);
    target.tvHashTag = Utils.findRequiredViewAsType(source, R.id.tvHashTag, "field \'tvHashTag\'", TextView.class);
  }

  @Override
  public void unbind() {
    HashTagHolder target = this.target;
    // Only the first unbind succeeds; later calls throw because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPos = null;
    target.tvHashTag = null;
  }
}
