/*
 * Holds one comment row: avatar, love icon, user name, content, time, a reply label and a
 * child-count label. ButterKnife.bind in the constructor fills the package-visible fields, and the
 * getters hand them to an adapter. It carries the same views as CommentChildHolder plus the reply
 * and child-count labels, so a layout used with it must define all seven ids.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class CommentHolder extends RecyclerView.ViewHolder {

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

    @BindView(R.id.tvReply)
    TextView tvReply;

    @BindView(R.id.tvChildCount)
    TextView tvChildCount;

    public CommentHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public TextView getTvChildCount() {
        return tvChildCount;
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

    public TextView getTvReply() {
        return tvReply;
    }
}
