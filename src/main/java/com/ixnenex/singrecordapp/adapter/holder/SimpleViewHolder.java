/*
 * Wraps a row view as is, caching no child views; callers reach any children through itemView.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View v) {
        super(v);

    }
}
