/*
 * Lists users in the order given, with the first entry drawn as a larger header row and the rest
 * as standard rows. getItemViewType chooses the header type only at position 0. onCreateViewHolder
 * inflates the matching layout and holder. onBindViewHolder casts the holder to the class that
 * position implies, so the three methods must keep the same position rule. Each row shows a name,
 * a follower count and a circle-cropped avatar, and a tap loads that user's profile.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.Top1UserHolder;
import com.ixnenex.singrecordapp.adapter.holder.TopFriendHolder;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.entity.UserSystemData;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.FollowHelper;

import java.util.List;
import java.util.Locale;

public class UserRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<UserSystemData> users;
    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder.
     */
    private final int typeHeader = 0, typeItem = 1;

    public UserRankAdapter(Context context, List<UserSystemData> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == typeHeader) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_top_friend_header, parent, false);
            viewHolder = new Top1UserHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.item_top_friend, parent, false);
            viewHolder = new TopFriendHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final UserSystemData data = users.get(position);
        final User user = data.getUser();
        String followText;

        // Position 0 always gets the header type, so this cast matches the holder created for it.
        if (position == 0) {
            Top1UserHolder topHolder = (Top1UserHolder) holder;
            topHolder.getTvName().setText(user.getUserName());

            followText = context.getResources().getString(R.string.followers);
            // Locale.US keeps the digits ASCII. A count of 120 prints as 120, a space, then the
            // followers string. %d needs an integral count.
            topHolder.getTvCountFollow().setText(String.format(Locale.US, "%d %s", data.getFollowerCount(), followText));

            Glide.with(context).load(
                    AppUtils.getImageUrl(user.getAvatar())
            )
                    .apply(RequestOptions.circleCropTransform())
                    .into(topHolder.getIvAvatar());
        } else {
            TopFriendHolder friendHolder = (TopFriendHolder) holder;
            friendHolder.getTvName().setText(user.getUserName());

            followText = context.getResources().getString(R.string.followers);
            friendHolder.getTvCountFollow().setText(String.format(Locale.US, "%d %s", data.getFollowerCount(), followText));

            // Positions 1 and 2, second and third place, show a badge image instead of a number.
            if (position < 3) {
                friendHolder.getTvPos().setVisibility(View.INVISIBLE);
                friendHolder.getIvPos().setVisibility(View.VISIBLE);

                if (position == 1)
                    Glide
                            .with(context).load(R.drawable.top2).into(friendHolder.getIvPos());
                else Glide.with(context).load(R.drawable.top3).into(friendHolder.getIvPos());
            } else {
                // Both visibilities are set on every bind, because a recycled row may last have
                // shown the other form. INVISIBLE keeps the hidden view's space so the rows stay
                // aligned.
                friendHolder.getIvPos().setVisibility(View.INVISIBLE);
                friendHolder.getTvPos().setVisibility(View.VISIBLE);
                // Position 3 displays 4, matching the 1-based rank.
                friendHolder.getTvPos().setText(String.valueOf(position + 1));
            }

            Glide
                    .with(context).load(AppUtils.getImageUrl(user.getAvatar()))
                    .apply(RequestOptions.circleCropTransform())
                    .into(friendHolder.getIvAvatar());
        }

        // user is captured as final, so the click opens the profile of the user bound at this
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowHelper.loadUserProfile(user.getObjectId(), context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return typeHeader;
        else return typeItem;
    }
}
