/*
 * Shows up to 50 most-shared posts for the user's country in the same six-column grid as the top
 * posts list, with a loading indicator and an empty-state message. The country comes from
 * onCreate, the views and adapter from onCreateView, and loadTopShares runs from onLazyInitView.
 * Each load clears the list, shows the indicator and hides the empty text. The Parse callback then
 * unwraps each MostShare row to its Post. A country with no rows is retried once as "ALL", and in
 * that case the retry, not the first call, hides the indicator.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.TopPostAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.entity.MostShare;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.util.CountryCodePrefs;
import com.ixnenex.singrecordapp.util.PostHelper;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class ListTopShareFragment extends BaseBackFragment {
    private final String logTag = ListTopPostFragment.class.getSimpleName();
    @BindView(R.id.rvTopShare)
    RecyclerView rvTopShare;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.aviLoading)
    AVLoadingIndicatorView loadingView;
    @BindView(R.id.empty_text_view)
    TextView emptyTextView;
    /**
     * Backing list shared with the adapter; loadTopShares clears it before each query.
     */
    private List<Post> shares = new ArrayList<>();
    private TopPostAdapter adapter;

    private CountryCodePrefs countryHelper;
    /**
     * Set in onCreate and switched to "ALL" by the fallback in loadTopShares.
     */
    String country = "";

    public static ListTopShareFragment newInstance() {

        Bundle args = new Bundle();

        ListTopShareFragment fragment = new ListTopShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countryHelper  = new CountryCodePrefs(_mActivity);
        country = countryHelper.getCountryCode();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_share, container, false);
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadTopShares();
    }

    private void setupViews() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // Example: with 5 shares, the rows are [0], [1, 2] and [3, 4], with spans 6, 3 + 3 and 2 +
        // 2, which leaves 2 spans empty in the last row.
        GridLayoutManager manager = new GridLayoutManager(_mActivity, 6);
        // First item takes the full row, the next two half a row, the rest a third
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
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
        adapter = new TopPostAdapter(_mActivity, this.shares);
        adapter.setClickListener(new TopPostAdapter.TopPostClickListener() {
            @Override
            public void onPostClick(List<Post> posts, int pos) {
                // pos indexes the list the adapter passes back.
                PostHelper.openPost(posts.get(pos), _mActivity);
            }
        });

        rvTopShare.setNestedScrollingEnabled(false);
        rvTopShare.setLayoutManager(manager);
        rvTopShare.setAdapter(adapter);
    }

    private void loadTopShares() {
        // Clearing and notifying first empties the grid on screen, and hiding the empty text
        // undoes any earlier empty result.
        shares.clear();
        adapter.notifyDataSetChanged();
        loadingView.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.GONE);
        ParseQuery<MostShare> query = ParseQuery.getQuery(MostShare.class);
        query.whereEqualTo("country", country);
        query.addAscendingOrder("order");
        query.setLimit(50);
        // Brings back each post with its user and beat in the same request.
        query.include("post_id");
        query.include("post_id.user");
        query.include("post_id.beat");
        query.findInBackground(new FindCallback<MostShare>() {
            @Override
            public void done(List<MostShare> postList, ParseException e) {
                // On error no rows are added, so the code below hides the indicator and shows the
                // empty text.
                if (e == null) {
                    // Nothing for this country: fall back to the global list
                    if (postList.size() == 0 && !country.equals("ALL")) {
                        country = "ALL";
                        loadTopShares();
                        // The return skips the indicator and empty-text handling below and leaves
                        // it to the retry. The retry runs with country "ALL", so it cannot recurse
                        // again.
                        return;
                    } else {
                        for (MostShare share : postList) {
                            shares.add(share.getPost());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                loadingView.setVisibility(View.GONE);
                // Reached with an empty list after a failed query or an empty "ALL" result.
                if (shares.size() == 0) {
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
