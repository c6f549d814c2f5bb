/*
 * Connects ViewImageFragment's pager field to the ViewPager with id viewpager in the inflated
 * layout, and clears it again on unbind.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class ViewImageFragment_ViewBinding implements Unbinder {
  private ViewImageFragment target;

  public ViewImageFragment_ViewBinding(ViewImageFragment target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ViewImageFragment target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
  }
}
