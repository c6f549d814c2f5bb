/*
 * Fills and clears the view fields of a PostProfileHolder. The constructor looks up four child
 * views of the row and stores them in the holder. unbind nulls them again so the holder stops
 * referencing the row's views, and it may run only once per binding.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class PostProfileHolder_ViewBinding implements Unbinder {
  private PostProfileHolder target;

  public PostProfileHolder_ViewBinding(PostProfileHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the row or the
    // view has another type, so the layout and the fields must match.
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.ivThumb, "field 'ivThumb'", ImageView.class);
    target.tvBeatName = Utils.findRequiredViewAsType(source, R.id.tvBeatName, "field 'tvBeatName'", TextView.class);
    target.tvCountListen = Utils.findRequiredViewAsType(source, R.id.tvCountListen, "field 'tvCountListen'", TextView.class);
    target.videoImageview = Utils.findRequiredViewAsType(source, R.id.video_post_imv, "field 'videoImageview'", ImageView.class);
  }

  @Override
  public void unbind() {
    PostProfileHolder target = this.target;
    // A second call finds target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThumb = null;
    target.tvBeatName = null;
    target.tvCountListen = null;
    target.videoImageview = null;
  }
}
