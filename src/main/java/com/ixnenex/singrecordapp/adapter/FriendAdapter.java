/*
 * Binds a mixed list of User, ContactEntity and LoadMoreItem objects, with a loading row for
 * LoadMoreItem and a friend row for the rest. User rows toggle following through the "followUser"
 * Parse cloud function. Contact rows show an invite label with no follow action. Binding any of
 * the last five rows fires the load-more listener once while loading is true, and the host must
 * call setLoading(true) again to arm the next page.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.FriendHolder;
import com.ixnenex.singrecordapp.adapter.holder.SimpleViewHolder;
import com.ixnenex.singrecordapp.entity.ContactEntity;
import com.ixnenex.singrecordapp.entity.LoadMoreItem;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists users to follow and contacts to invite.
 */
public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = FriendAdapter.class.getSimpleName();
    private Context context;
    /**
     * One-shot gate for load-more: it is cleared just before the listener is called.
     */
    private boolean loading = false;
    private BeatAdapter.ClickListener loadMoreListener;
    /**
     * Holds Users, ContactEntitys and LoadMoreItems; it must be set before the adapter is
     * attached, since the count and every bind read it.
     */
    private List<Object> items;
    /**
     * Any non-LoadMoreItem row uses view type 0, the friend layout.
     */
    private final int TYPE_LOAD = 1;

    public FriendAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Object> items) {
        this.items = items;
    }

    /**
     * Called when a row near the end binds while loading is true; the flag then drops until
     * setLoading(true) is called again after the next page.
     */
    public void setLoadMoreListener(BeatAdapter.ClickListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD) {
            return new SimpleViewHolder(LayoutInflater.from(this.context).inflate(R.layout.video_row_load, parent, false));
        } else {
            View v = LayoutInflater.from(this.context).inflate(R.layout.item_friend, parent, false);
            return new FriendHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // With 20 items, binding positions 15 to 19 can trigger the load, but only the first of
        // these while loading is true does so.
        if (position >= (getItemCount()-5)) {
            if (loadMoreListener != null && loading) {
                loading = false;
                loadMoreListener.onAction();
            }
        }

        Object obj = this.items.get(position);
        if(obj instanceof User) {
            final FriendHolder holder = (FriendHolder) viewHolder;
            final User user = (User) obj;
            user.getParseGeoPoint("location");
            com.bumptech.glide.Glide.with(context).load(AppUtils.getImageUrl(user.getAvatar()))
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                    .into(holder.getIvThumb());
            holder.getTvTitle().setText(user.getName());
            // The first label is shown for users already followed, the second for the rest;
            // re-enabling is needed because a recycled holder may have been disabled.
            holder.getBtFollow().setText(user.isFollowed() ? "Đã theo dõi" : "+ Theo dõi");
            holder.getBtFollow().setEnabled(true);
            holder.getBtFollow().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("userFrom", ParseUser.getCurrentUser().getObjectId());
                    params.put("userTo", user.getObjectId());
                    params.put("type", "follow");
                    // The status is chosen from the flag at tap time: "unfollow" for followed
                    // users, "follow" otherwise.
                    params.put("status", user.isFollowed() ? "unfollow" : "follow");
                    ParseCloud.callFunctionInBackground("followUser", params, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object object, ParseException e) {
                            handleFollowResult(object, e);
                        }

                        public void handleFollowResult(Object object, ParseException e) {
                            // On success the flag flips and the button shows the matching label,
                            // then stays disabled until the row is bound again; on error nothing
                            // changes.
                            if(e == null) {
                                if (!user.isFollowed()) {
                                    user.setFollowed(true);
                                    holder.getBtFollow().setText("Đã theo dõi");
                                    holder.getBtFollow().setEnabled(false);
                                }
                                else {
                                    user.setFollowed(false);
                                    holder.getBtFollow().setText("+ Theo dõi");
                                    holder.getBtFollow().setEnabled(false);
                                }
                            }
                        }
                    });
                }
            });
        }
        else if(obj instanceof ContactEntity) {
            FriendHolder holder = (FriendHolder) viewHolder;
            final ContactEntity item = (ContactEntity) obj;
            holder.getTvTitle().setText(item.getName());
            // Contact rows clear the follow listener left on a recycled holder.
            holder.getBtFollow().setText("Mời bạn bè");
            holder.getBtFollow().setOnClickListener(null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position){
        // LoadMoreItem rows get the loading layout; all others share the friend layout.
        return this.items.get(position) instanceof LoadMoreItem ? TYPE_LOAD : 0;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
