/*
 * Holds one nearby-post tile: a thumbnail, tvKmNumber text, beat name, singer name and a video
 * image. ButterKnife binds them in the constructor, and the getters return them.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class PostNearbyHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ivThumb)
    ImageView ivThumb;
    @BindView(R.id.tvKmNumber)
    TextView tvKmNumber;
    @BindView(R.id.tvBeatName)
    TextView tvBeatName;

    @BindView(R.id.tvSingerName)
    TextView tvSingerName;

    /**
     * Uses the same id, video_post_imv, that PostHolder and FeedHolder use for their video image.
     */
    @BindView(R.id.video_post_imv)
    ImageView videoPostImageView;

    public PostNearbyHolder(View itemView) {
        super(itemView);
        // The fields stay null until this call returns, and it throws if any bound id is absent
        // from itemView.
        ButterKnife.bind(this, itemView);
    }

    public ImageView getIvThumb() {
        return ivThumb;
    }

    public TextView getTvKmNumber() {
        return tvKmNumber;
    }

    public TextView getTvBeatName() {
        return tvBeatName;
    }

    public TextView getTvSingerName() {
        return tvSingerName;
    }

    public ImageView getVideoPostImageView() {
        return videoPostImageView;
    }
}
