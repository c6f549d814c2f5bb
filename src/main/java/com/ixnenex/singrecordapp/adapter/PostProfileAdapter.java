/*
 * Shows a user's published posts as profile cards with the song name, thumbnail, listening count
 * and a highlight marker. Each base adapter hook is routed through a public method that can be
 * overridden. Post rows are inflated and bound here, while the header and footer hooks build
 * nothing and load-more is off. Taps pass the filtered list and the tapped position to a
 * PostProfileClickListener.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.PostProfileHolder;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.util.AppUtils;

import java.util.List;
import java.util.Locale;

public class PostProfileAdapter extends HeaderRecyclerViewAdapter {

    private final String TAG = PostProfileAdapter.class.getSimpleName();
    private List<Post> posts, displayedPosts;
    private Context context;
    PostProfileClickListener listener;


    public PostProfileAdapter(Context context, List<Post> posts) {
        this.context = context;
        this.posts = posts;
        // Filtered once here. Counts, binding, clicks and getPosts all use displayedPosts, not the
        // raw posts.
        displayedPosts = AppUtils.filterPublishedPosts(posts);
    }

    @Override
    public RecyclerView.ViewHolder createBasicViewHolder(ViewGroup parent, int viewType) {
        return inflatePostView(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return createHeaderHolder(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder createLoadMoreViewHolder(ViewGroup parent, int viewType) {
        return createFooterHolder(parent, viewType);
    }

    /**
     * Sets the post click listener. It must be set before any row is tapped.
     */
    public void setPostClickListener(PostProfileClickListener listener) {
        this.listener = listener;
    }

    @Override
    void bindBasicViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The position indexes displayedPosts directly.
        bindPost((PostProfileHolder) viewHolder, position);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHeaderHolder((PostProfileHolder) viewHolder, position);
    }

    @Override
    public void bindLoadMoreViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindFooterHolder((PostProfileHolder) viewHolder, position);
    }

    void bindPost(PostProfileHolder holder,int position) {
        final Post post = displayedPosts.get(position);
        holder.getTvBeatName().setText(post.getSong().getName());

        if (TextUtils.isEmpty(post.getThumbnail())) {
            holder.getIvThumb().setImageResource(R.drawable.bg_post_defaut);
        } else {
            // thumbnail(0.1f) makes Glide show a version at one tenth the size of the same image
            // first, then swap in the full image.
            com.bumptech.glide.Glide.with(context).load(AppUtils.getImageUrl(post.getThumbnail()))
                    .apply(com.bumptech.glide.request.RequestOptions.centerCropTransform())
                    .thumbnail(0.1f)
                    .into(holder.getIvThumb());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap can arrive when getAdapterPosition is -1 or past the end, such as after
                // the row was removed. Those taps are dropped instead of indexing out of range.
                if(holder.getAdapterPosition()<0 || holder.getAdapterPosition()> displayedPosts.size()-1){
                    return;
                }
                listener.onPostClicked(displayedPosts, holder.getAdapterPosition());
            }
        });

        // Locale.US fixes how the digits are written, e.g. a count of 12 gives 12, a space, then
        // the localized label.
        holder.getTvCountListen().setText(String.format(Locale.US, "%d %s", post.getListeningCount(), context.getString(R.string.listening_count)));

        if (post.isHighlighted()) {
            holder.getVideoImageview().setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike the INVISIBLE used in other adapters, lets the layout reclaim the
            // marker's space on cards that are not highlighted.
            holder.getVideoImageview().setVisibility(View.GONE);
        }

    }

    /**
     * Empty because createHeaderHolder and createFooterHolder return null. A header or footer
     * needs these overridden together with those methods.
     */
    public void bindHeaderHolder(PostProfileHolder holder,int position){

    }

    public void bindFooterHolder(PostProfileHolder holder,int position){

    }

    public PostProfileHolder createHeaderHolder(ViewGroup parent, int viewType){
        return null;
    }

    public PostProfileHolder createFooterHolder(ViewGroup parent, int viewType){
        return null;
    }

    /**
     * Every post row uses this one layout, which matches getBasicItemType always returning 0.
     */
    public PostProfileHolder inflatePostView(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_post_profile, parent, false);
        return new PostProfileHolder(itemView);
    }

    public interface PostProfileClickListener {
        public void onPostClicked(List<Post> posts, int position);
    }

    @Override
    public int getBasicItemCount() {
        return displayedPosts.size();
    }

    @Override
    public int getBasicItemType(int position) {
        return 0;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    public List<Post> getPosts() {
        return displayedPosts;
    }
}
