/*
 * Holds one image grid cell: a thumbnail, a loading spinner and a tick overlay, all bound in the
 * constructor and exposed through getters.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class ImageHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ivThumb)
    ImageView ivThumb;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.ivBgTick)
    ImageView ivBgTick;

    public ImageHolder(View itemView) {
        super(itemView);
        // The fields are null until this call returns, so the getters give views only after
        // construction.
        ButterKnife.bind(this,itemView);
    }

    public ProgressBar getPbLoading() {
        return pbLoading;
    }

    public ImageView getIvThumb() {
        return ivThumb;
    }

    public ImageView getIvBgTick() {
        return ivBgTick;
    }
}
