/*
 * Lists up to 100 users ranked by interactScore from highest to lowest, with each row's linked
 * user fetched in the same query. onCreateView binds the views and wires the adapter to the
 * friends list. onLazyInitView then starts the load, which clears the list, shows a loading
 * indicator and fills the list in the Parse callback. When the query finishes, the indicator is
 * hidden, and a no-result message appears if the list is still empty, whether because of an error
 * or because zero rows came back.
 */
package com.ixnenex.singrecordapp.fragment.discovery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.UserRankAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.entity.UserSystemData;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class ListTopFriendFragment extends BaseBackFragment {
    private final String logTag = ListTopFriendFragment.class.getSimpleName();
    @BindView(R.id.recycle_view)
    RecyclerView reycleView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title_textview)
    TextView titleTextView;
    @BindView(R.id.no_result_textView)
    TextView noResultTextView;
    @BindView(R.id.aviLoading)
    AVLoadingIndicatorView loadingIndicatorView;
    /**
     * Shared with the adapter by reference; loadTopFriends clears and refills it in place.
     */
    private List<UserSystemData> friends = new ArrayList<>();
    private UserRankAdapter adapter;

    public static ListTopFriendFragment newInstance() {

        Bundle args = new Bundle();

        ListTopFriendFragment fragment = new ListTopFriendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ButterKnife.bind(this, view);
        // Must follow ButterKnife.bind, since setupViews uses the bound toolbar, title and list.
        setupViews();
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadTopFriends();
    }

    private void setupViews() {
        titleTextView.setText(R.string.top_stars) ;
        adapter = new UserRankAdapter(_mActivity, friends);
        this.reycleView.setLayoutManager(new LinearLayoutManager(_mActivity));
        this.reycleView.setAdapter(adapter);
        // The toolbar's navigation icon pops this fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    private void loadTopFriends() {
        // Clearing and notifying first empties the list on screen before the new query returns.
        friends.clear();
        adapter.notifyDataSetChanged();
        loadingIndicatorView.setVisibility(View.VISIBLE);
        ParseQuery<UserSystemData> query = ParseQuery.getQuery(UserSystemData.class);
        query.orderByDescending("interactScore");
        // include("user") returns each row's user pointer with its data filled in, so the adapter
        // can read it without another fetch.
        query.include("user");
        query.setLimit(100);
        query.findInBackground(new FindCallback<UserSystemData>() {
            @Override
            public void done(List<UserSystemData> friendList, ParseException e) {
                // An error and an empty result are handled the same way: nothing is added.
                if (e == null && friendList.size() > 0) {
                    friends.addAll(friendList);
                    adapter.notifyDataSetChanged();
                }
                loadingIndicatorView.setVisibility(View.GONE);
                // friends was cleared at the start of this load, so an empty list here means this
                // query produced no rows.
                if (friends.size() == 0) {
                    noResultTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
