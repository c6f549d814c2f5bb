/*
 * Binds rvList, noResultTextView and progressBar of a PostUserFragment from its layout and clears
 * them on unbind. The constructor throws if any view is missing or has the wrong class.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class PostUserFragment_ViewBinding implements Unbinder {
  private PostUserFragment target;

  public PostUserFragment_ViewBinding(PostUserFragment target, View source) {
    this.target = target;

    // The lookup fails with the quoted field name when the layout has no view with this id, or
    // when the view is not of the class given.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.no_result_textView, "field 'noResultTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PostUserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns a repeated unbind into an IllegalStateException instead of a
    // second pass over the fields.
    this.target = null;

    target.rvList = null;
    target.noResultTextView = null;
    target.progressBar = null;
  }
}
