/*
 * Displays the post that PlayerManager currently holds. The top area shows either a video
 * TextureView or, for audio posts, an auto-sliding image pager, along with play/pause, a seek bar
 * and a controller overlay that fades out. Below it are a paged comment list, a reply-thread panel
 * that slides up, and a comment input. initViews wires the views and the repeating Handler
 * runnables from PlayerManager's state, then loadPostDetail fetches the post from a cloud function
 * and bindPost fills in the like icon, the sing button and the comments. While the fragment is
 * started, EventBus events for player, like, follow and post-status changes update the shared post
 * object and the list header. replyTarget decides whether a sent comment is top-level or a reply.
 */
package com.ixnenex.singrecordapp.fragment.post;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hendraanggrian.widget.SocialAutoCompleteTextView;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.event.Badge;
import com.ixnenex.singrecordapp.event.FragmentEvent;
import com.ixnenex.singrecordapp.event.Item;
import com.ixnenex.singrecordapp.event.Rank;
import com.ixnenex.singrecordapp.event.Title;
import com.ixnenex.singrecordapp.event.Token;
import com.ixnenex.singrecordapp.activities.MainActivity;
import com.ixnenex.singrecordapp.adapter.CommentThreadAdapter;
import com.ixnenex.singrecordapp.adapter.CommentAdapter;
import com.ixnenex.singrecordapp.adapter.HeaderRecyclerViewAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.DialogUtil;
import com.ixnenex.singrecordapp.util.PostHelper;
import com.ixnenex.singrecordapp.util.FollowHelper;
import com.ixnenex.singrecordapp.util.StatusBarUtil;
import com.ixnenex.singrecordapp.entity.Comment;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.entity.UserImages;
import com.ixnenex.singrecordapp.service.PlayerManager;
import com.ixnenex.singrecordapp.view.SquareRelativeLayout;
import com.ixnenex.singrecordapp.view.animateViewPager.CubePageTransformer;
import com.ixnenex.singrecordapp.view.animateViewPager.DepthPageTransformer;
import com.ixnenex.singrecordapp.view.animateViewPager.FadePageTransformer;
import com.ixnenex.singrecordapp.view.animateViewPager.SlowScroller;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own listener for slider page changes, video surface availability, hashtag and
 * mention taps, and load-more requests from the comment adapter.
 */
public class PlayerDetailFragment extends BaseBackFragment implements ViewPager.OnPageChangeListener,
        TextureView.SurfaceTextureListener, CommentAdapter.OnHashtagClickListener, CommentAdapter.OnMentionClickListener,
        HeaderRecyclerViewAdapter.OnLoadMoreListener {
    private final String TAG = PostDetailFragment.class.getSimpleName();

    @BindView(R.id.post_name_tv) TextView postNameTextView;
    @BindView(R.id.btSing) Button singBtn;
    @BindView(R.id.time_seekbar) SeekBar timeSeekbar;
    @BindView(R.id.progressBar) ProgressBar loadingBar;
    @BindView(R.id.textureViewPlayer) TextureView textureViewPlayer;
    @BindView(R.id.slider_pager) ViewPager slidePager;
    @BindView(R.id.ivPlay) AppCompatImageView playPauseImageView;
    @BindView(R.id.current_time_tv) TextView currentTimeTextView;
    @BindView(R.id.total_time_tv) TextView totalTimeTextView;
    @BindView(R.id.frameLayoutComment) FrameLayout commentFrameLayout;
    @BindView(R.id.child_comment_layout) LinearLayout childCommentLinearLayout;
    @BindView(R.id.ivFavorite) ImageView likeImageView;
    @BindView(R.id.ivMoreOption) ImageView optionMoreImaView;
    @BindView(R.id.user_comment_avatar) ImageView userCommentAvatar;
    @BindView(R.id.edittext_comment) SocialAutoCompleteTextView commentEditText;
    @BindView(R.id.commentRecycleView) RecyclerView commentRecycleView;
    @BindView(R.id.child_comment_recycleview) RecyclerView childCommentRecycleView;
    @BindView(R.id.llPostFunc) View functionLayout;
    @BindView(R.id.collapsing_toolbar) CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.rlVideo) SquareRelativeLayout playerFrame;
    /**
     * Overlay holding the playback controls on top of the player. Tapping the overlay fades it
     * out; tapping the player frame shows it again and schedules the automatic hide.
     */
    @BindView(R.id.frameLayout_controller) FrameLayout controllerFrameLayout;

    //Adapter
    private CommentAdapter commentAdapter;
    /**
     * Created only when the owner's images arrive in loadUserImages; autoSlideRunnable reads its
     * count and is first posted there.
     */
    private PlayerDetailFragment.ImagePagerAdapter imagePagerAdapter;
    /**
     * Stays null until the first reply thread finishes loading, so every use outside
     * loadChildComments checks for null.
     */
    private CommentThreadAdapter childCommentAdapter;

    // Data
    List<Comment> comments = new ArrayList<>();
    /**
     * The same list instance is handed to each CommentThreadAdapter, so clearing or filling it
     * here changes what the thread list shows once the adapter is notified.
     */
    List<Comment> childComments = new ArrayList<>();
    private Post post;
    /**
     * The comment a new message replies to. Null means the next sent comment is top-level; it is
     * reset whenever the input is dismissed or a send succeeds.
     */
    private Comment replyTarget;
    /**
     * A single Handler drives the one-second progress tick, the three-second controller hide and
     * the five-second image slide, all posted on the thread that created the fragment.
     */
    private Handler handler = new Handler();
    /**
     * The runnables are recreated by every initViews call, so pending ones must be removed before
     * that call or the old chains would keep reposting themselves.
     */
    private Runnable progressRunnable;
    private Runnable hideControllerRunnable;
    private Runnable autoSlideRunnable;
    /**
     * The slider's source list. ImagePagerAdapter keeps this same list and appends a copy of its
     * first URL to it, so loadUserImages clears it before rebuilding.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * Creates a new instance
     * @return PlayerDetailFragment Object
     */
    public static PlayerDetailFragment newInstance() {
        return new PlayerDetailFragment();
    }

    /**
     * Fetch post detail from Server
     */
    private void loadPostDetail() {
        // initViews has already popped a screen that has no current post; there is nothing to load.
        if (PlayerManager.getCurrentPost() == null)
            return;
        // Hides the post controls and both comment lists and shows the spinner until the cloud
        // call returns; bindPost reverses this on success.
        optionMoreImaView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        functionLayout.setVisibility(View.GONE);
        commentRecycleView.setVisibility(View.GONE);
        childCommentLinearLayout.setVisibility(View.GONE);

        // Clear comments
        comments.clear();
        childComments.clear();
        // The adapter shares the comments list, so it must be notified right after clearing to
        // avoid showing stale rows.
        commentAdapter.notifyDataSetChanged();
        if (childCommentAdapter != null) {
            childCommentAdapter.notifyDataSetChanged();
        }
        // No target for comment
        hideCommentInput();
        // A reload always starts without a reply target, so a half-typed reply cannot attach to a
        // comment from the previous post.
        replyTarget = null;

        Map<String, Object> params = new HashMap<>();
        params.put("userId", ParseUser.getCurrentUser().getObjectId());
        params.put("postId", PlayerManager.getCurrentPost().getObjectId()); //post ID
        // The "post-detail" cloud function receives the session user and the post id and returns a
        // Post. Its callback runs later, so the fragment's views must still exist when it fires.
        ParseCloud.callFunctionInBackground("post-detail", params, new FunctionCallback<Post>() {
            @Override
            public void done(Post result, ParseException e) {
                if (e == null) {
                    post = result;
                    // Handle Deleted Post
                    if (post.isDeleted()) {
                        // Stops the player before leaving so a deleted post does not keep
                        // playing after the pop.
                        PlayerManager.stop();
                        pop();
                        Toast.makeText(_mActivity, R.string.post_has_deleted, Toast.LENGTH_SHORT).show();
                    } else {
                        bindPost();
                    }
                } else {
                    // On failure the controls stay hidden and only the spinner is removed; nothing
                    // retries automatically.
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(_mActivity, R.string.somethings_wrong_happened, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Bind Post to view
     */
    private void bindPost() {
        // Post Information
        functionLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        optionMoreImaView.setVisibility(View.VISIBLE);

        // Update like Icon
        updateLikeIcon();

        // Post comment
        commentAdapter.setPost(post);
        // The adapter is attached only once a post is bound, because setPost must run first.
        commentRecycleView.setAdapter(commentAdapter);
        commentRecycleView.setVisibility(View.VISIBLE);
        // The first page requests offset 0, since the comments list was cleared in loadPostDetail.
        loadComments();

        // Show beat or collab button
        if (post.getType() == 1)
            singBtn.setText(R.string.join);
        else
            singBtn.setText(R.string.sing);

        // User comment avatar
        User user = (User) User.getCurrentUser();
        String url = AppUtils.getImageUrl(user.getAvatar());
        // Loads the signed-in user's avatar, cropped to a circle, next to the comment box.
        com.bumptech.glide.Glide.with(_mActivity)
                .load(url)
                .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                .into(userCommentAvatar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_post_detail, container, false);
        ButterKnife.bind(this, root);

        // Initialize UI
        initViews();

        // Init Keyboard Listener
        net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent.setEventListener(getActivity(), new net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                try {
                    ViewGroup decorView = (ViewGroup)getActivity().findViewById(android.R.id.content);
                    View content = decorView.getChildAt(0);
                    Rect rect = new Rect();
                    content.getWindowVisibleDisplayFrame(rect);
                    adjustCommentLayoutForKeyboard(isOpen);
                } catch (Exception e) {

                }
            }
        });

        // Returns the view wrapped by the base class for swipe-to-go-back.
        return attachToSwipeBack(root);
    }

    /**
     * Reload the player and post when a new bundle arrives
     */
    @Override
    public void onNewBundle(Bundle extras) {
        super.onNewBundle(extras);
        try {
            // Cancels the old runnable chains before initViews replaces the fields. After the
            // replacement those old instances could no longer be removed, and each would keep
            // rescheduling itself.
            handler.removeCallbacks(progressRunnable);
            handler.removeCallbacks(hideControllerRunnable);
            handler.removeCallbacks(autoSlideRunnable);
        } catch (Exception e) {}
        // Reloads all state for whatever post PlayerManager now holds, as if the screen were
        // opened fresh.
        initViews();
        loadPostDetail();
    }

    /**
     * Start updating player progress
     */
    private void startProgressUpdate() {
        try {
            // Removing first keeps a single tick chain even when this is called several times, for
            // example from initViews and then again on a player event.
            handler.removeCallbacks(progressRunnable);
            handler.postDelayed(progressRunnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setup seekbar
     */
    private void setupSeekBar() {
        try {
            // The seek bar uses the same units as PlayerManager positions, so a progress value can
            // go straight to seekTo. Duration is read again when a value-1 player event arrives.
            timeSeekbar.setMax(PlayerManager.getDuration());
            int duration = PlayerManager.getDuration();
            totalTimeTextView.setText(AppUtils.formatDuration(duration));
            timeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    try {
                        // Seeks only when the finger lifts, so dragging does not issue a seek for
                        // every intermediate value.
                        PlayerManager.seekTo(seekBar.getProgress());
                        Log.e("PlayerDetail", seekBar.getProgress() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Apply keyboard in comment section
     */
    private void adjustCommentLayoutForKeyboard(boolean isOpen) {
        ViewGroup decorView = (ViewGroup)getActivity().findViewById(android.R.id.content);
        View content = decorView.getChildAt(0);
        Rect rect = new Rect();
        content.getWindowVisibleDisplayFrame(rect);
        // The visible display frame height shrinks by the keyboard height when the keyboard is
        // open. For example, a 1920-pixel frame that drops to 1100 with a 60-pixel status bar
        // gives the overlay a height of 1160.
        int height = rect.height();
        if (isOpen) {
            commentFrameLayout.getLayoutParams().height = height + StatusBarUtil.getStatusBarHeight();
            commentFrameLayout.requestLayout();
        } else {
            // When the keyboard closes, the overlay goes back to filling its parent.
            commentFrameLayout.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
            commentFrameLayout.requestLayout();
        }
    }

    /**
     * Calculate player height
     * @return height value
     */
    private int calcPlayerHeight() {
        // Uses a 16:9 height for the screen width with integer division; a 1080-pixel width gives
        // 1080 * 9 / 16 = 607.
        return AppUtils.getScreenWidth(_mActivity) * 9 / 16;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop. Anything posted while the fragment
        // is stopped is not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the repeating runnables so they cannot touch views after the fragment is
        // destroyed.
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(hideControllerRunnable);
        handler.removeCallbacks(autoSlideRunnable);
    }

    private void initViews() {
        // Without a current post nothing on this screen can be filled, so it leaves immediately.
        // loadPostDetail checks the same condition and returns.
        if (PlayerManager.getCurrentPost() == null) {
            pop();
            return;
        }

        // Toolbar reduced as player height
        toolbarLayout.setMinimumHeight(calcPlayerHeight());

        // Child comment layout starts below the player
        ((ViewGroup.MarginLayoutParams) childCommentLinearLayout.getLayoutParams()).topMargin = calcPlayerHeight();
        // The thread panel starts below the player area, so opening it leaves the player visible.
        childCommentLinearLayout.requestLayout();

        // List of sub-comments
        childCommentRecycleView.setLayoutManager(new LinearLayoutManager(_mActivity));

        commentAdapter = new CommentAdapter(_mActivity, comments);
        commentAdapter.setCommentClickListener(new CommentAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(List<Comment> items, int position) {
                // Tapping a comment makes it the reply target and opens the input.
                replyTarget = items.get(position);
                showCommentInput();
            }
        });
        commentAdapter.setReplyClickListener(new CommentAdapter.OnReplyClickListener() {
            @Override
            public void onReplyClick(List<Comment> items, int position) {
                childCommentLinearLayout.setVisibility(View.VISIBLE);
                // Slides the thread panel up from its own height below and fades it from half to
                // full opacity. The start and end listeners set the starting and final values
                // explicitly.
                ViewCompat.animate(childCommentLinearLayout)
                        .translationY(0f)
                        .alpha(1f)
                        .setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationStart(View view) {
                                childCommentLinearLayout.setTranslationY(childCommentLinearLayout.getMeasuredHeight());
                                childCommentLinearLayout.setAlpha(0.5f);
                            }

                            @Override
                            public void onAnimationEnd(View view) {
                                childCommentLinearLayout.setTranslationY(0);
                                childCommentLinearLayout.setAlpha(1f);
                            }

                            @Override
                            public void onAnimationCancel(View view) {
                                childCommentLinearLayout.setTranslationY(0);
                                childCommentLinearLayout.setAlpha(1f);
                            }
                        })
                        .start();
                // Loads the tapped comment's replies into the panel while it animates in.
                loadChildComments(items.get(position));
            }
        });
        commentAdapter.setHashtagClickListener(this);
        commentAdapter.setMentionClickListener(this);
        commentAdapter.setLoadMoreListener(this);
        commentRecycleView.setLayoutManager(new LinearLayoutManager(_mActivity));

        //==============================================================================================
        // Page transformer when sliding images
        //==============================================================================================
        slidePager.setPageTransformer(true, new FadePageTransformer());

        autoSlideRunnable = new Runnable() {
            @Override
            public void run() {
                //Slide images every 5 seconds
                int currentIndex = slidePager.getCurrentItem();
                // Wrap-around slide: the adapter repeats the first image at the end. The pager
                // animates forward until the last index, then jumps to 0 without animation, which
                // looks the same as the last page. With three images plus the copy (count 4), the
                // indices go 0, 1, 2, 3, then 0.
                int pagerAdapterSize = imagePagerAdapter.getCount();
                int gotoIndex = 0;
                if (currentIndex < pagerAdapterSize - 1)
                    gotoIndex = slidePager.getCurrentItem() + 1;
                if (gotoIndex == 0)
                    slidePager.setCurrentItem(gotoIndex, false);
                else
                    slidePager.setCurrentItem(gotoIndex, true);
                // Reschedules itself every 5 seconds until callbacks are removed in onNewBundle or
                // onDestroy.
                handler.postDelayed(this, 5000);
            }
        };
        slidePager.addOnPageChangeListener(this);
        // Replaces the pager's scroller so slides use the custom SlowScroller timing.
        hijackViewPagerScroller();

        // An "audio" media type uses the image slider; any other type renders video on the
        // TextureView, which receives the player's output in onSurfaceTextureAvailable.
        if (PlayerManager.getCurrentPost().getMediaType().equals("audio")) {
            slidePager.setVisibility(View.VISIBLE);
            textureViewPlayer.setVisibility(View.GONE);
            // Hides the slider again until the image query returns.
            loadUserImages();
        } else {
            slidePager.setVisibility(View.GONE);
            textureViewPlayer.setVisibility(View.VISIBLE);
            textureViewPlayer.setSurfaceTextureListener(this);
        }

        progressRunnable = new Runnable() {

            @Override
            public void run() {
                // Every second, copies the player position into the seek bar and the time label,
                // then schedules the next tick.
                int newPosition = PlayerManager.getCurrentPosition();
                timeSeekbar.setProgress(newPosition);
                currentTimeTextView.setText(AppUtils.formatDuration(newPosition));
                handler.postDelayed(progressRunnable, 1000);
            }
        };
        hideControllerRunnable = new Runnable() {

            @Override
            public void run() {
                hideControllerAnimated();
            }
        };
        // Sets up the seek bar and the progress tick from whatever state the player already has,
        // because the player may have been prepared before this screen opened.
        setupSeekBar();
        startProgressUpdate();
        postNameTextView.setText(PlayerManager.getCurrentPost().getName());
        // Shows the controller at first and hides it after 3 seconds.
        showControllerAndAutoHide();
        disableMention();
        // Sets the play/pause icon from the current player state; later changes come through
        // onReceivePlayerEvent.
        updatePlayPauseIcon();
    }

    /**
     * Disable mention
     */
    private void disableMention() {
        commentEditText.setMentionEnabled(false);
    }

    private void hijackViewPagerScroller() {
        // Replace the view pager's scroller to customize the slide animation
        try {
            Field mScroller;
            // Reflection on the pager's private "mScroller" field. If the field is missing or
            // inaccessible, the exception is ignored and the default scroller stays in place.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            SlowScroller scroller = new SlowScroller(slidePager.getContext(), new AccelerateDecelerateInterpolator());
            mScroller.set(slidePager, scroller);
        } catch (Exception e) {
        }
    }

    @OnClick(R.id.ivBack)
    public void clickBack(View view) {
        // Sets the pop-exit animation for this back navigation before popping.
        getFragmentAnimator().setPopExit(R.anim.h_fragment_pop_exit);
        pop();
    }

    @OnClick(R.id.ivComment)
    public void clickComment(View view) {
        showCommentInput();
    }

    @OnClick(R.id.frameLayoutComment)
    public void clickFrameComment(View view) {
        // Tapping outside the input cancels both the input and any pending reply target.
        hideCommentInput();
        replyTarget = null;
    }

    @OnClick(R.id.close_child_comment_iv)
    public void closeChildCommentLayout(View view) {
        // Mirrors the opening animation: slides the panel down by its height while fading to half
        // opacity, then sets it to GONE whether the animation ends or is cancelled.
        ViewCompat.animate(childCommentLinearLayout)
                .translationY(childCommentLinearLayout.getMeasuredHeight())
                .alpha(0.5f)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        childCommentLinearLayout.setTranslationY(0);
                        childCommentLinearLayout.setAlpha(0.5f);
                        childCommentLinearLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        childCommentLinearLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        childCommentLinearLayout.setVisibility(View.GONE);
                    }
                })
                .start();
        replyTarget = null;
        // Clears the shared reply list so the next opened thread does not briefly show old
        // replies.
        childComments.clear();
        // The adapter is made when the thread's first reply list arrives, so it may not exist yet.
        if (childCommentAdapter != null) {
            childCommentAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.ivMoreOption)
    public void showOptionMenu(View view) {
        // Uses the post loaded by loadPostDetail; the button is visible only after bindPost has
        // run.
        PostHelper.showPostOptions(getActivity(), post);
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideKeyboard does.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }

    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getView() is null once the view is destroyed; the catch covers that case.
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLazyInitView(Bundle args) {
        super.onLazyInitView(args);
        // The first detail load happens on lazy init; onNewBundle triggers later reloads.
        loadPostDetail();
    }

    /**
     * Fetch comments of current Post
     */
    private void loadComments() {
        Map<String, Object> params = new HashMap<>();
        // Paging is offset-based: the offset is the number of comments already held, so after two
        // full pages of 20 the next request asks for offset 40, limit 20.
        params.put("post", post.getObjectId());
        params.put("sessionId", ParseUser.getCurrentUser().getObjectId());
        params.put("offset", comments.size());
        params.put("limit", 20);
        ParseCloud.callFunctionInBackground("comments", params, new FunctionCallback<List<Comment>>() {
            @Override
            public void done(List<Comment> responseComment, ParseException e) {
                commentRecycleView.setVisibility(View.VISIBLE);
                // A failed or null response leaves the list unchanged and does not reset the
                // load-more state.
                if (e == null && responseComment != null) {
                    comments.addAll(responseComment);
                    commentAdapter.notifyDataSetChanged();
                    commentAdapter.resetLoadingMore();
                    // Only an empty page turns load-more off. A short but non-empty page leaves it
                    // on, so one more request returns empty before paging stops.
                    if (responseComment.size() == 0) {
                        commentAdapter.setLoadMoreAllowed(false);
                    } else {
                        commentAdapter.setLoadMoreAllowed(true);
                    }
                }
                // The spinner is hidden whatever the outcome.
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPageSelected(int index) {
        // Picks a random transformer for the next slide: nextInt(4) gives 0 to 3, and % 3 maps 3
        // back to 0, so the cube effect comes up half the time and fade and depth a quarter each.
        int randomValue = new Random().nextInt(4);
        int animationId = randomValue % 3;
        if (animationId == 0) {
            slidePager.setPageTransformer(false, new CubePageTransformer());
        } else if (animationId == 1) {
            slidePager.setPageTransformer(false, new FadePageTransformer());
        } else if (animationId == 2) {
            slidePager.setPageTransformer(false, new DepthPageTransformer());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        try {
            // Sends video frames to the new surface. Any error, such as a missing player, is only
            // logged.
            PlayerManager.getMediaPlayer().setSurface(new Surface(surfaceTexture));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pages of centre-cropped images loaded by URL. The view returned from instantiateItem doubles
     * as the page key.
     */
    public static final class ImagePagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<String> imageUrls;

        public ImagePagerAdapter(Context context, ArrayList<String> imageUrls) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.imageUrls = imageUrls;
            // Appends the first URL to the end of the list passed in, which is the caller's own
            // list. This extra page is what lets autoSlideRunnable wrap around without a visible
            // jump. An empty list gets nothing appended, so the count stays 0.
            if (imageUrls.size() != 0)
                this.imageUrls.add(imageUrls.get(0));
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the ImageView itself, because instantiateItem returns the view it
            // added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            ImageView imageView = new ImageView(view.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            com.bumptech.glide.Glide.with(context).load(AppUtils.getImageUrl(imageUrls.get(position)))
                    .into(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view; Glide loads the image again if the page is recreated.
            container.removeView((View) object);
        }
    }

    private void loadChildComments(final Comment parent) {
        // Clears the list before the call, so the panel is empty while the replies load.
        childComments.clear();
        Map<String, Object> params = new HashMap<>();
        // The "comments-child" cloud function takes the parent comment's id and the session user's
        // id.
        params.put("parent", parent.getObjectId());
        params.put("sessionId", ParseUser.getCurrentUser().getObjectId());
        ParseCloud.callFunctionInBackground("comments-child", params, new FunctionCallback<List<Comment>>() {
            @Override
            public void done(List<Comment> results, ParseException e) {
                if (e == null && results != null) {
                    childComments.addAll(results);
                }
                // A new adapter is created on every load, even after a failed call, in which case
                // the panel shows an empty list. The parent and post are passed so the thread can
                // show its context.
                childCommentAdapter = new CommentThreadAdapter(_mActivity, childComments, parent, post);
                childCommentAdapter.setReplyListener(new CommentThreadAdapter.OnReplyClickListener() {
                    @Override
                    public void onReplyClick(Comment item) {
                        // Replying inside a thread targets that reply, not the thread's parent.
                        replyTarget = item;
                        showCommentInput();
                    }
                });
                childCommentRecycleView.setAdapter(childCommentAdapter);
            }
        });
    }

    /**
     * Load the post owner's extra images
     * @link UserImages
     */
    private void loadUserImages() {
        slidePager.setVisibility(View.GONE);
        ParseQuery<UserImages> query = ParseQuery.getQuery(UserImages.class);
        // Fetches images of the current post's owner with status 1, newest first.
        query.whereEqualTo("user", PlayerManager.getCurrentPost().getUser());
        query.whereEqualTo("status", 1);
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<UserImages>() {
            @Override
            public void done(List<UserImages> list, ParseException e) {
                // On an error the slider stays hidden and auto-sliding is not started.
                if (e == null) {
                    slidePager.setVisibility(View.VISIBLE);
                    imageUrls.clear();
                    try {
                        // The owner's avatar comes first. If it cannot be read, the exception is
                        // ignored and the list starts with the images.
                        imageUrls.add(PlayerManager.getCurrentPost().getUser().getAvatar());
                    } catch (Exception ex) {}
                    for (UserImages userImage : list) {
                        imageUrls.add(userImage.getImage());
                    }
                    imagePagerAdapter = new ImagePagerAdapter(_mActivity, imageUrls);
                    slidePager.setAdapter(imagePagerAdapter);
                    // Cancels any earlier slide chain before starting a new one 5 seconds from
                    // now, so only one chain runs.
                    handler.removeCallbacks(autoSlideRunnable);
                    handler.postDelayed(autoSlideRunnable, 5000);
                }
            }
        });
    }

    /**
     * Handle player state events
     */
    @Subscribe
    public void onReceivePlayerEvent(Rank body) {
        // Player events carry a numeric value: 3 refreshes the play/pause icon, and 1
        // reinitialises the seek bar, the progress tick and the video sizing. Other values are
        // ignored.
        switch (body.getValue()) {
            case 3:
                updatePlayPauseIcon();
                break;
            case 1:
                setupSeekBar();
                startProgressUpdate();
                // Sizing is skipped when either video dimension is 0, which also avoids dividing
                // by zero.
                if (PlayerManager.getMediaPlayer().getVideoHeight() != 0 &&
                        PlayerManager.getMediaPlayer().getVideoWidth() != 0) {
                    // Height for the full screen width at the video's aspect ratio. For example, a
                    // 1080-pixel screen and a 720x1280 video give 1080 * 1280 / 720 = 1920.
                    int videoHeight = AppUtils.getScreenWidth(_mActivity) *
                        PlayerManager.getMediaPlayer().getVideoHeight() /
                        PlayerManager.getMediaPlayer().getVideoWidth();
                    adjustVideoTransform(AppUtils.getScreenWidth(_mActivity), videoHeight);
                }
                break;
        }
    }

    /**
     * Adjust Video Transform
     */
    private void adjustVideoTransform(int width, int height) {
        int pivotPointX = width / 2;
        // Vertical scale relative to a square view: continuing the example, 1920 / 1080 ≈ 1.78.
        // The width scale stays at 1, and the pivot is the top centre, so the frame grows downward
        // from the top edge.
        float ratio = (float) height / AppUtils.getScreenWidth(_mActivity);
        Matrix matrix = new Matrix();
        matrix.setScale(1, ratio, pivotPointX, 0);
        textureViewPlayer.setTransform(matrix);
        // The view itself is made width x width, a square, and the matrix stretches the content
        // inside it to the video's proportions.
        textureViewPlayer.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
    }

    /**
     * Update Play Pause Icon
     */
    private void updatePlayPauseIcon() {
        if (PlayerManager.isPlaying())
            playPauseImageView.setImageResource(R.drawable.ic_pause);
        else
            playPauseImageView.setImageResource(R.drawable.ic_play);
    }

    @Subscribe
    public void likeChange(Token body) {
        // Ignores like events for other posts. Token id 0 means liked and any other id means
        // unliked, and the count moves by one accordingly.
        if (body.postId.equals(post.getObjectId())) {
            // Position 0 of the comment list is the post header that holds the statistics text. It
            // is updated in place only if it is currently laid out; findViewByPosition returns
            // null otherwise.
            View view = commentRecycleView.getLayoutManager().findViewByPosition(0);
            int commentCount = post.getCommentCount();
            int likes = post.getLikeCount();
            if (body.id == 0) {
                post.setLiked(true);
                likes++;
            } else {
                post.setLiked(false);
                likes--;
            }
            post.setLikeCount(likes);
            if (view != null && view.findViewById(R.id.tvStatisticsPost) != null &&
                    view.findViewById(R.id.tvStatisticsPost) instanceof TextView) {
                String likeText = _mActivity.getResources().getString(R.string.likes);
                String commentText = _mActivity.getResources().getString(R.string.comments);
                TextView statisticsTextView = ((TextView)view.findViewById(R.id.tvStatisticsPost));
                // Formats with Locale.US so the numbers always use Western digits, for example "12
                // likes • 3 comments".
                statisticsTextView.setText(String.format(Locale.US, "%d %s \u2022 %d %s",
                        likes, likeText, commentCount, commentText));
            }
            updateLikeIcon();
        }
    }

    /**
     * Handle following user event
     */
    @Subscribe
    public void followChanged(Item body) {
        // Applies only when the followed user is this post's owner, then refreshes the header row
        // at position 0.
        if (body.userId.equals(post.getUser().getObjectId())) {
            if (body.index == Item.follow) {
                post.getUser().setFollowed(true);
            } else if (body.index == Item.unfollow) {
                post.getUser().setFollowed(false);
            }
            commentAdapter.notifyItemChanged(0);
        }
    }

    @Subscribe
    public void onPostStatusChanged(Badge body) {
        if (post.getObjectId().equals(body.postId)) {
            // A Badge with id 2 for this post hides the options button and leaves the screen.
            if (body.id == 2) {
                optionMoreImaView.setVisibility(View.GONE);
                pop();
            }
        }
    }

    @OnClick(R.id.frameLayout_controller)
    public void controllerClicked(View view) {
        hideControllerAnimated();
    }

    @OnClick(R.id.rlVideo)
    public void playerFrameClicked(View view) {
        showControllerAndAutoHide();
    }

    @OnClick(R.id.ivPlay)
    public void playPause(View view) {
        // Does nothing when PlayerManager has no player. The icon is not changed here; it changes
        // when the value-3 player event arrives.
        if (PlayerManager.hasPlayer()) {
            if (PlayerManager.isPlaying()) {
                PlayerManager.pause();
            } else {
                PlayerManager.start();
            }
        }
    }

    @OnClick(R.id.btSing)
    public void singBeat(View view) {
        // The button stays inactive until the post detail has loaded.
        if (post == null)
            return;
        try {
            // Matches the button label set in bindPost: type 1 joins this duet post by its id,
            // and other types open the post's own beat.
            if (post.getType() == 1) {
                AppUtils.openPostDuet(post.getObjectId(), getActivity());
            } else {
                AppUtils.openBeat(post.getBeat(), getActivity());
            }
        } catch (Exception e) {}
    }

    @OnClick(R.id.imgBtn_send)
    public void sendComment(View view) {
        // An empty input shows a warning toast and sends nothing.
        if (TextUtils.isEmpty(commentEditText.getText().toString())) {
            Toast.makeText(getActivity().getApplicationContext(),
                    getActivity().getText(R.string.comment_empty_warning),
                    Toast.LENGTH_SHORT).show();
        } else {
            hideCommentInput();
            Comment newComment = new Comment();
            newComment.put("user", ParseUser.getCurrentUser());
            newComment.put("post", post);
            newComment.put("status", 1);
            newComment.put("content", commentEditText.getText().toString());
            // The post owner is attached as a bare User that carries only the object id.
            User postOwner = new User();
            postOwner.setObjectId(post.getUser().getObjectId());
            newComment.put("post_user", postOwner);
            // A reply also stores its parent comment and that comment's author; a top-level
            // comment has neither field.
            if (replyTarget != null) {
                newComment.put("parent", replyTarget);
                newComment.put("parent_user", replyTarget.getUser());
            }
            newComment.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        commentEditText.setText("");
                        if (replyTarget == null) {
                            // A new top-level comment reloads the list from offset 0, since
                            // comments is emptied first.
                            comments.clear();
                            commentAdapter.notifyDataSetChanged();
                            loadComments();
                        } else if (replyTarget != null) {
                            // Row positions are shifted by one because the header occupies
                            // position 0. If the target is not in the top-level list, as with a
                            // reply inside a thread, indexOf gives -1 and the header row is
                            // refreshed instead.
                            int parentIndex = comments.indexOf(replyTarget);
                            replyTarget.setReplyCount(replyTarget.getReplyCount() + 1);
                            commentAdapter.notifyItemChanged(parentIndex + 1);
                            if (childCommentLinearLayout.getVisibility() == View.VISIBLE) {
                                // The open thread is reloaded only when the panel is visible, so
                                // the new reply appears there.
                                loadChildComments(replyTarget);
                            }
                        }
                        // Sent: the next comment is top-level unless a reply target is chosen again.
                        replyTarget = null;
                        post.setCommentCount(post.getCommentCount() + 1);
                        commentAdapter.notifyItemChanged(0);
                        // Tells other screens that this post's comments changed, using the post
                        // id.
                        EventBus.getDefault().post(new Title(post.getObjectId()));
                    } else {
                        Toast.makeText(_mActivity, getActivity().getText(R.string.somethings_wrong_happened), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @OnClick(R.id.ivFavorite)
    public void likePost(View view) {
        // Both callbacks are empty. This method updates nothing on screen; the icon and count
        // change in likeChange when a Token event for this post arrives.
        PostHelper.toggleLike(post, new PostHelper.LikeCallback() {
            @Override
            public void onLikeChanged(boolean liked) {}
            @Override
            public void onError() {}
        }, _mActivity);
    }

    @OnClick(R.id.ivShare)
    public void sharePost(View view) {
        ((MainActivity)_mActivity).showProgress();
        PostHelper.showShareDialog(post, new PostHelper.ShareCallback() {
            @Override
            public void onSuccess() {
                ((MainActivity)_mActivity).hideProgress();
                DialogUtil.showAlertDialog(_mActivity,
                        _mActivity.getString(R.string.notice), _mActivity.getString(R.string.share_successful_message),
                        null);
            }

            @Override
            public void onFailure() {
                ((MainActivity)_mActivity).hideProgress();
            }
        }, _mActivity);
    }

    private void updateLikeIcon() {
        // The heart icon mirrors the post's liked flag.
        if (post.isLiked()) {
            likeImageView.setImageResource(R.drawable.ic_heart_active);
        } else {
            post.setLiked(false);
            likeImageView.setImageResource(R.drawable.ic_heart);
        }
    }

    private void hideControllerAnimated() {
        // Fades the controller from fully visible to transparent, then sets it to GONE, whether
        // the animation ends or is cancelled.
        ViewCompat.animate(controllerFrameLayout)
                .alpha(0)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        controllerFrameLayout.setAlpha(1f);
                        controllerFrameLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        controllerFrameLayout.setAlpha(0f);
                        controllerFrameLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        controllerFrameLayout.setAlpha(0f);
                        controllerFrameLayout.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    private void showControllerAndAutoHide() {
        // Makes the controller fully visible at once, then restarts the 3-second hide timer, so
        // repeated taps keep it on screen.
        controllerFrameLayout.setAlpha(1f);
        controllerFrameLayout.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideControllerRunnable);
        handler.postDelayed(hideControllerRunnable, 3000);
    }

    private void hideCommentInput() {
        // Hides the overlay and dismisses the keyboard together; the keyboard listener then
        // restores the overlay's full height.
        commentFrameLayout.setVisibility(View.GONE);
        hideKeyboard();
    }

    private void showCommentInput() {
        commentFrameLayout.setVisibility(View.VISIBLE);
        // Focus is requested before the keyboard is toggled, so typing goes into the comment
        // field.
        commentEditText.requestFocus();
        showKeyboard();
    }

    /**
     * Load more comments
     */
    @Override
    public void onLoadMore() {
        // Requests the next page, starting at the current number of comments.
        loadComments();
    }

    /**
     * Search user when click on username in a comment
     */
    @Override
    public void onMentionClick(String name) {
        // Leaves this screen first, then starts the user search by the tapped name.
        pop();
        FollowHelper.searchUserByName(name, _mActivity);
    }

    /**
     * Search posts with hashtag when click
     */
    @Override
    public void onHashtagClick(String hashtag) {
        // Asks the host, through EventBus, to open the list of posts for the tapped hashtag.
        EventBus.getDefault().post(new FragmentEvent(ListHashtagPostFragment.newInstance(hashtag)));
    }
}
