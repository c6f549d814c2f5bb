/*
 * Binds PostActivity's annotated view fields and click handlers to the views inside a given root
 * view. The constructor looks up each view by id, throws if a required one is missing, and writes
 * it straight into the activity's package-visible fields. unbind reverses this exactly once.
 */
package com.ixnenex.singrecordapp.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hendraanggrian.widget.SocialEditText;
import com.ixnenex.singrecordapp.R;

public class PostActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes a second unbind throw.
   */
  private PostActivity target;

  /**
   * Views that receive clicks are kept so unbind can detach their listeners.
   */
  private View postButtonView;
  private View pickThumbnailView;
  private View backButtonView;

  public PostActivity_ViewBinding(PostActivity target, View source) {
    this.target = target;

    target.socialEditText = Utils.findRequiredViewAsType(source, R.id.socialEditText, "field 'socialEditText'", SocialEditText.class);
    target.switchPrivate = Utils.findRequiredViewAsType(source, R.id.switchPrivate, "field 'switchPrivate'", Switch.class);
    // The same view is stored in the activity's field and kept here as a click source.
    postButtonView = target.postView = Utils.findRequiredView(source, R.id.postBtn, "field 'postView' and method 'clickPost'");
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap does
    // not call clickPost twice.
    postButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickPost(view);
      }
    });

    target.counterTextView = Utils.findRequiredViewAsType(source, R.id.charactor_counter_tv, "field 'counterTextView'", TextView.class);
    target.postTHumbnailImageView = Utils.findRequiredViewAsType(source, R.id.post_thumnail, "field 'postTHumbnailImageView'", ImageView.class);
    // Looked up as a plain View first because it serves as both the ImageView field and the click
    // source.
    pickThumbnailView = Utils.findRequiredView(source, R.id.post_pickthumbnail, "field 'postPickThumbnailImv' and method 'showDialogChooseActionThumnail'");
    target.postPickThumbnailImv = Utils.castView(pickThumbnailView, R.id.post_pickthumbnail, "field 'postPickThumbnailImv'", ImageView.class);
    pickThumbnailView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showDialogChooseActionThumnail(view);
      }
    });

    // The back button has no field; only its click handler is bound.
    backButtonView = Utils.findRequiredView(source, R.id.ivBack, "method 'backClicked'");
    backButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.backClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    PostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.socialEditText = null;
    target.switchPrivate = null;
    target.postView = null;
    target.counterTextView = null;
    target.postTHumbnailImageView = null;
    target.postPickThumbnailImv = null;

    // Listeners are removed so the views no longer call into the activity after unbinding.
    postButtonView.setOnClickListener(null);
    postButtonView = null;
    pickThumbnailView.setOnClickListener(null);
    pickThumbnailView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }

}
