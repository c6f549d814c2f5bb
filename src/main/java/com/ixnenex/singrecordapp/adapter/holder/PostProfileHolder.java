/*
 * Holds one profile post tile with a thumbnail, beat name text, tvCountListen text and a video
 * image. ButterKnife fills them in the constructor, and the getters expose them.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class PostProfileHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ivThumb)
    ImageView ivThumb;
    @BindView(R.id.tvBeatName)
    TextView tvBeatName;
    @BindView(R.id.tvCountListen)
    TextView tvCountListen;

    /**
     * Field videoImageview uses id video_post_imv, like the other post holders.
     */
    @BindView(R.id.video_post_imv)
    ImageView videoImageview;

    public PostProfileHolder(View itemView) {
        super(itemView);
        // The fields are null until this returns; binding looks each id up inside itemView and
        // fails if one is absent.
        ButterKnife.bind(this, itemView);
    }

    public ImageView getIvThumb() {
        return ivThumb;
    }

    public TextView getTvBeatName() {
        return tvBeatName;
    }

    public TextView getTvCountListen() {
        return tvCountListen;
    }

    public ImageView getVideoImageview() {
        return videoImageview;
    }
}
