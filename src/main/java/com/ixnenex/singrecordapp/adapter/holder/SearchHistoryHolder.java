/*
 * Holds the views of one search-history row: a search icon, the keyword text, a delete-all strip
 * and a per-row delete icon. An adapter reaches them through the getters once the constructor has
 * bound them.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class SearchHistoryHolder extends RecyclerView.ViewHolder {

    public ImageView getIvSearch() {
        return ivSearch;
    }

    public TextView getTvKeywordSearch() {
        return tvKeywordSearch;
    }

    /**
     * These fields are package-private because the binding class in this package assigns them
     * directly, and ButterKnife cannot set private fields.
     */
    @BindView(R.id.ivSearch) ImageView ivSearch;
    @BindView(R.id.tvKeyWordSearch) TextView tvKeywordSearch;

    public LinearLayout getLlDeleteAll() {
        return llDeleteAll;
    }

    public ImageView getIvDeleteRow() {
        return ivDeleteRow;
    }

    @BindView(R.id.llDeleteAll) LinearLayout llDeleteAll;
    @BindView(R.id.ivDeleteRow) ImageView ivDeleteRow;

    public SearchHistoryHolder(View itemView) {
        super(itemView);
        // ButterKnife.bind runs SearchHistoryHolder_ViewBinding, so every field is set before this
        // constructor returns.
        ButterKnife.bind(this, itemView);
    }
}
