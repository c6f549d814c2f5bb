/*
 * Wires a DiscoveryFragment to its inflated layout. The constructor looks up five container views
 * by id and writes them straight into the fragment's fields. It then finds seven clickable views
 * and routes each one's clicks to the matching fragment method. Each clickable view is also kept
 * in a private field here so unbind can detach its listener later. unbind reverses both steps and
 * can succeed only once per instance, because a second call throws.
 */
package com.ixnenex.singrecordapp.fragment.discovery;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;
import com.nex3z.flowlayout.FlowLayout;

public class DiscoveryFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here marks the bindings as already cleared.
   */
  private DiscoveryFragment target;

  private View moreHashTagView;

  private View postMoreView;

  private View shareMoreView;

  private View moreTopFriendView;

  private View collabsMoreView;

  private View searchView;

  private View findFriendView;

  public DiscoveryFragment_ViewBinding(final DiscoveryFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent from source or the view is not of the given
    // class; the quoted string names the field in that error message.
    target.flTopHashTag = Utils.findRequiredViewAsType(source, R.id.flTopHashTag, "field 'flTopHashTag'", FlowLayout.class);
    target.rvTopPost = Utils.findRequiredViewAsType(source, R.id.rvTopPost, "field 'rvTopPost'", RecyclerView.class);
    target.rvTopUser = Utils.findRequiredViewAsType(source, R.id.rvTopUser, "field 'rvTopUser'", RecyclerView.class);
    target.rvTopShare = Utils.findRequiredViewAsType(source, R.id.rvTopShare, "field 'rvTopShare'", RecyclerView.class);
    target.rvTopCollabs = Utils.findRequiredViewAsType(source, R.id.rvTopCollabs, "field 'rvTopCollabs'", RecyclerView.class);
    // The local view is reused for all seven listeners. The field keeps this particular view so
    // unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tvMoreHashTag, "method 'clickMoreHashTag'");
    moreHashTagView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so a quick
    // double tap does not run clickMoreHashTag twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMoreHashTag(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPostMore, "method 'clickMoreTopPost'");
    postMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMoreTopPost(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvShareMore, "method 'clickShareMore'");
    shareMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickShareMore(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMoreTopFriend, "method 'clickTopFriendMore'");
    moreTopFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTopFriendMore(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCollabsMore, "method 'clickCollabsMore'");
    collabsMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCollabsMore(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSearch, "method 'clickSearch'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSearch(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivFindFriend, "method 'clickFindFriend'");
    findFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFindFriend(v);
      }
    });
  }

  @Override
  public void unbind() {
    DiscoveryFragment target = this.target;
    // target is cleared before anything else, so a repeated unbind hits this check and throws
    // instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the fragment from holding on to views from a destroyed
    // hierarchy.
    target.flTopHashTag = null;
    target.rvTopPost = null;
    target.rvTopUser = null;
    target.rvTopShare = null;
    target.rvTopCollabs = null;

    // Listeners are detached before each field is cleared, because the anonymous listeners capture
    // target and would otherwise keep the fragment reachable through the views.
    moreHashTagView.setOnClickListener(null);
    moreHashTagView = null;
    postMoreView.setOnClickListener(null);
    postMoreView = null;
    shareMoreView.setOnClickListener(null);
    shareMoreView = null;
    moreTopFriendView.setOnClickListener(null);
    moreTopFriendView = null;
    collabsMoreView.setOnClickListener(null);
    collabsMoreView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    findFriendView.setOnClickListener(null);
    findFriendView = null;
  }
}
