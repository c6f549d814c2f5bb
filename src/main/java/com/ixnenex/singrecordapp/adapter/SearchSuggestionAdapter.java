/*
 * Lists beat names as search suggestions and opens the tapped beat by its object id. getBeats
 * returns the adapter's own list, so callers fill it in place to change what is shown.
 */
package com.ixnenex.singrecordapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.SearchSuggestionHolder;
import com.ixnenex.singrecordapp.entity.Beat;
import com.ixnenex.singrecordapp.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionAdapter extends RecyclerView.Adapter {

    private List<Beat> beats = new ArrayList<>();
    private String query = "";

    public void setQuery(String query) {
        this.query = query;
    }

    public List<Beat> getBeats() {
        return beats;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggestion, parent, false);
        return new SearchSuggestionHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only suggestion holders are bound, and onCreateViewHolder creates no other kind.
        if (holder instanceof SearchSuggestionHolder) {
            final Beat beat = beats.get(position);
            ((SearchSuggestionHolder) holder).getSuggestionTextView().setText(beat.getName());

            // setup click listener
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context comes from the row view, because the adapter keeps none of its
                    // own.
                    AppUtils.openBeatById(beat.getObjectId(), holder.itemView.getContext());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return beats == null ? 0 : beats.size();
    }
}
