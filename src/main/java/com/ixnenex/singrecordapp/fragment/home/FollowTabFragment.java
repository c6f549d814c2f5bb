/*
 * Shows the feed of activity from users the signed-in user follows, mixed with native ads, and
 * flags new stories live. After the view is built, loadConnections subscribes a Parse live query
 * on the followed users' activities, and every event reveals the rlNewStories banner. Paging is
 * driven by ads: loadInitialAds asks for three and loadMoreAds for two, and once their callbacks
 * are counted loadOlderFeeds fetches the next older page from the "feeds" cloud function and
 * places the loaded ads into it. Pull-to-refresh and a tap on the banner go to loadNewerFeeds,
 * which prepends newer items. EventBus handlers, registered for the whole fragment life, patch
 * likes, comments, follows and removals in place.
 */
package com.ixnenex.singrecordapp.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.FeedAdapter;
import com.ixnenex.singrecordapp.adapter.HeaderRecyclerViewAdapter;
import com.ixnenex.singrecordapp.base.BaseMainFragment;
import com.ixnenex.singrecordapp.entity.Activity;
import com.ixnenex.singrecordapp.entity.Connection;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.event.Badge;
import com.ixnenex.singrecordapp.event.Item;
import com.ixnenex.singrecordapp.event.Marker;
import com.ixnenex.singrecordapp.event.Rank;
import com.ixnenex.singrecordapp.event.Title;
import com.ixnenex.singrecordapp.event.Token;
import com.ixnenex.singrecordapp.util.AdUnitIds;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.PostHelper;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseLiveQueryClient;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SubscriptionHandling;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FollowTabFragment extends BaseMainFragment implements FragmentManager.OnBackStackChangedListener, ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener {


    private final String tag = FollowTabFragment.class.getSimpleName();

    @BindView(R.id.rvHotFeed)
    RecyclerView rvHotFeed;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.rlNewStories)
    RelativeLayout rlNewStories;
    @BindView(R.id.aviLoading)
    AVLoadingIndicatorView aviLoading;
    private ViewPager viewPager;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Set by loadConnections only when the connection query succeeds; onDestroy uses them to
     * unsubscribe and disconnect.
     */
    private ParseLiveQueryClient liveQueryClient;
    private SubscriptionHandling<Activity> subscription;
    private ParseQuery<Activity> activityQuery;
    private FeedAdapter feedAdapter;
    /**
     * Every ad loaded so far, across all batches; insertAdsIntoFeed places those not yet in the
     * list and onDestroy destroys each of them.
     */
    private ArrayList<UnifiedNativeAd> nativeAds;
    /**
     * Advances the banner pager one page every 5000 ms and wraps to the first page, e.g. with 3
     * pages, page 2 goes to 0. The postDelayed call sits inside the try, so an exception is logged
     * and ends the cycle.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                int next = (viewPager.getCurrentItem() < bannerAdapter.getCount() - 1) ? viewPager.getCurrentItem() + 1 : 0;
                // jump back to the first page without animation
                boolean scroll = (next != 0);
                viewPager.setCurrentItem(next, scroll);
                handler.postDelayed(this, 5000);
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
        }
    };
    private Handler handler = new Handler();
    /**
     * Activities in the order received: older pages are appended and newer ones prepended. The
     * paging cursors read its last and first Activity.
     */
    private List<Object> feedItems = new ArrayList<>();

    /**
     * Completion counters for the current ad batch; each is reset to 0 when its batch starts and
     * counts loads and failures alike.
     */
    int initialAdsLoaded = 0;
    int moreAdsLoaded = 0;
    /**
     * The batch in flight. A batch that fails as a whole reports one failure, not one per ad, so a
     * failure also requests the page once the loader has stopped loading.
     */
    private AdLoader adLoader;


    public static FollowTabFragment newInstance() {
        Bundle args = new Bundle();
        FollowTabFragment fragment = new FollowTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the handlers stay subscribed
        // while the view is destroyed and re-created.
        EventBus.getDefault().register(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_hotfeed, container, false);
        ButterKnife.bind(this, root);
        aviLoading.show();

        feedAdapter = new FeedAdapter(_mActivity, feedItems);
        // Only Activity rows open a post; clicks on ad rows do nothing.
        feedAdapter.setOnItemClickListener(new FeedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<Object> list, int position, ViewPager vPagerFeed, TextureView tvFeed) {
                if (list.get(position) instanceof Activity) {
                    Activity activity = (Activity) list.get(position);
                    Post post = activity.getPost();
                    PostHelper.openPost(post, _mActivity);
                }
            }
        });
        feedAdapter.setLoadMoreListener(new HeaderRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Reaching the end of the list first fetches two more ads; the older page is
                // requested from their callbacks, not here.
                loadMoreAds();
            }
        });
        rvHotFeed.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvHotFeed.setAdapter(feedAdapter);
        feedAdapter.notifyDataSetChanged();
        swipeRefresh.setOnRefreshListener(this);

        nativeAds = new ArrayList<>();
        loadConnections();
        return root;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first feed page is not requested directly; loadInitialAds requests it once its ad
        // batch completes.
        loadInitialAds();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The toast shows only for request 100 with RESULT_OK and a non-null data bundle.
        if (requestCode == 100 && resultCode == android.app.Activity.RESULT_OK) {
            if (data != null) {
                Toast.makeText(_mActivity, R.string.modify_title, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The spinner stays on until the callback in loadNewerFeeds turns it off.
        swipeRefresh.setRefreshing(true);
        loadNewerFeeds();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void loadConnections() {
        ParseQuery<Connection> query = ParseQuery.getQuery(Connection.class);
        // Connections whose "from" is the current user give the followed users; include("to")
        // fetches those user objects in the same query.
        query.whereEqualTo("from", ParseUser.getCurrentUser());
        query.include("to");
        query.findInBackground(new FindCallback<Connection>() {
            @Override
            public void done(List<Connection> objects, ParseException e) {
                // On an error nothing is subscribed and liveQueryClient stays null, which the try
                // block in onDestroy absorbs.
                if (e == null) {
                    List<User> users = new ArrayList<>();
                    for (Connection connection : objects) {
                        users.add(connection.getTo());
                    }
                    liveQueryClient = ParseLiveQueryClient.Factory.getClient();
                    activityQuery = ParseQuery.getQuery(Activity.class);
                    // The live query matches any Activity whose "user" is one of the followed
                    // users.
                    activityQuery.whereContainedIn("user", users);

                    subscription = liveQueryClient.subscribe(activityQuery);

                    // show the "new stories" banner whenever a followed user's activity changes
                    subscription.handleEvents(new SubscriptionHandling.HandleEventsCallback<Activity>() {
                        @Override
                        public void onEvents(ParseQuery<Activity> query, SubscriptionHandling.Event event, Activity object) {

                            // The view changes are posted to the UI thread through ThreadUtils.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rlNewStories.setVisibility(View.VISIBLE);
                                    rlNewStories.startAnimation(AnimationUtils.loadAnimation(_mActivity, R.anim.translate));
                                }
                            });
                            if (event == SubscriptionHandling.Event.CREATE) {
                            }
                        }
                    });

                }
            }
        });
    }

    @Subscribe
    public void onLikedChanged(Token event) {
        // The adapter list also holds ads, so only Activity rows are checked; a row that throws is
        // skipped and the scan continues.
        for (int i = 0; i < feedAdapter.getItems().size(); i++) {
            try {
                if (feedAdapter.getItems().get(i) instanceof Activity) {
                    Post post = ((Activity) feedAdapter.getItems().get(i)).getPost();
                    if (post.getObjectId().equals((event.postId))) {
                        // id 1 means unliked: the flag is cleared and the count lowered by one, so
                        // 4 becomes 3; any other id likes the post and raises the count, so 4
                        // becomes 5.
                        if (event.id == 1) {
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
    public void onFollowChanged(Item event) {
        for (int i = 0; i < feedAdapter.getItems().size(); i++) {
            try {
                if (feedAdapter.getItems().get(i) instanceof Activity) {
                    // The author is read from the activity's post; every matching row is updated,
                    // since one user can appear in several rows.
                    User user = ((Activity) feedAdapter.getItems().get(i)).getPost().getUser();
                    if (user.getObjectId().equals((event.userId))) {
                        // Any index other than Item.unfollow sets following to true.
                        if (event.index == Item.unfollow)
                            user.setFollowing(false);
                        else
                            user.setFollowing(true);
                        feedAdapter.notifyItemChanged(i);

                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        feedItems.clear();
        // Each native ad is destroyed separately, so a failure on one does not stop the rest.
        for (UnifiedNativeAd unifiedNativeAd : nativeAds) {
            try {
                unifiedNativeAd.destroy();
            } catch (Exception e) {
            }
        }
        // Guarded because liveQueryClient and activityQuery are only set when loadConnections
        // succeeded.
        try {
            liveQueryClient.unsubscribe(activityQuery);
            liveQueryClient.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onCommentAdded(Title event) {
        for (int i = 0; i < feedAdapter.getItems().size(); i++) {
            try {
                if (feedAdapter.getItems().get(i) instanceof Activity) {
                    Post post = ((Activity) feedAdapter.getItems().get(i)).getPost();
                    if (post.getObjectId().equals((event.postId))) {
                        // Adds exactly one to the comment count for each event.
                        post.setCommentCount(post.getCommentCount() + 1);
                        feedAdapter.notifyItemChanged(i);
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    @Subscribe
    public void onPostStatusChanged(Badge postStatus) {
        // Walks from the end so that removing row i leaves the indexes still to visit unchanged.
        for (int i = feedAdapter.getItems().size() - 1; i > -1; i--) {
            try {
                if (feedAdapter.getItems().get(i) instanceof Activity) {
                    Post post = ((Activity) feedAdapter.getItems().get(i)).getPost();
                    if (post.getObjectId().equals((postStatus.postId))) {
                        // Status ids 1 and 2 both remove the post; other ids leave it in place.
                        if (postStatus.id == 2 || postStatus.id == 1) {
                            post.markRemoved();
                            feedAdapter.getItems().remove(i);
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
    public void onBackStackChanged() {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    private void loadOlderFeeds() {

        if (!AppUtils.checkNetworkConnection(_mActivity)) {
            // The request carries the user and a page size of 10, plus a cursor taken from the
            // last Activity once one is loaded.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("user", ParseUser.getCurrentUser().getObjectId());
            params.put("limit", 10);
            Activity activity = null;


            // Scans backwards for the last Activity; on an empty feed no cursor is added and only
            // user and limit are sent.
            for (int i = feedItems.size() - 1; i > -1; i--) {
                if (feedItems.get(i) instanceof Activity) {
                    activity = (Activity) feedItems.get(i);
                    break;
                }
            }
            if (activity != null) {
                params.put("to_time", activity.getCreatedAt());
                params.put("from_id", activity.getObjectId());
            }

            // The full-screen spinner shows only while nothing is loaded yet.
            if (feedItems.size() == 0) {
                aviLoading.show();
                aviLoading.setVisibility(View.VISIBLE);
            }
            ParseCloud.callFunctionInBackground("feeds", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object object, ParseException e) {
                    aviLoading.hide();
                    aviLoading.setVisibility(View.GONE);
                    // Any reply, success or failure, hides the new-stories banner.
                    rlNewStories.setVisibility(View.INVISIBLE);
                    if (e == null) {
                        // feedItems gets every returned activity and is used for the cursors,
                        // while the adapter list gets the result of AppUtils.filterFeedItems.
                        feedItems.addAll((ArrayList<Activity>) object);
                        feedAdapter.getItems().addAll(AppUtils.filterFeedItems((ArrayList<Activity>) object));
                        feedAdapter.notifyDataSetChanged();

                        swipeRefresh.setRefreshing(false);
                        // An empty page turns off further load-more calls.
                        if (((ArrayList<Activity>) object).size() == 0) {
                            feedAdapter.setLoadMoreAllowed(false);
                        }

                        // Ads are placed after the page is added, so there are enough rows for
                        // their positions.
                        insertAdsIntoFeed();

                    } else if (e.getCode() == ParseException.CONNECTION_FAILED) {
                        AppUtils.showConnectionLostDialog(_mActivity);
                    }

                    // Called on every outcome so the adapter can fire onLoadMore again.
                    feedAdapter.resetLoadingMore();
                }
            });
        }
    }


    private void insertAdsIntoFeed() {
        // Ads already in the list are skipped through contains, so each call places only ads not
        // yet shown.
        for (int i = 0; i < nativeAds.size(); i++) {
            if (!feedAdapter.getItems().contains(nativeAds.get(i))) {

                int pos = findAdInsertPosition();
                // The position must lie strictly inside the list: with 5 rows and pos 5 the ad is
                // not inserted and is tried again after the next page.
                if (feedAdapter.getItems().size() > pos) {
                    feedAdapter.getItems().add(pos, nativeAds.get(i));
                    feedAdapter.notifyItemInserted(pos);
                }
            }
        }
    }

    // First ad goes at position 5, later ones six items after the furthest placed ad
    private int findAdInsertPosition() {
        // Worked example: with earlier ads at rows 5 and 11, maxPos ends at 11 and the next ad
        // goes to 17.
        int maxPos = 0;
        for (int i = 0; i < nativeAds.size() - 1; i++) {
            if (feedAdapter.getItems().contains(nativeAds.get(i)) && feedAdapter.getItems().indexOf(nativeAds.get(i)) > maxPos) {
                maxPos = feedAdapter.getItems().indexOf(nativeAds.get(i));
            }
        }
        if (maxPos == 0) {
            return 5;
        }
        return maxPos + 6;
    }


    private void loadInitialAds() {
        aviLoading.show();
        aviLoading.setVisibility(View.VISIBLE);
        initialAdsLoaded = 0;
        // Asks for three native ads in one batch. Each load or failure increments
        // initialAdsLoaded, and the third completion, whatever its result, requests the feed. If
        // fewer than three callbacks arrive, a failure that ends the batch requests it.
        adLoader = new AdLoader.Builder(_mActivity.getApplicationContext(), AdUnitIds.followFeedAdUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAds.add(unifiedNativeAd);
                        initialAdsLoaded++;

                        if (initialAdsLoaded==3){
                            loadOlderFeeds();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        initialAdsLoaded++;

                        if (initialAdsLoaded==3 || !adLoader.isLoading()){
                            loadOlderFeeds();
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        adLoader.loadAds(new AdRequest.Builder().build(), 3);
    }

    private void loadMoreAds() {

        // Reset for each batch of two; the second completion, loaded or failed, or a failure that
        // ends the batch, requests the next older page.
        moreAdsLoaded = 0;
        adLoader = new AdLoader.Builder(_mActivity.getApplicationContext(), AdUnitIds.followFeedAdUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // A loaded ad is kept in nativeAds right away but enters the feed only
                        // when insertAdsIntoFeed runs after the next page.
                        nativeAds.add(unifiedNativeAd);

                        moreAdsLoaded++;

                        if (moreAdsLoaded==2){
                            loadOlderFeeds();
                        }

                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        moreAdsLoaded++;

                        if (moreAdsLoaded==2 || !adLoader.isLoading()){
                            loadOlderFeeds();
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        adLoader.loadAds(new AdRequest.Builder().build(), 2);
    }


    private void loadNewerFeeds() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user", ParseUser.getCurrentUser().getObjectId());
        params.put("limit", 10);
        Activity activity = null;
        // A forward scan takes the first Activity, at the front of the feed, whose time and id
        // become the from_time and from_id cursor.
        for (int i = 0; i < feedItems.size(); i++) {
            if (feedItems.get(i) instanceof Activity) {
                activity = (Activity) feedItems.get(i);
                break;
            }
        }
        if (activity != null) {
            params.put("from_time", activity.getCreatedAt());
            params.put("from_id", activity.getObjectId());
        }

        if (feedItems.size() == 0) {
            aviLoading.show();
            aviLoading.setVisibility(View.VISIBLE);
        }
        ParseCloud.callFunctionInBackground("feeds", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                aviLoading.hide();
                aviLoading.setVisibility(View.GONE);
                rlNewStories.setVisibility(View.INVISIBLE);
                // An error or a null result leaves both lists untouched; the refresh spinner is
                // cleared either way.
                if (e == null && object != null) {
                    // Prepends to both lists; notifyItemRangeInserted uses the filtered count, so
                    // 3 kept rows shift the existing rows down by 3.
                    feedItems.addAll(0, (ArrayList<Activity>) object);
                    ArrayList<Activity> items = feedAdapter.filterItems((ArrayList<Activity>) object);
                    feedAdapter.getItems().addAll(0, items);
                    feedAdapter.notifyItemRangeInserted(0, items.size());
                    // Scrolls to the top only when new rows arrived.
                    if (items.size() != 0) {
                        rvHotFeed.smoothScrollToPosition(0);
                    }
                }
                swipeRefresh.setRefreshing(false);

            }
        });
    }


    @OnClick(R.id.rlNewStories)
    public void clickNewStories(View view) {
        // Scrolls to the top right away; the new rows are prepended when the request returns.
        rvHotFeed.smoothScrollToPosition(0);
        loadNewerFeeds();
    }


    @Subscribe
    public void onRefresh(Marker event) {
    }

    /**
     * Pager adapter that shows one full-size image per URL, loaded with Glide.
     */
    private static final class BannerPagerAdapter extends PagerAdapter {

        Context context;
        ArrayList<String> imageUrls;

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // matches key to view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(context).load(AppUtils.getImageUrl(imageUrls.get(position))).into(imageView);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added.
            container.removeView((View)object);
        }
    }
}
