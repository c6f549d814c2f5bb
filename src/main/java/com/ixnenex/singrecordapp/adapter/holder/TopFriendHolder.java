/*
 * Holds the five views of one row: a position shown both as an image and as text, plus an avatar,
 * a name and a follow count. ButterKnife binds them all in the constructor and the adapter gets
 * them through the getters.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class TopFriendHolder extends RecyclerView.ViewHolder {


    public ImageView getIvPos() {
        return ivPos;
    }

    public TextView getTvPos() {
        return tvPos;
    }

    public ImageView getIvAvatar() {
        return ivAvatar;
    }

    public TextView getTvName() {
        return tvName;
    }

    public TextView getTvCountFollow() {
        return tvCountFollow;
    }

    /**
     * All five ids are required: if any is missing from the row layout, the constructor throws
     * before the holder can be used.
     */
    @BindView(R.id.ivPos) ImageView ivPos;
    @BindView(R.id.tvPos) TextView tvPos;
    @BindView(R.id.ivAvatar) ImageView ivAvatar;
    @BindView(R.id.tvName) TextView tvName;
    @BindView(R.id.tvCountFollow) TextView tvCountFollow;

    public TopFriendHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
