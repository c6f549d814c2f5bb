/*
 * Shows posts as nearby cards with the distance from the current user, song name, singer and
 * thumbnail. Only the subset that AppUtils.filterPublishedPosts returns at construction is shown.
 * Taps pass that displayed list and the tapped position to a listener set through setListener.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.PostNearbyHolder;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;

import java.util.List;

public class PostNearbyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = PostNearbyAdapter.class.getSimpleName();
    private List<Post> posts;
    private List<Post> displayedPosts;
    private Context context;
    /**
     * Must be set before any row is tapped, because the click handler calls it directly.
     */
    PostNearbyClickListener listener;

    public PostNearbyAdapter(Context context, List<Post> posts) {
        this.context = context;
        this.posts = posts;
        // Row counts, binding, clicks and getDisplayedPosts all use this filtered list; the raw
        // posts list is only kept.
        displayedPosts = AppUtils.filterPublishedPosts(posts);
    }

    public void setListener(PostNearbyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_post_nearby, parent, false);
        return new PostNearbyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        Post post = displayedPosts.get(position);

        PostNearbyHolder holder = (PostNearbyHolder) viewHolder;

        // Distance is measured in kilometres through ParseGeoPoint, from the signed-in user's
        // stored location to the poster's location.
        ParseGeoPoint parseGeoPoint = ((User)ParseUser.getCurrentUser()).getLocation();
        double distance = parseGeoPoint.distanceInKilometersTo(post.getUser().getLocation());
        // The double is printed unrounded, so 2.5 shows as 2.5 Km, but a third of a kilometre
        // would show as 0.3333333333333333 Km.
        holder.getTvKmNumber().setText(String.valueOf(distance) + " Km");

        holder.getTvBeatName().setText(post.getSong().getName());
        holder.getTvSingerName().setText(post.getUser().getDisplayName());
        if (TextUtils.isEmpty(post.getThumbnail())) {
            holder.getIvThumb().setImageResource(R.drawable.bg_post_defaut);
        } else {
            com.bumptech.glide.Glide.with(context).load(AppUtils.getImageUrl(post.getThumbnail()))
                    .apply(com.bumptech.glide.request.RequestOptions.centerCropTransform())
                    .into(holder.getIvThumb());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so inserts or removals after binding do not
                // send the callback to the wrong post.
                listener.onPostClicked(displayedPosts, viewHolder.getAdapterPosition());
            }
        });

        // INVISIBLE keeps the icon's space reserved, so the card layout stays the same whether or
        // not the post is highlighted.
        if (post.isHighlighted()) {
            holder.getVideoPostImageView().setVisibility(View.VISIBLE);
        } else {
            holder.getVideoPostImageView().setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return displayedPosts.size();
    }

    public interface PostNearbyClickListener {
        public void onPostClicked(List<Post> posts, int position);
    }

    @Override
    public int getItemViewType(int position) {
        // Odd positions report type 1 and even positions type 0, e.g. position 3 gives 1.
        // onCreateViewHolder ignores the type, so both use the same layout but are held in
        // separate recycling pools.
        if (position %2 ==1){
            return 1;
        }
        return 0;
    }

    public List<Post> getDisplayedPosts() {
        return displayedPosts;
    }
}
