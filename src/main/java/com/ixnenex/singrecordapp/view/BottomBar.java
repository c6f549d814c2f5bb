/*
 * Lays out BottomBarTab views side by side and keeps track of which one is selected. Each tab's
 * click listener, set up in addItem, does all the work: it compares the tab's stored position with
 * currentPosition, notifies the listener, then moves the highlight. setCurrentItem goes through
 * the same path by performing a click. The listener is optional, and every callback is skipped
 * while it is null.
 */
package com.ixnenex.singrecordapp.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal bar of BottomBarTab items. Tab 0 starts selected. A tap on another tab reports
 * onTabSelected(new, previous) and onTabUnselected(previous), and moves the highlight; a tap on
 * the current tab reports onTabReselected.
 */
public class BottomBar extends LinearLayout {

    /**
     * Tabs in the order they were added. A tab's index here equals its position, which the click
     * handler uses to find the tab it unselects.
     */
    private final List<BottomBarTab> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    /**
     * Before any tap, tab 0 counts as the current one, so a first tap on tab 0 is reported as a
     * reselect.
     */
    private int currentPosition = 0;

    public BottomBar(@NonNull Context context) {
        this(context, null);
    }

    public BottomBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * Appends a tab that takes an equal share of the width. Its position is its index, so the
     * first tab added highlights itself.
     */
    public BottomBar addItem(final BottomBarTab tab) {
        // Must run before tabs.add, so the first tab gets 0, the second 1, and so on.
        tab.setTabPosition(tabs.size());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = tab.getTabPosition();
                if (position == currentPosition) {
                    if (listener != null) {
                        listener.onTabReselected(position);
                    }
                    return;
                }
                // The old position is saved before currentPosition changes; it is needed for both
                // callbacks and for unselecting.
                int prePosition = currentPosition;
                if (listener != null) {
                    listener.onTabSelected(position, prePosition);
                    listener.onTabUnselected(prePosition);
                }
                // The highlight moves only after the callbacks, so a listener still sees the old
                // tab selected while it runs.
                tabs.get(prePosition).setSelected(false);
                tab.setSelected(true);
                currentPosition = position;
            }
        });
        tabs.add(tab);
        // Width 0 with weight 1 splits the bar equally: four tabs on a 400 px bar are 100 px each.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Acts as a tap on that tab, so the listener hears about it too.
     */
    public void setCurrentItem(int position) {
        // Positions out of range are ignored. Choosing the current tab fires onTabReselected, as a
        // real tap would.
        if (position >= 0 && position < tabs.size()) {
            tabs.get(position).performClick();
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
