/*
 * Connects ListFollowedFragment's list, toolbar, title, empty-result text and loading indicator
 * fields to views in the inflated layout, and clears them again in unbind.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ListFollowedFragment_ViewBinding implements Unbinder {
    private ListFollowedFragment target;

    public ListFollowedFragment_ViewBinding(ListFollowedFragment target, View source) {
        this.target = target;
        // Each lookup is required: a view missing from the layout, or of another type, makes the
        // constructor throw with the field name in the message.
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
        target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.no_result_textView, "field 'noResultTextView'", TextView.class);
        target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.aviLoading, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
    }

    @Override
    public void unbind() {
        ListFollowedFragment boundTarget = this.target;
        // A second unbind throws, because the first one set target to null.
        if (boundTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            boundTarget.mRecycleView = null;
            boundTarget.toolbar = null;
            boundTarget.titleTextView = null;
            boundTarget.noResultTextView = null;
            boundTarget.loadingIndicatorView = null;
        }
    }
}
