/*
 * Holds the position label and hashtag text of one hashtag row. ButterKnife fills both in the
 * constructor, and the getters return them for the adapter to set.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class HashTagHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tvPos)
    TextView tvPos;

    @BindView(R.id.tvHashTag)
    TextView tvHashTag;

    public HashTagHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public TextView getTvPos() {
        return tvPos;
    }

    public TextView getTvHashTag() {
        return tvHashTag;
    }
}
