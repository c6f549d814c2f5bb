/*
 * Shows one thumbnail per UserImages entry, loading each image through Glide from the URL that
 * AppUtils.getImageUrl builds.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.EditImageHolder;
import com.ixnenex.singrecordapp.entity.UserImages;
import com.ixnenex.singrecordapp.util.AppUtils;

import java.util.List;

/**
 * Shows the user's images for editing.
 */
public class EditImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = EditImageAdapter.class.getSimpleName();
    private Context context;
    private List<UserImages> images;

    public EditImageAdapter(Context context, List<UserImages> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, since there is only one view type.
        return new EditImageHolder(LayoutInflater.from(this.context).inflate(R.layout.item_edit_image, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Row positions map one to one onto list indexes.
        UserImages item = images.get(position);

        EditImageHolder holder = (EditImageHolder) viewHolder;
        com.bumptech.glide.Glide.with(context).load(AppUtils.getImageUrl(item.getImage()))
                .into(holder.getIvThumb());
    }

    @Override
    public int getItemCount() {
        // The list is read live, so the host must notify the adapter after changing it.
        return images.size();
    }
}
