/*
 * Shows paired-user collabs in a RecyclerView, each row with a description, both users' names and
 * circular avatars. When showRanks is on, the first two rows get rank images and later rows a
 * numeric rank. Taps on a row go to the OnCollabClickListener with the whole list and position,
 * and taps on either avatar open that user's profile through FollowHelper.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.BestCollabsHolder;
import com.ixnenex.singrecordapp.entity.BestCollabs;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.FollowHelper;

import java.util.List;

public class BestCollabsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = BestCollabsAdapter.class.getSimpleName();
    private Context context;
    private List<BestCollabs> collabs;
    /**
     * Fixed at construction; when false, both rank views are GONE so they take no space in the
     * row.
     */
    private boolean showRanks = false;

    public BestCollabsAdapter(Context context, List<BestCollabs> collabs, boolean showRanks) {
        this.context = context;
        this.collabs = collabs;
        this.showRanks = showRanks;
    }

    /**
     * Must be called before any row is tapped, because the row listener calls clickListener
     * directly.
     */
    public void setClickListener(OnCollabClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private OnCollabClickListener clickListener;

    public interface OnCollabClickListener {
        void onCollabClick(List<BestCollabs> collabs, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BestCollabsHolder(LayoutInflater.from(context).inflate(R.layout.item_best_collabs, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final BestCollabs collab = collabs.get(position);

        final BestCollabsHolder collabHolder = (BestCollabsHolder) viewHolder;
        collabHolder.getTvDesc().setText(collab.getDescription());
        // The title is built from both user names, for example "A & B".
        collabHolder.getTvBeatName().setText(collab.getUser1Name() + " & " + collab.getUser2Name());
        // Avatar paths go through AppUtils.getImageUrl before loading and are cropped to circles.
        com.bumptech.glide.Glide.with(context).load(AppUtils.getImageUrl(collab.getUser1Avatar()))
                .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(collabHolder.getIvAvatarUser1());
        com.bumptech.glide.Glide.with(context).load(AppUtils.getImageUrl(collab.getUser2Avatar()))
                .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(collabHolder.getIvAvatarUser2());


        if (showRanks) {
            // Positions 0 and 1 show an image badge and hide the text rank; INVISIBLE keeps the
            // text's space, so the row layout does not shift between ranked styles.
            if (position < 2) {
                collabHolder.getIvPos().setVisibility(View.VISIBLE);
                collabHolder.getTvPos().setVisibility(View.INVISIBLE);
                if (position == 0)
                    com.bumptech.glide.Glide.with(context).load(R.drawable.top2).into(collabHolder.getIvPos());
                else com.bumptech.glide.Glide.with(context).load(R.drawable.top3).into(collabHolder.getIvPos());
            } else {
                collabHolder.getIvPos().setVisibility(View.INVISIBLE);
                collabHolder.getTvPos().setVisibility(View.VISIBLE);
                // The text rank is position + 2, so position 2 shows "4" and position 5 shows "7".
                collabHolder.getTvPos().setText(String.valueOf(position + 2));
            }
        } else {
            // Both rank views are reset on every bind because holders are recycled, even though
            // showRanks does not change.
            collabHolder.getIvPos().setVisibility(View.GONE);
            collabHolder.getTvPos().setVisibility(View.GONE);
        }

        collabHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the adapter's own list reference together with the row position.
                clickListener.onCollabClick(collabs, position);
            }
        });

        collabHolder.getIvAvatarUser1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this bind's collab, so a recycled holder opens the profile
                // of the user now shown.
                FollowHelper.loadUserProfile(collab.getUser1().getObjectId(), context);
            }
        });
        collabHolder.getIvAvatarUser2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowHelper.loadUserProfile(collab.getUser2().getObjectId(), context);
            }
        });


    }


    @Override
    public int getItemCount() {
        // Size of the list given to the constructor; the list is read directly, so later changes
        // to it show once the adapter is notified.
        return collabs.size();
    }
}
