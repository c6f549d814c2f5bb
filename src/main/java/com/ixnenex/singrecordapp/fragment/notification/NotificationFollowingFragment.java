/*
 * Shows the current user's notifications from the "notification-follow" Parse cloud function,
 * twenty at a time. The first page is requested from onLazyInitView and later pages from the
 * adapter's load-more callback, both through loadNotifications. Every page is appended to the
 * notifications list that the adapter also holds. That list's size is the next request's offset,
 * so the list must change only by these appends. Paging ends when a request returns no items.
 */
package com.ixnenex.singrecordapp.fragment.notification;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.HeaderRecyclerViewAdapter;
import com.ixnenex.singrecordapp.adapter.NotificationAdapter;
import com.ixnenex.singrecordapp.base.BaseMainFragment;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.entity.UserNotification;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationFollowingFragment extends BaseMainFragment {

    private final String TAG = NotificationFollowingFragment.class.getSimpleName();

    @BindView(R.id.rvNotifcation)
    RecyclerView rvNotification;

    @BindView(R.id.aviLoading)
    AVLoadingIndicatorView loadingIndicatorView;

    @BindView(R.id.no_result_textView)
    TextView noResultTextView;

    private NotificationAdapter adapter;
    /**
     * Shared with the adapter and only ever appended to; its size is the offset of the next page
     * request.
     */
    private List<UserNotification> notifications = new ArrayList<>();


    public static NotificationFollowingFragment newInstance() {
        Bundle args = new Bundle();
        NotificationFollowingFragment fragment = new NotificationFollowingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_following, container, false);
        ButterKnife.bind(this, view);
        initRecyclerView(view);
        return view;
    }


    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadNotifications();
    }


    private void initRecyclerView(View view) {
        // The adapter wraps the notifications list before any data arrives, so later appends
        // become visible through notifyDataSetChanged.
        adapter = new NotificationAdapter(_mActivity, notifications, 1);
        rvNotification.setAdapter(adapter);
        rvNotification.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Load-more reuses the first-load method, and the size-based offset makes each call fetch
        // the following page.
        adapter.setLoadMoreListener(new HeaderRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNotifications();
            }
        });
    }


    private void loadNotifications() {
        // When checkNetworkConnection returns true, the method returns before any request, leaving
        // load-more unreset and the indicator unchanged.
        if (AppUtils.checkNetworkConnection(_mActivity)) return;
        // The indicator appears only for the first page, while the list is still empty.
        if (notifications.size() == 0) {
            loadingIndicatorView.setVisibility(View.VISIBLE);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userId", ParseUser.getCurrentUser().getObjectId());
        // Example: with 20 items already loaded, the next request sends offset 20 and limit 20,
        // asking for items 20 to 39.
        params.put("offset", notifications.size());
        params.put("limit", 20);
        ParseCloud.callFunctionInBackground("notification-follow", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, ParseException throwable) {
                // The result is cast unchecked to List<UserNotification> before it is handled.
                handleResult((List<UserNotification>) o, throwable);
            }

            public void handleResult(List<UserNotification> results, ParseException error) {
                // With no error, the page is appended as returned and the whole list is redrawn,
                // not just the new range.
                if (error == null) {
                    notifications.addAll(results);
                    adapter.notifyDataSetChanged();
                    adapter.resetLoadingMore();
                    // Only a page of 0 items disables load-more; a partial page keeps it on until
                    // the next request comes back empty.
                    if (results.size() == 0) {
                        adapter.setLoadMoreAllowed(false);
                    }
                } else {
                    // A failed page is told, and load-more is reset so it can ask again.
                    adapter.resetLoadingMore();
                    AppUtils.showConnectionLostDialog(_mActivity);
                }
                // Runs after both success and failure; only a successful load that leaves the list
                // empty shows the no-result text.
                loadingIndicatorView.setVisibility(View.GONE);
                if (error == null && notifications.size() == 0) {
                    noResultTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
