/*
 * Holds the views of one post card: author avatar and name, follow label, SocialTextView content,
 * thumbnail, beat name text, comment label, sing button, like and share icons, a video image and a
 * more-options icon. The constructor binds them all through ButterKnife, and the getters return
 * them so the adapter can fill them and attach listeners. The layout shares ids such as ivMore and
 * video_post_imv with the feed row that FeedHolder binds.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hendraanggrian.widget.SocialTextView;
import com.ixnenex.singrecordapp.R;

public class PostHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.tvFollow)
    TextView tvFollow;
    /**
     * Field stvContent reads the view at R.id.tvContent, which must be a SocialTextView.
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

    @BindView(R.id.video_post_imv)
    ImageView videoPostImageView;
    /**
     * The more-options icon uses the id ivMore but is named moreOptionImageView here.
     */
    @BindView(R.id.ivMore)
    ImageView moreOptionImageView;

    public PostHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public ImageView getIvLove() {
        return ivLove;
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

    public ImageView getIvShare() {
        return ivShare;
    }

    public Button getBtSing() {
        return btSing;
    }

    public TextView getTvLike() {
        return tvLike;
    }

    public ImageView getVideoPostImageView() {
        return videoPostImageView;
    }

    public ImageView getMoreOptionImageView() {
        return moreOptionImageView;
    }
}
