/*
 * Binds and clears the three view fields of NewBeatFragment by resource ID. The constructor looks
 * up each required view in the inflated layout and casts it to its type. unbind nulls those fields
 * and can run only once.
 */
package com.ixnenex.singrecordapp.fragment.sing.beat;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class NewBeatFragment_ViewBinding implements Unbinder {
	private NewBeatFragment target;

	public NewBeatFragment_ViewBinding(NewBeatFragment target, View source) {
		this.target = target;

		target.rvListBeat = Utils.findRequiredViewAsType(source, R.id.rvListBeat, "field 'rvListBeat'", RecyclerView.class);
		target.aviLoading = Utils.findRequiredViewAsType(source, R.id.aviLoading, "field 'aviLoading'", AVLoadingIndicatorView.class);
		target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
	}

	@Override
	public void unbind() {
		NewBeatFragment target = this.target;
		// A second unbind call throws, because the first call already set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rvListBeat = null;
		target.aviLoading = null;
		target.swipeRefresh = null;
	}
}
