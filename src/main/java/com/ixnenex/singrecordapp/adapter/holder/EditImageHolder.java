/*
 * Holds a single thumbnail ImageView for a row. ButterKnife binds it in the constructor, and
 * getIvThumb returns it.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class EditImageHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ivThumb)
    ImageView ivThumb;

    public EditImageHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public ImageView getIvThumb() {
        return ivThumb;
    }
}
