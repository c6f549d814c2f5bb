/*
 * Holds the views of one feed row for a RecyclerView adapter. The constructor hands the item view
 * to ButterKnife, which fills each @BindView field by resource id through FeedHolder_ViewBinding.
 * The getters then return those views unchanged so the adapter can fill them and attach listeners.
 * Every field stays null until that bind has run, and a missing id makes construction throw.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hendraanggrian.widget.SocialTextView;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.view.TextureViewPlayer;

public class FeedHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tvNameActivity)
    TextView tvNameActivity;
    @BindView(R.id.tvActionActivity)
    TextView tvActionActivity;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.tvFollow)
    TextView tvFollow;
    @BindView(R.id.ivMore)
    ImageView ivMore;
    /**
     * Bound to R.id.tvContent even though it is named stvContent; the view at that id must be a
     * SocialTextView or the bind fails.
     */
    @BindView(R.id.tvContent)
    SocialTextView stvContent;
    @BindView(R.id.ivThumb)
    ImageView ivThumb;
    @BindView(R.id.tvBeatName)
    TextView tvBeatName;
    @BindView(R.id.tvComment)
    TextView tvComment;
    @BindView(R.id.btSing)
    Button btSing;
    @BindView(R.id.ivLove)
    ImageView ivLove;
    @BindView(R.id.ivShare)
    ImageView ivShare;
    @BindView(R.id.tvLike)
    TextView tvLike;
    @BindView(R.id.rlActivity)
    RelativeLayout rlActivity;
    /**
     * The field name slidePager differs from its id, slider_pager.
     */
    @BindView(R.id.slider_pager)
    ViewPager slidePager;
    @BindView(R.id.textureViewPlayer)
    TextureViewPlayer textureViewPlayer;
    /**
     * Uses the same id, video_post_imv, that PostHolder and PostNearbyHolder use for their video
     * image.
     */
    @BindView(R.id.video_post_imv)
    ImageView videoTypeIMV;

    public ImageView getVideoTypeIMV() {
        return videoTypeIMV;
    }

    public FeedHolder(View itemView) {
        super(itemView);
        // Must follow super(itemView), and every id is looked up inside itemView. The returned
        // Unbinder is not kept, so the fields stay set for as long as the holder lives.
        ButterKnife.bind(this, itemView);
    }

    public RelativeLayout getRlActivity() {
        return rlActivity;
    }

    public ImageView getIvLove() {
        return ivLove;
    }

    public TextView getTvNameActivity() {
        return tvNameActivity;
    }

    public TextView getTvActionActivity() {
        return tvActionActivity;
    }

    public ImageView getIvMore() {
        return ivMore;
    }

    public ImageView getIvAvatar() {
        return ivAvatar;
    }

    public TextView getTvUserName() {
        return tvUserName;
    }

    public TextView getTvFollow() {
        return tvFollow;
    }

    public SocialTextView getStvContent() {
        return stvContent;
    }

    public ImageView getIvThumb() {
        return ivThumb;
    }

    public TextView getTvBeatName() {
        return tvBeatName;
    }

    public TextView getTvComment() {
        return tvComment;
    }

    public Button getBtSing() {
        return btSing;
    }

    public ViewPager getSlidePager() {
        return slidePager;
    }

    public TextureViewPlayer getTextureViewPlayer() {
        return textureViewPlayer;
    }

    public ImageView getIvShare() {
        return ivShare;
    }

    public TextView getTvLike() {
        return tvLike;
    }
}
