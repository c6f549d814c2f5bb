/*
 * Resolves the three views of a Top1UserHolder from its row and stores them in the holder. unbind
 * reverses this by nulling the same fields, and a binding can be unbound only once.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class Top1UserHolder_ViewBinding implements Unbinder {
  private Top1UserHolder target;

  public Top1UserHolder_ViewBinding(Top1UserHolder target, View source) {
    this.target = target;

    // Each call casts to the requested class and throws IllegalStateException naming the field if
    // the view is absent or of another type.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvCountFollow = Utils.findRequiredViewAsType(source, R.id.tvCountFollow, "field 'tvCountFollow'", TextView.class);
  }

  @Override
  public void unbind() {
    Top1UserHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the holder reference first means a repeat unbind reaches the check above and
    // throws.
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.tvCountFollow = null;
  }
}
