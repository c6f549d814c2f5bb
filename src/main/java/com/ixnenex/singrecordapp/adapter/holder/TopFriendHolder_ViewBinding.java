/*
 * Stores the five views of a TopFriendHolder, found inside its row, and clears them on unbind so
 * the holder no longer keeps the row's views. The binding allows one unbind.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class TopFriendHolder_ViewBinding implements Unbinder {
  private TopFriendHolder target;

  public TopFriendHolder_ViewBinding(TopFriendHolder target, View source) {
    this.target = target;

    // Lookups run in field order and stop at the first missing or mistyped view, throwing
    // IllegalStateException whose message names that field, for example field 'ivPos'.
    target.ivPos = Utils.findRequiredViewAsType(source, R.id.ivPos, "field 'ivPos'", ImageView.class);
    target.tvPos = Utils.findRequiredViewAsType(source, R.id.tvPos, "field 'tvPos'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvCountFollow = Utils.findRequiredViewAsType(source, R.id.tvCountFollow, "field 'tvCountFollow'", TextView.class);
  }

  @Override
  public void unbind() {
    TopFriendHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes a second unbind fail at the check above instead of
    // clearing twice.
    this.target = null;

    target.ivPos = null;
    target.tvPos = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvCountFollow = null;
  }
}
