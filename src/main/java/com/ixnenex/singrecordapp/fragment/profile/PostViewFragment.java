/*
 * Lists, in a two-column grid, the posts that the inherited user has viewed. onCreateView inflates
 * the view and builds the grid and adapter. onLazyInitView then runs loadViewedPosts. That method
 * empties both lists and queries the user's "view" Activity records, loading each record's post,
 * the post's beat and the post's owner in the same fetch. It keeps one entry per distinct post and
 * adds to the adapter only what AppUtils.filterPublishedPosts returns.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.PostAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.entity.Activity;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class PostViewFragment extends BaseBackFragment {

    private PostAdapter postAdapter;
    private final String tag = PostUserFragment.class.getSimpleName();
    private List<Post> posts = new ArrayList<>();

    @BindView(R.id.rvList) RecyclerView rvList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_list_item, container, false);
        ButterKnife.bind(this, v);
        setupRecyclerView();
        return v;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadViewedPosts();
    }

    private void setupRecyclerView() {
        postAdapter = new PostAdapter(_mActivity, posts);
        GridLayoutManager manager = new GridLayoutManager(_mActivity, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every position takes one of the two spans, so each row holds two posts.
                return 1;
            }
        });
        rvList.setLayoutManager(manager);
        rvList.setAdapter(postAdapter);
    }

    private void loadViewedPosts() {

        // Cleared before the query so that a repeated load does not show stale entries while the
        // new query runs.
        posts.clear();
        postAdapter.getItems().clear();
        postAdapter.notifyDataSetChanged();
        ParseQuery<Activity> queryActivity = ParseQuery.getQuery("Activity");
        queryActivity.whereEqualTo("user", user);
        queryActivity.whereEqualTo("type", "view");
        queryActivity.include("post");
        queryActivity.include("post.beat");
        queryActivity.include("post.user");

        queryActivity.findInBackground(new FindCallback<Activity>() {
            @Override
            public void done(List<Activity> objects, ParseException e) {
                // On a failed query both lists stay empty and no error is shown.
                if (e == null) {

                    for (Activity activity : objects) {
                        // A post viewed several times has several view records; contains relies on
                        // Post equality to keep a single copy.
                        if (!posts.contains(activity.getPost())) {
                            posts.add(activity.getPost());
                        }
                    }
                    postAdapter.getItems().addAll(AppUtils.filterPublishedPosts(posts));
                    postAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
