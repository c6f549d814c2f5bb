/*
 * Connects AboutActivity's two label fields to views found under a given root, and clears them
 * again on unbind. The constructor must run after the layout is set, and unbind may run only once.
 */
package com.ixnenex.singrecordapp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.appLabel = Utils.findRequiredViewAsType(source, R.id.app_label, "field 'appLabel'", TextView.class);
    target.versionLabel = Utils.findRequiredViewAsType(source, R.id.version_label, "field 'versionLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first one already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appLabel = null;
    target.versionLabel = null;
  }
}
