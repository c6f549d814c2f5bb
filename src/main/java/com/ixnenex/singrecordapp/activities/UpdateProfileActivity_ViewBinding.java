/*
 * Connects UpdateProfileActivity to its layout: the constructor looks up each bound id in source,
 * stores the view in the matching activity field, and gives the avatar, skip and save views click
 * listeners that call changeAvatar, clickSkip and clickSave. It keeps those three clickable views
 * so that unbind can detach their listeners after clearing the activity fields.
 */
package com.ixnenex.singrecordapp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class UpdateProfileActivity_ViewBinding implements Unbinder {
  private UpdateProfileActivity target;

  /**
   * Held only so that unbind can remove the click listener.
   */
  private View avatarView;

  private View skipView;

  private View saveView;

  @UiThread
  public UpdateProfileActivity_ViewBinding(final UpdateProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, naming the field and method from this
    // description in the error.
    view = Utils.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'changeAvatar'");
    target.ivAvatar = Utils.castView(view, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    avatarView = view;
    // DebouncingOnClickListener suppresses rapid repeat taps before calling the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeAvatar(v);
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvSkip, "field 'tvSkip' and method 'clickSkip'");
    target.tvSkip = Utils.castView(view, R.id.tvSkip, "field 'tvSkip'", TextView.class);
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSkip(v);
      }
    });
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.ivCheck, "field 'ivCheck'", ImageView.class);
    target.tvMsgCheck = Utils.findRequiredViewAsType(source, R.id.tvMsgCheck, "field 'tvMsgCheck'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btSave, "field 'btSave' and method 'clickSave'");
    target.btSave = Utils.castView(view, R.id.btSave, "field 'btSave'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSave(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateProfileActivity target = this.target;
    // A second unbind call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.etName = null;
    target.tvSkip = null;
    target.ivClose = null;
    target.ivCheck = null;
    target.tvMsgCheck = null;
    target.btSave = null;

    // The listeners are removed because each one holds a reference to the activity.
    avatarView.setOnClickListener(null);
    avatarView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
