/*
 * Assigns an ItemUserHolder's avatar, name text and follow button from ids in the item view.
 * Unbind then clears them so the holder drops its view references.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class ItemUserHolder_ViewBinding implements Unbinder {
  private ItemUserHolder target;

  public ItemUserHolder_ViewBinding(ItemUserHolder target, View source) {
    this.target = target;

    // Each call throws if the id is missing or the found view cannot be cast, and the message
    // contains the quoted field name.
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field \'userAvatar\'", AppCompatImageView.class);
    target.userNameTextView = Utils.findRequiredViewAsType(source, R.id.user_name_textView, "field \'userNameTextView\'", TextView.class);
    target.userFollowBtn = Utils.findRequiredViewAsType(source, R.id.user_follow_btn, "field \'userFollowBtn\'", Button.class);
  }

  @Override
  public void unbind() {
    ItemUserHolder target = this.target;
    // A repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userAvatar = null;
    target.userNameTextView = null;
    target.userFollowBtn = null;
  }
}
