/*
 * Builds a search screen list with one header row of suggestion chips followed by one row per
 * search-history entry. Position 0 is always the header type and every later position the history
 * type, so a list index is the adapter position minus one. The header is rebuilt on each bind as
 * colored TextViews in a FlowLayout. History rows pass clicks and deletions to caller-set
 * listeners, together with the shared items list. The final adapter position shows a delete-all
 * control instead of a keyword.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.SearchHistoryHolder;
import com.ixnenex.singrecordapp.entity.ActionLog;
import com.ixnenex.singrecordapp.entity.SearchSuggestion;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.nex3z.flowlayout.FlowLayout;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int headerViewType = 1;
    private final int itemViewType = 0;
    /**
     * Package-visible and kept by reference; the listeners receive this same list with a list
     * index, so they can change it directly.
     */
    List<Object> items;
    private Context context;
    private List<SearchSuggestion> suggestions;
    /**
     * The history click and remove listeners are invoked unguarded, so their setters must be
     * called before a row can be tapped; only the suggestion listener is null-checked.
     */
    private HistoryRemoveListener historyRemoveListener;

    public interface HistoryRemoveListener {
        void onHistoryRemove(List<Object> items, int position);
    }

    public interface SuggestionClickListener {
        void onSuggestionClick(String keyword);
    }

    private HistoryClickListener historyClickListener;
    private SuggestionClickListener suggestionClickListener;

    public interface HistoryClickListener {
        void onHistoryClick(List<Object> items, int position);
    }

    /**
     * Both lists are stored as given, and suggestions are read afresh on every header bind.
     */
    public SearchHistoryAdapter(Context context, List<Object> items, List<SearchSuggestion> suggestions) {
        this.items = items;
        this.context = context;
        this.suggestions = suggestions;
    }

    public void setHistoryClickListener(HistoryClickListener historyClickListener) {
        this.historyClickListener = historyClickListener;
    }

    public void setHistoryRemoveListener(HistoryRemoveListener historyRemoveListener) {
        this.historyRemoveListener = historyRemoveListener;
    }

    public void setSuggestionClickListener(SuggestionClickListener suggestionClickListener) {
        this.suggestionClickListener = suggestionClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any type other than the header type inflates a history row.
        if (viewType == headerViewType) {
            return new HeaderSearchHolder(LayoutInflater.from(context).inflate(R.layout.item_header_seach_suggestion, parent, false));
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
            return new SearchHistoryHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof SearchHistoryHolder) {
            SearchHistoryHolder holder = (SearchHistoryHolder) viewHolder;
            // position 0 is the suggestion header, so history items are offset by one
            final Object item = items.get(position - 1);
            // Rows 1 to items.size()-1 show a keyword, and the last row switches to the delete-all
            // layout. For example, with 3 items there are 4 positions: 0 is the header, 1 and 2
            // show items 0 and 1, and 3 is the delete-all row. Item 2 is still fetched for that
            // row, but its keyword is not shown.
            if (position < items.size()) {
                // Every visibility is set in both branches because a holder can move between a
                // keyword row and the delete-all row when recycled.
                holder.getLlDeleteAll().setVisibility(View.GONE);
                holder.getIvDeleteRow().setVisibility(View.VISIBLE);
                holder.getTvKeywordSearch().setVisibility(View.VISIBLE);
                holder.getIvSearch().setVisibility(View.VISIBLE);
                // Only ActionLog items set the keyword text and the delete handler; other item
                // types leave the recycled holder's earlier text and listener in place.
                if (item instanceof ActionLog) {
                    ActionLog actionLog = (ActionLog) item;
                    holder.getTvKeywordSearch().setText(actionLog.getKeyword());
                    holder.getIvDeleteRow().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the list index (position - 1), not the adapter position.
                            historyRemoveListener.onHistoryRemove(items, (position - 1));
                        }
                    });
                }
            } else {
                holder.getLlDeleteAll().setVisibility(View.VISIBLE);
                holder.getIvDeleteRow().setVisibility(View.GONE);
                holder.getTvKeywordSearch().setVisibility(View.GONE);
                holder.getIvSearch().setVisibility(View.GONE);

            }
            // Set on every history row, including the delete-all row, which reports position - 1,
            // the last list index; the listener has to tell that case apart on its own.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    historyClickListener.onHistoryClick(items, position - 1);
                }
            });
        } else if (viewHolder instanceof HeaderSearchHolder) {
            HeaderSearchHolder holder = (HeaderSearchHolder) viewHolder;
            // Old chips are removed first because the header holder may be bound again, and chips
            // would otherwise pile up.
            holder.getFlowLayout().removeAllViews();
            for (final SearchSuggestion suggestion : suggestions) {
                // Chip height and padding are given in dp and converted to pixels for each chip.
                int height = AppUtils.dpToPixels(context, 30);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                TextView textView = new TextView(context);
                textView.setPadding(AppUtils.dpToPixels(context, 15),
                        AppUtils.dpToPixels(context, 5),
                        AppUtils.dpToPixels(context, 15),
                        AppUtils.dpToPixels(context, 5));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_white));
                textView.setText(suggestion.getKeyword());
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setLines(1);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (suggestionClickListener != null) {
                            suggestionClickListener.onSuggestionClick(suggestion.getKeyword());
                        }
                    }
                });
                // indexOf returns the first equal element, so duplicate suggestions share the
                // first one's color. index % 5 cycles through five backgrounds; for example, index
                // 7 gives 2 and bg_hashtag3.
                int index = suggestions.indexOf(suggestion);
                switch (index % 5) {
                    case 0:
                        textView.setBackgroundResource(R.drawable.bg_hashtag1);
                        break;
                    case 1:
                        textView.setBackgroundResource(R.drawable.bg_hashtag2);
                        break;
                    case 2:
                        textView.setBackgroundResource(R.drawable.bg_hashtag3);
                        break;
                    case 3:
                        textView.setBackgroundResource(R.drawable.bg_hashtag4);
                        break;
                    case 4:
                        textView.setBackgroundResource(R.drawable.bg_hashtag5);
                        break;
                    case 5:
                        textView.setBackgroundResource(R.drawable.bg_hashtag6);

                }
                holder.getFlowLayout().addView(textView, layoutParams);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header, so an empty history still produces a single header row.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return headerViewType;
        } else {
            return itemViewType;
        }
    }

    /**
     * An inner holder whose flowLayout field is filled by ButterKnife.bind in the constructor.
     */
    public class HeaderSearchHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.flTopSearch)
        FlowLayout flowLayout;

        public HeaderSearchHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public FlowLayout getFlowLayout() {
            return flowLayout;
        }
    }
}
