/*
 * Shows the posts returned by the "post-nearby" Parse cloud function in a two-column grid. The
 * whole list is reloaded on lazy init and again on each swipe-to-refresh. Every returned post goes
 * into posts, while the adapter's getDisplayedPosts list gets only the posts that
 * AppUtils.filterPublishedPosts keeps. The fragment stays registered with the default EventBus
 * from onCreate to onDestroy, so Badge events can take matching posts out of the displayed list.
 * initViews runs from onCreateView and must come before any load or event, since both use
 * postAdapter.
 */
package com.ixnenex.singrecordapp.fragment.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.GridSpacingItemDecoration;
import com.ixnenex.singrecordapp.adapter.PostNearbyAdapter;
import com.ixnenex.singrecordapp.base.BaseMainFragment;
import com.ixnenex.singrecordapp.event.Badge;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.PostHelper;
import com.ixnenex.singrecordapp.entity.Post;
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

public class NearbyTabFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "NearbyTabFragment";

    @BindView(R.id.rvPostNearby)
    RecyclerView rvPostNearby;

    @BindView(R.id.aviLoading)
    AVLoadingIndicatorView aviLoading;

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;

    /**
     * Receives every post from the last successful load, unfiltered; it is handed to the adapter's
     * constructor and emptied at the start of each load.
     */
    private List<Post> posts = new ArrayList<Post>();
    /**
     * Built in initViews, so it is null until onCreateView has run.
     */
    private PostNearbyAdapter postAdapter;


    /**
     * The arguments bundle is empty because the fragment takes no parameters.
     */
    public static NearbyTabFragment newInstance() {
        Bundle args = new Bundle();
        NearbyTabFragment fragment = new NearbyTabFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so onPostStatusChanged receives Badge events for
        // the fragment's whole life, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby, container, false);
        // Binding must come before initViews, which reads all three bound views.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first load starts here rather than in onCreateView; onRefresh starts any later
        // reloads.
        loadNearbyPosts();
    }

    private void initViews() {
        // The indicator is shown as soon as the views exist, before the first request has started.
        aviLoading.show();
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setRefreshing(false);
        // The adapter is given the posts list that loadNearbyPosts later clears and refills.
        postAdapter = new PostNearbyAdapter(_mActivity, posts);
        postAdapter.setListener(new PostNearbyAdapter.PostNearbyClickListener() {
            @Override
            public void onPostClicked(List<Post> posts, int pos) {
                // The listener's posts parameter is supplied by the adapter and shadows the field,
                // so pos indexes the list the adapter passes in.
                Post post = posts.get(pos);
                PostHelper.openPost(post, _mActivity);
            }
        });
        rvPostNearby.setAdapter(postAdapter);
        // Two columns here must match the span count of 2 given to GridSpacingItemDecoration on
        // the next line, or the spacing will not line up with the columns.
        rvPostNearby.setLayoutManager(new GridLayoutManager(_mActivity, 2));
        rvPostNearby.addItemDecoration(new GridSpacingItemDecoration(2, AppUtils.dpToPx(getActivity(), 2), false));
    }


    @Override
    public void onRefresh() {
        // Keeps the spinner showing until handleResult turns it off, or loadNearbyPosts does when
        // it returns early.
        swipeRefresh.setRefreshing(true);
        loadNearbyPosts();
    }

    /**
     * Each call is a full reload with no paging: both lists are emptied, one cloud request is
     * sent, and its result refills them.
     */
    private void loadNearbyPosts() {
        // When checkNetworkConnection returns true, no request is sent and only the refresh
        // spinner is stopped; both lists and the loading indicator keep their current state.
        if (AppUtils.checkNetworkConnection(_mActivity)) {
            swipeRefresh.setRefreshing(false);
            return;
        }

        // Both lists are cleared and the adapter notified before the request, so the grid stays
        // empty while the reply is awaited.
        posts.clear();
        try {
            postAdapter.getDisplayedPosts().clear();
        } catch (Exception e) {

        }
        postAdapter.notifyDataSetChanged();
        // posts was cleared just above, so its size is 0 here and the indicator is shown.
        if (posts.size() == 0) {
            aviLoading.show();
            aviLoading.setVisibility(View.VISIBLE);
        }
        Map<String, String> params = new HashMap<>();
        // ParseUser.getCurrentUser() must return a user, because its object id is read directly.
        params.put("userId", ParseUser.getCurrentUser().getObjectId());
        ParseCloud.callFunctionInBackground("post-nearby", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, ParseException throwable) {
                handleResult(o, throwable);
            }

            public void handleResult(Object o, ParseException error) {
                // The indicator and refresh spinner are turned off before the error check, so they
                // stop on failure as well as on success.
                aviLoading.hide();
                aviLoading.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                if (error == null) {
                    // The result is cast to List<Post>; posts gets the full list and the displayed
                    // list gets only the filtered subset.
                    posts.addAll((List<Post>) o);
                    ArrayList<Post> postsToAdd = AppUtils.filterPublishedPosts((List<Post>) o);
                    postAdapter.getDisplayedPosts().addAll(postsToAdd);
                    postAdapter.notifyDataSetChanged();
                } else {
                    // Only CONNECTION_FAILED shows a dialog; any other error leaves the grid empty
                    // with no message.
                    if (error.getCode() == ParseException.CONNECTION_FAILED) {
                        AppUtils.showConnectionLostDialog(_mActivity);
                    }
                }
            }
        });
    }

    //EVENT BUS
    @Subscribe
    public void onPostStatusChanged(Badge event) {
        // Walks the displayed list from the end, so removing index i only shifts items already
        // visited, and every post matching event.postId is removed, not just the first. Example:
        // with 5 posts and a match at index 3, i runs 4, 3 (removed, and the old item 4 moves to
        // 3), 2, 1, 0. Only event ids 1 and 2 remove a post; any other id leaves it in place.
        for (int i = postAdapter.getDisplayedPosts().size() - 1; i > -1; i--) {
            try {
                Post post = postAdapter.getDisplayedPosts().get(i);
                if (post.getObjectId().equals(event.postId)) {
                    if (event.id == 2 || event.id == 1) {
                        // release() is called on the post before it is taken off the list and the
                        // removal at i is announced.
                        post.release();
                        postAdapter.getDisplayedPosts().remove(post);
                        postAdapter.notifyItemRemoved(i);
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
