/*
 * Shows the posts a user has liked in a two-column grid, fetched page by page from the Parse cloud
 * function "post-liked". loadData runs from onLazyInitView and again each time the adapter asks
 * for more. Each reply appends the raw page to postList, whose size sets the next offset, and
 * appends only what AppUtils.filterPublishedPosts keeps to the adapter's own list, so the two
 * lists can differ in size. Token and Badge events, received only between onStart and onStop,
 * either mark the list for a refresh or remove posts from the adapter's list.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.GridSpacingItemDecoration;
import com.ixnenex.singrecordapp.adapter.HeaderRecyclerViewAdapter;
import com.ixnenex.singrecordapp.adapter.LikedPostAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.event.Badge;
import com.ixnenex.singrecordapp.event.Token;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Используйте фабричный метод для создания экземпляра этого фрагмента указанным параметров.
 */
public class PostLikeFragment extends BaseBackFragment implements HeaderRecyclerViewAdapter.OnLoadMoreListener {
  private final String TAG = PostUserFragment.class.getSimpleName();

  private LikedPostAdapter adapter;

  @BindView(R.id.rvList) RecyclerView rvList;
  @BindView(R.id.progress_bar) ProgressBar progressBar;
  @BindView(R.id.no_result_textView) TextView noresultTextView;

  /**
   * Holds every post fetched so far, filtered or not. Its size is the offset sent to the cloud
   * function.
   */
  private List<Post> postList = new ArrayList<>();
  /**
   * Set by a Token event with id 0. The next loadData empties postList, which restarts paging at
   * offset 0, and then resets this flag.
   */
  private boolean shouldRefresh = false;

  public PostLikeFragment() {
    // Требуется пустой общедоступный конструктор
  }

  /**
   * Используйте этот фабричный метод для создания новых экземпляр
   * этот фрагмент, используя предоставленные параметры.
   *
   * @return Новый экземпляр фрагмента PostLikeFragment.
   */
  public static PostLikeFragment newInstance(User user) {
    PostLikeFragment fragment = new PostLikeFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    // The user is set as a field, not put into the arguments bundle. loadData reads its object id.
    fragment.user = user;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.layout_list_item, container, false);
    // Binding must happen before setupAdapter, which uses rvList.
    ButterKnife.bind(this, view);
    setupAdapter();
    return view;
  }

  @Override
  public void onLazyInitView(Bundle savedInstanceState) {
    super.onLazyInitView(savedInstanceState);
    loadData();
  }

  @Override
  public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  private void setupAdapter() {
    // An existing adapter is kept, so a recreated view shows the posts already loaded. The grid,
    // decoration and listener are applied again to the new RecyclerView.
    if (adapter == null) {
      adapter = new LikedPostAdapter(_mActivity, postList);
    }
    adapter.setLoadMoreListener(this);
    rvList.setLayoutManager(new GridLayoutManager(_mActivity, 2));

    //fix spacing
    int spanCount = 2; // 2 columns
    int spacing = AppUtils.dpToPx(getActivity(), 2); // 2dp
    boolean includeEdge = false;
    // spanCount here must equal the 2 columns given to the GridLayoutManager above.
    rvList.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));

    rvList.setAdapter(adapter);
  }

  private void loadData() {
    Log.e(TAG, "load data");
    // Nothing is requested when AppUtils.checkNetworkConnection returns true, and the progress bar
    // and empty text stay unchanged.
    if (AppUtils.checkNetworkConnection(_mActivity))
      return;
    // On a refresh only postList is emptied here; the adapter's list is emptied when the first
    // page arrives. Any exception from the notify call is swallowed.
    if (shouldRefresh) {
      postList.clear();
      try {
        adapter.notifyDataSetChanged();
      } catch (Exception e) {
      }
    }
    shouldRefresh = false;
    noresultTextView.setVisibility(View.GONE);
    // The spinner appears only for a first page. Load-more calls arrive with posts already
    // present.
    if (postList.size() == 0)
      progressBar.setVisibility(View.VISIBLE);
    Map<String, Object> params = new HashMap<>();
    params.put("userId", user.getObjectId());
    // Example: after two full pages postList.size() is 40, so the request asks for 20 posts
    // starting at offset 40.
    params.put("offset", postList.size());
    params.put("limit", 20);
    ParseCloud.callFunctionInBackground("post-liked", params, new FunctionCallback<List<Post>>() {
      @Override
      public void done(List<Post> objects, ParseException e) {
        handleResult(objects, e);
      }

      public void handleResult(List<Post> result, ParseException e) {
        // A page counts as successful only with no exception and a non-null result. Otherwise
        // nothing is appended.
        if (e == null && result != null) {
          // A first page (postList emptied by a refresh) replaces what the adapter shows. It is
          // cleared here, not in loadData, which may run while the list is laid out.
          if (postList.isEmpty())
            adapter.getPosts().clear();
          postList.addAll(result);
          // The adapter receives only the posts that filterPublishedPosts keeps from this page.
          // postList took the whole page, so the offset still advances by the full page size.
          adapter.getPosts().addAll(AppUtils.filterPublishedPosts(result));
          adapter.notifyDataSetChanged();
          // resetLoadingMore lets the adapter request the next page. An empty page turns load-more
          // off for good.
          adapter.resetLoadingMore();
          if (result.size() == 0)
            adapter.setLoadMoreAllowed(false);
        } else {
          if (e != null) {
            // Among failures, only CONNECTION_FAILED shows a dialog. Other errors only reach the
            // shared steps below.
            if (e.getCode() == ParseException.CONNECTION_FAILED)
              AppUtils.showConnectionLostDialog(_mActivity);
          }
        }
        // These steps run after success and failure alike. An adapter list that is still empty
        // shows the no-result text and stops further paging, even when postList has entries that
        // were all filtered out.
        progressBar.setVisibility(View.GONE);
        if (adapter.getPosts().size() == 0) {
          noresultTextView.setVisibility(View.VISIBLE);
          adapter.setLoadMoreAllowed(false);
        }
      }
    });
  }

  @Override
  public void onLoadMore() {
    Log.e(TAG, "onloadmore called");
    loadData();
  }

  @Subscribe
  public void onLikeChanged(Token e) {
    // id 0 only sets the flag, and the list reloads on the next loadData call. id 1 removes posts
    // matching e.postId. Any other id does nothing.
    if (e.id == 0) {
      shouldRefresh = true;
    } else {
      for (int i = 0; i < adapter.getPosts().size(); i++) {
        try {
          Post p = adapter.getPosts().get(i);
          if (p.getObjectId().equals(e.postId)) {
            if (e.id == 1) {
              // Only the adapter's list loses the post. postList keeps it, so the next offset does
              // not shrink.
              adapter.getPosts().remove(p);
              adapter.notifyItemRemoved(i);
            }
          }
        } catch (Exception e2) {
        }
      }
    }
  }

  @Subscribe
  public void onPostStatusChanged(Badge e) {
    // The loop runs from the end, so removing index i leaves the indices still to be visited
    // unchanged. Any exception while checking a post is swallowed.
    for (int i = adapter.getPosts().size() - 1; i > -1; i--) {
      try {
        Post p = adapter.getPosts().get(i);
        if (p.getObjectId().equals(e.postId)) {
          if (e.id == 2 || e.id == 1) {
            // Badge ids 1 and 2 both flag the post through markRemoved and drop it from the
            // adapter's list. postList is left as it is.
            p.markRemoved();
            adapter.getPosts().remove(p);
            adapter.notifyItemRemoved(i);
          }
        }
      } catch (Exception e2) {
      }
    }
  }
}
