/*
 * Assigns and later clears the four views of a SearchHistoryHolder. The constructor resolves each
 * id inside the row view and casts it to the field's type. unbind drops the holder reference first
 * and then nulls the fields, so a second unbind throws.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class SearchHistoryHolder_ViewBinding implements Unbinder {
  private SearchHistoryHolder target;

  public SearchHistoryHolder_ViewBinding(SearchHistoryHolder target, View source) {
    this.target = target;

    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    // The id is tvKeyWordSearch with a capital W while the field is tvKeywordSearch; the lookup
    // must use the id exactly as the layout spells it.
    target.tvKeywordSearch = Utils.findRequiredViewAsType(source, R.id.tvKeyWordSearch, "field 'tvKeywordSearch'", TextView.class);
    target.llDeleteAll = Utils.findRequiredViewAsType(source, R.id.llDeleteAll, "field 'llDeleteAll'", LinearLayout.class);
    target.ivDeleteRow = Utils.findRequiredViewAsType(source, R.id.ivDeleteRow, "field 'ivDeleteRow'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchHistoryHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the fields makes any repeat call hit the null check above.
    this.target = null;

    target.ivSearch = null;
    target.tvKeywordSearch = null;
    target.llDeleteAll = null;
    target.ivDeleteRow = null;
  }
}
