/*
 * Holds a comment row with avatar, love icon, user name, content, time and a reply label; these
 * are CommentHolder's views without the child count. ButterKnife.bind in the constructor fills the
 * fields. getTvReply appears above the constructor but is a plain getter like the others.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class CommentParentHeaderHolder extends RecyclerView.ViewHolder {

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

    public TextView getTvReply() {
        return tvReply;
    }

    public CommentParentHeaderHolder(View itemView) {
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
