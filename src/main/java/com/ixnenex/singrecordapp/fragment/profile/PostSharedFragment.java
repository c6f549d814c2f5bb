/*
 * Shows the posts a user has shared in a three-column grid, paged from the Parse cloud function
 * "post-shared" with offset postList.size() and limit 20. The view setup registers the fragment
 * with EventBus, which stays registered until onDestroy; Badge events remove matching posts from
 * the adapter's list. A tap on a cell opens that post through PostHelper.openPost. Paging starts
 * in onLazyInitView and continues whenever the adapter asks for more.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.ixnenex.singrecordapp.adapter.PostProfileAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.event.Badge;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.PostHelper;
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
public class PostSharedFragment extends BaseBackFragment {
    private final String TAG = PostUserFragment.class.getSimpleName();

    private PostProfileAdapter adapter;

    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.no_result_textView) TextView noResultTextView;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    /**
     * Holds every post received, published or not. Its size is the offset of the next request and
     * the test for the empty state.
     */
    private List<Post> postList = new ArrayList<>();

    public PostSharedFragment() {
      // Требуется пустой общедоступный конструктор
    }

    /**
     * Используйте этот фабричный метод для создания новых экземпляр
     * этот фрагмент, используя предоставленные параметры.
     *
     * @return Новый экземпляр фрагмента PostSharedFragment.
     */
    public static PostSharedFragment newInstance(User user) {
        PostSharedFragment fragment = new PostSharedFragment();
        // No arguments bundle is set. The user travels only as this field, and loadPosts reads its
        // object id.
        fragment.user = user;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list_item, container, false);
        ButterKnife.bind(this, view);
        setupAdapter();
        // Registering a subscriber twice makes EventBus throw. onCreateView can run again while
        // the earlier registration is still active.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // A repeated lazy init with posts already loaded fetches nothing. Without this check it
        // would append another page unasked.
        if (postList.size() == 0)
            loadPosts();
    }

    private void setupAdapter() {
        adapter = new PostProfileAdapter(_mActivity, postList);
        adapter.setPostClickListener(new PostProfileAdapter.PostProfileClickListener() {
            @Override
            public void onPostClicked(List<Post> posts, int position) {
                // The click listener indexes into the list the adapter hands it, not into
                // postList.
                PostHelper.openPost(posts.get(position), _mActivity);
            }
        });
        rvList.setLayoutManager(new GridLayoutManager(_mActivity, 3));
        rvList.setAdapter(adapter);

        //fix spacing
        int spanCount = 3; // 3 columns
        int spacing = AppUtils.dpToPx(getActivity(), 2); // 2dp
        boolean includeEdge = false;
        // spanCount must equal the 3 columns given to the GridLayoutManager above.
        rvList.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));

        // Each load-more request runs the same loadPosts, which continues from offset
        // postList.size().
        adapter.setLoadMoreListener(new HeaderRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPosts();
            }
        });
    }

    private void loadPosts() {
        // When AppUtils.checkNetworkConnection returns true, no request is made.
        if (AppUtils.checkNetworkConnection(_mActivity))
            return;
        if (postList.size() == 0)
            progressBar.setVisibility(View.VISIBLE);
        noResultTextView.setVisibility(View.GONE);
        Map<String, Object> params = new HashMap<>();
        params.put("user", user.getObjectId());
        // Example: 20 posts loaded so far gives offset 20 for the next page of up to 20.
        params.put("offset", postList.size());
        params.put("limit", 20);
        ParseCloud.callFunctionInBackground("post-shared", params, new FunctionCallback<List<Post>>() {
            @Override
            public void done(List<Post> objects, ParseException e) {
                handleResult(objects, e);
            }

            public void handleResult(List<Post> result, ParseException parseException) {
                // Success depends only on the exception being null. The page is then appended
                // whole to postList and filtered into the adapter's list.
                if (parseException == null) {
                    postList.addAll(result);
                    adapter.getPosts().addAll(AppUtils.filterPublishedPosts(result));
                    adapter.resetLoadingMore();
                    adapter.notifyDataSetChanged();
                    // An empty page ends paging. A non-empty page leaves load-more as it was.
                    if (result.size() == 0)
                        adapter.setLoadMoreAllowed(false);
                } else {
                    // Only CONNECTION_FAILED shows a dialog. Other failures just hide the spinner
                    // below.
                    if (parseException.getCode() == ParseException.CONNECTION_FAILED)
                        AppUtils.showConnectionLostDialog(_mActivity);
                }
                progressBar.setVisibility(View.GONE);
                // The empty state is judged by postList, unlike the adapter count used in
                // PostUserFragment. If every fetched post is filtered out, the grid is empty but
                // the no-result text stays hidden.
                if (postList.size() == 0) {
                    noResultTextView.setVisibility(View.VISIBLE);
                    adapter.setLoadMoreAllowed(false);
                }
            }
        });
    }

    @Subscribe
    public void onPostStatusChanged(Badge e) {
        // The reverse loop keeps lower indices stable while items are removed. Badge ids 1 and 2
        // drop the post from the adapter's list only, without calling markRemoved.
        for (int i = adapter.getPosts().size() - 1; i > -1; i--) {
            try {
                Post p = adapter.getPosts().get(i);
                if (p.getObjectId().equals(e.postId)) {
                    if (e.id == 2 || e.id == 1) {
                        adapter.getPosts().remove(p);
                        adapter.notifyItemRemoved(i);
                    }
                }
            } catch (Exception e2) {
            }
        }
    }
}
