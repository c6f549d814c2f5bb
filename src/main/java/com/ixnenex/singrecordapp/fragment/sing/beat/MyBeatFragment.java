/*
 * Lists the beats used in the current user's Parse posts, newest post first, each beat once, with
 * native ads placed among them. onLazyInitView calls loadAds, and its first ad callback runs
 * loadMyBeats. A swipe calls loadMyBeats directly with the ads kept from before. There is no
 * country filter or fallback here.
 */
package com.ixnenex.singrecordapp.fragment.sing.beat;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.BeatAdapter;
import com.ixnenex.singrecordapp.base.BaseMainFragment;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.util.AdUnitIds;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class MyBeatFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.rvListBeat) RecyclerView rvListBeat;
    @BindView(R.id.aviLoading) AVLoadingIndicatorView aviLoading;
    @BindView(R.id.swipeRefresh) SwipeRefreshLayout swipeRefresh;

    private final String tag = MyBeatFragment.class.getSimpleName();
    /**
     * Holds beats and UnifiedNativeAd entries together, so the element type is Object; each change
     * is followed by notifyDataSetChanged.
     */
    private List<Object> beats = new ArrayList<>();
    private BeatAdapter adapter;
    /**
     * adList keeps ads from the latest loadAds; adCount lets only the first callback start
     * loading.
     */
    private ArrayList<UnifiedNativeAd> adList = new ArrayList<>();
    int adCount = 0;

    public MyBeatFragment() {
    }

    public static MyBeatFragment newInstance() {
        Bundle args = new Bundle();

        MyBeatFragment fragment = new MyBeatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_beat, container, false);
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadAds();
    }

    private void setupViews() {
        adapter = new BeatAdapter(_mActivity);
        adapter.setItems(beats);
        rvListBeat.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvListBeat.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Returns without clearing or querying whenever checkNetworkConnection returns true.
     */
    private void loadMyBeats() {
        if (AppUtils.checkNetworkConnection(_mActivity)) {
            return;
        }

        beats.clear();
        adapter.notifyDataSetChanged();

        // The list was just cleared, so the spinner always shows.
        if (beats.size() == 0) {
            aviLoading.setVisibility(View.VISIBLE);
        }

        ParseQuery<Post> query = ParseQuery.getQuery(Post.class);
        // Matches posts of ParseUser.getCurrentUser(), and include("beat") brings each post's beat
        // back with it.
        query.whereEqualTo("user", ParseUser.getCurrentUser());
        query.orderByDescending("createdAt");
        query.include("beat");
        query.findInBackground(new FindCallback<Post>() {
            @Override
            public void done(List<Post> posts, ParseException e) {
                // Both indicators stop before the result is checked, so success and error end the
                // same way.
                swipeRefresh.setRefreshing(false);
                aviLoading.hide();
                if (e == null) {
                    for (Post post : posts) {
                        // A beat used by several posts is added once, using the beat type's
                        // equals. Example: posts with beats A, A, B give [A, B].
                        if (!beats.contains(post.getBeat()))
                            beats.add(post.getBeat());
                    }
                    rvListBeat.setVisibility(View.VISIBLE);
                    insertAds();
                } else {
                    // Only a failed connection opens a dialog.
                    if (e.getCode() == ParseException.CONNECTION_FAILED) {
                        AppUtils.showConnectionLostDialog(_mActivity);
                    }
                }
                aviLoading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        // Skips loadAds, so the ads in adList from the last loadAds are inserted again.
        loadMyBeats();
    }

    /**
     * Ad i goes to index 3 + 6*i. With 5 beats and one ad, the ad is the fourth item. With fewer
     * than 3 beats, add throws, the exception is caught, and the list is shown without the ad.
     */
    private void insertAds() {
        int j = 3;
        try {
            for (int i = 0; i < adList.size(); i++) {
                beats.add(j, adList.get(i));
                j = j + 6;
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests a single native ad; whichever listener fires first, loaded or failed, starts
     * loadMyBeats.
     */
    private void loadAds() {
        adCount = 0;
        adList.clear();
        if (beats.size() == 0) {
            aviLoading.setVisibility(View.VISIBLE);
        }
        AdLoader adLoader = new AdLoader.Builder(_mActivity.getApplicationContext(), AdUnitIds.beatListAdUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        adList.add(unifiedNativeAd);
                        adCount++;
                        if (adCount == 1) {
                            loadMyBeats();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adCount++;
                        if (adCount == 1) {
                            loadMyBeats();
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAds(new AdRequest.Builder().build(), 1);
    }
}
