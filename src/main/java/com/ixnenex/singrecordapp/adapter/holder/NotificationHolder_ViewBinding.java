/*
 * Fills the four views of a NotificationHolder from the row layout and clears them on unbind. The
 * holder must not be read before this constructor finishes.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class NotificationHolder_ViewBinding implements Unbinder {
  private NotificationHolder target;

  public NotificationHolder_ViewBinding(NotificationHolder target, View source) {
    this.target = target;

    target.ivUserAction = Utils.findRequiredViewAsType(source, R.id.ivUserAction, "field \'ivUserAction\'", AppCompatImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field \'tvContent\'", TextView.class);
    target.ivTarget = Utils.findRequiredViewAsType(source, R.id.ivTarget, "field \'ivTarget\'", AppCompatImageView.class);
    // The description names the field tvTime rather than the id, so a missing time_notification
    // view is reported as field 'tvTime'.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.time_notification, "field \'tvTime\'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationHolder target = this.target;
    // target doubles as the bound flag: null means unbind already ran, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserAction = null;
    target.tvContent = null;
    target.ivTarget = null;
    target.tvTime = null;
  }
}
