/*
 * Assigns all eighteen view fields of a FeedHolder by looking each id up in the item view, and on
 * unbind nulls them so the holder stops referencing its views. Each lookup goes through
 * ButterKnife's Utils, which throws when the id is absent or the view has another type and names
 * the field from the quoted string. The constructor must run before the holder reads any field,
 * and unbind can succeed only once.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hendraanggrian.widget.SocialTextView;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.view.TextureViewPlayer;

public class FeedHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; it becomes null after unbind, and that is how a repeated unbind is
   * detected.
   */
  private FeedHolder target;

  public FeedHolder_ViewBinding(FeedHolder target, View source) {
    this.target = target;

    target.tvNameActivity = Utils.findRequiredViewAsType(source, R.id.tvNameActivity, "field \'tvNameActivity\'", TextView.class);
    target.tvActionActivity = Utils.findRequiredViewAsType(source, R.id.tvActionActivity, "field \'tvActionActivity\'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivMore, "field \'ivMore\'", ImageView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field \'ivAvatar\'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field \'tvUserName\'", TextView.class);
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tvFollow, "field \'tvFollow\'", TextView.class);
    // The id is tvContent, but the description string says stvContent, so a failure message names
    // the field rather than the id.
    target.stvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field \'stvContent\'", SocialTextView.class);
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.ivThumb, "field \'ivThumb\'", ImageView.class);
    target.tvBeatName = Utils.findRequiredViewAsType(source, R.id.tvBeatName, "field \'tvBeatName\'", TextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tvComment, "field \'tvComment\'", TextView.class);
    target.btSing = Utils.findRequiredViewAsType(source, R.id.btSing, "field \'btSing\'", Button.class);
    target.ivLove = Utils.findRequiredViewAsType(source, R.id.ivLove, "field \'ivLove\'", ImageView.class);
    target.rlActivity = Utils.findRequiredViewAsType(source, R.id.rlActivity, "field \'rlActivity\'", RelativeLayout.class);
    target.slidePager = Utils.findRequiredViewAsType(source, R.id.slider_pager, "field \'slidePager\'", ViewPager.class);
    // Casting to TextureViewPlayer means the layout must declare that class, or a subclass, at
    // this id.
    target.textureViewPlayer = Utils.findRequiredViewAsType(source, R.id.textureViewPlayer, "field \'textureViewPlayer\'", TextureViewPlayer.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field \'ivShare\'", ImageView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tvLike, "field \'tvLike\'", TextView.class);
    target.videoTypeIMV = Utils.findRequiredViewAsType(source, R.id.video_post_imv, "field \'videoTypeIMV\'", ImageView.class);
  }

  @Override
  public void unbind() {
    FeedHolder target = this.target;
    // A second call throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so the binding itself no longer holds the holder.
    this.target = null;

    target.tvNameActivity = null;
    target.tvActionActivity = null;
    target.ivMore = null;
    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvFollow = null;
    target.stvContent = null;
    target.ivThumb = null;
    target.tvBeatName = null;
    target.tvComment = null;
    target.btSing = null;
    target.ivLove = null;
    target.rlActivity = null;
    target.slidePager = null;
    target.textureViewPlayer = null;
    target.ivShare = null;
    target.tvLike = null;
    target.videoTypeIMV = null;
  }
}
