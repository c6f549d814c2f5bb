/*
 * Holds the views of one child comment row: avatar, love icon, user name, content and time.
 * ButterKnife binds them in the constructor, and the getters expose them. Unlike CommentHolder, it
 * has no reply label or child count.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class CommentChildHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;

    @BindView(R.id.ivLove)
    ImageView ivLove;

    @BindView(R.id.tvUserName)
    TextView tvUserName;

    @BindView(R.id.tvContent)
    TextView tvContent;

    @BindView(R.id.tvTime)
    TextView tvTime;

    public CommentChildHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public ImageView getIvAvatar() {
        return ivAvatar;
    }

    public ImageView getIvLove() {
        return ivLove;
    }

    public TextView getTvUserName() {
        return tvUserName;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public TextView getTvTime() {
        return tvTime;
    }
}
