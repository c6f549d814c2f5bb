/*
 * Assigns the five views of a PostDraftHolder and clears them on unbind. Typed lookups throw on a
 * missing id or the wrong view class, and the holder's fields stay null until this constructor
 * returns.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class PostDraftHolder_ViewBinding implements Unbinder {
  private PostDraftHolder target;

  public PostDraftHolder_ViewBinding(PostDraftHolder target, View source) {
    this.target = target;

    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.item_post_avatar, "field \'avatarImageView\'", ImageView.class);
    target.postTitleTextView = Utils.findRequiredViewAsType(source, R.id.item_post_title, "field \'postTitleTextView\'", TextView.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.item_post_action_btn, "field \'actionBtn\'", Button.class);
    // findRequiredView skips the cast because the divider field is a plain View; it still throws
    // if the id is absent.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field \'divider\'");
    target.createdTimeTextView = Utils.findRequiredViewAsType(source, R.id.item_post_time, "field \'createdTimeTextView\'", TextView.class);
  }

  @Override
  public void unbind() {
    PostDraftHolder target = this.target;
    // Only one unbind can succeed; target is nulled next to mark it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImageView = null;
    target.postTitleTextView = null;
    target.actionBtn = null;
    target.divider = null;
    target.createdTimeTextView = null;
  }
}
