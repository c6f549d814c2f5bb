/*
 * Shows users as fixed-width tiles with circular avatars, sized so about three and a half fit
 * across the screen, and opens a user's profile when a tile is tapped. The width and layout params
 * are computed once in the constructor, and onCreateViewHolder applies them to each inflated view.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.TopUserHolder;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.FollowHelper;

import java.util.List;

public class TopUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<User> users;
    private int itemWidth;
    private RelativeLayout.LayoutParams itemLayoutParams;
    private ViewGroup.MarginLayoutParams marginParams;
    private int itemMargin;

    public TopUserAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
        // For example, if the screen width is 1080 and dpToPx(context, 20) returns 60, then
        // itemWidth = (1080 - 60) / 3.5 = 291 after truncation.
        itemWidth = (int) ((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 20)) / 3.5);
        itemMargin = context.getResources().getDimensionPixelSize(R.dimen.item_content_margin);
        // Both side margins are subtracted so that tile width plus margins equals itemWidth.
        itemLayoutParams = new RelativeLayout.LayoutParams(itemWidth - itemMargin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_effect, parent, false);

        // The one itemLayoutParams instance is given to every inflated view, so all tiles share
        // one params object and any change to it affects them all.
        if (itemWidth != 0) {
            marginParams = itemLayoutParams;
            marginParams.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
            view.setLayoutParams(marginParams);
        }
        return new TopUserHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final User user = users.get(position);
        TopUserHolder userHolder = (TopUserHolder) holder;
        userHolder.getTvTitle().setText(user.getName());
        com.bumptech.glide.Glide.with(context).load(AppUtils.getImageUrl(user.getAvatar())).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                .into(userHolder.getIvThumb());
        userHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures this bind's user, so a recycled holder opens the profile
                // of the user now shown.
                FollowHelper.loadUserProfile(user.getObjectId(), context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
