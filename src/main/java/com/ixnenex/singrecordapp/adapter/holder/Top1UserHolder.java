/*
 * Holds the avatar, name and follow-count views of one row. ButterKnife binds them when the holder
 * is created, and the getters return them.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class Top1UserHolder extends RecyclerView.ViewHolder {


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
     * These fields are package-private so the binding class in this package can assign them. Each
     * id must exist in the row layout passed to the constructor.
     */
    @BindView(R.id.ivAvatar) ImageView ivAvatar;
    @BindView(R.id.tvName) TextView tvName;
    @BindView(R.id.tvCountFollow) TextView tvCountFollow;

    public Top1UserHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
