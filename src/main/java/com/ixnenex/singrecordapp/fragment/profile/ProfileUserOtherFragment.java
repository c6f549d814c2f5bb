/*
 * Shows a profile screen for the User passed in the arguments, or for the signed-in user when none
 * is passed. onCreateView binds the views, then setupViews builds the post tabs: five tabs for the
 * signed-in user's own profile and three for anyone else. onLazyInitView fills the header, queries
 * the follower, following and post counts, and calls loadUserImages, whose result feeds the image
 * slider and starts slideRunnable on the shared handler. While the fragment is started it is
 * subscribed on the EventBus, so Item events for this user adjust the follower count and the
 * follow button; taps on header areas post FragmentEvent objects instead of navigating directly.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.PostPagerAdapter;
import com.ixnenex.singrecordapp.adapter.ProfilePagerAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.entity.UserImages;
import com.ixnenex.singrecordapp.entity.UserSystemData;
import com.ixnenex.singrecordapp.event.FragmentEvent;
import com.ixnenex.singrecordapp.event.Item;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.FollowHelper;
import com.ixnenex.singrecordapp.view.animateViewPager.FadePageTransformer;
import com.ixnenex.singrecordapp.view.animateViewPager.SlowScroller;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfileUserOtherFragment extends BaseBackFragment implements ViewPager.OnPageChangeListener {
    private final String tag = ProfileFragment.class.getSimpleName();
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvSlogan)
    TextView tvSlogan;
    @BindView(R.id.tlPostUser)
    TabLayout tlPostUser;
    @BindView(R.id.vpPost)
    ViewPager vpPost;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvFollowing)
    TextView tvFollowing;
    @BindView(R.id.tvFollower)
    TextView tvFollower;
    @BindView(R.id.slider_pager)
    ViewPager slidePager;
    @BindView(R.id.rlFollow)
    View rlFollow;
    @BindView(R.id.tvAddFollow)
    TextView tvAddFollow;
    @BindView(R.id.ivAddFollow)
    ImageView ivAddFollow;
    @BindView(R.id.tvPostNumber)
    TextView tvPostNumber;
    @BindView(R.id.ivShadow)
    View shadowView;


    /**
     * Bound to the looper of the thread that creates the fragment. slideRunnable is posted here,
     * and it is removed in onDestroyView and before each restart in loadUserImages.
     */
    private Handler handler = new Handler();
    private Runnable slideRunnable;
    /**
     * Stays null until the image query succeeds. slideRunnable reads its count, which works only
     * because the runnable is first posted after this field is assigned.
     */
    private ProfileImagePagerAdapter pagerAdapter;

    /**
     * These three page callbacks are empty, so registering the fragment on slidePager has no
     * visible effect.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Stores the User as a Serializable argument. setupViews reads it back under the same key, so
     * both strings must stay identical.
     */
    public static ProfileUserOtherFragment newInstance(User data) {

        Bundle args = new Bundle();
        ProfileUserOtherFragment fragment = new ProfileUserOtherFragment();
        args.putSerializable("BUNDLE_FRAGMENT_USER_SERILIABLE", data);
        fragment.setArguments(args);
        return fragment;
    }

    public ProfileUserOtherFragment() {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_profile_other, container, false);
        // Binding must come before setupViews, which uses toolbar, tlPostUser and vpPost.
        ButterKnife.bind(this, layout);
        setupViews();

        return layout;
    }

    private void setupViews() {
        // If no User was passed, the toolbar and tabs stay unconfigured here. onLazyInitView then
        // falls back to the signed-in user for the header and counts.
        user = (User) getArguments().getSerializable("BUNDLE_FRAGMENT_USER_SERILIABLE");
        if (user == null) {
            return;
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // Own-profile check. It compares object ids rather than instances, so a User loaded
        // separately from the signed-in ParseUser still matches.
        if (user.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {

            // setupWithViewPager below rebuilds the tabs from the adapter's page count and titles,
            // so these manually added tabs are replaced.
            tlPostUser.addTab(tlPostUser.newTab());
            tlPostUser.addTab(tlPostUser.newTab());
            tlPostUser.addTab(tlPostUser.newTab());
            tlPostUser.addTab(tlPostUser.newTab());
            tlPostUser.addTab(tlPostUser.newTab());

            // Five pages titled post, collaps, draft, favorite and share, in that order. The
            // follow bar and its shadow are hidden on the user's own profile.
            vpPost.setAdapter(new PostPagerAdapter(user, getChildFragmentManager(), getString(R.string.post), getString(R.string.collaps), getString(R.string.draft), getString(R.string.favorite), getString(R.string.share)));
            tlPostUser.setupWithViewPager(vpPost);
            rlFollow.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
            tlPostUser.setTabMode(TabLayout.MODE_SCROLLABLE);

        } else {
            tlPostUser.addTab(tlPostUser.newTab());
            tlPostUser.addTab(tlPostUser.newTab());
            tlPostUser.addTab(tlPostUser.newTab());
            vpPost.setAdapter(new ProfilePagerAdapter(user, getChildFragmentManager(), getString(R.string.post), getString(R.string.collaps), getString(R.string.share)));
            tlPostUser.setupWithViewPager(vpPost);
            shadowView.setVisibility(View.VISIBLE);
            // MODE_FIXED spreads the three tabs across the width, unlike the scrollable five-tab
            // own profile.
            tlPostUser.setTabMode(TabLayout.MODE_FIXED);
        }


    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (user == null) {
            user = (User) ParseUser.getCurrentUser();
        }
        // The avatar is circle-cropped. The stored avatar value passes through
        // AppUtils.getImageUrl before Glide loads it.
        Glide.with(_mActivity).load(AppUtils.getImageUrl(user.getAvatarUrl())).apply(RequestOptions.circleCropTransform()).into(ivAvatar);
        tvName.setText(user.getName());
        tvSlogan.setText(user.getSlogan());

        // Counts come from the UserSystemData row linked to this user and arrive asynchronously on
        // the callback.
        ParseQuery<UserSystemData> systemDataQuery = ParseQuery.getQuery(UserSystemData.class);
        systemDataQuery.whereEqualTo("user", user);
        systemDataQuery.findInBackground(new FindCallback<UserSystemData>() {
            public void done(List<UserSystemData> results, ParseException e) {
                handleFollowData(results, e);

            }

            public void handleFollowData(List<UserSystemData> results, ParseException e) {
                // Only the first matching record is used. On an error or an empty result, the
                // three count views keep whatever text the layout gave them.
                if (e == null && results.size() > 0) {
                    UserSystemData data = results.get(0);
                    tvFollowing.setText(String.valueOf(data.getFollowingCount()));
                    tvFollower.setText(String.valueOf(data.getFollowerCount()));
                    tvPostNumber.setText("" + data.getPostCount());
                }
            }
        });

        // The first argument asks ViewPager to draw pages in reverse order while
        // FadePageTransformer animates them.
        slidePager.setPageTransformer(true, new FadePageTransformer());

        // Advances the image slider every 4 seconds, wrapping back to the first page without animation
        slideRunnable = new Runnable() {
            @Override
            public void run() {

                // Example with 3 images: item 0 goes to 1 and item 1 goes to 2, both animated.
                // Item 2 fails the test against count minus one, so page 0 is chosen and set
                // without animation.
                int page = slidePager.getCurrentItem() < pagerAdapter.getCount() - 1 ? slidePager.getCurrentItem() + 1 : 0;
                slidePager.setCurrentItem(page, page != 0);
                // The runnable schedules itself again, so it keeps running until removeCallbacks
                // is called in onDestroyView.
                handler.postDelayed(this, 4000);
            }
        };
        slidePager.addOnPageChangeListener(ProfileUserOtherFragment.this);
        // Installs SlowScroller before the slider first moves, so every automatic slide uses it.
        setupScroller();
        // The follow button reflects user.isFollowed() at load time. Later changes arrive through
        // onFollowChanged.
        updateFollowButton();
        // Runs last because its callback starts slideRunnable, which must already be built above.
        loadUserImages();


    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register call in onStart, so Item events are delivered only while the
        // fragment is started.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the self-rescheduling slide loop so it no longer touches slidePager after the view
        // is gone.
        handler.removeCallbacks(slideRunnable);
    }

    private void updateFollowButton() {

        // Chooses the icon, label and text color from the user's followed flag alone: a tick with
        // the followed label in gray, or the add icon with the follow label in the other color.
        if (user.isFollowed()) {

            ivAddFollow.setImageResource(R.drawable.ic_tick);

            tvAddFollow.setText(R.string.followed);
            tvAddFollow.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_gray_75));
        } else {

            ivAddFollow.setImageResource(R.drawable.ic_add_follow);

            tvAddFollow.setText(R.string.follow);
            tvAddFollow.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_ff503e));
        }
    }

    @OnClick(R.id.ivBg)
    public void clickBg(View view) {

        // Navigation is handed to whoever handles FragmentEvent on the bus. This fragment does not
        // start the image folder itself.
        EventBus.getDefault().post(new FragmentEvent(ImageFolderFragment.newInstance(user)));
    }

    @OnClick(R.id.llFollowing)
    public void goToFollowingList(View view) {

        // Passes only the object id, not the User, to the following list.
        EventBus.getDefault().post(new FragmentEvent(ListFollowingFragment.newInstance(user.getObjectId())));

    }

    @OnClick(R.id.llFollower)
    public void goToFollowedList(View view) {

        EventBus.getDefault().post(new FragmentEvent(ListFollowedFragment.newInstance(user.getObjectId())));
    }

    private void loadUserImages() {
        ParseQuery<UserImages> query = ParseQuery.getQuery(UserImages.class);
        query.whereEqualTo("user", user);
        // Fetches only UserImages rows for this user whose status equals 1.
        query.whereEqualTo("status", 1);
        query.findInBackground(new FindCallback<UserImages>() {
            public void done(List<UserImages> results, ParseException e) {
                handleImageData(results, e);
            }

            public void handleImageData(List<UserImages> results, ParseException e) {

                // On an error or a null result nothing changes: no adapter is set and the slider
                // is never started.
                if (e == null && results != null) {
                    ArrayList<String> listImages = new ArrayList<>();
                    // The avatar, when present, becomes the first slide, followed by each image
                    // URL in query order. For an avatar plus 2 images, the slider has 3 pages.
                    if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                        listImages.add(user.getAvatarUrl());
                    }

                    for (UserImages image : results) {
                        listImages.add(image.getImageUrl());
                    }

                    // A new adapter replaces any earlier one, so a second load resets the slider's
                    // contents.
                    pagerAdapter = new ProfileImagePagerAdapter(_mActivity, listImages);
                    slidePager.setAdapter(pagerAdapter);

                    // Removing first keeps a single pending runnable. Without it, a repeated load
                    // would schedule a second loop and double the slide rate.
                    handler.removeCallbacks(slideRunnable);
                    handler.postDelayed(slideRunnable, 4000);
                    // The slider is shown only once it has an adapter.
                    slidePager.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Subscribe
    public void onFollowChanged(Item item) {

        // Events for other users are ignored. The follower count is updated locally from the shown
        // text rather than re-queried.
        if (item.userId.equals(user.getObjectId())) {

            int followed = 0;
            try {
                 // If the text is not a number, the count starts from 0.
                 followed = Integer.parseInt(tvFollower.getText().toString());
            }catch (Exception ex){

            }


            // Item.unfollow marks an unfollow. Any other index is treated as a follow.
            if (item.index == Item.unfollow) {
                user.setFollowed(false);
                // Example: a shown count of 5 becomes 4. A count of 0 would go to -1 and is
                // clamped back to 0.
                followed = followed - 1;

                if(followed < 0){
                    followed = 0;
                }

                tvFollower.setText("" + followed);

            } else {
                user.setFollowed(true);
                // Example: a shown count of 5 becomes 6.
                followed = followed + 1;

                if (followed < 0) {
                    followed = 0;
                }

                tvFollower.setText("" + followed);
            }

            // Refreshes the button from the followed flag just set above.
            updateFollowButton();


        }
    }

    /**
     * Feeds the image slider from a list of image URLs, creating one full-size ImageView per page.
     */
    private final class ProfileImagePagerAdapter extends PagerAdapter {
        LayoutInflater layoutInflater;
        ArrayList<String> imageUrls;
        Context context;


        public ProfileImagePagerAdapter(Context c, ArrayList<String> listImages) {
            context = c;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageUrls = listImages;

        }

        @Override
        public int getCount() {
            return imageUrls.size();

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Glide loads into the view asynchronously. FIT_XY stretches each image to fill the
            // page regardless of its aspect ratio.
            Glide.with(context).load(AppUtils.getImageUrl(imageUrls.get(position))).into(imageView);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes a page view the ViewPager no longer keeps, matching the addView in
            // instantiateItem.
            container.removeView((View) object);

        }
    }

    // Swaps the ViewPager's private scroller via reflection to change the slide animation
    private void setupScroller() {
        try {
            Field mScroller;
            // Reads ViewPager's private mScroller field. If it cannot be found or set, the
            // exception is logged and the default scroller stays in place.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            SlowScroller scroller = new SlowScroller(slidePager.getContext(), new AccelerateDecelerateInterpolator());
            mScroller.set(slidePager, scroller);
        } catch (Exception e) {

            Log.e("aaaa", "error of change scroller ", e);
        }


    }

    @OnClick(R.id.rlFollow)
    public void clickFollow(View view){

        // Calls FollowHelper based on the current followed flag. This method changes no view
        // itself; the button and count change in onFollowChanged when an Item event for this user
        // arrives.
        if(user.isFollowed()){
            FollowHelper.unfollow(user.getObjectId(), null, getActivity(), user.getName() );
        }else {
            FollowHelper.follow(user.getObjectId(), _mActivity  , null);
        }

    }
}
