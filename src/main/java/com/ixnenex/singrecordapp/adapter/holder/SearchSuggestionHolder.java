/*
 * Holds the single text view of a search-suggestion row; ButterKnife binds it in the constructor
 * and the adapter reads it through getSuggestionTextView.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class SearchSuggestionHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.textView_suggestion)
    TextView suggestionTextView;

    public SearchSuggestionHolder(View itemView) {
        super(itemView);
        // Binding here sets the field before any caller can reach the getter.
        ButterKnife.bind(this, itemView);
    }

    public TextView getSuggestionTextView() {
        return suggestionTextView;
    }
}
