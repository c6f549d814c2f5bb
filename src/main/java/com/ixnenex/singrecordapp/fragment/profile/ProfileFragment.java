/*
 * Shows the logged-in Parse user's profile. This covers the avatar, name and slogan, and the
 * following, follower and post counts read from UserSystemData. It also shows a five-tab post
 * pager and a looping image slideshow of the avatar followed by the user's UserImages with status
 * 1. Tapping the avatar lets the user pick a new one: camera or gallery, then a 1:1 crop, an S3
 * upload, and saving the new key on the user. The fragment is registered on the EventBus from
 * onCreate to onDestroy. Position events reload the profile, Item events adjust the following
 * count, and taps post FragmentEvents to open other screens. The slideshow runnable is scheduled
 * in onResume, removed in onPause, and re-posts itself every 4000 ms.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.PostPagerAdapter;
import com.ixnenex.singrecordapp.base.BaseMainFragment;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.entity.UserImages;
import com.ixnenex.singrecordapp.entity.UserSystemData;
import com.ixnenex.singrecordapp.event.FragmentEvent;
import com.ixnenex.singrecordapp.event.Item;
import com.ixnenex.singrecordapp.event.Marker;
import com.ixnenex.singrecordapp.event.Position;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.view.animateViewPager.CubePageTransformer;
import com.ixnenex.singrecordapp.view.animateViewPager.DepthPageTransformer;
import com.ixnenex.singrecordapp.view.animateViewPager.FadePageTransformer;
import com.ixnenex.singrecordapp.view.animateViewPager.SlowScroller;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.theartofdev.edmodo.cropper.CropImage;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the page listener for slidePager only, so that each newly selected slideshow page
 * gets a randomly chosen transition.
 */
public class ProfileFragment extends BaseMainFragment implements ViewPager.OnPageChangeListener {

    private final String tag = ProfileFragment.class.getSimpleName();

    @BindView(R.id.ivAvatar) ImageView ivAvatar;
    @BindView(R.id.tvName) TextView tvName;
    @BindView(R.id.tvSlogan) TextView tvSlogan;
    @BindView(R.id.tvFollowing) TextView tvFollowing;
    @BindView(R.id.tvFollower) TextView tvFollower;
    @BindView(R.id.tvPostNumber) TextView tvPostNumber;
    @BindView(R.id.tlPostUser) TabLayout tlPostUser;
    @BindView(R.id.vpPost) ViewPager vpPost;
    @BindView(R.id.ivBg) ImageView ivBg;
    @BindView(R.id.slider_pager) ViewPager slidePager;
    @BindView(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbar;
    private boolean initialized = false;
    /**
     * Runs slideRunnable on the looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Built in setupTabsAndPager; onResume posts it and onPause removes it.
     */
    private Runnable slideRunnable;
    /**
     * Stays null until loadUserImages succeeds; the runnable's catch absorbs the resulting
     * exception until then.
     */
    private ImagePagerAdapter imageAdapter;
    @BindView(R.id.llFollower) View followedUserView;
    @BindView(R.id.llFollowing) View followingUserView;
    /**
     * A new dialog is created on each avatar tap; the two option listeners dismiss whichever
     * dialog is current when they are clicked.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * The two request codes tell onActivityResult whether the image came from the camera or from
     * the gallery.
     */
    private final int requestCodeCamera = 11111;
    private final int requestCodeGallery = 11112;

    public static ProfileFragment newInstance() {
        Bundle args = new Bundle();
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not just while its view exists, and
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, v);
        user = (User) ParseUser.getCurrentUser();
        // With no logged-in user no view is returned, and the tabs, pager and slideshow runnable
        // are never set up.
        if (user == null) return null;

        setupTabsAndPager();

        return v;
    }

    private void setupTabsAndPager() {
        tlPostUser.addTab(tlPostUser.newTab());
        tlPostUser.addTab(tlPostUser.newTab());
        tlPostUser.addTab(tlPostUser.newTab());
        tlPostUser.addTab(tlPostUser.newTab());
        tlPostUser.addTab(tlPostUser.newTab());

        // The pager receives the user and the five page titles, in the order post, collaps, draft,
        // favorite, share.
        vpPost.setAdapter(new PostPagerAdapter(user, getChildFragmentManager(), getString(R.string.post), getString(R.string.collaps), getString(R.string.draft), getString(R.string.favorite), getString(R.string.share)));
        tlPostUser.setupWithViewPager(vpPost);

        slideRunnable = new Runnable() {
            @Override
            public void run() {
                // Any exception, such as imageAdapter still being null before the images load, is
                // swallowed so the reschedule below still happens.
                try {
                    // Example: with three images the adapter holds four (the first repeated). Page
                    // 2 moves to 3, and page 3 wraps to 0. Page 0 is set without animation, so
                    // jumping from the repeated first image to the real one is not seen.
                    int page = (slidePager.getCurrentItem() < imageAdapter.getCount() - 1) ? slidePager.getCurrentItem() + 1 : 0;
                    slidePager.setCurrentItem(page, page != 0);
                } catch (Exception e) {
                }
                // Re-posting itself keeps the slideshow advancing every 4 s until onPause removes
                // it.
                handler.postDelayed(this, 4000);
            }
        };
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        refreshProfile();
    }

    /**
     * Called from onLazyInitView and after every Position event. If user is null it falls back to
     * the current Parse user before filling the header.
     */
    private void refreshProfile() {
        if (user == null) {
            user = (User) ParseUser.getCurrentUser();
        }

        Glide.with(_mActivity)
                .load(AppUtils.getImageUrl(user.getAvatar()))
                .apply(RequestOptions.circleCropTransform())
                .into(ivAvatar);
        tvName.setText(user.getName());
        tvSlogan.setText(user.getSlogan());
        // The starting transition; onPageSelected later swaps in a random one for each page.
        slidePager.setPageTransformer(true, new FadePageTransformer());

        slidePager.addOnPageChangeListener(this);
        // Replaces the pager's scroller so that slideshow moves use SlowScroller.
        setScrollerSpeed();
        ParseQuery<UserSystemData> parseQuery = ParseQuery.getQuery(UserSystemData.class);
        parseQuery.whereEqualTo("user", ParseUser.getCurrentUser());
        parseQuery.findInBackground(new FindCallback<UserSystemData>() {
            @Override
            public void done(List<UserSystemData> users, ParseException e) {
                // Only the first matching record is used. On an error or no match, the three
                // counts keep their current text.
                if (e == null && users.size() > 0) {
                    UserSystemData userSystemData = users.get(0);
                    tvFollowing.setText(String.valueOf(userSystemData.getFollowingCount()));
                    tvFollower.setText(String.valueOf(userSystemData.getFollowerCount()));
                    tvPostNumber.setText(userSystemData.getPostCount() + "");
                }
            }
        });
        loadUserImages();
    }

    /**
     * Builds the slideshow list: first the current user's avatar key if it is not empty, then each
     * image key from UserImages with status 1, in query order.
     */
    private void loadUserImages() {
        ParseQuery<UserImages> parseQuery = ParseQuery.getQuery(UserImages.class);
        parseQuery.whereEqualTo("user", ParseUser.getCurrentUser());
        parseQuery.whereEqualTo("status", 1);
        parseQuery.findInBackground(new FindCallback<UserImages>() {
            @Override
            public void done(List<UserImages> objects, ParseException e) {
                // On an error the slider keeps its previous adapter and visibility.
                if (e == null && objects != null) {
                    ArrayList<String> list = new ArrayList<>();
                    if (!TextUtils.isEmpty(((User) ParseUser.getCurrentUser()).getAvatar())) {
                        list.add(user.getAvatar());
                    }
                    for (UserImages userImages : objects) {
                        list.add(userImages.getImage());
                    }
                    // A new adapter replaces the old one on each load. Its constructor appends a
                    // copy of the first key, so [avatar, a, b] becomes [avatar, a, b, avatar].
                    imageAdapter = new ImagePagerAdapter(_mActivity, list);
                    slidePager.setAdapter(imageAdapter);
                    // Made visible whenever the query succeeds, even if the list is empty.
                    slidePager.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the slideshow while the fragment is not in the foreground.
        handler.removeCallbacks(slideRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first keeps repeated resumes from queuing a second copy; the first advance
        // comes 4 s after resume.
        handler.removeCallbacks(slideRunnable);
        handler.postDelayed(slideRunnable, 4000);
    }

    @Subscribe
    public void updateProfile(Position position) {
        ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                user = (User) ParseUser.getCurrentUser();
                refreshProfile();
            }
        });
    }

    /**
     * Adjusts only the shown following count, using the current text as the base; text that does
     * not parse counts as 0. Example: "5" becomes 4 on unfollow or 6 on follow, and "0" on
     * unfollow would go to -1 and is clamped to 0. The clamp after adding also turns an int
     * overflow from "2147483647" into 0.
     */
    @Subscribe public void onFollowChanged(Item event) { //Following,Followed user event
        int followedUser = 0;
        try {
            followedUser = Integer.parseInt(tvFollowing.getText().toString());
        } catch (Exception e) {
        }
        if (event.index == Item.unfollow) {
            //Unfollowed the user
            user.setFollowing(false);
            followedUser = followedUser - 1;
            if (followedUser < 0) {
                followedUser = 0;
            }
            tvFollowing.setText(followedUser + "");
        } else {
            //followed the user
            user.setFollowing(true);
            followedUser = followedUser + 1;
            if (followedUser < 0) {
                followedUser = 0;
            }
            tvFollowing.setText(followedUser + "");
        }
    }

    @OnClick(R.id.ivBg) public void clickBg(View view) {
        // Navigation works by handing the new fragment to the bus inside a FragmentEvent; the
        // object id identifies whose lists to open.
        EventBus.getDefault().post(new FragmentEvent(ImageFolderFragment.newInstance(user)));
    }

    @OnClick(R.id.llFollowing) public void goToFollowingList(View view) {
        EventBus.getDefault().post(new FragmentEvent(ListFollowingFragment.newInstance(user.getObjectId())));
    }

    @OnClick(R.id.llFollower) public void goToFollowedList(View view) {
        EventBus.getDefault().post(new FragmentEvent(ListFollowedFragment.newInstance(user.getObjectId())));
    }

    @OnClick(R.id.llPost) public void goToPostPage(View view) {
        try {
            // Jumps to the first tab, the one titled with R.string.post.
            vpPost.setCurrentItem(0, true);
        } catch (Exception e) {
        }
    }

    /**
     * Feeds the slideshow. Each page is a full-size, center-cropped ImageView whose image Glide
     * loads from the URL that AppUtils.getImageUrl builds for the key.
     */
    public static class ImagePagerAdapter extends PagerAdapter {
        ArrayList<String> images = new ArrayList<>();
        Context context;
        LayoutInflater inflater;

        public ImagePagerAdapter(Context context, ArrayList<String> images) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The caller's list itself is kept, not a copy, so the append below also changes the
            // caller's list.
            this.images = images;
            // the first image is appended again at the end so the slideshow can wrap around
            if (images.size() > 0) {
                this.images.add(images.get(0));
            }
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(context).load(AppUtils.getImageUrl(images.get(position))).into(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object
        ) {
            // Removes the view added in instantiateItem, so only pages near the current one stay
            // attached.
            container.removeView((View) object);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // nextInt(4) yields 0 to 3, and % 3 folds 3 into 0. Cube therefore comes up with chance
        // 2/4, and fade and depth with 1/4 each.
        int type = (new Random()).nextInt(4) % 3;
        if (type == 0) {
            slidePager.setPageTransformer(false, new CubePageTransformer());
        } else if (type == 1) {
            slidePager.setPageTransformer(false, new FadePageTransformer());
        } else if (type == 2) {
            slidePager.setPageTransformer(false, new DepthPageTransformer());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Uses reflection to swap ViewPager's private mScroller for a SlowScroller with
     * accelerate-decelerate easing. If the field cannot be found or set, the error is logged and
     * the default scroller stays.
     */
    private void setScrollerSpeed() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            SlowScroller slowScroller
                    = new SlowScroller(
                    slidePager.getContext(),
                    new AccelerateDecelerateInterpolator());
            scroller.set(slidePager, slowScroller);
        } catch (Exception e) {
            Log.e("aaaa", "error of change scroller ", e);
        }
    }

    @OnClick(R.id.ivSettings) public void clickSettings(View view) {
        EventBus.getDefault().post(new FragmentEvent(SettingsFragment.newInstance()));
    }

    /**
     * Opens a bottom sheet with camera and gallery options. Each option dismisses the sheet, asks
     * for permissions, and on grant starts an activity whose result comes back to
     * onActivityResult. On denial a toast is shown.
     */
    @OnClick(R.id.ivAvatar) public void changeAvatar(View view) {
        String function = getString(R.string.change_avatar);

        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_menu, null);
        ((TextView) sheetView.findViewById(R.id.tvFunction)).setText(function);
        sheetView.findViewById(R.id.llCapture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera option does nothing beyond closing the sheet when no app can handle
                // image capture.
                if (captureIntent.resolveActivity(_mActivity.getPackageManager()) != null) {
                    AndPermission.with(_mActivity)
                            .permission(Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    startActivityForResult(captureIntent, requestCodeCamera);
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    Toast.makeText(_mActivity, R.string.permission_camera_required, Toast.LENGTH_SHORT).show();
                                }
                            })
                            .start();
                }
            }
        });
        sheetView.findViewById(R.id.llGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                AndPermission.with(_mActivity)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Intent pickPhoto = new Intent();
                                pickPhoto.setType("image/*");
                                pickPhoto.setAction(Intent.ACTION_GET_CONTENT);

                                // Shows a chooser of apps that can return any image type.
                                startActivityForResult(Intent.createChooser(pickPhoto, "Select Picture"),requestCodeGallery);
                            }
                        }).onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Toast.makeText(_mActivity, R.string.permission_camera_required, Toast.LENGTH_SHORT).show();
                    }
                })
                        .start();
            }
        });
        // The option listeners above read bottomSheetDialog only when clicked, so setting the
        // field after them still lets them dismiss this dialog.
        bottomSheetDialog = new BottomSheetDialog(_mActivity);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A crop result passes even when it is not RESULT_OK, so crop errors reach the branch
        // below. A cancelled camera or gallery pick is ignored.
        if (resultCode == Activity.RESULT_OK || requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (requestCode == requestCodeCamera) {

                // The capture intent sets no output location, so the photo arrives as a bitmap in
                // the "data" extra. It is saved to get a Uri the cropper can open.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                Uri uri = AppUtils.saveBitmap(_mActivity, bitmap);
                // The crop is started with this fragment as the receiver, so its result comes back
                // here under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(uri)
                        .setAspectRatio(1, 1)
                        .start(_mActivity, this);
            } else if (requestCode == requestCodeGallery) {

                CropImage.activity(data.getData())
                        .setAspectRatio(1, 1)
                        .start(_mActivity, this);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    // Only a successful crop leads to an upload; other crop result codes besides
                    // the error code are ignored.
                    uploadAvatar(result.getUri().getPath());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Toast.makeText(_mActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void uploadAvatar(String sourceFile) {
        File file = new File(sourceFile);
        DateFormat dateFormat = new SimpleDateFormat("MMddyyyy_HHmmss");
        final String fileName = "public/" + ParseUser.getCurrentUser().getObjectId() + "/avatar_" + dateFormat.format(new Date()) + "_" + file.getName();

        // KICK OFF THE UPLOAD
        TransferUtility transferUtility =
                TransferUtility.builder()
                        .context(_mActivity)
                        .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                        .s3Client(AppUtils.s3Client())
                        .build();

        TransferObserver uploadObserver = transferUtility.upload(fileName, file);

        uploadObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED triggers work. The user's avatar field stores this S3 key, not a
                // URL, and AppUtils.getImageUrl turns it into a loadable address.
                if (TransferState.COMPLETED == state) {
                    // The Marker is posted as soon as the upload completes, before the user record
                    // is saved.
                    EventBus.getDefault().post(new Marker());
                    final User currentUser = (User) ParseUser.getCurrentUser();
                    currentUser.setAvatar(fileName);
                    currentUser.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            // The new avatar is drawn only after the save succeeds; a failed save
                            // leaves the old image shown.
                            if (e == null) {
                                Glide.with(_mActivity)
                                        .load(AppUtils.getImageUrl(fileName))
                                        .apply(RequestOptions.circleCropTransform())
                                        .into(ivAvatar);
                            }
                        }
                    });
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

            }

            @Override
            public void onError(int id, Exception ex) {
                // Upload failures are only printed; the user gets no message.
                ex.printStackTrace();
            }
        });
    }

}
