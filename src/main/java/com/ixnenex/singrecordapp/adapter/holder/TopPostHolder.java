/*
 * Holds the views of one post row: a thumbnail, a user name, a beat name and a number text.
 * ButterKnife binds them in the constructor and an adapter reads them through the getters.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class TopPostHolder extends RecyclerView.ViewHolder {


    public ImageView getIvPostThumb() {
        return ivPostThumb;
    }

    public TextView getTvNameUser() {
        return tvNameUser;
    }

    public TextView getTvBeatName() {
        return tvBeatName;
    }

    public TextView getTvNumber() {
        return tvNumber;
    }

    @BindView(R.id.ivPostThumb) ImageView ivPostThumb;
    @BindView(R.id.tvNameUser) TextView tvNameUser;
    @BindView(R.id.tvBeatName) TextView tvBeatName;
    @BindView(R.id.tvNumber) TextView tvNumber;

    public TopPostHolder(View itemView) {
        super(itemView);
        // After this call all four fields are set, because the binding class throws rather than
        // leaving a field null.
        ButterKnife.bind(this, itemView);
    }
}
