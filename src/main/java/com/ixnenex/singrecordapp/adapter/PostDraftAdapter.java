/*
 * Lists saved post drafts, each a PostTaskParameter, showing the beat name, image and creation
 * time. Tapping the row opens PostDraftActivity, and tapping the action button opens PostActivity.
 * Both pass the draft as a Serializable extra under the same key.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.activities.PostActivity;
import com.ixnenex.singrecordapp.activities.PostDraftActivity;
import com.ixnenex.singrecordapp.adapter.holder.PostDraftHolder;
import com.ixnenex.singrecordapp.service.PostTaskParameter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PostDraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<PostTaskParameter> drafts;
    Context context;


    public PostDraftAdapter(Context context, List<PostTaskParameter> drafts) {
        this.drafts = drafts;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostDraftHolder(LayoutInflater.from(context).inflate(R.layout.item_post_draft, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        final PostTaskParameter draft = drafts.get(position);
        PostDraftHolder holder = (PostDraftHolder) viewHolder;

        holder.getPostTitleTextView().setText(draft.getBeatName());

        // Glide loads the draft's image path, and one drawable serves as both the loading
        // placeholder and the error image.
        com.bumptech.glide.Glide.with(context).load(draft.getImagePath())
                .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.image_coming_soon).error(R.drawable.image_coming_soon))
                .into(holder.getAvatarImageView());


        // A timestamp of 0 shows no time. Any other value is read as epoch milliseconds and
        // formatted as yyyy-MM-dd HH:mm using the device locale.
        if (draft.getTimestamp()!=0){
            Date date = new Date(draft.getTimestamp());
            Locale current = context.getResources().getConfiguration().locale;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",current);
            String dateStr = format.format(date);
            holder.getCreatedTimeTextView().setText(dateStr);
        }else {
            // Cleared explicitly because a recycled holder may still show the previous draft's
            // time.
            holder.getCreatedTimeTextView().setText("");
        }

        // Only the last row hides its divider. INVISIBLE keeps that row the same height as the
        // others.
        if (position == getItemCount()-1){
            holder.getDivider().setVisibility(View.INVISIBLE);
        }else {
            holder.getDivider().setVisibility(View.VISIBLE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PostDraftActivity.class);
                // The cast to Serializable requires PostTaskParameter to implement it at runtime;
                // otherwise putExtra picks a different overload or the cast fails.
                intent.putExtra("INTENT_POST_DRAFT_KEY",(Serializable) draft);
                context.startActivity(intent);
            }
        });

        holder.getActionBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PostActivity.class);
                // Unlike the row click, this looks up the draft by the holder's adapter position
                // at tap time instead of using the draft captured at bind time.
                intent.putExtra("INTENT_POST_DRAFT_KEY",(Serializable) drafts.get(viewHolder.getAdapterPosition()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return drafts.size();
    }
}
