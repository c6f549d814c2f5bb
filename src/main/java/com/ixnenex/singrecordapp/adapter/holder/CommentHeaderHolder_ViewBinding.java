/*
 * Looks up each of CommentHeaderHolder's six views by id in the row and assigns it to the public
 * field. Calling unbind once nulls them all; a second call throws.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hendraanggrian.widget.SocialTextView;
import com.ixnenex.singrecordapp.R;

public class CommentHeaderHolder_ViewBinding implements Unbinder {
  private CommentHeaderHolder target;

  public CommentHeaderHolder_ViewBinding(CommentHeaderHolder target, View source) {
    this.target = target;

    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'userAvatar'", ImageView.class);
    target.userNameTextView = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'userNameTextView'", TextView.class);
    target.followTextView = Utils.findRequiredViewAsType(source, R.id.tvFollow, "field 'followTextView'", TextView.class);
    // The layout must place a SocialTextView under this id, because a plain TextView fails the
    // type check.
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'contentTextView'", SocialTextView.class);
    target.statisticTextView = Utils.findRequiredViewAsType(source, R.id.tvStatisticsPost, "field 'statisticTextView'", TextView.class);
    // This id uses a different naming style from the others, so a layout rename must keep this
    // exact id.
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.no_result_textView, "field 'noResultTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentHeaderHolder target = this.target;
    // The first unbind clears target, and later calls throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected while the holder object lives on.
    target.userAvatar = null;
    target.userNameTextView = null;
    target.followTextView = null;
    target.contentTextView = null;
    target.statisticTextView = null;
    target.noResultTextView = null;
  }
}
