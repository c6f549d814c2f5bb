/*
 * Lays out a row of effect tiles sized so that about three and a half fit across the screen, and
 * marks one selected tile with a bold title in the primary colour. Taps only report the list and
 * position to the listener. The host then calls setSelectedPosition, which moves the highlight and
 * rebinds every row.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.EffectHolder;
import com.ixnenex.singrecordapp.entity.EffectItem;
import com.ixnenex.singrecordapp.util.AppUtils;

import java.util.List;

/**
 * Horizontal list of effects; the selected one is shown in bold.
 */
public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<EffectItem> effects;
    private OnEffectClickListener listener;
    private int itemWidth;
    /**
     * One params object is built in the constructor and handed to every created view, so all tiles
     * share the same width and margins.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private ViewGroup.MarginLayoutParams itemParams;
    /**
     * Index of the highlighted tile; it starts at the first effect.
     */
    private int selectedPosition = 0;
    private int itemMargin;

    public EffectAdapter(Context context, List<EffectItem> effects) {
        this.context = context;
        this.effects = effects;

        // about 3.5 items fit across the screen
        itemWidth = (int)((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 20))/3.5);
        // The margin on each side is subtracted from the width, so the tile plus its margins fill
        // one item slot.
        itemMargin = context.getResources().getDimensionPixelSize(R.dimen.item_content_margin);
        layoutParams = new RelativeLayout.LayoutParams(itemWidth - 2 * itemMargin,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_effect, parent, false);
        // A zero width, which means the screen was too narrow, keeps the inflated layout's own
        // params.
        if(itemWidth != 0) {
            itemParams = layoutParams;
            itemParams.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
            v.setLayoutParams(itemParams);
        }
        return new EffectHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final EffectItem item = this.effects.get(position);

        EffectHolder holder = (EffectHolder) viewHolder;
        holder.getTvTitle().setText(item.getTitle());
        holder.getIvThumb().setImageResource(item.getIcon());
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time; a listener must be set before any
                // tile is tapped.
                listener.onEffectClick(effects, position);
            }
        });

        // Both branches set the style and colour, since recycled holders can carry the bold style
        // from another row.
        if( position == selectedPosition) {
            holder.getTvTitle().setTypeface(null, Typeface.BOLD);
            holder.getTvTitle().setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.getTvTitle().setTypeface(null, Typeface.NORMAL);
            holder.getTvTitle().setTextColor(context.getResources().getColor(R.color.md_grey_700));
        }

    }

    public interface OnEffectClickListener {
        void onEffectClick(List<EffectItem> effects, int position);
    }

    public void setListener(OnEffectClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds all rows so that the old tile loses its bold style and the new one gains it.
        notifyDataSetChanged();
    }
}
