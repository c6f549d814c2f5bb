/*
 * Assigns CommentParentHeaderHolder's six views from the row by id, and clears them on unbind.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class CommentParentHeaderHolder_ViewBinding implements Unbinder {
  private CommentParentHeaderHolder target;

  public CommentParentHeaderHolder_ViewBinding(CommentParentHeaderHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, with the quoted field name in its message, if an id is absent
    // or the view has the wrong class.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.ivLove = Utils.findRequiredViewAsType(source, R.id.ivLove, "field 'ivLove'", ImageView.class);
    target.tvReply = Utils.findRequiredViewAsType(source, R.id.tvReply, "field 'tvReply'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentParentHeaderHolder target = this.target;
    // A repeated unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references lets the row's views be freed.
    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvContent = null;
    target.tvTime = null;
    target.ivLove = null;
    target.tvReply = null;
  }
}
