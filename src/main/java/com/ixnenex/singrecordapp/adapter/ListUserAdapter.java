/*
 * Shows a list of users beneath one header row offering three ways to find friends.
 * HeaderRecyclerViewAdapter calls these create and bind hooks; when the header is enabled, adapter
 * positions are one ahead of list indexes. Each user row shows the avatar, the name and a follow
 * button styled by isFollowed, and passes taps to FollowHelper. Header taps post a FragmentEvent
 * on EventBus and record analytics events through Answers and AppUtils. Load-more is switched off,
 * so its hooks do nothing.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.ItemUserHolder;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.event.FragmentEvent;
import com.ixnenex.singrecordapp.fragment.friend.ListFriendFacebookFragment;
import com.ixnenex.singrecordapp.fragment.friend.LocationFriendFragment;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.FollowHelper;
import com.parse.ParseUser;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ListUserAdapter extends HeaderRecyclerViewAdapter {
    private Context context;
    /**
     * The list is held by reference; getBasicItemCount reads its current size each time.
     */
    private List<User> users;

    private final int TYPE_SUGGESTION = 0;

    private final int TYPE_ITEM = 1;

    public ListUserAdapter(Context context, List<User> users) {
        this.users = users;
        this.context = context;
    }

    @Override
    void bindBasicViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Adapter position is turned into a list index, for example position 1 with the header
        // enabled gives users[0].
        int mPosition = isHeaderEnabled() ? position - 1 : position;
        final User user = users.get(mPosition);

        // Only ItemUserHolder rows are bound; any other holder gets no content.
        if (holder instanceof ItemUserHolder) {
            holder.itemView.setBackgroundColor(Color.WHITE);

            Glide.with(context)
                    .load(AppUtils.getFileUrl(user.getAvatar()))
                    .apply(RequestOptions.circleCropTransform())
                    .into(((ItemUserHolder) holder).getUserAvatar());
            ((ItemUserHolder) holder).getUserNameTextView().setText(user.getDisplayName());
            // The signed-in user's own row hides the follow button.
            if (user.getObjectId().equals(User.getCurrentUser().getObjectId())) {
                ((ItemUserHolder) holder).getUserFollowBtn().setVisibility(View.GONE);
            } else {
                ((ItemUserHolder) holder).getUserFollowBtn().setVisibility(View.VISIBLE);
                // The button style reflects isFollowed at bind time: a transparent grey "followed"
                // look or a rounded primary-colour "follow" look.
                if (user.isFollowed()) {
                    ((ItemUserHolder) holder).getUserFollowBtn().setText(R.string.followed);
                    ((ItemUserHolder) holder).getUserFollowBtn().setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                    ((ItemUserHolder) holder).getUserFollowBtn().setTextColor(context.getResources().getColor(R.color.md_grey_400));
                } else {
                    ((ItemUserHolder) holder).getUserFollowBtn().setText(R.string.follow);
                    ((ItemUserHolder) holder).getUserFollowBtn().setBackground(context.getResources().getDrawable(R.drawable.bg_primary_color_round));
                    ((ItemUserHolder) holder).getUserFollowBtn().setTextColor(context.getResources().getColor(R.color.white));
                }
            }

            ((ItemUserHolder) holder).getUserFollowBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFollowed is read again at click time; this adapter does not rebind the row
                    // after the call, so the button look changes only on a later bind.
                    if (user.isFollowed()) {
                        FollowHelper.unfollow(user.getObjectId(), null, context, user.getDisplayName());
                    } else {
                        FollowHelper.follow(user.getObjectId(), context, null);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere else on the row opens that user's profile through
                    // FollowHelper.
                    FollowHelper.loadUserProfile(user.getObjectId(), context);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int headerViewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_header_suggestion_friend, parent, false);
        return new SuggestionFriendHolder(view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int sectionPosition) {

        // Listeners are set anew on every header bind, replacing earlier ones.
        if (holder instanceof SuggestionFriendHolder) {
            ((SuggestionFriendHolder) holder).friendFb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new FragmentEvent(ListFriendFacebookFragment.newInstance()));

                    // Each header action is logged twice, as an Answers custom event and through
                    // AppUtils.trackEvent.
                    Answers.getInstance().logCustom(new CustomEvent("find facebook friend")
                            .putCustomAttribute("user id", ParseUser.getCurrentUser().getObjectId()));
                    JSONObject params = new JSONObject();
                    try {
                        // If put throws, the error is ignored and the event is sent with empty
                        // params.
                        params.put("user_id", ParseUser.getCurrentUser().getObjectId());
                    } catch (Exception e) {
                    }
                    AppUtils.trackEvent("find facebook friend", params, context);
                }
            });

            ((SuggestionFriendHolder) holder).friendLocationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the Facebook option, but opening LocationFriendFragment under
                    // the "find nearby friend" event name.
                    EventBus.getDefault().post(new FragmentEvent(LocationFriendFragment.newInstance()));

                    Answers.getInstance().logCustom(new CustomEvent("find nearby friend")
                            .putCustomAttribute("user id", ParseUser.getCurrentUser().getObjectId()));
                    JSONObject params = new JSONObject();
                    try {
                        params.put("user_id", ParseUser.getCurrentUser().getObjectId());
                    } catch (Exception e) {
                    }
                    AppUtils.trackEvent("find nearby friend", params, context);
                }
            });

            ((SuggestionFriendHolder) holder).inviteFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Invite shares the Play Store link as text and logs nothing.
                    AppUtils.shareText(context, AppUtils.getPlayStoreUrl());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder createBasicViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_user, parent, false);
        return new ItemUserHolder(view);
    }

    /**
     * Left empty because isLoadMoreEnabled returns false.
     */
    @Override
    public void bindLoadMoreViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getBasicItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder createLoadMoreViewHolder(ViewGroup parent, int viewType) {
        // Returns null, which is never used because load-more is disabled.
        return null;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public int getBasicItemType(int position) {
        // Every user row has type 0, so all rows use the ItemUserHolder from
        // createBasicViewHolder.
        return 0;
    }

    /**
     * Holds the header views; the fields are package-private so that the binding class can set
     * them.
     */
    public static class SuggestionFriendHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rlFriendLocation)
        View friendLocationView;
        @BindView(R.id.rlFriendFb)
        View friendFb;
        @BindView(R.id.rlInvite)
        View inviteFriend;

        public SuggestionFriendHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
