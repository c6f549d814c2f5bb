/*
 * Shows up to 50 top solo posts for the user's country in a grid: the first post spans the full
 * width, the next two take half a row each, and the rest a third each. The country code is read in
 * onCreate, the views and adapter are built in onCreateView, and the query runs in onLazyInitView.
 * Each BestSolo row is unwrapped to its Post, whose user and beat arrive in the same query. If the
 * country yields no rows, the query runs again with "ALL". Tapping a cell opens that post.
 */
package com.ixnenex.singrecordapp.fragment.discovery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.TopPostAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.entity.BestSolo;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.util.CountryCodePrefs;
import com.ixnenex.singrecordapp.util.PostHelper;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class ListTopPostFragment extends BaseBackFragment {
    private final String logTag = ListTopPostFragment.class.getSimpleName();
    @BindView(R.id.rvTopPost)
    RecyclerView rvTopPost;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Backing list shared with the adapter and filled in place by the query callback.
     */
    private List<Post> posts = new ArrayList<>();
    /**
     * Replaced in onCreate; the fallback in loadTopPosts may switch it to "ALL".
     */
    private String country = "";
    private CountryCodePrefs countryHelper;
    private TopPostAdapter adapter;

    public static ListTopPostFragment newInstance() {

        Bundle args = new Bundle();

        ListTopPostFragment fragment = new ListTopPostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countryHelper = new CountryCodePrefs(_mActivity);
        this.country = countryHelper.getCountryCode();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_post, container, false);
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadTopPosts();
    }

    private void loadTopPosts() {
        ParseQuery<BestSolo> postParseQuery = ParseQuery.getQuery(BestSolo.class);
        postParseQuery.whereEqualTo("country", country);
        postParseQuery.addAscendingOrder("order");
        postParseQuery.setLimit(50);
        // The dotted include paths bring back each post, its user and its beat in a single
        // request.
        postParseQuery.include("post_id");
        postParseQuery.include("post_id.user");
        postParseQuery.include("post_id.beat");
        postParseQuery.findInBackground(new FindCallback<BestSolo>() {
            @Override
            public void done(List<BestSolo> postList, ParseException e) {
                // On error nothing is added and no retry happens.
                if (e == null) {
                    // Nothing for this country: fall back to the global list
                    if (postList.size() == 0 && !country.equals("ALL")) {
                        // The retry sees "ALL" and takes the else branch even if its result is
                        // empty, so this recursion happens at most once.
                        country = "ALL";
                        loadTopPosts();
                    } else  {
                        for (BestSolo soloPost : postList) {
                            // Only the Post from each ranking row goes to the adapter, kept in
                            // rank order.
                            posts.add(soloPost.getPost());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void setupViews() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // Six columns are used because 6 divides evenly by both 2 and 3, which allows half-width
        // and third-width cells.
        GridLayoutManager manager = new GridLayoutManager(_mActivity, 6);
        // First item takes the full row, the next two half a row, the rest a third
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with 6 posts, the first row holds post 0 (6 spans), the second posts 1
                // and 2 (3 + 3), and the third posts 3, 4 and 5 (2 + 2 + 2).
                if (position == 0) {
                    return 6;
                } else if (position == 1) {
                    return 3;
                }else if (position == 2) {
                    return 3;
                } else {
                    return 2;
                }
            }
        });
        adapter = new TopPostAdapter(_mActivity, this.posts);
        adapter.setClickListener(new TopPostAdapter.TopPostClickListener() {
            @Override
            public void onPostClick(List<Post> posts, int pos) {
                // pos indexes the list the adapter passes back.
                PostHelper.openPost(posts.get(pos), _mActivity);
            }
        });

        rvTopPost.setNestedScrollingEnabled(false);
        rvTopPost.setLayoutManager(manager);
        rvTopPost.setAdapter(adapter);
    }
}
