/*
 * Shows a list of users near the signed-in user and keeps their follow state current. onCreateView
 * binds the views and sets up the toolbar and list, and onLazyInitView then calls the Parse cloud
 * function "user-nearby" and appends its result to users, the list the adapter was built on. While
 * the fragment is started it listens on EventBus for follow changes and updates the matching rows.
 */
package com.ixnenex.singrecordapp.fragment.friend;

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
import com.ixnenex.singrecordapp.adapter.ListUserAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.event.Item;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LocationFriendFragment extends BaseBackFragment {
    private final String tag = FindFriendFragment.class.getSimpleName();

    /**
     * Attaches an empty argument bundle, so getArguments() returns a bundle rather than null.
     */
    public static LocationFriendFragment newInstance() {
        Bundle args = new Bundle();
        LocationFriendFragment fragment = new LocationFriendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The list handed to the adapter in setupRecycler; loadNearbyUsers and onFollowChange change
     * it in place and then notify the adapter.
     */
    private List<User> users = new ArrayList<>();
    private ListUserAdapter userAdapter;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycle_view)
    RecyclerView rvFriend;
    @BindView(R.id.aviLoading)
    AVLoadingIndicatorView loadingIndicatorView;
    @BindView(R.id.no_result_textView)
    TextView noResultTextView;
    @BindView(R.id.title_textview)
    TextView titleTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Fills the @BindView fields from the inflated layout; setupToolbar and setupRecycler
        // below need them set.
        ButterKnife.bind(this, view);

        setupToolbar();
        setupRecycler();

        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The nearby request runs from the lazy-init hook, not from onCreateView.
        loadNearbyUsers();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration follows start and stop, so follow events posted while the fragment is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        titleTextView.setText(getString(R.string.friend_nearby));
    }

    private void setupRecycler() {
        userAdapter = new ListUserAdapter(_mActivity, users);
        rvFriend.setAdapter(userAdapter);
        rvFriend.setLayoutManager(new LinearLayoutManager(_mActivity));
    }

    private void loadNearbyUsers() {
        loadingIndicatorView.setVisibility(View.VISIBLE);
        // Spinner on and empty-state text hidden until the request completes.
        noResultTextView.setVisibility(View.GONE);

        HashMap<String, String> param = new HashMap<>();
        param.put("userId", User.getCurrentUser().getObjectId());
        ParseCloud.callFunctionInBackground("user-nearby", param, new FunctionCallback<List<User>>() {
            @Override
            public void done(List<User> objects, ParseException e) {
                // On an error or a null result the list is left as it was; the spinner is still
                // hidden below.
                if (e == null && objects != null) {
                    users.addAll(objects);
                    userAdapter.notifyDataSetChanged();
                }
                loadingIndicatorView.setVisibility(View.GONE);
                // The empty message shows whenever the list is still empty after the call, whether
                // the request failed or returned zero users.
                if (users.size() == 0) {
                    noResultTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Subscribe
    public void onFollowChange(Item event) {
        // Scans every row rather than stopping at the first match, so duplicate entries for one
        // user all update.
        for (int i = 0; i < users.size(); i++) {
            // A row that throws, such as one with no objectId, is skipped and the scan continues.
            try {
                User user = users.get(i);
                if (user.getObjectId().equals((event.userId))) {
                    // Any index other than Item.unfollow counts as a follow.
                    if (event.index == Item.unfollow)
                        user.setFollowing(false);
                    else
                        user.setFollowing(true);
                    // Redraws only the changed row.
                    userAdapter.notifyItemChanged(i);

                }
            } catch (Exception e) {
            }
        }
    }
}
