/*
 * Connects ListBestCollabsFragment to its layout: six views are looked up by id and written into
 * the fragment's fields, and clicks on the back icon are routed to clickBack. The back view is
 * also held here so unbind can remove its listener. unbind then nulls every reference and throws
 * if it is called a second time.
 */
package com.ixnenex.singrecordapp.fragment.discovery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class ListBestCollabsFragment_ViewBinding implements Unbinder {
  private ListBestCollabsFragment target;

  /**
   * Kept only so unbind can detach the listener set in the constructor.
   */
  private View backView;

  public ListBestCollabsFragment_ViewBinding(final ListBestCollabsFragment target, View source) {
    this.target = target;

    View view;
    target.rvBestCollabs = Utils.findRequiredViewAsType(source, R.id.rvBestCollabs, "field 'rvBestCollabs'", RecyclerView.class);
    target.ivAvatar1 = Utils.findRequiredViewAsType(source, R.id.ivAvatar1, "field 'ivAvatar1'", ImageView.class);
    target.ivAvatar2 = Utils.findRequiredViewAsType(source, R.id.ivAvatar2, "field 'ivAvatar2'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'ivBg'", ImageView.class);
    // Fails with an error naming clickBack if the layout has no ivBack view.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    ListBestCollabsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the rest makes a second unbind throw at the check above.
    this.target = null;

    target.rvBestCollabs = null;
    target.ivAvatar1 = null;
    target.ivAvatar2 = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.ivBg = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
