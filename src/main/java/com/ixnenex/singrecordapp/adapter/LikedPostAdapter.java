/*
 * Shows a fixed snapshot of published posts as rows with the poster's display name, the song name
 * and a thumbnail, and a tap opens the post. The constructor filters the given list once into
 * displayedPosts. Both the row count and binding then read that snapshot by position, so adapter
 * position n is index n in it. Every row uses one view type and one holder, so the header and
 * load-more hooks return null or do nothing.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.TopPostHolder;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.PostHelper;

import java.util.List;

/**
 * Shows published posts as tappable rows, with no header or load-more row.
 */
public class LikedPostAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder> {

    List<Post> posts;
    /**
     * Published subset of posts; getPosts and getItemCount return this list, and
     * bindBasicViewHolder indexes it directly.
     */
    private List<Post> displayedPosts;
    Context context;

    public LikedPostAdapter(Context context, List<Post> posts) {
        this.posts = posts;
        this.context = context;
        // Filtered once here. Binding and the row count read displayedPosts, so later changes to
        // posts do not show up in this adapter.
        displayedPosts = AppUtils.filterPublishedPosts(posts);
    }

    @Override
    public RecyclerView.ViewHolder createBasicViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_post_liked, parent, false);
        return new TopPostHolder(itemView);
    }

    @Override
    void bindBasicViewHolder(RecyclerView.ViewHolder viewHolder, int positionInAdapter) {
        // Any failure while binding, such as a post with no user or song, is printed and skipped.
        // The row then keeps whatever it showed before.
        try {
            // The position is used as a plain index because getItemViewType and getItemCount put
            // no extra row ahead of the posts.
            final Post post = displayedPosts.get(positionInAdapter);
            User user = post.getUser();

            TopPostHolder holder = (TopPostHolder) viewHolder;
            holder.getTvNameUser().setText(user.getDisplayName());
            // The shared holder's number view is hidden for this list, and it is set to GONE on
            // every bind.
            holder.getTvNumber().setVisibility(View.GONE);

            holder.getTvBeatName().setText(post.getSong().getName());

            // These sizes are in sp and are set on every bind, overriding the layout's values for
            // this list.
            holder.getTvBeatName().setTextSize(16);
            holder.getTvNameUser().setTextSize(14);

            // With no thumbnail name the row shows the bundled default background; otherwise
            // AppUtils.getImageUrl turns the name into a URL and Glide centre-crops it.
            if (TextUtils.isEmpty(post.getThumbnail())) {
                holder.getIvPostThumb().setImageResource(R.drawable.bg_post_defaut);
            } else {
                com.bumptech.glide.Glide.with(context).load(AppUtils.getImageUrl(post.getThumbnail()))
                        .apply(com.bumptech.glide.request.RequestOptions.centerCropTransform())
                        .into(holder.getIvPostThumb());
            }

            // The listener captures the final post from this bind and is replaced on each rebind,
            // so a recycled row opens the post it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PostHelper.openPost(post,context);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // There is no header row in this list, so no header holder is made.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createLoadMoreViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public int getBasicItemCount() {
        // Not used for the row count here, because getItemCount is overridden below to return the
        // size of the displayed list.
        return 0;
    }

    @Override
    public int getBasicItemType(int position) {
        return 0;
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    @Override
    public void bindLoadMoreViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, so every row shares one view type and createBasicViewHolder never branches on
        // viewType.
        return 0;
    }

    public List<Post> getPosts() {
        return displayedPosts;
    }

    @Override
    public int getItemCount() {
        // Counts the filtered snapshot: given 3 posts of which 2 are published, the list shows 2
        // rows.
        return getPosts().size();
    }
}
