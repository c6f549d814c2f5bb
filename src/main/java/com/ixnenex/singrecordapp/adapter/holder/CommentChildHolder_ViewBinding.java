/*
 * Fills and clears CommentChildHolder's five view fields. The constructor looks each one up by id
 * in the row view, and unbind nulls them.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class CommentChildHolder_ViewBinding implements Unbinder {
  private CommentChildHolder target;

  public CommentChildHolder_ViewBinding(CommentChildHolder target, View source) {
    this.target = target;

    // The lookup order differs from the field order in the holder, which does not matter since
    // each id is looked up on its own.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.ivLove = Utils.findRequiredViewAsType(source, R.id.ivLove, "field 'ivLove'", ImageView.class);
  }

  @Override
  public void unbind() {
    CommentChildHolder target = this.target;
    // unbind works only once, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the view references held by the holder.
    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvContent = null;
    target.tvTime = null;
    target.ivLove = null;
  }
}
