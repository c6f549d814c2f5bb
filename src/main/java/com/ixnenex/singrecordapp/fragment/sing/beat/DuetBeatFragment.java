/*
 * Shows a pull-to-refresh list of SongCollabs rows from Parse for the saved country code, with
 * native ads placed among them. setupViews binds the adapter, list and country once the layout is
 * inflated. onLazyInitView then queries rows directly. A swipe goes through loadAds instead, and
 * the first ad callback from loadAds starts loadBeats. The beats list, adList and adCount are
 * shared by these callbacks, so ads appear only if adList is filled before the query result
 * arrives. An empty result for the country falls back to "ALL".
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
import com.ixnenex.singrecordapp.entity.SongCollabs;
import com.ixnenex.singrecordapp.util.AdUnitIds;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.CountryCodePrefs;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class DuetBeatFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.rvListBeat) RecyclerView rvListBeat;
    @BindView(R.id.aviLoading) AVLoadingIndicatorView aviLoading;
    @BindView(R.id.swipeRefresh) SwipeRefreshLayout swipeRefresh;

    private final String tag = DuetBeatFragment.class.getSimpleName();
    /**
     * Holds both SongCollabs rows and UnifiedNativeAd entries, which is why the element type is
     * Object; it is handed to the adapter in setupViews and every change is followed by
     * notifyDataSetChanged.
     */
    private List<Object> beats = new ArrayList<>();
    private BeatAdapter adapter;
    private CountryCodePrefs prefs;
    /**
     * Starts empty and is replaced from prefs in setupViews; after a fallback it stays "ALL" for
     * later loads too.
     */
    private String country = "";
    /**
     * adList keeps the ads from the latest loadAds; adCount counts ad callbacks so only the first
     * one starts the query.
     */
    private ArrayList<UnifiedNativeAd> adList = new ArrayList<>();
    int adCount = 0;

    public DuetBeatFragment() {
    }

    public static DuetBeatFragment newInstance() {
        Bundle args = new Bundle();

        DuetBeatFragment fragment = new DuetBeatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_beat, container, false);
        // Binding must come before setupViews, which uses all three bound views.
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // This first load skips loadAds, so adList is still empty and no ads are inserted until a
        // swipe refresh.
        loadBeats();
    }

    private void setupViews() {
        aviLoading.show();
        prefs = new CountryCodePrefs(_mActivity);
        country = prefs.getCountryCode();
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
        loadAds();
    }

    private void loadBeats() {
        // Returns without clearing or querying whenever checkNetworkConnection returns true.
        if (AppUtils.checkNetworkConnection(_mActivity)) {
            return;
        }

        beats.clear();
        adapter.notifyDataSetChanged();

        // beats was just cleared, so this always shows the spinner.
        if (beats.size() == 0) {
            aviLoading.setVisibility(View.VISIBLE);
        }

        ParseQuery<SongCollabs> query = ParseQuery.getQuery(SongCollabs.class);
        // The linked post and its beat come back in the same response, so rows need no further
        // fetch.
        query.include("post");
        query.include("post.beat");
        query.orderByDescending("order");
        query.whereEqualTo("country", country);
        query.findInBackground(new FindCallback<SongCollabs>() {
            @Override
            public void done(List<SongCollabs> songCollabses, ParseException e) {
                if (e == null) {
                    // Retries once with "ALL"; the recursion stops because the second call already
                    // has country equal to "ALL". Example: a country with no rows gives an empty
                    // list, then the query runs again for "ALL".
                    if (songCollabses.size() == 0 && !country.equals("ALL")) {
                        country = "ALL";
                        loadBeats();
                        return;
                    }
                    aviLoading.hide();
                    aviLoading.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);

                    for (SongCollabs sc : songCollabses) {
                        beats.add(sc);
                    }
                    // Ads are inserted after all rows are added so their positions count from the
                    // fetched rows.
                    insertAds();
                } else {
                    aviLoading.hide();
                    aviLoading.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    // Only a failed connection opens a dialog; other errors just stop the
                    // spinners.
                    if (e.getCode() == ParseException.CONNECTION_FAILED) {
                        AppUtils.showConnectionLostDialog(_mActivity);
                    }
                }
            }
        });
    }

    /**
     * Ad i goes to index 3 + 6*i, counted after earlier inserts. With 10 rows and one ad, the ad
     * becomes the fourth item. With fewer than 3 rows, add throws IndexOutOfBoundsException, which
     * is caught, and the list is shown without the ad.
     */
    private void insertAds() {
        int index = 3;
        try {
            for (int i = 0; i < adList.size(); i++) {
                beats.add(index, adList.get(i));
                index = index + 6;
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the ad state and requests a single native ad. loadBeats starts from whichever
     * listener fires first, loaded or failed, so rows still load when no ad is served.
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
                        // Later callbacks only grow adList and do not query again.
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
