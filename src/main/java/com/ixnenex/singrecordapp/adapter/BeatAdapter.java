/*
 * Feeds a RecyclerView a list that mixes Beat, SongCollabs and UnifiedNativeAd objects, using the
 * HeaderRecyclerViewAdapter hooks. getBasicItemType maps each object's runtime class to a view
 * type. createBasicViewHolder inflates the layout for that type, and bindBasicViewHolder fills it.
 * Beats and collabs share one row layout, while ads use a small native ad layout. The list is held
 * by reference and replaced with setItems; the header and load-more hooks create no holders.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.BeatHolder;
import com.ixnenex.singrecordapp.adapter.holder.NativeAdHolder;
import com.ixnenex.singrecordapp.entity.Beat;
import com.ixnenex.singrecordapp.entity.SongCollabs;
import com.ixnenex.singrecordapp.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BeatAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder> {
    private final String TAG = BeatAdapter.class.getSimpleName();
    /**
     * Mixed-type list read by position in both getBasicItemType and bindBasicViewHolder, so both
     * must see the same contents for a given position.
     */
    private List<Object> items = new ArrayList<>();
    private boolean loading = false;
    /**
     * Beat and SongCollabs objects both map to beatViewType because they share the BeatHolder row;
     * only ads use adViewType.
     */
    private final int adViewType = 1;
    private final int beatViewType = 0;
    private Context context;

    public BeatAdapter(Context context) {
        this.context = context;
    }

    /**
     * Swaps the list reference and does not itself notify the adapter, so the caller has to signal
     * the change for the RecyclerView to redraw with the new count.
     */
    public void setItems(List<Object> items) {
        this.items = items;
    }

    @Override
    void bindBasicViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final Object obj = items.get(position);
        if (obj instanceof Beat) {
            final BeatHolder beatHolder = (BeatHolder) holder;
            // Holders are recycled between beat and collab rows, so the collab section is hidden
            // explicitly here; otherwise a beat row could keep a previous collab's join count on
            // screen.
            beatHolder.getLlBeatCollabs().setVisibility(View.GONE);
            final Beat beat = (Beat) obj;
            beatHolder.getTvTitle().setText(beat.getTitle());
            beatHolder.getTvSinger().setText(beat.getSinger());
            if (beat.isDuet()) {
                beatHolder.getBtSing().setText(R.string.string_duet);
            } else {
                beatHolder.getBtSing().setText(R.string.sing_solo);
            }

            // The same drawable serves as placeholder while loading and as the fallback when the
            // thumbnail load fails.
            com.bumptech.glide.Glide.with(context).load(beat.getThumbnail())
                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.image_coming_soon).error(R.drawable.image_coming_soon))
                    .into(beatHolder.getIvThumb());
            // The listener is rebuilt on every bind so it captures this row's beat rather than one
            // left over from the holder's earlier use.
            beatHolder.getBtSing().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openBeatById(beat.getObjectId(), context);

                }
            });

        } else if (obj instanceof SongCollabs) {
            final SongCollabs songCollabs = (SongCollabs) obj;
            final BeatHolder beatHolder = (BeatHolder) holder;
            // Counterpart of the beat branch: the collab section is shown because a recycled
            // holder may have hidden it.
            beatHolder.getLlBeatCollabs().setVisibility(View.VISIBLE);
            beatHolder.getTvTitle().setText(songCollabs.getTitle());
            beatHolder.getTvSinger().setText(songCollabs.getSinger());
            // Unlike the beat branch, this load sets no placeholder or error drawable.
            com.bumptech.glide.Glide.with(context).load(songCollabs.getThumbnail()).into(beatHolder.getIvThumb());
            beatHolder.getBtSing().setText(R.string.join);
            // Locale.US fixes the digit format of the count; for example, a join count of 12 gives
            // "12 " followed by the people_joined string.
            beatHolder.getTvCountJoin().setText(String.format(Locale.US, "%d %s", songCollabs.getJoinCount(), context.getResources().getString(R.string.people_joined)));

            beatHolder.getBtSing().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The collab is opened by the object id of its post, not by an id of the
                    // SongCollabs entry itself.
                    AppUtils.openCollabById(songCollabs.getPost().getObjectId(), context);
                }
            });
        } else if (obj instanceof UnifiedNativeAd) {
            NativeAdHolder adHolder = (NativeAdHolder) holder;
            bindAdView((UnifiedNativeAd) obj, adHolder.getAdView());
        }
    }

    @Override
    public RecyclerView.ViewHolder createBasicViewHolder(ViewGroup parent, int viewType) {

        // Only the two known types produce a holder; any other value, including the -1 from
        // getBasicItemType, returns null.
        if (viewType == beatViewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_beat, parent, false);
            return new BeatHolder(view);
        } else if (viewType == adViewType) {
            View adView = LayoutInflater.from(context).inflate(R.layout.ad_unified_small, parent, false);
            return new NativeAdHolder(adView);
        }
        return null;
    }

    @Override
    public int getBasicItemCount() {
        return items.size();
    }

    @Override
    public int getBasicItemType(int position) {
        // The type is decided on each call by instanceof on the current element, in the order
        // Beat, SongCollabs, then ad.
        if (items.get(position) instanceof Beat) {
            return beatViewType;
        } else if (items.get(position) instanceof SongCollabs) {
            return beatViewType;
        } else if (items.get(position) instanceof UnifiedNativeAd) {
            return adViewType;
        }
        // Returned for any object that is none of the three handled classes.
        return -1;
    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    static void bindAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Any exception while casting or filling the asset views hides the whole ad view instead
        // of propagating out of the bind.
        try {
            // Set visible first because an earlier failed bind may have left this recycled ad view
            // invisible.
            adView.setVisibility(View.VISIBLE);

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            NativeAd.Image icon = nativeAd.getIcon();

            // INVISIBLE rather than GONE keeps the icon's space, so the headline and body keep
            // their positions when an ad has no icon.
            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            // Assign native ad object to the native view.
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            adView.setVisibility(View.INVISIBLE);
        }
    }

    public interface ClickListener {
        void onAction();
    }

    @Override
    public RecyclerView.ViewHolder createLoadMoreViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void bindLoadMoreViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Returns false, consistent with createLoadMoreViewHolder returning null and
     * bindLoadMoreViewHolder doing nothing.
     */
    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
