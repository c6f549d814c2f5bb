/*
 * Holds one row of a best-collaborations list: a rank as both an image and a text view, two user
 * avatars, the beat name and a description. ButterKnife.bind in the constructor fills the
 * package-visible fields. The getters hand those fields to whichever adapter binds the row.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class BestCollabsHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ivPos)
    ImageView ivPos;

    @BindView(R.id.tvPos)
    TextView tvPos;

    @BindView(R.id.ivAvatarUser1)
    ImageView ivAvatarUser1;

    @BindView(R.id.ivAvatarUser2)
    ImageView ivAvatarUser2;

    @BindView(R.id.tvBeatName)
    TextView tvBeatName;

    @BindView(R.id.tvDesc)
    TextView tvDesc;

    public BestCollabsHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public ImageView getIvAvatarUser1() {
        return ivAvatarUser1;
    }

    public ImageView getIvAvatarUser2() {
        return ivAvatarUser2;
    }

    public TextView getTvBeatName() {
        return tvBeatName;
    }

    public TextView getTvDesc() {
        return tvDesc;
    }

    public ImageView getIvPos() {
        return ivPos;
    }

    public TextView getTvPos() {
        return tvPos;
    }
}
