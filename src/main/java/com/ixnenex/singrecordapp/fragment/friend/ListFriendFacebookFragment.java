/*
 * Turns the Facebook friend list into app users in three asynchronous steps. A Graph friends
 * request collects friend ids, findUsers looks up users whose socialId is one of them, and
 * markFollowed sets the follow flag. showUsers then appends the result. Past the network check,
 * every path ends in showUsers, so the indicator is hidden and the no-result text appears when
 * nothing was found. While started, Item events from the EventBus update the matching row in
 * place.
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

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.ListUserAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.entity.Connection;
import com.ixnenex.singrecordapp.entity.User;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the signed-in user's Facebook friends who use the app: the Graph friends list (the
 * user_friends permission asked for at sign-in) matched to users by their Facebook id.
 */
public class ListFriendFacebookFragment extends BaseBackFragment {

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

    public static ListFriendFacebookFragment newInstance() {
        Bundle args = new Bundle();
        ListFriendFacebookFragment fragment = new ListFriendFacebookFragment();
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
        titleTextView.setText(R.string.facebook_friends);

        userAdapter = new ListUserAdapter(_mActivity, users);
        rvFriend.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvFriend.setAdapter(userAdapter);
        return view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadFacebookFriends();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void loadFacebookFriends() {
        // When AppUtils.checkNetworkConnection returns true, nothing is requested and neither the
        // indicator nor the no-result text changes.
        if (AppUtils.checkNetworkConnection(_mActivity)) {
            return;
        }
        noResultTextView.setVisibility(View.GONE);
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Without a Facebook session (a Google or phone sign-in) there is no friend list.
        if (accessToken == null) {
            // Passing an empty list through showUsers is what makes the no-result text appear.
            showUsers(new ArrayList<User>());
            return;
        }
        loadingIndicatorView.setVisibility(View.VISIBLE);
        GraphRequest request = GraphRequest.newMyFriendsRequest(accessToken, new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray friends, GraphResponse response) {
                List<String> facebookIds = new ArrayList<>();
                // A null friends array leaves the id list empty, which findUsers turns into the
                // empty state.
                if (friends != null) {
                    for (int i = 0; i < friends.length(); i++) {
                        JSONObject friend = friends.optJSONObject(i);
                        // optJSONObject gives null for entries that are not objects; those
                        // entries, and objects without an id, are skipped.
                        if (friend != null && friend.has("id")) {
                            facebookIds.add(friend.optString("id"));
                        }
                    }
                }
                findUsers(facebookIds);
            }
        });
        // The rest of the chain runs from the callback above once the request completes.
        request.executeAsync();
    }

    /**
     * Facebook sign-ups keep their Facebook id in socialId (LoginActivity).
     */
    private void findUsers(List<String> facebookIds) {
        // With no ids there can be no match, so the empty state is shown without building a
        // whereContainedIn query over an empty list.
        if (facebookIds.isEmpty()) {
            showUsers(new ArrayList<User>());
            return;
        }
        ParseQuery<User> query = ParseQuery.getQuery(User.class);
        // Requiring socialType "facebook" keeps a socialId from another provider from matching a
        // Facebook id of the same value.
        query.whereEqualTo("socialType", "facebook");
        query.whereContainedIn("socialId", facebookIds);
        query.findInBackground(new FindCallback<User>() {
            @Override
            public void done(List<User> found, ParseException e) {
                if (e == null && found != null) {
                    markFollowed(found);
                } else {
                    // A failed lookup shows the empty state, not a dialog.
                    showUsers(new ArrayList<User>());
                }
            }
        });
    }

    /**
     * Sets the followed flag from the current user's follow connections, then shows the users.
     */
    private void markFollowed(final List<User> found) {
        // An empty result needs no follow lookup, so it goes straight to showUsers.
        if (found.isEmpty()) {
            showUsers(found);
            return;
        }
        ParseQuery<Connection> query = ParseQuery.getQuery(Connection.class);
        query.whereEqualTo("from", ParseUser.getCurrentUser());
        query.whereContainedIn("to", found);
        query.whereEqualTo("status", "follow");
        query.findInBackground(new FindCallback<Connection>() {
            @Override
            public void done(List<Connection> connections, ParseException e) {
                if (e == null && connections != null) {
                    for (Connection connection : connections) {
                        for (User user : found) {
                            // Users are matched by objectId, since the to pointer is a different
                            // object from the entries in found.
                            if (connection.getTo() != null && user.getObjectId().equals(connection.getTo().getObjectId())) {
                                user.setFollowed(true);
                            }
                        }
                    }
                }
                // Runs on success and on failure alike; after a failure the flags stay as
                // isFollowed reads them.
                showUsers(found);
            }
        });
    }

    private void showUsers(List<User> found) {
        users.addAll(found);
        userAdapter.notifyDataSetChanged();
        loadingIndicatorView.setVisibility(View.GONE);
        // The check runs after the append, so the text appears only when the list as a whole is
        // still empty.
        if (users.size() == 0) {
            noResultTextView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onFollowChange(Item event) {
        // An index loop lets only the changed row be redrawn. There is no header here, so list and
        // adapter positions match.
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            if (user.getObjectId().equals(event.userId)) {
                // Any index other than Item.unfollow counts as followed.
                user.setFollowed(event.index != Item.unfollow);
                userAdapter.notifyItemChanged(i);
            }
        }
    }
}
