/*
 * Generated binding that fills LocationFriendFragment's five @BindView fields from views in the
 * inflated layout and clears them again on unbind. The constructor must run against the fragment's
 * root view before any of those fields is used.
 */
package com.ixnenex.singrecordapp.fragment.friend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LocationFriendFragment_ViewBinding implements Unbinder {
  private LocationFriendFragment target;

  @UiThread
  public LocationFriendFragment_ViewBinding(LocationFriendFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvFriend = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'rvFriend'", RecyclerView.class);
    target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.aviLoading, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.no_result_textView, "field 'noResultTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationFriendFragment target = this.target;
    // Works once: target is cleared first, so a second call throws instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvFriend = null;
    target.loadingIndicatorView = null;
    target.noResultTextView = null;
    target.titleTextView = null;
  }
}
