/*
 * Shows the hot-hashtag ranking in a vertical list. onCreateView wires the toolbar and the adapter
 * over the shared tags list, and onLazyInitView starts one background query. That query's callback
 * refills the same list and notifies the adapter. A tap posts a FragmentEvent carrying a
 * ListHashtagPostFragment for the tag's name, so opening it is left to whoever subscribes on the
 * EventBus.
 */
package com.ixnenex.singrecordapp.fragment.discovery.hashtag;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.HashTagAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.entity.HotHashTag;
import com.ixnenex.singrecordapp.event.FragmentEvent;
import com.ixnenex.singrecordapp.fragment.post.ListHashtagPostFragment;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The full ranked list of hot hashtags behind Discovery's "more" link; a tap opens the posts that
 * carry the tag.
 */
public class ListHashTagFragment extends BaseBackFragment {
    /**
     * The query is not paged, so tags past the 50th in order are never listed.
     */
    private static final int LIMIT = 50;

    private Toolbar toolbar;
    private TextView titleTextView;
    private RecyclerView rvHashTag;
    private AVLoadingIndicatorView loadingIndicatorView;
    private TextView noResultTextView;

    /**
     * The adapter holds this very list, so the callback clears and refills it in place; assigning
     * a new list would leave the adapter showing the old one.
     */
    private List<HotHashTag> tags = new ArrayList<>();
    private HashTagAdapter adapter;

    public static ListHashTagFragment newInstance() {
        Bundle args = new Bundle();
        ListHashTagFragment fragment = new ListHashTagFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        titleTextView = (TextView) view.findViewById(R.id.title_textview);
        rvHashTag = (RecyclerView) view.findViewById(R.id.recycle_view);
        loadingIndicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.aviLoading);
        noResultTextView = (TextView) view.findViewById(R.id.no_result_textView);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        titleTextView.setText(R.string.hot_hashtags);

        adapter = new HashTagAdapter(_mActivity, tags);
        adapter.setItemClickListener(new HashTagAdapter.OnHashTagClickListener() {
            @Override
            public void onHashTagClick(List<HotHashTag> tags, int position) {
                // The tags parameter is the adapter's list. Reading the name here relies on
                // include("hashtag") in loadHashTags having brought the tag row along with each
                // entry.
                EventBus.getDefault().post(new FragmentEvent(
                        ListHashtagPostFragment.newInstance(tags.get(position).getHashTag().getName())));
            }
        });
        rvHashTag.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvHashTag.setAdapter(adapter);
        return view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Loading starts here, after onCreateView has built the adapter and indicator that the
        // callback writes to.
        loadHashTags();
    }

    /**
     * Same ranking as Discovery's hashtag chips (ascending order, tag included), without its limit
     * of five.
     */
    private void loadHashTags() {
        // When AppUtils.checkNetworkConnection returns true, the method returns before any view
        // changes, leaving the list and the no-result text as they were.
        if (AppUtils.checkNetworkConnection(_mActivity)) {
            return;
        }
        loadingIndicatorView.setVisibility(View.VISIBLE);
        noResultTextView.setVisibility(View.GONE);
        ParseQuery<HotHashTag> query = ParseQuery.getQuery(HotHashTag.class);
        // Lower order values rank first. For example, orders 3, 1 and 2 come back as 1, 2, 3.
        query.addAscendingOrder("order");
        query.include("hashtag");
        query.setLimit(LIMIT);
        query.findInBackground(new FindCallback<HotHashTag>() {
            @Override
            public void done(List<HotHashTag> objects, ParseException e) {
                loadingIndicatorView.setVisibility(View.GONE);
                // Success replaces the list contents; an error or a null list keeps the previous
                // contents.
                if (e == null && objects != null) {
                    tags.clear();
                    tags.addAll(objects);
                    adapter.notifyDataSetChanged();
                } else if (e != null && e.getCode() == ParseException.CONNECTION_FAILED) {
                    AppUtils.showConnectionLostDialog(_mActivity);
                }
                // Shown after any outcome that leaves the list empty, whether zero rows or a
                // failure on first load. Only the next loadHashTags hides it again.
                if (tags.size() == 0) {
                    noResultTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
