/*
 * Connects SearchBeatFragment to its inflated layout. The constructor looks up each view by id,
 * stores it in the fragment's fields, and attaches debounced click listeners that call
 * clickCloseSearch, clickBack and showAllSearch. unbind reverses this by nulling the fields and
 * removing the listeners, and it may run only once. The three clickable views are kept here so
 * that unbind can detach them.
 */
package com.ixnenex.singrecordapp.fragment.sing.beat;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SearchBeatFragment_ViewBinding implements Unbinder {
  private SearchBeatFragment target;

  private View closeSearchView;

  private View backView;

  private View showAllResultView;

  public SearchBeatFragment_ViewBinding(final SearchBeatFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a layout missing one of these ids fails at bind time with the
    // quoted field or method name in the message.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    target.llOverviewSearch = Utils.findRequiredViewAsType(source, R.id.llOverviewSearch, "field 'llOverviewSearch'", LinearLayout.class);
    target.rvSearchHistory = Utils.findRequiredViewAsType(source, R.id.rvSearchHistory, "field 'rvSearchHistory'", RecyclerView.class);
    target.aviLoading = Utils.findRequiredViewAsType(source, R.id.aviLoading, "field 'aviLoading'", AVLoadingIndicatorView.class);
    // ivCloseSearch is both a bound field and a click target, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.ivCloseSearch, "field 'ivCloseSearch' and method 'clickCloseSearch'");
    target.ivCloseSearch = Utils.castView(view, R.id.ivCloseSearch, "field 'ivCloseSearch'", AppCompatImageView.class);
    closeSearchView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a double tap
    // does not run clickCloseSearch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickCloseSearch(clicked);
      }
    });
    target.rvBeatResult = Utils.findRequiredViewAsType(source, R.id.rvBeatResult, "field 'rvBeatResult'", RecyclerView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.no_result_textView, "field 'noResultTextView'", TextView.class);
    target.suggestionLayout = Utils.findRequiredView(source, R.id.suggestion_layout, "field 'suggestionLayout'");
    target.suggestionSearchRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view_suggestion_search, "field 'suggestionSearchRecycleView'", RecyclerView.class);
    target.aviLoadingSuggestion = Utils.findRequiredViewAsType(source, R.id.aviSuggestion, "field 'aviLoadingSuggestion'", AVLoadingIndicatorView.class);
    target.suggestionBeatTitle = Utils.findRequiredViewAsType(source, R.id.textView_suggestion_title, "field 'suggestionBeatTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBack(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_all_result_view, "method 'showAllSearch'");
    showAllResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showAllSearch(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SearchBeatFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.llOverviewSearch = null;
    target.rvSearchHistory = null;
    target.aviLoading = null;
    target.ivCloseSearch = null;
    target.rvBeatResult = null;
    target.noResultTextView = null;
    target.suggestionLayout = null;
    target.suggestionSearchRecycleView = null;
    target.aviLoadingSuggestion = null;
    target.suggestionBeatTitle = null;

    // Listeners are removed so the views no longer call back into the fragment after unbinding.
    closeSearchView.setOnClickListener(null);
    closeSearchView = null;
    backView.setOnClickListener(null);
    backView = null;
    showAllResultView.setOnClickListener(null);
    showAllResultView = null;
  }
}
