package com.ixnenex.singrecordapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewHolder based adapter with support for header views and load more view
 */
public abstract class HeaderRecyclerViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private boolean showLoadMore = true;
    private OnLoadMoreListener loadMoreListener;
    private int loadMoreThreshold = Integer.MAX_VALUE;
    private int currentThreshold = 0;
    private boolean footerEnabled = true;
    private boolean headerEnabled = false;
    private boolean loadingMore = false;
    private boolean loadMoreAllowed = true;

    /**
     * Returns the view type of a basic item
     *
     * @param position position
     * @return type of view
     */
    public abstract int getBasicItemType(int position);

    /**
     * Create the load more view holder
     *
     * @param parent   parent
     * @param viewType view type
     * @return view holder
     */
    public abstract T createLoadMoreViewHolder(ViewGroup parent, int viewType);

    /**
     * abstract method to create header view holder
     *
     * @param parent   parent
     * @param viewType view type
     * @return new view holder
     */
    public abstract T createHeaderViewHolder(ViewGroup parent, int viewType);

    /**
     * Create the basic primary view holder
     *
     * @param parent   parent view
     * @param viewType type of the view holder
     * @return view holder
     */
    public abstract T createBasicViewHolder(ViewGroup parent, int viewType);

    /**
     * Header and load-more take the two lowest int values. Basic types are shifted up by 2 so
     * subclasses can use 0, 1, 2 and so on without colliding, and onCreateViewHolder subtracts the
     * 2 again.
     */
    @Override
    public int getItemViewType(int position) {
        //ViewTypes
        //Integer.MIN_VALUE = Header
        //Integer.MIN_VALUE + 1 = LoadMore

        if (position == 0 && isHeaderEnabled()) {
            return Integer.MIN_VALUE;
        }

        if (isLoadMoreEnabled()) {
            if (isFooterEnabled() && position == getItemCount() - 1) {
                return (Integer.MIN_VALUE + 1);
            }
        }

        if (getBasicItemType(position) >= (Integer.MAX_VALUE - 2)) {
            IllegalStateException exception =
                    new IllegalStateException("HeaderRecyclerViewAdapter offsets your BasicItemType by 2.");
        }

        //offset the basic view types by 2 to avoid conflicts with the header and load more types
        return getBasicItemType(position) + 2;
    }

    public abstract int getBasicItemCount();

    @Override
    public int getItemCount() {
        int count = getBasicItemCount();
        // total item count is load more + basic items.
        if (isLoadMoreEnabled()) {

            // The footer is counted only when there is at least one basic item, so an empty list
            // shows no load-more row.
            if (count != 0 && isFooterEnabled()) {
                count++;
            }
        }
        if (isHeaderEnabled()) {
            count++;
        }
        return count;
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == (Integer.MIN_VALUE + 1) && showLoadMore && isFooterEnabled()) {
            return createLoadMoreViewHolder(parent, viewType);
        }
        if (viewType == Integer.MIN_VALUE) {
            return createHeaderViewHolder(parent, viewType);
        }
        return createBasicViewHolder(parent, viewType - 2);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        // Both the position and the holder's type are checked, so a basic item in the last slot
        // still binds as a basic item.
        if (position == (getItemCount() - 1) && holder.getItemViewType() == (Integer.MIN_VALUE + 1)) {
            if (showLoadMore) {
                bindLoadMoreViewHolder(holder, position);
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        } else if (position == 0 && holder.getItemViewType() == Integer.MIN_VALUE) {
            bindHeaderViewHolder(holder, position);
        } else {
            bindBasicViewHolder(holder, position);
        }

        // thresholdHelper is the index of the last item, less one when the header is on. For
        // example, with no header and 20 items, binding position 19 requests more.
        // loadMoreThreshold is never changed in this class, so position < currentThreshold always
        // holds.
        int thresholdHelper;
        if (headerEnabled) {
            currentThreshold = loadMoreThreshold;
            thresholdHelper = getItemCount() - 2;
        } else {
            thresholdHelper = getItemCount() - 1;
            currentThreshold = loadMoreThreshold;
        }

        // Position 0 never triggers a load, so a single-item list does not fire onLoadMore.
        if (position == thresholdHelper && loadMoreListener != null && position < currentThreshold &&
                position != 0 && !loadingMore && loadMoreAllowed) {
            // loadingMore stays true until resetLoadingMore is called. The caller must reset it
            // after each page, or no further load will fire.
            loadingMore = true;
            loadMoreListener.onLoadMore();
        } else if (position == currentThreshold) {
            // Binding the threshold position turns loading off until setLoadMoreAllowed(true) is
            // called.
            loadMoreAllowed = false;
        }
    }

    /**
     * override this if you use load more layout. be sure to set the visibility of the loading view.
     *
     * @param holder   holder of the loading view
     * @param position position of the item
     */
    public void bindLoadMoreViewHolder(T holder, int position) {
    }

    /**
     * Bind the header view.
     *
     * @param holder   holder of the header view
     * @param position position of the item
     */
    public abstract void bindHeaderViewHolder(T holder, int position);

    /**
     * Set the primary views or objects.
     *
     * @param holder   view holder
     * @param position position of the item in the adapter
     */
    abstract void bindBasicViewHolder(T holder, int position);

    /**
     * Whether the load more item is shown
     *
     * @return if load more enabled
     */
    public abstract boolean isLoadMoreEnabled();

    public boolean isHeaderEnabled() {
        return headerEnabled;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public boolean isFooterEnabled() {
        return footerEnabled;
    }

    public void enableHeader() {
        this.headerEnabled = true;
    }

    public void resetLoadingMore() {
        loadingMore = false;
    }

    public void setLoadMoreAllowed(boolean allowed) {
        this.loadMoreAllowed = allowed;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
