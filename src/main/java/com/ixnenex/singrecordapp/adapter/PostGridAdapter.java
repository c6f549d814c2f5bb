/*
 * Shows posts as a grid of square thumbnail cells, each a third of the screen width less a small
 * spacing. The constructor works out the cell size once and builds one layout-params object, which
 * onCreateViewHolder gives to each inflated cell. onBindViewHolder fills a TopPostHolder with the
 * user name, a 1-based rank, the thumbnail or a default image, and the beat name. It also wires a
 * click that passes the whole list and the position to the listener set through setListener.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.TopPostHolder;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.util.AppUtils;

import java.util.List;

public class PostGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<Post> posts;
    Context context;
    private int itemSize = 0;
    private int itemSpacing;
    private RelativeLayout.LayoutParams gridLayoutParams;
    private ViewGroup.MarginLayoutParams itemLayoutParams;

    public PostGridAdapter(Context context, List<Post> posts) {
        this.posts = posts;
        this.context = context;
        // Integer division, so a 1080 px wide screen gives 360 px cells.
        itemSize = AppUtils.getScreenWidth(context) / 3;
        itemSpacing = AppUtils.dpToPx(context, 2);
        // Cells are square and shrunk by the spacing: if the spacing came to 6 px, a 360 px cell
        // becomes 354 px wide and tall.
        gridLayoutParams = new RelativeLayout.LayoutParams(itemSize - itemSpacing, itemSize - itemSpacing);
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater

                .from(context).inflate(R.layout.item_top_post, parent, false);
        // itemSize is zero only when the screen is under 3 px wide; in that case the layout's own
        // sizes are kept.
        if (itemSize != 0) {
            itemLayoutParams = gridLayoutParams;
            // No left margin, and the spacing on the top, right and bottom.
            itemLayoutParams.setMargins(0, itemSpacing, itemSpacing, itemSpacing);
            v.setLayoutParams(itemLayoutParams);
        }

        return new TopPostHolder(v);

    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Any exception while binding, such as a post whose user or beat is null, is printed
        // rather than thrown, and the row is left partly filled.
        try {
            final Post model = posts.get(position);
            final User user = model.getUser();

            TopPostHolder postHolder = (TopPostHolder) holder;
            postHolder.getTvNameUser().setText(user.getUserName());
            // The rank shown is 1-based, so position 0 displays 1.
            postHolder.getTvNumber().setText(String.valueOf(position + 1));

            // An image is set on both branches because holders are recycled. An empty or null
            // thumbnail gets the bundled default drawable. Otherwise Glide loads the resolved URL,
            // center-cropped.
            if (TextUtils.isEmpty(model.getThumbnail())) {
                postHolder.getIvPostThumb().setImageResource(R.drawable.bg_post_defaut);
            } else {
                Glide
                        .with(context).load(AppUtils.getImageUrl(model.getThumbnail()))
                        .apply(RequestOptions.centerCropTransform())
                        .into(postHolder.getIvPostThumb());
            }

            postHolder.getTvBeatName().setText(model.getBeat().getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read when the tap happens, not at bind time, so
                    // setListener may be called after rows are bound.
                    listener.onPostClick(posts, position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    OnPostClickListener listener;

    public void setListener(OnPostClickListener listener) {
        this.listener = listener;
    }


    public interface OnPostClickListener {
        void onPostClick(List<Post> posts, int position);
    }

    @Override

    public int getItemCount() {
        return posts.size();
    }

}
