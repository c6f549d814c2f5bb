/*
 * Connects the karaoke screen's layout views to the activity's fields by id, and clears them
 * again. The constructor looks up each required view in the source view and casts it to its
 * field's type. unbind nulls every field and the stored target, so it must come after binding and
 * can run only once.
 */
package com.ixnenex.singrecordapp.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;
import com.otaliastudios.cameraview.CameraView;

public class ChosenTypeKaraokeActivity_ViewBinding implements Unbinder {
  private ChosenTypeKaraokeActivity target;

  public ChosenTypeKaraokeActivity_ViewBinding(ChosenTypeKaraokeActivity target, View source) {
    this.target = target;

    target.beatThumbImageView = Utils.findRequiredViewAsType(source, R.id.beat_thumb_imv, "field 'beatThumbImageView'", ImageView.class);
    target.beatTitleTextView = Utils.findRequiredViewAsType(source, R.id.beat_title_tv, "field 'beatTitleTextView'", TextView.class);
    target.beatSingerTextView = Utils.findRequiredViewAsType(source, R.id.beat_singer_tv, "field 'beatSingerTextView'", TextView.class);
    target.chosenSingTypeImageView = Utils.findRequiredViewAsType(source, R.id.sing_type_imv, "field 'chosenSingTypeImageView'", ImageView.class);
    target.singBtn = Utils.findRequiredViewAsType(source, R.id.start_sing_btn, "field 'singBtn'", Button.class);
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'cameraView'", CameraView.class);
    // The close button is looked up without a cast because its field is a plain View.
    target.closeButton = Utils.findRequiredView(source, R.id.close_img_btn, "field 'closeButton'");
  }

  @Override
  public void unbind() {
    ChosenTypeKaraokeActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.beatThumbImageView = null;
    target.beatTitleTextView = null;
    target.beatSingerTextView = null;
    target.chosenSingTypeImageView = null;
    target.singBtn = null;
    target.cameraView = null;
    target.closeButton = null;
  }
}
