/*
 * Shows the posts tagged with one hashtag as a paged list, and keeps their like, follow, comment
 * and removal state in step with app-wide events. onCreateView reads the tag from the arguments,
 * sets up the toolbar and a PostAdapter over the items list, and then calls loadPosts. loadPosts
 * asks the cloud function "post-tagged" for a page that starts at the number of items already
 * held. The adapter's load-more callback calls loadPosts again. Event handlers are registered with
 * EventBus between onStart and onStop, edit the adapter's items in place and notify only the rows
 * they touch.
 */
package com.ixnenex.singrecordapp.fragment.post;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.HeaderRecyclerViewAdapter;
import com.ixnenex.singrecordapp.adapter.PostAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.event.Badge;
import com.ixnenex.singrecordapp.event.Item;
import com.ixnenex.singrecordapp.event.Title;
import com.ixnenex.singrecordapp.event.Token;
import com.ixnenex.singrecordapp.fragment.sing.BeatFragment;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.PostHelper;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ListHashtagPostFragment extends BaseBackFragment implements
    HeaderRecyclerViewAdapter.OnLoadMoreListener {
  @BindView(R.id.rvPost)
  RecyclerView rvPost;
  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(R.id.aviLoading)
  AVLoadingIndicatorView loadingIndicatorView;
  @BindView(R.id.no_result_textView)
  TextView noResultTextView;

  private final String logTag = BeatFragment.class.getSimpleName();
  private PostAdapter postAdapter;
  /**
   * Handed to the PostAdapter in onCreateView; its size is the paging offset of each request and
   * decides whether the empty-result text shows.
   */
  private List<Object> items = new ArrayList<>();
  /**
   * Filled from the fragment arguments in onCreateView, then sent as tag_name and shown in the
   * toolbar title.
   */
  public String hashTag = "";
  public String searchText = "";

  /**
   * The tag goes under the same argument key that onCreateView reads back, so it is restored with
   * the fragment's arguments.
   */
  public static ListHashtagPostFragment newInstance(String hashTag) {

    Bundle args = new Bundle();
    ListHashtagPostFragment fragment = new ListHashtagPostFragment();
    args.putString("BUNDLE_HASH_TAG_STRING_KEY", hashTag);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View fragmentView = inflater.inflate(R.layout.fragment_post, container, false);
    ButterKnife.bind(this, fragmentView);

    hashTag = getArguments().getString("BUNDLE_HASH_TAG_STRING_KEY");

    // With no tag there is nothing to query, so the fragment pops itself and returns no view
    // before any adapter or listener is set up.
    if (TextUtils.isEmpty(hashTag)) {
      pop();
      return null;
    }
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pop();
      }
    });
    // A tag of "music" gives the title "#music".
    toolbar.setTitle("#" + hashTag);
    postAdapter = new PostAdapter(_mActivity, items);

    postAdapter.setOnPostClickListener(new PostAdapter.OnPostClickListener() {
      @Override
      public void onPostClick(List<Object> items, int position) {
        // Only Post entries open on click; any other item type at that position is ignored.
        if (items.get(position) instanceof Post) {
          PostHelper.openPost((Post) items.get(position), _mActivity);
        }
      }
    });

    postAdapter.setOnItemLongClickListener(new PostAdapter.OnItemLongClickListener() {
    });
    rvPost.setLayoutManager(new LinearLayoutManager(_mActivity));
    rvPost.setAdapter(postAdapter);
    postAdapter.notifyDataSetChanged();
    // onLoadMore below answers this listener by fetching the next page.
    postAdapter.setLoadMoreListener(this);

    loadPosts();

    return fragmentView;
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  private void loadPosts() {
    if (AppUtils.checkNetworkConnection(_mActivity)) {
      return;
    }
    Map<String, Object> params = new HashMap<>();
    params.put("tag_name", hashTag);
    params.put("userId", ParseUser.getCurrentUser().getObjectId());
    // The offset is the count of items already held, so with 20 items loaded the next call asks
    // for 20 more starting at offset 20.
    params.put("offset", items.size());
    params.put("limit", 20);
    // The full-screen spinner appears only for the first page; later pages rely on the adapter's
    // load-more state.
    if (items.isEmpty()) {
      loadingIndicatorView.setVisibility(View.VISIBLE);
    }
    noResultTextView.setVisibility(View.GONE);
    // The callback hides the spinner and resets load-more whether the call succeeded or failed.
    ParseCloud.callFunctionInBackground("post-tagged", params, new FunctionCallback<Object>() {
      @Override
      public void done(Object result, ParseException e) {
        handleResult(result, e);
      }

      public void handleResult(Object result, ParseException error) {
        if ((error == null) && (result != null)) {
          // The result is cast to a list of Post without a check, so a result of another shape
          // throws ClassCastException here.
          List<Post> posts = (List<Post>) result;
          // resultPostList holds the subset kept by filterPublishedPosts, and only that subset is
          // added to the adapter's list.
          ArrayList<Post> resultPostList = AppUtils.filterPublishedPosts(posts);
          items.addAll(posts);
          postAdapter.getItems().addAll(resultPostList);
          postAdapter.notifyDataSetChanged();
          postAdapter.resetLoadingMore();
          // Only an empty page stops further load-more requests; a page shorter than the limit of
          // 20 still allows another request.
          if (posts.size() == 0) {
            postAdapter.setLoadMoreAllowed(false);
          } else {
            postAdapter.setLoadMoreAllowed(true);
          }
        }
        postAdapter.resetLoadingMore();
        loadingIndicatorView.setVisibility(View.GONE);
        // The no-result text appears only when nothing has been loaded, which includes a failed or
        // empty first request.
        if (items.size() == 0) {
          noResultTextView.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  @Override
  public void onLoadMore() {
    loadPosts();
  }

  @Subscribe
  public void likeChange(Token token) {
    for (int i = 0; i < postAdapter.getItems().size(); i++) {
      if (postAdapter.getItems().get(i) instanceof Post) {
        Post p = (Post) postAdapter.getItems().get(i);
        if (p.getObjectId().equals(token.postId)) {
          switch (token.id) {
            case 0: {
              p.setLiked(true);
              p.setLikeCount(p.getLikeCount() + 1);
              break;
            }
            case 1: {
              p.setLiked(false);
              p.setLikeCount(p.getLikeCount() - 1);
              break;
            }
            default: {
              break;
            }
          }
          postAdapter.notifyItemChanged(i);
        }
      }
    }
  }

  @Subscribe
  public void onFollowChanged(Item item) {
    for (int i = 0; i < postAdapter.getItems().size(); i++) {
      try {
        if (postAdapter.getItems().get(i) instanceof Post) {
          User user = ((Post) postAdapter.getItems().get(i)).getUser();
          if (user.getObjectId().equals(item.userId)) {
            // An Item index equal to Item.unfollow means unfollow, and any other value means follow.
            // Every listed post by that user is updated.
            if (item.index == Item.unfollow) {
              user.setFollowing(false);
            } else {
              user.setFollowing(true);
            }
            postAdapter.notifyItemChanged(i);
          }
        }
      } catch (Exception ex) {
      }
    }
  }

  @Subscribe
  public void onCommentAdded(Title title) {
    for (int i = 0; i < postAdapter.getItems().size(); i++) {
      try {
        if (postAdapter.getItems().get(i) instanceof Post) {
          Post p = (Post) postAdapter.getItems().get(i);
          // title.postId holds the id of the post that received the comment.
          if (p.getObjectId().equals(title.postId)) {
            p.setCommentCount(p.getCommentCount() + 1);
            postAdapter.notifyItemChanged(i);
          }
        }
      } catch (Exception ex) {
      }
    }
  }

  @Subscribe
  public void onPostStatusChanged(Badge event) {
    // Walks from the end so that removing an entry does not shift the indexes still to be visited.
    for (int i = postAdapter.getItems().size() - 1; i > -1; i--) {
      try {
        if (postAdapter.getItems().get(i) instanceof Post) {
          Post p = (Post) postAdapter.getItems().get(i);
          if (p.getObjectId().equals(event.postId)) {
            // Badge ids 1 and 2 both mark the post removed and drop it from the list; other ids
            // keep it.
            if (event.id == 2 || event.id == 1) {
              p.markRemoved();
              postAdapter.getItems().remove(p);
              postAdapter.notifyItemRemoved(i);
            }
          }
        }
      } catch (Exception ex) {
      }
    }
  }
}
