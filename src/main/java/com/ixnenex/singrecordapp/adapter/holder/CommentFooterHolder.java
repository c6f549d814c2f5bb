/*
 * Wraps the footer row of a comment list, exposing its footer view as a public field that
 * ButterKnife fills in the constructor.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class CommentFooterHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.footer)
    public View footerView;

    public CommentFooterHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
