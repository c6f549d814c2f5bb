/*
 * Binds the three header views of SuggestionFriendHolder by id, throwing if any is missing, and
 * sets them to null on unbind; a second unbind throws IllegalStateException.
 */
package com.ixnenex.singrecordapp.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class ListUserAdapter$SuggestionFriendHolder_ViewBinding implements Unbinder {
  private ListUserAdapter.SuggestionFriendHolder target;

  @UiThread
  public ListUserAdapter$SuggestionFriendHolder_ViewBinding(ListUserAdapter.SuggestionFriendHolder target,
      View source) {
    this.target = target;

    // The fields are plain View, so no cast is needed after the lookup.
    target.friendLocationView = Utils.findRequiredView(source, R.id.rlFriendLocation, "field 'friendLocationView'");
    target.friendFb = Utils.findRequiredView(source, R.id.rlFriendFb, "field 'friendFb'");
    target.inviteFriend = Utils.findRequiredView(source, R.id.rlInvite, "field 'inviteFriend'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ListUserAdapter.SuggestionFriendHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.friendLocationView = null;
    target.friendFb = null;
    target.inviteFriend = null;
  }
}
