/*
 * Holds one notification row: the user image, the message text, a target image and a time label.
 * ButterKnife fills all four in the constructor.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class NotificationHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ivUserAction)
    AppCompatImageView ivUserAction;
    @BindView(R.id.tvContent)
    TextView tvContent;

    /**
     * Like ivUserAction, this field is an AppCompatImageView, so the layout must use that class at
     * this id.
     */
    @BindView(R.id.ivTarget)
    AppCompatImageView ivTarget;

    /**
     * The time label is bound from R.id.time_notification into a field named tvTime.
     */
    @BindView(R.id.time_notification)
    TextView tvTime;

    public NotificationHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }

    public AppCompatImageView getIvUserAction() {
        return ivUserAction;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public AppCompatImageView getIvTarget() {
        return ivTarget;
    }
}
