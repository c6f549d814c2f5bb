/*
 * Builds the discovery tab from five Parse queries: top solo posts, most shared posts, top users
 * of the last 30 days, best collabs and hot hashtags. Each list is owned by an adapter created in
 * initAdapters, and each query callback appends to that list and calls notifyDataSetChanged;
 * hashtags instead become TextViews added to a FlowLayout. The solo, share and collabs queries
 * filter by the stored country code and, when that returns no rows, switch their own country field
 * to "ALL" and run once more. Taps on items play or open posts, while the "more", search and
 * find-friend buttons post a FragmentEvent that MainFragment starts.
 */
package com.ixnenex.singrecordapp.fragment.discovery;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.event.FragmentEvent;
import com.ixnenex.singrecordapp.adapter.BestCollabsAdapter;
import com.ixnenex.singrecordapp.adapter.PostGridAdapter;
import com.ixnenex.singrecordapp.adapter.TopUserAdapter;
import com.ixnenex.singrecordapp.base.BaseMainFragment;
import com.ixnenex.singrecordapp.util.CountryCodePrefs;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.PostHelper;
import com.ixnenex.singrecordapp.entity.BestCollabs;
import com.ixnenex.singrecordapp.entity.BestSolo;
import com.ixnenex.singrecordapp.entity.HashTag;
import com.ixnenex.singrecordapp.entity.HotHashTag;
import com.ixnenex.singrecordapp.entity.MostShare;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.entity.UserSystemData;
import com.ixnenex.singrecordapp.fragment.discovery.hashtag.ListHashTagFragment;
import com.ixnenex.singrecordapp.fragment.friend.FindFriendFragment;
import com.ixnenex.singrecordapp.fragment.post.ListHashtagPostFragment;
import com.ixnenex.singrecordapp.fragment.sing.beat.SearchBeatFragment;
import com.ixnenex.singrecordapp.service.PlayerManager;
import com.nex3z.flowlayout.FlowLayout;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DiscoveryFragment extends BaseMainFragment {
    private final String tag = DiscoveryFragment.class.getSimpleName();
    @BindView(R.id.rvTopPost) RecyclerView rvTopPost;
    @BindView(R.id.rvTopCollabs) RecyclerView rvTopCollabs;
    @BindView(R.id.rvTopShare) RecyclerView rvTopShare;
    @BindView(R.id.rvTopUser) RecyclerView rvTopUser;
    @BindView(R.id.flTopHashTag) FlowLayout flTopHashTag;
    private BestCollabsAdapter topCollabsAdapter;
    private PostGridAdapter topPostAdapter, topShareAdapter;
    private TopUserAdapter topUserAdapter;
    /**
     * Backing lists handed to the adapters in initAdapters; the query callbacks append to these
     * same instances, so replacing a list would detach it from its adapter.
     */
    private List<Post> topPosts = new ArrayList<>();
    private List<Post> topShares = new ArrayList<>();
    private List<User> topUsers = new ArrayList<>();
    private List<BestCollabs> topCollabs = new ArrayList<>();

    /**
     * Each section keeps its own country field, so one section falling back to "ALL" leaves the
     * others on the stored code.
     */
    private CountryCodePrefs countryProvider;
    private String topUserCountry = "", hashTagCountry = "", shareCountry = "",
            collabsCountry = "",
            soloCountry = "";

    public static DiscoveryFragment newInstance() {
        Bundle args = new Bundle();
        DiscoveryFragment fragment = new DiscoveryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every section starts from the same stored country code, read here before any query runs
        // in onLazyInitView.
        countryProvider = new CountryCodePrefs(_mActivity);
        topUserCountry = countryProvider.getCountryCode();
        hashTagCountry = countryProvider.getCountryCode();
        shareCountry = countryProvider.getCountryCode();
        collabsCountry = countryProvider.getCountryCode();
        soloCountry = countryProvider.getCountryCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery, container, false);
        ButterKnife.bind(this, view);
        initAdapters();
        return view;
    }

    private void initAdapters() {
        // Top posts play straight away through PlayerManager, while shared posts and collabs open
        // through PostHelper.openPost.
        topPostAdapter = new PostGridAdapter(_mActivity, topPosts);
        topPostAdapter.setListener(new PostGridAdapter.OnPostClickListener() {
            @Override
            public void onPostClick(final List<Post> posts, final int position) {
                PlayerManager.play(posts.get(position), _mActivity);
            }
        });
        // Nested scrolling is turned off on every list, so the lists take no part in nested
        // scrolling with their parent.
        rvTopPost.setNestedScrollingEnabled(false);
        rvTopPost.setNestedScrollingEnabled(false);
        // The solo, share and user strips scroll horizontally; the collabs list uses the default
        // vertical LinearLayoutManager.
        rvTopPost.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvTopPost.setAdapter(topPostAdapter);

        topShareAdapter = new PostGridAdapter(_mActivity, topShares);
        topShareAdapter.setListener(new PostGridAdapter.OnPostClickListener() {
            @Override
            public void onPostClick(final List<Post> posts, final int position) {
                PostHelper.openPost(posts.get(position), _mActivity);
            }
        });
        rvTopShare.setNestedScrollingEnabled(false);
        rvTopShare.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvTopShare.setAdapter(topShareAdapter);
        rvTopShare.setNestedScrollingEnabled(false);

        topUserAdapter = new TopUserAdapter(_mActivity, topUsers);
        rvTopUser.setNestedScrollingEnabled(false);
        rvTopUser.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvTopUser.setAdapter(topUserAdapter);

        topCollabsAdapter = new BestCollabsAdapter(_mActivity, topCollabs, false);
        topCollabsAdapter.setClickListener(new BestCollabsAdapter.OnCollabClickListener() {
            @Override
            public void onCollabClick(final List<BestCollabs> collabsList, final int position) {
                // A collab row opens the post it wraps, not the BestCollabs object itself.
                PostHelper.openPost(collabsList.get(position).getPost(), _mActivity);
            }
        });
        rvTopCollabs.setAdapter(topCollabsAdapter);
        rvTopCollabs.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvTopCollabs.setNestedScrollingEnabled(false);
    }

    @Override
    public void onLazyInitView(final Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The five queries start here, in onLazyInitView, not when the view is built; each runs in
        // the background and its callback then updates the lists and views.
        loadBestSolo();
        loadMostShare();

        // Top users are ranked by interactScore, highest first, and limited to records created in
        // the last 30 days; user is included so getUser returns the fetched user.
        ParseQuery<UserSystemData> queryUserSystemData = ParseQuery.getQuery(UserSystemData.class);
        queryUserSystemData.orderByDescending("interactScore");
        queryUserSystemData.include("user");

        //Lay trong vong 1 thang
        Calendar calendar = Calendar.getInstance();
        // Counts back 30 days from now, crossing month boundaries: opened on the 31st of a month,
        // the cutoff is the 1st of that month at the same time of day.
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        queryUserSystemData.whereGreaterThan("createdAt", calendar.getTime());
        queryUserSystemData.findInBackground(new FindCallback<UserSystemData>() {
            @Override
            public void done(final List<UserSystemData> userSystemDatas, final ParseException e) {
                onFindResult(userSystemDatas, e);
            }
            public void onFindResult(final List<UserSystemData> userSystemData, final ParseException e) {
                // On error the user strip stays empty and no dialog is shown.
                if (e == null) {
                    for (final UserSystemData user : userSystemData) {
                        topUsers.add(user.getUser());
                    }
                    topUserAdapter.notifyDataSetChanged();
                }
            }
        });

        loadBestCollabs();

        // Hot hashtags: at most 5, in ascending order field, with the hashtag pointer included so
        // getHashTag returns a loaded object.
        ParseQuery<HotHashTag> hashTagParseQuery = ParseQuery.getQuery(HotHashTag.class);
        hashTagParseQuery.addAscendingOrder("order");
        hashTagParseQuery.setLimit(5);
        hashTagParseQuery.include("hashtag");
        hashTagParseQuery.findInBackground(new FindCallback<HotHashTag>() {
            @Override
            public void done(final List<HotHashTag> hotHashTags, final ParseException e) { onFindResult(hotHashTags, e); }
            public void onFindResult(final List<HotHashTag> hashTags, final ParseException e) {
                if (e == null) {
                    for (final HotHashTag hashTagObject : hashTags) {
                        final HashTag hashTag = hashTagObject.getHashTag();
                        // Each chip is 30 dp high, wraps its text width, and has 15 dp side and 5
                        // dp vertical padding with a single line of white 14 sp text.
                        final int height = AppUtils.dpToPixels(_mActivity, 30);
                        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                        TextView hashTagView = new TextView(_mActivity);
                        hashTagView.setPadding(AppUtils.dpToPixels(_mActivity, 15),AppUtils.dpToPixels(_mActivity, 5),AppUtils.dpToPixels(_mActivity, 15),AppUtils.dpToPixels(_mActivity, 5));
                        hashTagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        hashTagView.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_white));
                        hashTagView.setText("#" + hashTag.getName());
                        hashTagView.setGravity(Gravity.CENTER_VERTICAL);
                        hashTagView.setLines(1);

                        hashTagView.setOnClickListener(new  View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                // Posts a FragmentEvent instead of starting the fragment itself;
                                // MainFragment.startBrotherFragment receives it and starts the
                                // hashtag post list.
                                EventBus.getDefault().post(new FragmentEvent(ListHashtagPostFragment.newInstance(hashTag.getName())));
                            }
                        });

                        // The background cycles by position: index 0 gets bg_hashtag1, index 1
                        // gets bg_hashtag2, and so on up to index 4 with bg_hashtag5. With the
                        // limit of 5, each chip gets a different one.
                        switch (hashTags.indexOf(hashTagObject) % 5) {
                            case 0:
                                hashTagView.setBackgroundResource(R.drawable.bg_hashtag1);
                                break;
                            case 1:
                                hashTagView.setBackgroundResource(R.drawable.bg_hashtag2);
                                break;
                            case 2:
                                hashTagView.setBackgroundResource(R.drawable.bg_hashtag3);
                                break;
                            case 3:
                                hashTagView.setBackgroundResource(R.drawable.bg_hashtag4);
                                break;
                            case 4:
                                hashTagView.setBackgroundResource(R.drawable.bg_hashtag5);
                                break;
                            case 5:
                                hashTagView.setBackgroundResource(R.drawable.bg_hashtag6);
                                break;
                        }
                        // Chips are appended in query order, so they appear sorted by the order
                        // field.
                        flTopHashTag.addView(hashTagView, params);
                    }
                } else
                    if (e.getCode() == ParseException.CONNECTION_FAILED)
                        AppUtils.showConnectionLostDialog(_mActivity);
            }
        });
    }

    /**
     * Loads up to 50 solo posts for soloCountry in ascending order. Including post_id with its
     * user and beat fetches those pointers in the same query, so the adapter can read them without
     * further requests.
     */
    private void loadBestSolo(){
        if (AppUtils.checkNetworkConnection(_mActivity))
            return;
        ParseQuery<BestSolo> soloQuery = ParseQuery.getQuery(BestSolo.class);
        soloQuery.whereEqualTo("country", soloCountry);
        soloQuery.addAscendingOrder("order");
        soloQuery.setLimit(50);
        soloQuery.include("post_id");
        soloQuery.include("post_id.user");
        soloQuery.include("post_id.beat");
        soloQuery.findInBackground(new FindCallback<BestSolo>() {
            @Override
            public void done(final List<BestSolo> bestSolos, final ParseException e) {
                onFindResult(bestSolos, e);
            }
            public void onFindResult(final List<BestSolo> bestSolos, final ParseException e) {
                if (e == null) {
                    // Fallback: if a country such as "US" has no rows, soloCountry becomes "ALL"
                    // and the query runs again. On that second pass this check fails, so the query
                    // runs at most twice and an empty ALL result just leaves the list empty.
                    if (bestSolos.size() == 0 && !soloCountry.equals("ALL")){
                        soloCountry = "ALL";
                        loadBestSolo();
                        return;
                    }
                    for (final BestSolo solo : bestSolos) {
                        topPosts.add(solo.getPost());
                    }
                    topPostAdapter.notifyDataSetChanged();
                }
                else {
                    // Only a lost connection shows the dialog, and other errors leave the strip
                    // empty.
                    if (e.getCode() == ParseException.CONNECTION_FAILED){
                        AppUtils.showConnectionLostDialog(_mActivity);
                    }
                }
            }
        });
    }

    /**
     * Follows the same flow as loadBestSolo for shared posts, capped at 20 rows. Unlike
     * loadBestSolo, a failed query is ignored without showing the connection dialog.
     */
    private void loadMostShare(){
        if (AppUtils.checkNetworkConnection(_mActivity))
            return;
        ParseQuery<MostShare> shareQuery = ParseQuery.getQuery(MostShare.class);
        shareQuery.whereEqualTo("country", shareCountry);
        shareQuery.addAscendingOrder("order");
        shareQuery.setLimit(20);
        shareQuery.include("post_id");
        shareQuery.include("post_id.user");
        shareQuery.include("post_id.beat");
        shareQuery.findInBackground(new FindCallback<MostShare>() {
            @Override
            public void done(final List<MostShare> mostShares, final ParseException e) {
                onFindResult(mostShares, e);
            }
            public void onFindResult(final List<MostShare> mostShares, final ParseException e) {
                if (e == null) {
                    // Same one-step fallback to "ALL" as the solo query, using shareCountry.
                    if (mostShares.size() == 0 && !shareCountry.equals("ALL")){
                        shareCountry = "ALL";
                        loadMostShare();
                        return;
                    }
                    for (final MostShare share : mostShares) {
                        topShares.add(share.getPost());
                    }
                    topShareAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Loads at most 3 collabs for collabsCountry, with the same nested includes and the same
     * fallback to "ALL" as the other two sections.
     */
    private void loadBestCollabs(){
        if (AppUtils.checkNetworkConnection(_mActivity))
            return;
        ParseQuery<BestCollabs> queryCollabs = ParseQuery.getQuery(BestCollabs.class);
        queryCollabs.orderByAscending("order");
        queryCollabs.setLimit(3);
        queryCollabs.include("post_id");
        queryCollabs.include("post_id.user");
        queryCollabs.include("post_id.beat");
        queryCollabs.whereEqualTo("country", collabsCountry);
        queryCollabs.findInBackground(new FindCallback<BestCollabs>() {
            @Override
            public void done(final List<BestCollabs> bestCollabs, final ParseException e) { onFindResult(bestCollabs, e); }
            public void onFindResult(final List<BestCollabs> bestCollabs, final ParseException e) {
                if (e == null) {
                    if (bestCollabs.size() == 0 && !collabsCountry.equals("ALL")){
                        collabsCountry = "ALL";
                        loadBestCollabs();
                        return;
                    }
                    // Whole BestCollabs objects are kept, since both the adapter's click listener
                    // and the rows read the post from each one.
                    topCollabs.addAll(bestCollabs);
                    topCollabsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
///////////// CLICK ///////////////

    @OnClick({R.id.tvMoreHashTag})
    public void clickMoreHashTag(final View view) { EventBus.getDefault().post(new FragmentEvent(ListHashTagFragment.newInstance())); }
    /**
     * Like the hashtag button above, these buttons post a FragmentEvent for MainFragment to start
     * rather than navigating themselves.
     */
    @OnClick({R.id.tvPostMore})
    public void clickMoreTopPost(final View view) { EventBus.getDefault().post(new FragmentEvent(ListTopPostFragment.newInstance())); }
    @OnClick({R.id.tvShareMore})
    public void clickShareMore(final View view) { EventBus.getDefault().post(new FragmentEvent(ListTopShareFragment.newInstance())); }
    @OnClick({R.id.tvMoreTopFriend})
    public void clickTopFriendMore(final View view) { EventBus.getDefault().post(new FragmentEvent(ListTopFriendFragment.newInstance())); }
    @OnClick({R.id.tvCollabsMore})
    public void clickCollabsMore(final View view) { EventBus.getDefault().post(new FragmentEvent(ListBestCollabsFragment.newInstance())); }

    @OnClick({R.id.ivSearch})
    public void clickSearch(final View view) { EventBus.getDefault().post(new FragmentEvent(SearchBeatFragment.newInstance())); }

    @OnClick({R.id.ivFindFriend})
    public void clickFindFriend(final View view) { EventBus.getDefault().post(new FragmentEvent(FindFriendFragment.newInstance())); }
}
