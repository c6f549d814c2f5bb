/*
 * Shows a hot-posts feed for the stored country code, with native ads mixed into the list at fixed
 * spacing. Loading runs in a set order: lazy init requests five ads, and every load or failure is
 * counted. The fifth result triggers fetchFeed, whose cloud-function callback fills the list,
 * falls back to the worldwide feed if the country feed is empty, and then inserts the ads.
 * Pull-to-refresh calls fetchFeed again with the ads already held. Bus subscribers patch posts in
 * place when follow, like, comment or status changes arrive, and onDestroy nulls the adapter,
 * which async paths check before touching views.
 */
package com.ixnenex.singrecordapp.fragment.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.PostAdapter;
import com.ixnenex.singrecordapp.base.BaseMainFragment;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.event.Badge;
import com.ixnenex.singrecordapp.event.Item;
import com.ixnenex.singrecordapp.event.Rank;
import com.ixnenex.singrecordapp.event.Title;
import com.ixnenex.singrecordapp.event.Token;
import com.ixnenex.singrecordapp.service.PlayerManager;
import com.ixnenex.singrecordapp.util.AdUnitIds;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.CountryCodePrefs;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HotFeedFragment extends BaseMainFragment implements FragmentManager.OnBackStackChangedListener, ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.rvHotFeed)
    RecyclerView rvHotFeed;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.aviLoading)
    AVLoadingIndicatorView aviLoading;

    private final String tag= HotFeedFragment.class.getSimpleName();
    /**
     * Passed to the adapter at construction and refilled with the raw cloud result on each fetch;
     * the rendered rows are read through getItems.
     */
    private List<Object> feedItems;
    private PostAdapter feedAdapter;
    private Handler handler= new Handler();
    /**
     * Starts as the stored country code and may be switched to "ALL" by the empty-feed fallback;
     * it is never reset, so later refreshes keep asking for ALL.
     */
    private String country;
    private CountryCodePrefs countryProvider;
    /**
     * Spacing of ad slots: ad k, counted from 0, goes to index 5 + 6k, for example 5, 11 and 17.
     */
    private final static int AD_INTERVAL = 6;
    /**
     * Filled by the ad loader, reused by every fetch, and destroyed in onDestroy.
     */
    private ArrayList<UnifiedNativeAd> nativeAds;
    AdLoader adLoader;
    AdRequest adRequest;

    public static HotFeedFragment newInstance() {
        Bundle args = new Bundle();
        HotFeedFragment fragment = new HotFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        countryProvider = new CountryCodePrefs(_mActivity);
        country = countryProvider.getCountryCode();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_hotfeed, container, false);
        ButterKnife.bind(this, view);
        // Stays visible until the fetch callback hides it.
        aviLoading.show();

        nativeAds = new ArrayList<>();
        feedItems = new ArrayList<>();
        feedAdapter = new PostAdapter(_mActivity, feedItems);
        feedAdapter.setOnPostClickListener(new PostAdapter.OnPostClickListener() {
            @Override
            public void onPostClick(final List<Object> posts, final int position) {
                // Only Post rows play; ad rows share the list and are ignored.
                if (posts.get(position) instanceof Post) {
                    PlayerManager.play((Post) posts.get(position), _mActivity);
                }
            }
        });
        rvHotFeed.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvHotFeed.setAdapter(feedAdapter);
        feedAdapter.notifyDataSetChanged();
        swipeRefresh.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Ads are requested first; the feed itself is fetched only after five ad results are
        // counted.
        loadNativeAds();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle bundle) {
        super.onFragmentResult(requestCode, resultCode, bundle);

        if (requestCode == 100) {
            // A result bundle is also required before the toast is shown.
            if (resultCode == android.app.Activity.RESULT_OK && bundle != null) {
                Toast.makeText(_mActivity, R.string.modify_title, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe
    public void onFollowChanged(Item item) {
        // Every matching post is updated, since one author can own several posts in the feed; an
        // exception on any row, such as a missing user, is swallowed and the loop moves on.
        for (int i = 0; i < feedAdapter.getItems().size(); i++) {
            try {
                if (feedAdapter.getItems().get(i) instanceof Post) {
                    User user = ((Post) feedAdapter.getItems().get(i)).getUser();
                    if (user.getObjectId().equals(item.userId)) {
                        // Item.unfollow means unfollow. Any other index means follow.
                        if (item.index == Item.unfollow) {
                            user.setFollowed(false);
                        } else {
                            user.setFollowed(true);
                        }
                        feedAdapter.notifyItemChanged(i);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Subscribe
    public void onLikedChanged(Token token) {
        for (int i = 0; i < feedAdapter.getItems().size(); i++) {
            try {
                if (feedAdapter.getItems().get(i) instanceof Post) {
                    Post post = (Post) feedAdapter.getItems().get(i);
                    if (post.getObjectId().equals(token.postId)) {
                        // An id of 1 means unlike, anything else means like; for example, a count
                        // of 4 with id 1 becomes 3.
                        if (token.id == 1) {
                            post.setLiked(false);
                            post.setLikeCount(post.getLikeCount() - 1);
                        } else {
                            post.setLiked(true);
                            post.setLikeCount(post.getLikeCount() + 1);
                        }
                        feedAdapter.notifyItemChanged(i);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Subscribe
    public void onCommentAdded(Title event) {
        for (int i = 0; i < feedAdapter.getItems().size(); i++) {
            try {
                if (feedAdapter.getItems().get(i) instanceof Post) {
                    Post post = (Post) feedAdapter.getItems().get(i);
                    if (post.getObjectId().equals(event.postId)) {
                        // Each comment event adds exactly one to the count of the matching post.
                        post.setCommentCount(post.getCommentCount() + 1);
                        feedAdapter.notifyItemChanged(i);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Subscribe
    public void onPostStatusChanged(Badge event) {
        // Walks backwards so that removing a row does not shift the indexes of rows not yet
        // visited.
        for (int i = feedAdapter.getItems().size() - 1; i > -1; i--) {
            try {
                if (feedAdapter.getItems().get(i) instanceof Post) {
                    Post post = (Post) feedAdapter.getItems().get(i);
                    if (post.getObjectId().equals(event.postId)) {
                        // Only ids 1 and 2 remove the post; any other id leaves it in place.
                        if (event.id == 2 || event.id == 1) {
                            post.markRemoved();
                            feedAdapter.getItems().remove(post);
                            feedAdapter.notifyItemRemoved(i);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Subscribe
    public void initMiniPlayer(Rank event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Nulling feedAdapter below is the signal that fetchFeed and its callback check, so late
        // callbacks do nothing.
        feedItems.clear();
        for (UnifiedNativeAd ad : nativeAds) {
            try {
                // Each ad is destroyed on its own, so one failure does not stop the rest.
                ad.destroy();
            } catch (Exception e) {
            }
        }
        nativeAds.clear();
        feedAdapter = null;
        rvHotFeed.setAdapter(null);

        adRequest = null;
        adLoader = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onBackStackChanged() {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onRefresh() {
        // Shows the spinner right away; the fetch callback turns it off again.
        swipeRefresh.setRefreshing(true);
        fetchFeed();
    }

    private void fetchFeed() {
        if (feedAdapter == null) {
            return;
        }
        if (AppUtils.checkNetworkConnection(_mActivity)) {
            return;
        }

        // Both lists are cleared so that stale posts and ads leave before the reload.
        feedItems.clear();
        feedAdapter.getItems().clear();

        if (feedItems.size() == 0) {
            aviLoading.show();
            aviLoading.setVisibility(View.VISIBLE);
        }
        feedAdapter.notifyDataSetChanged();

        Map<String, Object> params = new HashMap<String, Object>();
        // Needs a signed-in user, since getCurrentUser must return a user to read its id.
        params.put("userId", ParseUser.getCurrentUser().getObjectId());
        params.put("country", country);
        ParseCloud.callFunctionInBackground("post-hot", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object ob, ParseException e) {
                // The callback can arrive after onDestroy; a null adapter means the result is
                // dropped.
                if (feedAdapter == null) {
                    return;
                }
                aviLoading.hide();
                aviLoading.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);

                if (e == null) {
                    // The cloud function is expected to return a list.
                    List<Object> temps = (List<Object>) ob;
                    // Fall back to the worldwide feed when the local one is empty
                    if (temps.size() == 0 && !country.equals("ALL")) {
                        // Example: a country code such as "US" returns 0 items, so country becomes
                        // "ALL" and fetchFeed runs again; an empty ALL result is then accepted, so
                        // this retries at most once.
                        country = "ALL";
                        fetchFeed();
                        return;
                    }

                    // The raw result goes to feedItems, while the adapter receives only the posts
                    // that filterPublishedPosts keeps.
                    feedItems.addAll(temps);

                    ArrayList<Post> posts = AppUtils.filterPublishedPosts(temps);
                    feedAdapter.getItems().addAll(posts);

                    // Ads go in after the posts, so their slot indexes count over the post rows.
                    insertAds();
                } else if (e.getCode() == ParseException.CONNECTION_FAILED) {
                    AppUtils.showConnectionLostDialog(_mActivity);
                }
            }
        });
    }

    // Places one loaded ad after every five feed items
    private void insertAds() {
        int index = AD_INTERVAL - 1;

        try {
            // If the list is shorter than a slot, add throws and the catch keeps the ads placed so
            // far. Example: with 8 posts and 3 ads, the first ad goes to index 5 (size 9), index
            // 11 throws, and only one ad shows.
            for (int i = 0; i < nativeAds.size(); i++) {
                feedAdapter.getItems().add(index, nativeAds.get(i));
                index = index + AD_INTERVAL;
            }
            feedAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts loads and failures together, because either one ends a single ad request.
     */
    int adLoadCount = 0;
    int unusedCounter = 0;

    // The feed is fetched once all five ad requests have either loaded or failed
    private void loadNativeAds() {

        // Reset before a new batch so that the trigger at 5 refers to this batch only.
        adLoadCount = 0;
        nativeAds.clear();

        aviLoading.show();
        aviLoading.setVisibility(View.VISIBLE);

        adLoader = new AdLoader.Builder(_mActivity.getApplicationContext(), AdUnitIds.hotFeedAdUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAds.add(unifiedNativeAd);
                        adLoadCount++;
                        // The count must hit exactly 5, matching the 5 requested at loadAds; for
                        // example, 3 loads plus 2 failures fetch on the fifth callback.
                        if (adLoadCount == 5) {
                            fetchFeed();
                        }

                    }

                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adLoadCount++;
                        if (adLoadCount == 5) {
                            fetchFeed();
                        }
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        adRequest = new AdRequest.Builder()
                .build();

        // Asks for five ads in one request; each one answers through the loaded or failed callback
        // above.
        adLoader.loadAds(adRequest, 5);
    }

}
