/*
 * Holds the views of one beat row: thumbnail, title, singer, sing button, a collaborators
 * container and a join count. It exposes them through getters for an adapter to fill. The
 * ButterKnife.bind call in the constructor fills the annotated fields from itemView, and the
 * generated binding writes those fields directly, which is why they are package-visible.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class BeatHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ivThumb)
    ImageView ivThumb;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tvSinger)
    TextView tvSinger;

    @BindView(R.id.btSing)
    Button btSing;

    @BindView(R.id.llBeatCollabs)
    LinearLayout llBeatCollabs;

    @BindView(R.id.tvCountJoin)
    TextView tvCountJoin;

    public BeatHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public ImageView getIvThumb() {
        return ivThumb;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvSinger() {
        return tvSinger;
    }

    public Button getBtSing() {
        return btSing;
    }

    public LinearLayout getLlBeatCollabs() {
        return llBeatCollabs;
    }

    public TextView getTvCountJoin() {
        return tvCountJoin;
    }
}
