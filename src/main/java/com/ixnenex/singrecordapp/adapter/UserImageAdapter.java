/*
 * Fills a three-column grid of a user's images, sizing each cell from the screen width. A null
 * entry shows an add-image placeholder, an entry with status -2 is loaded from a local file with a
 * progress spinner, and any other entry is loaded from a URL built from its path. A tap first
 * notifies the host listener. It then toggles a tick over the cell when the cell is the
 * placeholder or belongs to the current user, except at position 0.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.ImageHolder;
import com.ixnenex.singrecordapp.entity.UserImages;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.parse.ParseUser;

import java.io.File;
import java.util.List;

/**
 * Adapter for a grid of user images.
 */
public class UserImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = UserImageAdapter.class.getSimpleName();
    private Context context;
    private List<UserImages> images;
    private OnImageClickListener clickListener;
    private int itemSize;
    private int spacing;
    private RelativeLayout.LayoutParams itemLayoutParams;
    private ViewGroup.MarginLayoutParams marginParams;

    public UserImageAdapter(Context context, List<UserImages> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);

        // Recomputed on each create. A 1080 px wide screen gives a 360 px cell; if 2 dp is 6 px,
        // the view is 348 px wide with 6 px margins on the left and right, so three cells fill
        // 1080 px.
        itemSize = AppUtils.getScreenWidth(context) / 3;
        spacing = AppUtils.dpToPx(context, 2);
        itemLayoutParams = new RelativeLayout.LayoutParams(itemSize - 2 * spacing, itemSize);

        if (itemSize != 0) {
            // marginParams is the same object as itemLayoutParams, so the margins go onto the
            // params set on the view; when the cell size comes out as 0, the inflated layout's own
            // params are kept.
            marginParams = itemLayoutParams;
            marginParams.setMargins(spacing, spacing, spacing, spacing);
            view.setLayoutParams(marginParams);
        }

        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UserImages image = images.get(position);
        final ImageHolder imageHolder = (ImageHolder) holder;

        // Both are reset before loading because a reused holder may still show a spinner or tick
        // from another image.
        imageHolder.getPbLoading().setVisibility(View.GONE);
        imageHolder.getIvBgTick().setVisibility(View.GONE);
        if (image == null) {
            Glide.with(context).load(R.drawable.ic_add_image).into(imageHolder.getIvThumb());
        } else {
            if (image.getStatus() == -2) {
                Glide.with(context).load(Uri.fromFile(new File(image.getPath()))).into(imageHolder.getIvThumb());
                imageHolder.getPbLoading().setVisibility(View.VISIBLE);
            } else {
                String url = AppUtils.getImageUrl(image.getPath());
                Glide.with(context).load(url).into(imageHolder.getIvThumb());
            }

        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception here, including one from an unset clickListener or an image
                // without a user, is caught and ignored, which ends the tap's handling.
                try {
                    // Uses the holder's current adapter position, while image is the entry
                    // captured at bind time; the listener's boolean result is not used.
                    clickListener.onImageClick(images, holder.getAdapterPosition());
                    if (image == null || image.getUser().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                        // The cell at adapter position 0 never gets a tick.
                        if (holder.getAdapterPosition() > 0) {
                            if (imageHolder.getIvBgTick().getVisibility() == View.GONE) {
                                imageHolder.getIvBgTick().setVisibility(View.VISIBLE);
                            } else {
                                imageHolder.getIvBgTick().setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public void setClickListener(OnImageClickListener l) {
        clickListener = l;
    }


    public interface OnImageClickListener {
        boolean onImageClick(List<UserImages> images, int pos);
    }
}
