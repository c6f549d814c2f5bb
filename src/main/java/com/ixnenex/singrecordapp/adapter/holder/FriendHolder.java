/*
 * Holds the thumbnail, title, description and follow button of one friend row, all filled by
 * ButterKnife when the holder is built.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class FriendHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ivThumb)
    ImageView ivThumb;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    /**
     * tvDesc has no getter, so only code in this package can reach it.
     */
    @BindView(R.id.tvDesc)
    TextView tvDesc;
    @BindView(R.id.btFollow)
    Button btFollow;

    public FriendHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }

    public ImageView getIvThumb() {
        return ivThumb;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public Button getBtFollow() {
        return btFollow;
    }
}
