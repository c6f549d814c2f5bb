/*
 * Shows a ranked list of hot hashtags, each row numbered from 1 and prefixed with #, with row
 * backgrounds that repeat in a cycle. A tap passes the whole list and the row index to the host's
 * listener.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.HashTagHolder;
import com.ixnenex.singrecordapp.entity.HotHashTag;

import java.util.ArrayList;
import java.util.List;

public class HashTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<HotHashTag> tags = new ArrayList<>();
    HashTagAdapter.OnHashTagClickListener itemClickListener;

    public HashTagAdapter(Context context, List<HotHashTag> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hashtag, parent, false);
        return new HashTagHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final HotHashTag hotHashTag = tags.get(position);
        final HashTagHolder hashTagHolder = (HashTagHolder) holder;
        // The rank is 1-based: position 0 displays 1.
        hashTagHolder.getTvPos().setText(String.valueOf(position + 1));
        hashTagHolder.getTvHashTag().setText("#" + hotHashTag.getHashTag().getName());
        // Backgrounds repeat every five rows; for example, position 7 gives 7 % 5 = 2 and uses
        // hashtag3.
        switch (position % 5) {
            case 0:
                hashTagHolder.itemView.setBackgroundResource(R.drawable.hashtag1);
                break;
            case 1:
                hashTagHolder.itemView.setBackgroundResource(R.drawable.hashtag2);
                break;
            case 2:
                hashTagHolder.itemView.setBackgroundResource(R.drawable.hashtag3);
                break;
            case 3:
                hashTagHolder.itemView.setBackgroundResource(R.drawable.hashtag4);
                break;
            case 4:
                hashTagHolder.itemView.setBackgroundResource(R.drawable.hashtag5);
                break;
            case 5:
                hashTagHolder.itemView.setBackgroundResource(R.drawable.hashtag6);
                break;
        }
        // position is fixed at bind time, and itemClickListener is called without a null check, so
        // it must be set before any row is tapped.
        hashTagHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onHashTagClick(tags, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public void setItemClickListener(HashTagAdapter.OnHashTagClickListener l) {
        itemClickListener = l;
    }

    public interface OnHashTagClickListener {
        /**
         * position indexes the given tags list, the same index as the row that was tapped.
         */
        void onHashTagClick(List<HotHashTag> tags, int position);
    }

}
