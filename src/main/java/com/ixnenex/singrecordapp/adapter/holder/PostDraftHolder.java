/*
 * Holds one draft post row: an avatar, a title, an action button, a divider and a creation time.
 * They are bound from the item view in the constructor and returned by plain getters.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class PostDraftHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_post_avatar)
    ImageView avatarImageView;
    @BindView(R.id.item_post_title)
    TextView postTitleTextView;
    @BindView(R.id.item_post_action_btn)
    Button actionBtn;
    /**
     * The divider is typed as a plain View, so any view class at R.id.divider binds. Callers can
     * use only View methods on it, such as setting visibility.
     */
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.item_post_time)
    TextView createdTimeTextView;

    public PostDraftHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public ImageView getAvatarImageView() {
        return avatarImageView;
    }

    public TextView getPostTitleTextView() {
        return postTitleTextView;
    }

    public Button getActionBtn() {
        return actionBtn;
    }

    public View getDivider() {
        return divider;
    }

    public TextView getCreatedTimeTextView() {
        return createdTimeTextView;
    }
}
