/*
 * Looks up the thumbnail, progress bar and tick image of an ImageHolder inside its item view, and
 * nulls them on unbind.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class ImageHolder_ViewBinding implements Unbinder {
  private ImageHolder target;

  public ImageHolder_ViewBinding(ImageHolder target, View source) {
    this.target = target;

    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.ivThumb, "field \'ivThumb\'", ImageView.class);
    // pbLoading must be a ProgressBar in the layout; any other view type at this id makes the bind
    // throw.
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field \'pbLoading\'", ProgressBar.class);
    target.ivBgTick = Utils.findRequiredViewAsType(source, R.id.ivBgTick, "field \'ivBgTick\'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageHolder target = this.target;
    // Guards against a second unbind; without this check, that call would fail with a
    // NullPointerException on the next lines.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThumb = null;
    target.pbLoading = null;
    target.ivBgTick = null;
  }
}
