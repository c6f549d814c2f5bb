/*
 * Shows the current user's notifications from the "notification-system" Parse cloud function,
 * twenty per request, in a vertical list. onLazyInitView loads the first page and the adapter's
 * load-more callback loads the rest, both through loadNotifications. Each page is appended to the
 * notifications list that the adapter shares. The list's size is the paging offset, so it must
 * change only by these appends. Load-more turns off after an empty page.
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
import com.ixnenex.singrecordapp.base.BaseBackFragment;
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

public class NotificationSystemFragment extends BaseBackFragment {

    private final String TAG = NotificationSystemFragment.class.getSimpleName();

    @BindView(R.id.rvNotifcation)
    RecyclerView rvNotification;

    @BindView(R.id.aviLoading)
    AVLoadingIndicatorView loadingIndicatorView;

    @BindView(R.id.no_result_textView)
    TextView noResultTextView;

    private NotificationAdapter adapter;
    /**
     * Shared with the adapter and grown only by appends; its size is the offset for the next page.
     */
    private List<UserNotification> notifications = new ArrayList<>();


    public static NotificationSystemFragment newInstance() {
        Bundle args = new Bundle();
        NotificationSystemFragment fragment = new NotificationSystemFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_system, container, false);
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
        // The adapter is created over the notifications list before the first load, so appended
        // pages show after notifyDataSetChanged.
        adapter = new NotificationAdapter(_mActivity, notifications, 3);
        rvNotification.setAdapter(adapter);
        rvNotification.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Load-more calls the same method as the first load, and the offset from the list size
        // selects the next page.
        adapter.setLoadMoreListener(new HeaderRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNotifications();
            }
        });
    }


    private void loadNotifications() {
        // When checkNetworkConnection returns true, the method returns at once: no request is
        // sent, load-more is not reset and the indicator is left unchanged.
        if (AppUtils.checkNetworkConnection(_mActivity)) return;
        // The full-screen indicator is used only while the list is empty, that is, for the first
        // page.
        if (notifications.size() == 0) {
            loadingIndicatorView.setVisibility(View.VISIBLE);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userId", ParseUser.getCurrentUser().getObjectId());
        // Example: after one full page of 20 items, the next request sends offset 20 and limit 20.
        params.put("offset", notifications.size());
        params.put("limit", 20);
        ParseCloud.callFunctionInBackground("notification-system", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, ParseException throwable) {
                // The result is cast unchecked to List<UserNotification> before it is handled.
                handleResult((List<UserNotification>) o, throwable);
            }

            public void handleResult(List<UserNotification> results, ParseException error) {
                // With no error, the page is appended as returned and the whole list is redrawn,
                // not just the new rows.
                if (error == null) {
                    notifications.addAll(results);
                    adapter.notifyDataSetChanged();
                    adapter.resetLoadingMore();
                    // Only a page of 0 items ends paging; a partial page leaves load-more on for
                    // one more request.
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
