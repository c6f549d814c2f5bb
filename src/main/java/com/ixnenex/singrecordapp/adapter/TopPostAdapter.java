/*
 * Lays out a ranked grid of posts whose tile size depends on rank. getItemViewType maps position 0
 * to type 6, positions 1 and 2 to type 3, and the rest to type 2. onCreateViewHolder turns those
 * types into a full-width 16:9 tile, half-width squares or third-width squares, each with a 2dp
 * margin. onBindViewHolder fills the rank, user name, beat title and thumbnail, and passes taps
 * with the whole list to the click listener.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.TopPostHolder;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.util.AppUtils;

import java.util.List;

public class TopPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<Post> posts;
    Context context;
    TopPostClickListener clickListener;
    /**
     * Scratch values rewritten on every onCreateViewHolder call; each call makes a new
     * LayoutParams, so no two views share one.
     */
    private int screenWidth;
    private int margin;
    private RelativeLayout.LayoutParams layoutParams;
    private ViewGroup.MarginLayoutParams marginLayoutParams;

    public interface TopPostClickListener {
        void onPostClick(List<Post> posts, int position);
    }

    public TopPostAdapter(Context context, List<Post> posts) {
        this.posts = posts;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_top_post, parent, false);
        screenWidth = AppUtils.getScreenWidth(context);
        margin = AppUtils.dpToPx(context, 2);
        // For a 1080-pixel screen, type 6 gives 1080 x 607 (9720 / 16 truncated), type 3 gives 540
        // x 540, and type 2 gives 360 x 360.
        switch (viewType) {
            case 6:
                layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16);
                break;
            case 3:
                layoutParams = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
                break;
            case 2:
                layoutParams = new RelativeLayout.LayoutParams(screenWidth / 3, screenWidth / 3);
                break;
            default:
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
        }
        // When the reported width is 0, the inflated view keeps the params from its layout and no
        // margins are added.
        if (screenWidth != 0) {
            // The same object as layoutParams, handled as MarginLayoutParams so the margins are
            // applied to it.
            marginLayoutParams = layoutParams;
            marginLayoutParams.setMargins(margin, margin, margin, margin);
            view.setLayoutParams(marginLayoutParams);
        }
        return new TopPostHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any exception during binding is printed and swallowed, and the row keeps whatever the
        // recycled holder showed before.
        try {
            final Post post = posts.get(position);
            final User user = post.getUser();
            TopPostHolder postHolder = (TopPostHolder) holder;
            // The rank shown is 1-based, so position 0 displays "1".
            postHolder.getTvNumber().setText(String.valueOf(position + 1));
            postHolder.getTvNameUser().setText(user.getName());


            postHolder.getTvBeatName().setText(post.getBeat().getTitle());
            // setTextSize(float) uses sp units; the sizes are reapplied on every bind.
            postHolder.getTvBeatName().setTextSize(16);
            postHolder.getTvNameUser().setTextSize(14);
            // A null or empty thumbnail uses a bundled default image instead of a network load.
            if (TextUtils.isEmpty(post.getThumbnail())) {
                postHolder.getIvPostThumb().setImageResource(R.drawable.bg_post_defaut);
            } else {
                com.bumptech.glide.Glide.with(context).load(AppUtils.getImageUrl(post.getThumbnail())).apply(com.bumptech.glide.request.RequestOptions.centerCropTransform()).into(postHolder.getIvPostThumb());
            }
            postHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // clickListener is called directly, so setClickListener must be called before
                    // a tile is tapped.
                    clickListener.onPostClick(posts, position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void setClickListener(TopPostClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // These thresholds must match the switch in onCreateViewHolder; any other returned type
        // falls to the WRAP_CONTENT default there.
        if (position == 0) return 6;
        if (position == 1 || position == 2) return 3;
        return 2;
    }
}
