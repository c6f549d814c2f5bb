/*
 * Holds the thumbnail and title views of one row; the constructor binds both through ButterKnife
 * and the getters return them.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class TopUserHolder extends RecyclerView.ViewHolder {

    public ImageView getIvThumb() {
        return ivThumb;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    /**
     * These are package-private so TopUserHolder_ViewBinding in the same package can assign them.
     */
    @BindView(R.id.ivThumb) ImageView ivThumb;
    @BindView(R.id.tvTitle) TextView tvTitle;

    public TopUserHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
