/*
 * Fills the thirteen view fields of a PostHolder from its item view and nulls them all again on
 * unbind. Each typed lookup throws when its id is missing or holds another view class, naming the
 * field from the quoted string. As a result, a layout change that drops or retypes a view fails
 * when the holder is built rather than later.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hendraanggrian.widget.SocialTextView;
import com.ixnenex.singrecordapp.R;

public class PostHolder_ViewBinding implements Unbinder {
  private PostHolder target;

  public PostHolder_ViewBinding(PostHolder target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field \'ivAvatar\'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field \'tvUserName\'", TextView.class);
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tvFollow, "field \'tvFollow\'", TextView.class);
    // SocialTextView comes from a library; the view at tvContent must be that class for the cast
    // to pass.
    target.stvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field \'stvContent\'", SocialTextView.class);
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.ivThumb, "field \'ivThumb\'", ImageView.class);
    target.tvBeatName = Utils.findRequiredViewAsType(source, R.id.tvBeatName, "field \'tvBeatName\'", TextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tvComment, "field \'tvComment\'", TextView.class);
    target.btSing = Utils.findRequiredViewAsType(source, R.id.btSing, "field \'btSing\'", Button.class);
    target.ivLove = Utils.findRequiredViewAsType(source, R.id.ivLove, "field \'ivLove\'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field \'ivShare\'", ImageView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tvLike, "field \'tvLike\'", TextView.class);
    target.videoPostImageView = Utils.findRequiredViewAsType(source, R.id.video_post_imv, "field \'videoPostImageView\'", ImageView.class);
    // The id and field name differ here, so an error for ivMore is reported as field
    // moreOptionImageView.
    target.moreOptionImageView = Utils.findRequiredViewAsType(source, R.id.ivMore, "field \'moreOptionImageView\'", ImageView.class);
  }

  @Override
  public void unbind() {
    PostHolder target = this.target;
    // Fails on a second unbind because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled below, so the holder keeps no view after
    // unbind.
    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvFollow = null;
    target.stvContent = null;
    target.ivThumb = null;
    target.tvBeatName = null;
    target.tvComment = null;
    target.btSing = null;
    target.ivLove = null;
    target.ivShare = null;
    target.tvLike = null;
    target.videoPostImageView = null;
    target.moreOptionImageView = null;
  }
}
