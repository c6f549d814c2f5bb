/*
 * Holds the avatar, name and follow button of one user row. ButterKnife fills them from the item
 * view in the constructor, and the getters hand them to the adapter.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;

public class ItemUserHolder extends RecyclerView.ViewHolder {
    /**
     * The field is an AppCompatImageView, so the view at user_avatar must be that class or a
     * subclass.
     */
    @BindView(R.id.user_avatar)
    AppCompatImageView userAvatar;
    @BindView(R.id.user_name_textView)
    TextView userNameTextView;
    @BindView(R.id.user_follow_btn)
    Button userFollowBtn;

    public ItemUserHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public AppCompatImageView getUserAvatar() {
        return userAvatar;
    }

    public TextView getUserNameTextView() {
        return userNameTextView;
    }

    public Button getUserFollowBtn() {
        return userFollowBtn;
    }
}
