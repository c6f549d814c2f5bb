/*
 * Shows a pull-to-refresh list of beats taken from Parse BeatHot rows of type 1 for the saved
 * country, with native ads placed among them. The country is read from prefs in onCreate, and
 * views and the adapter are set up in onCreateView. onLazyInitView calls loadAds, and the first ad
 * callback from loadAds, loaded or failed, runs loadBeats. A swipe calls loadBeats directly and
 * reuses whatever adList kept from the last loadAds. An empty result for the country falls back to
 * "ALL".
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
import com.ixnenex.singrecordapp.entity.BeatHot;
import com.ixnenex.singrecordapp.util.AdUnitIds;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.CountryCodePrefs;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class HotBeatFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.rvListBeat) RecyclerView rvListBeat;
    @BindView(R.id.aviLoading) AVLoadingIndicatorView aviLoading;
    @BindView(R.id.swipeRefresh) SwipeRefreshLayout swipeRefresh;

    private final String tag = HotBeatFragment.class.getSimpleName();
    /**
     * Mixes beat objects and UnifiedNativeAd entries, so its element type is Object; each change
     * is followed by notifyDataSetChanged.
     */
    private List<Object> beats = new ArrayList<>();
    private BeatAdapter adapter;
    /**
     * Set in onCreate; it becomes "ALL" after a fallback and keeps that value afterwards.
     */
    private String country;
    private CountryCodePrefs prefs;
    /**
     * adList keeps the ads from the latest loadAds; adCount makes only the first ad callback start
     * the query.
     */
    private ArrayList<UnifiedNativeAd> adList = new ArrayList<>();
    int adCount = 0;

    public HotBeatFragment() {
    }

    public static HotBeatFragment newInstance() {
        Bundle args = new Bundle();

        HotBeatFragment fragment = new HotBeatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view exists, so the country is already known when loadBeats first runs.
        prefs = new CountryCodePrefs(_mActivity);
        country = prefs.getCountryCode();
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
        // Rows load only after the first ad callback, so an ad can be placed on the first fill.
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

    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        // loadAds is skipped here, so the ads already in adList are inserted again.
        loadBeats();
    }

    private void loadBeats() {
        // Returns without clearing or querying whenever checkNetworkConnection returns true.
        if (AppUtils.checkNetworkConnection(_mActivity)) {
            return;
        }

        beats.clear();
        adapter.notifyDataSetChanged();

        // The list was just cleared, so the spinner is always shown.
        if (beats.size() == 0) {
            aviLoading.setVisibility(View.VISIBLE);
        }

        ParseQuery<BeatHot> query = ParseQuery.getQuery(BeatHot.class);
        // Only type 1 rows are fetched, lowest order first; include("beat_id") returns the linked
        // beat in the same response.
        query.whereEqualTo("type", 1);
        query.whereEqualTo("country", country);
        query.orderByAscending("order");
        query.include("beat_id");
        query.findInBackground(new FindCallback<BeatHot>() {
            @Override
            public void done(List<BeatHot> beatHots, ParseException e) {
                if (e == null) {
                    // Retries once with "ALL"; the second call stops because country now equals
                    // "ALL".
                    if (beatHots.size() == 0 && !country.equals("ALL")) {
                        country = "ALL";
                        loadBeats();
                        return;
                    }
                    rvListBeat.setVisibility(View.VISIBLE);
                    for (BeatHot bh : beatHots) {
                        // Each row adds its linked beat, not the BeatHot row itself.
                        beats.add(bh.getBeat());
                    }
                    // The spinner is hidden only after the ads are placed.
                    insertAds();
                    aviLoading.hide();
                    aviLoading.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    aviLoading.hide();
                    aviLoading.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    // Only a failed connection opens a dialog; other errors just end the loading
                    // state.
                    if (e.getCode() == ParseException.CONNECTION_FAILED) {
                        AppUtils.showConnectionLostDialog(_mActivity);
                    }
                }
            }
        });
    }

    /**
     * Ad i goes to index 3 + 6*i. With 8 beats and one ad, the ad is the fourth item. With fewer
     * than 3 beats, add throws IndexOutOfBoundsException, which is caught, and the list is shown
     * without it.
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
     * Clears the old ads and requests a single native ad. A failed ad still triggers loadBeats, so
     * the list loads without ads.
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
                        // Callbacks after the first only add to adList.
                        if (adCount == 1) {
                            loadBeats();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adCount++;
                        if (adCount == 1) {
                            loadBeats();
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAds(new AdRequest.Builder().build(), 1);
    }
}
