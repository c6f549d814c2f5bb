/*
 * Shows a ranked list of two-singer collaborations for the user's country: the top entry goes in a
 * header and the rest in a RecyclerView. onCreate reads the country code, onCreateView binds the
 * views and builds the adapter over the bestCollabs list, and onLazyInitView starts the Parse
 * query. That order matters because the query callback writes to the header views and notifies the
 * adapter. When the country has no entries, the query is repeated once with "ALL". Tapping a
 * header avatar opens that user's profile, and tapping a list row fetches its post and opens it.
 */
package com.ixnenex.singrecordapp.fragment.discovery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.BestCollabsAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.entity.BestCollabs;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.CountryCodePrefs;
import com.ixnenex.singrecordapp.util.FollowHelper;
import com.ixnenex.singrecordapp.util.PostHelper;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class ListBestCollabsFragment extends BaseBackFragment {
    private final String logTag = ListTopFriendFragment.class.getSimpleName();
    @BindView(R.id.rvBestCollabs)
    RecyclerView rvBestCollabs;
    @BindView(R.id.ivAvatar1)
    ImageView ivAvatar1;
    @BindView(R.id.ivAvatar2)
    ImageView ivAvatar2;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvDesc)
    TextView tvDesc;
    @BindView(R.id.ivBg)
    ImageView ivBg;
    /**
     * Backing list shared by reference with bestCollabsAdapter; it is filled in place, so the
     * adapter shows new rows after notifyDataSetChanged.
     */
    private List<BestCollabs> bestCollabs = new ArrayList<>();
    private BestCollabsAdapter bestCollabsAdapter;

    /**
     * Starts empty and is replaced in onCreate. The query callback may switch it to "ALL", and
     * that value then stays for this instance.
     */
    private String country = "";
    private CountryCodePrefs countryHelper;

    /**
     * The Bundle is empty; this class reads no arguments from it.
     */
    public static ListBestCollabsFragment newInstance() {

        Bundle args = new Bundle();

        ListBestCollabsFragment fragment = new ListBestCollabsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The country is read once, each time the fragment is created.
        countryHelper = new CountryCodePrefs(_mActivity);
        this.country = countryHelper.getCountryCode();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_best_collabs, container, false);
        ButterKnife.bind(this, view);
        // Must run after ButterKnife.bind, because setupRecyclerView uses rvBestCollabs.
        setupRecyclerView();
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // onLazyInitView runs after onCreateView, so the adapter and the header views exist by the
        // time the query callback uses them.
        loadBestCollabs();

    }

    private void loadBestCollabs() {
        // Fetches up to 50 rows for the current country, sorted by their order column from low to
        // high.
        ParseQuery<BestCollabs> bestCollabsListQuery = ParseQuery.getQuery(BestCollabs.class);
        bestCollabsListQuery.orderByAscending("order");
        bestCollabsListQuery.setLimit(50);
        bestCollabsListQuery.whereEqualTo("country", country);
        // The background image is loaded on every call, including the retry with "ALL".
        com.bumptech.glide.Glide.with(_mActivity)
                .load(R.drawable.bg_fourth)
                .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop()))
                .into(ivBg);

        bestCollabsListQuery.findInBackground(new FindCallback<BestCollabs>() {
            @Override
            public void done(List<BestCollabs> bestCollabsList, ParseException e) {
                // On a query error nothing is shown and no retry is made.
                if (e == null) {
                    // Nothing for this country: fall back to the global list
                    if (bestCollabsList.size() == 0 && !country.equals("ALL")) {
                        // The retry sees country equal to "ALL", so it cannot recurse again. If
                        // that list is also empty, neither branch runs and the header keeps its
                        // layout contents.
                        country =  "ALL";
                        loadBestCollabs();
                    } else if(bestCollabsList.size() > 0){
                        // The first entry is shown in the header, the rest in the list
                        BestCollabs first = bestCollabsList.get(0);
                        tvTitle.setText(first.getTitle());
                        // For example, an entry whose users are named A and B shows "A & B".
                        tvDesc.setText(first.getFirstUserName() + " & " + first.getSecondUserName());
                        com.bumptech.glide.Glide.with(_mActivity)
                                .load(AppUtils.getImageUrl(first.getFirstAvatar()))
                                .apply(RequestOptions.circleCropTransform())
                                .into(ivAvatar1);
                        com.bumptech.glide.Glide.with(_mActivity)
                                .load(AppUtils.getImageUrl(first.getSecondAvatar()))
                                .apply(RequestOptions.circleCropTransform())
                                .into(ivAvatar2);
                        // Removing index 0 keeps the header entry out of the list: with 5 results,
                        // the header shows the first and the adapter gets the other 4.
                        bestCollabsList.remove(0);

                        // Appends to the list the adapter already holds, then asks it to redraw.
                        bestCollabs.addAll(bestCollabsList);
                        bestCollabsAdapter.notifyDataSetChanged();
                        // Both listeners capture first, so each avatar opens the first or second
                        // user's profile by object id.
                        ivAvatar1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FollowHelper.loadUserProfile(first.getFirstUser().getObjectId(), _mActivity);
                            }
                        });
                        ivAvatar2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FollowHelper.loadUserProfile(first.getSecondUser().getObjectId(), _mActivity);
                            }
                        });
                    }
                }
            }
        });
    }

    private void setupRecyclerView() {
        // The adapter keeps a reference to bestCollabs, so rows added later in the query callback
        // appear once it is notified.
        bestCollabsAdapter = new BestCollabsAdapter(_mActivity, bestCollabs, true);
        bestCollabsAdapter.setClickListener(new BestCollabsAdapter.OnCollabClickListener() {
            @Override
            public void onCollabClick(List<BestCollabs> bestCollabs, int pos) {
                // pos indexes the list the adapter passes back.
                BestCollabs collabs = bestCollabs.get(pos);
                ParseObject postRef = collabs.getPost();
                // The post pointer may not carry its data yet, so it is fetched first; the Parse
                // fetchIfNeeded call only goes to the network when the object's data is not
                // already available.
                postRef.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        // Only a successfully fetched Post is opened; an error or any other object
                        // type is dropped without feedback.
                        if (e == null && object != null && object instanceof Post) {
                            PostHelper.openPost((Post) object, _mActivity);
                        }
                    }
                });
            }
        });
        rvBestCollabs.setAdapter(bestCollabsAdapter);
        rvBestCollabs.setLayoutManager(new LinearLayoutManager(_mActivity));
    }

    @OnClick(R.id.ivBack)
    public void clickBack(View view) {
        // Bound to the back icon through @OnClick; pop() comes from the base fragment class.
        pop();
    }
}
