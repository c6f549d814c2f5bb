/*
 * Connects ImageFolderFragment's toolbar, grid and action text fields to views in the inflated
 * layout and sends taps on the action text to clickAction. unbind undoes all of this.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class ImageFolderFragment_ViewBinding implements Unbinder {
    private ImageFolderFragment target;
    private View tvActionView;

    public ImageFolderFragment_ViewBinding(final ImageFolderFragment target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rvListImage = Utils.findRequiredViewAsType(source, R.id.rvListImage, "field 'rvListImage'", RecyclerView.class);
        // tvAction is looked up once and kept in tvActionView so that unbind can remove its click
        // listener.
        View actionView = Utils.findRequiredView(source, R.id.tvAction, "field 'tvAction' and method 'clickAction'");
        target.tvAction = Utils.castView(actionView, R.id.tvAction, "field 'tvAction'", TextView.class);
        this.tvActionView = actionView;
        // The debouncing listener ignores a click that follows too closely on one already handled,
        // then calls clickAction.
        actionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickAction(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ImageFolderFragment boundTarget = this.target;
        // A second unbind throws, because the first one set target to null.
        if (boundTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            boundTarget.toolbar = null;
            boundTarget.rvListImage = null;
            boundTarget.tvAction = null;
            this.tvActionView.setOnClickListener(null);
            this.tvActionView = null;
        }
    }
}
