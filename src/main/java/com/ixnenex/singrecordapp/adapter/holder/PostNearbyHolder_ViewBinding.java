/*
 * Assigns the five views of a PostNearbyHolder from the row layout and clears them on unbind. A
 * missing id, or a view of another class, makes the constructor throw and name the field.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class PostNearbyHolder_ViewBinding implements Unbinder {
  private PostNearbyHolder target;

  public PostNearbyHolder_ViewBinding(PostNearbyHolder target, View source) {
    this.target = target;

    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.ivThumb, "field \'ivThumb\'", ImageView.class);
    // tvKmNumber must be a TextView; the id and the field share a name, so errors point straight
    // at the layout entry.
    target.tvKmNumber = Utils.findRequiredViewAsType(source, R.id.tvKmNumber, "field \'tvKmNumber\'", TextView.class);
    target.tvBeatName = Utils.findRequiredViewAsType(source, R.id.tvBeatName, "field \'tvBeatName\'", TextView.class);
    target.tvSingerName = Utils.findRequiredViewAsType(source, R.id.tvSingerName, "field \'tvSingerName\'", TextView.class);
    target.videoPostImageView = Utils.findRequiredViewAsType(source, R.id.video_post_imv, "field \'videoPostImageView\'", ImageView.class);
  }

  @Override
  public void unbind() {
    PostNearbyHolder target = this.target;
    // A second unbind throws here; target is cleared just after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThumb = null;
    target.tvKmNumber = null;
    target.tvBeatName = null;
    target.tvSingerName = null;
    target.videoPostImageView = null;
  }
}
