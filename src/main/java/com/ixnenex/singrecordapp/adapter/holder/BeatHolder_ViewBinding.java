/*
 * Does the view lookups that BeatHolder's ButterKnife.bind call asks for. The constructor finds
 * each annotated id in the source view and stores it in the holder's field, and unbind clears
 * those fields again.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class BeatHolder_ViewBinding implements Unbinder {
  private BeatHolder target;

  public BeatHolder_ViewBinding(BeatHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name appears in that error.
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.ivThumb, "field 'ivThumb'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSinger = Utils.findRequiredViewAsType(source, R.id.tvSinger, "field 'tvSinger'", TextView.class);
    target.btSing = Utils.findRequiredViewAsType(source, R.id.btSing, "field 'btSing'", Button.class);
    target.llBeatCollabs = Utils.findRequiredViewAsType(source, R.id.llBeatCollabs, "field 'llBeatCollabs'", LinearLayout.class);
    target.tvCountJoin = Utils.findRequiredViewAsType(source, R.id.tvCountJoin, "field 'tvCountJoin'", TextView.class);
  }

  @Override
  public void unbind() {
    BeatHolder target = this.target;
    // The target reference is dropped on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the holder's references to the views.
    target.ivThumb = null;
    target.tvTitle = null;
    target.tvSinger = null;
    target.btSing = null;
    target.llBeatCollabs = null;
    target.tvCountJoin = null;
  }
}
