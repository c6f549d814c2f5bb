/*
 * Holds a row's thumbnail image, title text and an enclosing content view, filled by
 * ButterKnife.bind from the item view in the constructor. Adapters reach each view through a
 * getter rather than the package-visible fields.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class EffectHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ivThumb)
    ImageView ivThumb;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Bound as a plain View, so any view type may carry the content id.
     */
    @BindView(R.id.content)
    View contentView;


    public View getContentView() {
        return contentView;
    }

    public EffectHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public ImageView getIvThumb() {
        return ivThumb;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }
}
