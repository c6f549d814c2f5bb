/*
 * Links UploadPostFragment's caption field and privacy switch to views in the inflated layout.
 * Taps on the back and post views are sent to clickBack and clickPost with the clicked view.
 * unbind clears the fields and both listeners, and throws if it is called twice.
 */
package com.ixnenex.singrecordapp.fragment.sing;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hendraanggrian.widget.SocialEditText;
import com.ixnenex.singrecordapp.R;

public class UploadPostFragment_ViewBinding implements Unbinder {
  private UploadPostFragment target;

  /**
   * Both click views are kept so that unbind can detach their listeners.
   */
  private View viewIvBack;

  private View viewPostBtn;

  public UploadPostFragment_ViewBinding(final UploadPostFragment target, View source) {
    this.target = target;

    View view;
    target.socialEditText = Utils.findRequiredViewAsType(source, R.id.socialEditText, "field 'socialEditText'", SocialEditText.class);
    target.switchPrivate = Utils.findRequiredViewAsType(source, R.id.switchPrivate, "field 'switchPrivate'", Switch.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'clickBack'");
    viewIvBack = view;
    // Each listener is debounced, so quick repeated taps on post are filtered before clickPost
    // sends the cloud call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.postBtn, "method 'clickPost'");
    viewPostBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPost(v);
      }
    });
  }

  @Override
  public void unbind() {
    UploadPostFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.socialEditText = null;
    target.switchPrivate = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewPostBtn.setOnClickListener(null);
    viewPostBtn = null;
  }
}
