/*
 * Builds the suggested-user list from two chained background queries. loadSuggestions takes the
 * top UserSystemData rows by interactScore together with their users. markFollowed then asks which
 * of them the current user already follows, and showUsers appends the result to the adapter's
 * list. While started, the fragment listens on the EventBus for Item events and flips the follow
 * flag of the matching user. The adapter's header row offsets every list position by one from the
 * users list.
 */
package com.ixnenex.singrecordapp.fragment.friend;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.ListUserAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.entity.Connection;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.entity.UserSystemData;
import com.ixnenex.singrecordapp.event.Item;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Find friends: the header offers nearby friends, Facebook friends and an invite; below it the
 * most active users are suggested, each with a follow button.
 */
public class FindFriendFragment extends BaseBackFragment {
    /**
     * Rows without a user pointer are dropped, so fewer than twenty users may be shown.
     */
    private static final int SUGGESTION_LIMIT = 20;

    private Toolbar toolbar;
    private TextView titleTextView;
    private RecyclerView rvFriend;
    private AVLoadingIndicatorView loadingIndicatorView;
    private TextView noResultTextView;

    /**
     * The adapter is built over this list, so results are appended to it, never replaced.
     */
    private List<User> users = new ArrayList<>();
    private ListUserAdapter userAdapter;

    public static FindFriendFragment newInstance() {
        Bundle args = new Bundle();
        FindFriendFragment fragment = new FindFriendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        titleTextView = (TextView) view.findViewById(R.id.title_textview);
        rvFriend = (RecyclerView) view.findViewById(R.id.recycle_view);
        loadingIndicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.aviLoading);
        noResultTextView = (TextView) view.findViewById(R.id.no_result_textView);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        titleTextView.setText(R.string.find_friends);

        // The header row (nearby, Facebook, invite) comes first, the suggestions after it.
        userAdapter = new ListUserAdapter(_mActivity, users);
        userAdapter.enableHeader();
        rvFriend.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvFriend.setAdapter(userAdapter);
        return view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadSuggestions();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Follow events arrive only between onStart and onStop. This register must stay paired
        // with the unregister below, or EventBus keeps a reference to the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Suggests the users with the highest interaction score, then marks the ones already followed.
     */
    private void loadSuggestions() {
        // When AppUtils.checkNetworkConnection returns true, nothing is queried and the views are
        // left unchanged.
        if (AppUtils.checkNetworkConnection(_mActivity)) {
            return;
        }
        loadingIndicatorView.setVisibility(View.VISIBLE);
        noResultTextView.setVisibility(View.GONE);

        // The ranking score lives in UserSystemData, so the query starts there and reaches the
        // users through include("user"), getting both in one round trip.
        ParseQuery<UserSystemData> query = ParseQuery.getQuery(UserSystemData.class);
        query.orderByDescending("interactScore");
        query.include("user");
        query.setLimit(SUGGESTION_LIMIT);
        query.findInBackground(new FindCallback<UserSystemData>() {
            @Override
            public void done(List<UserSystemData> objects, ParseException e) {
                if (e == null && objects != null) {
                    List<User> found = new ArrayList<>();
                    for (UserSystemData data : objects) {
                        // Rows with a null user are skipped. For example, 20 rows with 2 missing
                        // users give 18 suggestions.
                        if (data.getUser() != null) {
                            found.add(data.getUser());
                        }
                    }
                    // The indicator stays visible through the follow lookup, because only
                    // showUsers hides it.
                    markFollowed(found);
                } else {
                    // On failure only the indicator is hidden; the no-result text, hidden above,
                    // stays hidden and the list is unchanged.
                    loadingIndicatorView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets the followed flag from the current user's follow connections, then shows the users.
     */
    private void markFollowed(final List<User> found) {
        // An empty list needs no follow lookup, so it goes straight to showUsers.
        if (found.isEmpty()) {
            showUsers(found);
            return;
        }
        // One query covers all candidates: the current user's follow connections to any user in
        // found.
        ParseQuery<Connection> query = ParseQuery.getQuery(Connection.class);
        query.whereEqualTo("from", ParseUser.getCurrentUser());
        query.whereContainedIn("to", found);
        query.whereEqualTo("status", "follow");
        query.findInBackground(new FindCallback<Connection>() {
            @Override
            public void done(List<Connection> connections, ParseException e) {
                // On failure every user keeps whatever isFollowed reads, and the list is still
                // shown.
                if (e == null && connections != null) {
                    for (Connection connection : connections) {
                        for (User user : found) {
                            // Users are matched by objectId, since the to pointer is a different
                            // object from the entries in found. With c connections and u users
                            // this takes c×u comparisons.
                            if (connection.getTo() != null && user.getObjectId().equals(connection.getTo().getObjectId())) {
                                user.setFollowed(true);
                            }
                        }
                    }
                }
                showUsers(found);
            }
        });
    }

    private void showUsers(List<User> found) {
        // Appends to the list the adapter holds. loadSuggestions runs only from onLazyInitView, so
        // this happens once per load.
        users.addAll(found);
        userAdapter.notifyDataSetChanged();
        loadingIndicatorView.setVisibility(View.GONE);
    }

    @Subscribe
    public void onFollowChange(Item event) {
        // Users are matched by objectId; an event for a user not in the list changes nothing but
        // still triggers the redraw.
        for (User user : users) {
            if (user.getObjectId().equals(event.userId)) {
                // Any index other than Item.unfollow counts as followed.
                user.setFollowed(event.index != Item.unfollow);
            }
        }
        // The header shifts every row by one, so the whole list is redrawn.
        userAdapter.notifyDataSetChanged();
    }
}
