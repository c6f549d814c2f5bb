/*
 * Wires ChoosePostThumbActivity's toolbar, image grid and action label to views under a root, and
 * routes clicks on the action label to clickAction. unbind clears those fields and detaches the
 * click listener, and it may run only once.
 */
package com.ixnenex.singrecordapp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class ChoosePostThumbActivity_ViewBinding implements Unbinder {
  private ChoosePostThumbActivity target;

  private View actionView;

  @UiThread
  public ChoosePostThumbActivity_ViewBinding(final ChoosePostThumbActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvListImage = Utils.findRequiredViewAsType(source, R.id.rvListImage, "field 'rvListImage'", RecyclerView.class);
    // If R.id.tvAction is missing, the required-view lookup fails with a message that names both
    // the field and the method.
    view = Utils.findRequiredView(source, R.id.tvAction, "field 'tvAction' and method 'clickAction'");
    target.tvAction = Utils.castView(view, R.id.tvAction, "field 'tvAction'", TextView.class);
    // Kept so that unbind can still remove the click listener after the target's field is cleared.
    actionView = view;
    // The debouncing listener drops rapid repeat clicks before it forwards to clickAction.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAction(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoosePostThumbActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvListImage = null;
    target.tvAction = null;

    actionView.setOnClickListener(null);
    actionView = null;
  }
}
