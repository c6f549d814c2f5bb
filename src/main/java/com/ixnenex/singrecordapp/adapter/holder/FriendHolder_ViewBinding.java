/*
 * Fills and later clears the four view fields of a FriendHolder. Each lookup throws if its id is
 * missing from the row layout or holds another view type.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class FriendHolder_ViewBinding implements Unbinder {
  private FriendHolder target;

  public FriendHolder_ViewBinding(FriendHolder target, View source) {
    this.target = target;

    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.ivThumb, "field \'ivThumb\'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field \'tvTitle\'", TextView.class);
    target.btFollow = Utils.findRequiredViewAsType(source, R.id.btFollow, "field \'btFollow\'", Button.class);
    // tvDesc is bound last here although it is declared third; the order of the lookups does not
    // change the result.
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field \'tvDesc\'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendHolder target = this.target;
    // A repeated unbind fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThumb = null;
    target.tvTitle = null;
    target.btFollow = null;
    target.tvDesc = null;
  }
}
