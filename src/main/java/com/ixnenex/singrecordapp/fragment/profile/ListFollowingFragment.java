/*
 * Shows a paged list of the users that the cloud function "user-following" returns for the given
 * user id, under the followings title. Paging works as in the followers list: 20 users per call,
 * the offset is the number already loaded, and an empty page turns loading more off. On an
 * EventBus Item event it either removes an unfollowed user from the logged-in user's own list or
 * changes the follow flag on another user's list. Events are received only between onStart and
 * onStop.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.HeaderRecyclerViewAdapter;
import com.ixnenex.singrecordapp.adapter.ListUserAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.event.Item;
import com.ixnenex.singrecordapp.fragment.discovery.ListTopPostFragment;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ListFollowingFragment extends BaseBackFragment implements HeaderRecyclerViewAdapter.OnLoadMoreListener {
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title_textview)
    TextView titleTextView;
    @BindView(R.id.no_result_textView)
    TextView noResultTextView;
    @BindView(R.id.aviLoading)
    AVLoadingIndicatorView loadingIndicatorView;
    private final String tag = ListTopPostFragment.class.getSimpleName();
    private String userId;
    private ListUserAdapter adapter;
    /**
     * Backs the adapter and sets the paging offset, since its size is the next offset;
     * onFollowChanged can also shrink it.
     */
    private List<User> userList = new ArrayList<>();

    public static ListFollowingFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_FRAGMENT_DEFAUT", userId);
        ListFollowingFragment fragment = new ListFollowingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ButterKnife.bind(this, view);
        this.setupViews();
        return view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        this.loadUsers();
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

    private void setupViews() {
        this.userId = this.getArguments().getString("BUNDLE_FRAGMENT_DEFAUT");
        // An empty or missing user id pops the fragment, and the adapter is then never created.
        if (TextUtils.isEmpty(this.userId)) {
            this.pop();
        } else {
            this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListFollowingFragment.this.pop();
                }
            });
            this.titleTextView.setText(R.string.followings);
            this.adapter = new ListUserAdapter(this.getActivity(), this.userList);
            this.mRecycleView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
            this.mRecycleView.setAdapter(this.adapter);
            this.adapter.setLoadMoreListener(this);
        }

    }

    private void loadUsers() {
        // The request is sent only when AppUtils.checkNetworkConnection returns false; otherwise
        // nothing happens.
        if (!AppUtils.checkNetworkConnection(this._mActivity)) {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", this.userId);
            // The offset is the count loaded so far. For example, with 20 loaded the next call
            // asks for users 20 to 39; after a removal in onFollowChanged the count drops by one,
            // so the next page starts one earlier.
            params.put("offset", this.userList.size());
            // sessionId carries the logged-in user's objectId alongside userId, the user whose
            // list is shown.
            params.put("sessionId", User.getCurrentUser().getObjectId());
            params.put("limit", 20);
            // The spinner appears only for the first page.
            if (this.userList.isEmpty()) {
                this.loadingIndicatorView.setVisibility(View.VISIBLE);
            }

            this.noResultTextView.setVisibility(View.GONE);
            ParseCloud.callFunctionInBackground("user-following", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object result, ParseException e) {
                    if (e == null && result != null) {
                        ListFollowingFragment.this.userList.addAll((List<User>) result);
                        ListFollowingFragment.this.adapter.notifyDataSetChanged();
                        ListFollowingFragment.this.adapter.resetLoadingMore();
                        // An empty page turns further load-more calls off; any non-empty page
                        // keeps them on.
                        if (((List<User>) result).size() == 0) {
                            ListFollowingFragment.this.adapter.setLoadMoreAllowed(false);
                        } else {
                            ListFollowingFragment.this.adapter.setLoadMoreAllowed(true);
                        }
                    }

                    // Runs after errors too, so the spinner is hidden and the empty text shows
                    // whenever the list is still empty.
                    ListFollowingFragment.this.adapter.resetLoadingMore();
                    ListFollowingFragment.this.loadingIndicatorView.setVisibility(View.GONE);
                    if (ListFollowingFragment.this.userList.size() == 0) {
                        ListFollowingFragment.this.noResultTextView.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        this.loadUsers();
    }

    /**
     * Matches rows by objectId against event.userId. A failing row is skipped without stopping the
     * loop.
     */
    @Subscribe
    public void onFollowChanged(Item event) {
        for (int index = 0; index < this.userList.size(); ++index) {
            try {
                User user = this.userList.get(index);
                // Every row with this objectId is handled, since the loop does not stop at the
                // first match.
                if (user.getObjectId().equals(event.userId)) {
                    // On the current user's own list an unfollowed user is removed instead of updated
                    if (this.userId.equals(User.getCurrentUser().getObjectId())) {
                        // Only the Item.unfollow value removes a row; any other event value leaves the
                        // current user's own list unchanged.
                        if (event.index == Item.unfollow) {
                            // The row is removed by object, and the removal is then announced at
                            // its index, so the adapter's rows stay in step with userList.
                            this.userList.remove(user);
                            this.adapter.notifyItemRemoved(index);
                        }
                    } else {
                        // On another user's list, event.index equal to Item.unfollow sets followed
                        // false and any other value sets true.
                        if (event.index == Item.unfollow) {
                            user.setFollowed(false);
                        } else {
                            user.setFollowed(true);
                        }

                        // Only the changed row is redrawn.
                        this.adapter.notifyItemChanged(index);
                    }
                }
            } catch (Exception ignored) {
            }
        }

    }
}
