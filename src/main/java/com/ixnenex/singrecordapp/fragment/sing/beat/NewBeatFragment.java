/*
 * Shows a pull-to-refresh list of beats from a Parse query, with native ads mixed in. When the
 * fragment first initialises lazily, it requests one native ad. The first ad result, whether it
 * loads or fails, starts the beat query. The query filters by the stored country code and retries
 * with "ALL" when nothing matches. It then fills the shared items list that the adapter renders
 * and inserts any loaded ads into it.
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
import com.ixnenex.singrecordapp.entity.BeatNew;
import com.ixnenex.singrecordapp.util.AdUnitIds;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.CountryCodePrefs;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class NewBeatFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {
	private final String TAG = NewBeatFragment.class.getSimpleName();

	/**
	 * This is the same list object handed to BeatAdapter, so changes here show after
	 * notifyDataSetChanged; it holds beat objects and UnifiedNativeAd entries side by side.
	 */
	private List<Object> items = new ArrayList<>();
	private BeatAdapter adapter;
	/**
	 * Read in onCreate; the fallback in loadBeats can change it to "ALL", and it then stays "ALL"
	 * for later refreshes.
	 */
	private String country = "";
	private CountryCodePrefs countryHelper;
	private ArrayList<UnifiedNativeAd> nativeAds = new ArrayList<>();
	/**
	 * Counts ad results since the last loadAds call, successful or failed; only the first of them
	 * starts loadBeats.
	 */
	int adsLoaded = 0;

	@BindView(R.id.rvListBeat) RecyclerView rvListBeat;
	@BindView(R.id.aviLoading) AVLoadingIndicatorView aviLoading;
	@BindView(R.id.swipeRefresh) SwipeRefreshLayout swipeRefresh;

	public static NewBeatFragment newInstance() {
		Bundle args = new Bundle();
		NewBeatFragment fragment = new NewBeatFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		countryHelper = new CountryCodePrefs(_mActivity);
		country = countryHelper.getCountryCode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_beat, container, false);
		ButterKnife.bind(this, view);

		// setupList uses the view fields, so it must run after ButterKnife.bind has filled them.
		setupList();

		return view;
	}

	@Override
	public void onLazyInitView(Bundle savedInstanceState) {
		super.onLazyInitView(savedInstanceState);

		// Beats are not queried here; they load only from the ad callbacks in loadAds.
		loadAds();

	}

	private void setupList(){
		adapter = new BeatAdapter(_mActivity);
		adapter.setItems(items);

		rvListBeat.setLayoutManager(new LinearLayoutManager(_mActivity));
		rvListBeat.setAdapter(adapter);

		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setRefreshing(false);
	}

	private void loadBeats(){
		if (AppUtils.checkNetworkConnection(_mActivity)) {
			return;
		}
		// Clearing first means a refresh drops the old rows and old ad slots; insertAds puts the
		// ads from nativeAds back afterwards.
		items.clear();
		adapter.notifyDataSetChanged();
		if ( items.size() == 0 ) {
			aviLoading.setVisibility(View.VISIBLE);
		}

		//Query beat and populate vao listview
		ParseQuery<BeatNew> query = ParseQuery.getQuery(BeatNew.class);
		query.whereEqualTo("country", country); //ket qua chi tra ve beat cua country hien tai
		query.orderByDescending("order");
		// include makes the query fetch the object that beat_id points to along with each result.
		query.include("beat_id");
		query.findInBackground(new FindCallback<BeatNew>() {
			@Override
			public void done(List<BeatNew> objects, ParseException e) {
				if (e == null) {
					// Example: a country with no beats reruns the query once with "ALL"; an empty
					// "ALL" result takes the else branch and shows an empty list.
					if (objects.size() == 0 && !country.equals("ALL")) {
						country = "ALL"; //Load beat moi lai, load cho country ALL
						loadBeats();
						// Returning here skips hiding the indicator, because the rerun shows it
						// again.
						return;
					}
					else {
						swipeRefresh.setRefreshing(false);
						aviLoading.hide();
						rvListBeat.setVisibility(View.VISIBLE);
						for (BeatNew beat : objects) {
							items.add(beat.getBeat());
						}
						insertAds();
					}
				}
				//Show connection lost dialog
				else {
					swipeRefresh.setRefreshing(false);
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
		loadBeats();
	}

	// Places a native ad at position 3 and after every 6 items from there
	private void insertAds(){
		// Example: with two ads, they land at indices 3 and 9; index 9 counts the first ad, so
		// five beats sit between the two ads.
		int i = 3;
		try {
			for (int j = 0; j < nativeAds.size(); j++) {
				items.add(i, nativeAds.get(j));
				i = i + 6;
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
		}
	}

	private void loadAds(){
		adsLoaded = 0;
		nativeAds.clear();
		if ( items.size() == 0 ) {
			aviLoading.setVisibility(View.VISIBLE);
		}
		AdLoader adLoader = new AdLoader.Builder(_mActivity.getApplicationContext(), AdUnitIds.beatListAdUnitId)
				.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
					@Override
					public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
						// An ad was successfully loaded. The ad can now be shown.
						nativeAds.add(unifiedNativeAd);
						adsLoaded++;
						// The check keeps a later ad result from starting a second beat query.
						if ( adsLoaded == 1 ) {
							loadBeats();
						}
					}
				}).withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						adsLoaded++;
						if ( adsLoaded == 1 ) {
							loadBeats();
						}
					}
				})
				.withNativeAdOptions(new NativeAdOptions.Builder()
						.build())
				.build();
		AdRequest adRequest = new AdRequest.Builder().build();
		// Requests a single ad, so nativeAds holds at most one entry from this call.
		adLoader.loadAds(adRequest, 1);
	}



}
