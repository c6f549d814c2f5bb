/*
 * Sets and clears the one suggestion text view of a SearchSuggestionHolder; unbind works once and
 * throws IllegalStateException if called again.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class SearchSuggestionHolder_ViewBinding implements Unbinder {
  private SearchSuggestionHolder target;

  public SearchSuggestionHolder_ViewBinding(SearchSuggestionHolder target, View source) {
    this.target = target;

    // Throws if textView_suggestion is missing from the row or is not a TextView, so a layout
    // mismatch fails when the holder is created.
    target.suggestionTextView = Utils.findRequiredViewAsType(source, R.id.textView_suggestion, "field 'suggestionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchSuggestionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.suggestionTextView = null;
  }
}
