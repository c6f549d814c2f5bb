/*
 * Binds EditImageHolder's one thumbnail view by id and clears it in unbind. A second unbind throws
 * because the target is gone.
 */
package com.ixnenex.singrecordapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class EditImageHolder_ViewBinding implements Unbinder {
  private EditImageHolder target;

  public EditImageHolder_ViewBinding(EditImageHolder target, View source) {
    this.target = target;

    // Throws if the row has no ivThumb id or it is not an ImageView.
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.ivThumb, "field 'ivThumb'", ImageView.class);
  }

  @Override
  public void unbind() {
    EditImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThumb = null;
  }
}
