/*
 * Connects HeaderSearchHolder's flowLayout field to the FlowLayout with id flTopSearch in the
 * holder's item view, and clears that field on unbind.
 */
package com.ixnenex.singrecordapp.adapter;

import android.view.View;

import butterknife.Unbinder;

import com.ixnenex.singrecordapp.R;
import com.nex3z.flowlayout.FlowLayout;

public class SearchHistoryAdapter$HeaderSearchHolder_ViewBinding implements Unbinder {
  private SearchHistoryAdapter.HeaderSearchHolder target;

  public SearchHistoryAdapter$HeaderSearchHolder_ViewBinding(SearchHistoryAdapter.HeaderSearchHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is of another type.
    target.flowLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.flTopSearch, "field 'flowLayout'", FlowLayout.class);
  }

  @Override
  public void unbind() {
    SearchHistoryAdapter.HeaderSearchHolder target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flowLayout = null;
  }
}
