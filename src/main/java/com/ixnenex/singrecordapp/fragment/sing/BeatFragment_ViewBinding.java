/*
 * Wires BeatFragment's views from the inflated layout: the pager, tab layout and bottom view go
 * into its fields, and the rlSearch view forwards clicks to clickSearch. unbind reverses this by
 * clearing the fields and the click listener, and it may run only once.
 */
package com.ixnenex.singrecordapp.fragment.sing;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class BeatFragment_ViewBinding implements Unbinder {
  private BeatFragment target;

  private View searchView;

  public BeatFragment_ViewBinding(final BeatFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout, and the quoted text names the field
    // or method that needed it.
    target.vpBeat = Utils.findRequiredViewAsType(source, R.id.vpBeat, "field 'vpBeat'", ViewPager.class);
    target.tbBeat = Utils.findRequiredViewAsType(source, R.id.tbBeat, "field 'tbBeat'", TabLayout.class);
    target.viewBottom = Utils.findRequiredView(source, R.id.viewBottom, "field 'viewBottom'");
    view = Utils.findRequiredView(source, R.id.rlSearch, "method 'clickSearch'");
    searchView = view;
    // The debouncing listener drops a repeat click that arrives before the earlier one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearch(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BeatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpBeat = null;
    target.tbBeat = null;
    target.viewBottom = null;

    searchView.setOnClickListener(null);
    searchView = null;
  }
}
