/*
 * Shows a user's public posts in a three-column grid, newest first and 20 per page, using a direct
 * ParseQuery. The int type, passed through the arguments bundle and read in onCreateView before
 * the adapter is built, chooses which sing_type values the query admits. Paging skips
 * postList.size() raw results, while the adapter shows only what AppUtils.filterPublishedPosts
 * keeps. The fragment listens for Badge events on EventBus from view creation until onDestroy and
 * removes matching posts from the grid.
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
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Используйте фабричный метод для создания экземпляра этого фрагмента указанным параметров.
 */
public class PostUserFragment extends BaseBackFragment {
    private final String TAG = PostUserFragment.class.getSimpleName();
    /**
     * TYPE_NORMAL has no initialiser, so it is 0; TYPE_SINGING is 1. Neither is final, and
     * postType takes TYPE_NORMAL's value at construction.
     */
    public static int TYPE_NORMAL;
    public static int TYPE_SINGING = 1;

    private PostProfileAdapter adapter;

    @BindView(R.id.rvList) RecyclerView rvList;
    @BindView(R.id.no_result_textView) TextView noResultTextView;
    @BindView(R.id.progress_bar) ProgressBar progressBar;

    private List<Post> postList = new ArrayList<>();

    /**
     * Holds TYPE_NORMAL until onCreateView reads the type from the arguments.
     */
    private int postType = TYPE_NORMAL;

    public PostUserFragment() {
      // Требуется пустой общедоступный конструктор
    }

    /**
     * Используйте этот фабричный метод для создания новых экземпляр
     * этот фрагмент, используя предоставленные параметры.
     *
     * @return Новый экземпляр фрагмента PostUserFragment.
     */
    public static PostUserFragment newInstance(User user) {
        // The one-argument form is the same as asking for TYPE_NORMAL.
        return newInstance(user, TYPE_NORMAL);
    }

    public static PostUserFragment newInstance(User user, int type) {
        PostUserFragment fragment = new PostUserFragment();
        Bundle args = new Bundle();
        // onCreateView reads the type back under this exact key.
        args.putInt("BUNDLE_TYPE_POST_KEY", type);
        fragment.setArguments(args);
        fragment.user = user;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list_item, container, false);
        ButterKnife.bind(this, view);

        // Bundle.getInt returns 0 for a missing key, which equals TYPE_NORMAL. A null arguments
        // bundle throws, the exception is swallowed and postType keeps its current value.
        try {
            postType = getArguments().getInt("BUNDLE_TYPE_POST_KEY");
        } catch (Exception e) {

        }

        setupAdapter();

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Fetching only when empty stops a repeated lazy init from appending an extra page.
        if (postList.size() == 0)
            loadPosts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupAdapter() {
        adapter = new PostProfileAdapter(_mActivity, postList);
        adapter.setPostClickListener(new PostProfileAdapter.PostProfileClickListener() {
            @Override
            public void onPostClicked(List<Post> posts, int position) {
                PostHelper.openPost(posts.get(position), _mActivity);
            }
        });
        rvList.setLayoutManager(new GridLayoutManager(_mActivity, 3));

        rvList.setAdapter(adapter);

        //fix spacing
        int spanCount = 3; // 3 columns
        int spacing = AppUtils.dpToPx(getActivity(), 2); // 2dp
        boolean includeEdge = false;
        rvList.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));

        adapter.setLoadMoreListener(new HeaderRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPosts();
            }
        });
    }

    private void loadPosts() {
        if (AppUtils.checkNetworkConnection(_mActivity))
            return;
        // Unlike the other profile grids, the spinner test uses the adapter's filtered list rather
        // than postList.
        if (adapter.getPosts().size() == 0)
            progressBar.setVisibility(View.VISIBLE);
        noResultTextView.setVisibility(View.GONE);
        ParseQuery<Post> q = ParseQuery.getQuery(Post.class);
        q.whereEqualTo("user", user);
        // The include calls make the user and beat pointers arrive fetched along with each post.
        q.include("user");
        q.include("beat");
        q.whereEqualTo("status", "public");
        // TYPE_NORMAL excludes sing_type 1 and TYPE_SINGING requires it. Any other postType value
        // adds no sing_type condition at all.
        if (postType == TYPE_NORMAL)
            q.whereNotEqualTo("sing_type", 1);
        else
        if (postType == TYPE_SINGING)
            q.whereEqualTo("sing_type", 1);
        // Example: after pages of 20 and 20, postList.size() is 40, so the query skips the 40
        // newest matches and returns the next 20.
        q.setSkip(postList.size());
        q.setLimit(20);
        q.orderByDescending("createdAt");
        q.findInBackground(new FindCallback<Post>() {
            @Override
            public void done(List<Post> objects, ParseException e) {
                if (e == null) {
                    postList.addAll(objects);
                    ArrayList<Post> activePost = AppUtils.filterPublishedPosts(objects);
                    adapter.getPosts().addAll(activePost);
                    adapter.notifyDataSetChanged();
                    // An empty page turns load-more off, and a non-empty one turns it back on, so
                    // paging can resume after a later successful page.
                    if (objects.size() == 0)
                        adapter.setLoadMoreAllowed(false);
                    else
                        adapter.setLoadMoreAllowed(true);
                } else {
                    if (e.getCode() == ParseException.CONNECTION_FAILED)
                        AppUtils.showConnectionLostDialog(_mActivity);
                }
                // resetLoadingMore runs after failures too, so the adapter can ask again later.
                adapter.resetLoadingMore();
                // The empty state uses the adapter's list. If a page is fetched but every post is
                // filtered out, the no-result text is shown.
                if (adapter.getPosts().size() == 0)
                    noResultTextView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe
    public void onPostStatusChanged(Badge e) {
        // The reverse loop keeps the remaining indices valid after a removal. Badge ids 1 and 2
        // call markRemoved and drop the post from the adapter's list but not from postList, so the
        // skip count is unchanged.
        for (int i = adapter.getPosts().size() - 1; i > -1; i--) {
            try {
                Post p = adapter.getPosts().get(i);
                if (p.getObjectId().equals(e.postId)) {
                    if (e.id == 2 || e.id == 1) {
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
