/*
 * Generated partner of BestCollabsHolder. Its constructor looks up the six annotated ids in the
 * row view and assigns them to the holder, and unbind resets them.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class BestCollabsHolder_ViewBinding implements Unbinder {
  private BestCollabsHolder target;

  public BestCollabsHolder_ViewBinding(BestCollabsHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the layout lacks the id or holds a
    // different view type there.
    target.ivPos = Utils.findRequiredViewAsType(source, R.id.ivPos, "field 'ivPos'", ImageView.class);
    target.tvPos = Utils.findRequiredViewAsType(source, R.id.tvPos, "field 'tvPos'", TextView.class);
    target.ivAvatarUser1 = Utils.findRequiredViewAsType(source, R.id.ivAvatarUser1, "field 'ivAvatarUser1'", ImageView.class);
    target.ivAvatarUser2 = Utils.findRequiredViewAsType(source, R.id.ivAvatarUser2, "field 'ivAvatarUser2'", ImageView.class);
    target.tvBeatName = Utils.findRequiredViewAsType(source, R.id.tvBeatName, "field 'tvBeatName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    BestCollabsHolder target = this.target;
    // Guards against unbinding twice, because this.target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the holder's hold on the view tree.
    target.ivPos = null;
    target.tvPos = null;
    target.ivAvatarUser1 = null;
    target.ivAvatarUser2 = null;
    target.tvBeatName = null;
    target.tvDesc = null;
  }
}
