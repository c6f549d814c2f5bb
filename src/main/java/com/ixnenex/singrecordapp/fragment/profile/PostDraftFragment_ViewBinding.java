/*
 * Binds rvList and noResultTextView of a PostDraftFragment from its layout and clears them on
 * unbind. A missing view or a view of the wrong class makes the constructor throw.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class PostDraftFragment_ViewBinding implements Unbinder {
  private PostDraftFragment target;

  public PostDraftFragment_ViewBinding(PostDraftFragment target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.no_result_textView, "field 'noResultTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PostDraftFragment target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.noResultTextView = null;
  }
}
