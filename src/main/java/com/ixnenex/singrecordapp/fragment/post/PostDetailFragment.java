/*
 * Shows one post in full: the author, the like state, a comment list with a reply panel, and
 * either an auto-advancing image pager (audio posts) or a TextureView that the shared media player
 * draws on. onCreateView binds the views, reads the post from PlayerManager and builds the
 * adapters. onLazyInitView then subscribes to live comment creation and loads the list through the
 * "comments" cloud function. The comments list is fed by that first load, by the reload after
 * sending and by live-query inserts, all shown through commentAdapter. replyTarget carries a
 * tapped comment into clickSend, and the handler-driven slide loop runs until onDestroyView
 * removes it.
 */
package com.ixnenex.singrecordapp.fragment.post;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderLayout;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.CommentListAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.entity.Comment;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.service.PlayerManager;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.view.animateViewPager.CubePageTransformer;
import com.ixnenex.singrecordapp.view.animateViewPager.DepthPageTransformer;
import com.ixnenex.singrecordapp.view.animateViewPager.FadePageTransformer;
import com.ixnenex.singrecordapp.view.animateViewPager.SlowScroller;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseLiveQueryClient;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SubscriptionHandling;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own page-change listener, to vary the page transitions, and as its own surface
 * listener, to hand the video surface to the player.
 */
public class PostDetailFragment extends BaseBackFragment implements ViewPager.OnPageChangeListener, TextureView.SurfaceTextureListener {
    private final String tag = PostDetailFragment.class.getSimpleName();

    @BindView(R.id.llEnterComment)
    LinearLayout llComment;
    @BindView(R.id.etComment)
    EditText etComment;
    @BindView(R.id.llPostFunc)
    RelativeLayout llPostFunc;
    @BindView(R.id.slider)
    SliderLayout sliderLayout;
    @BindView(R.id.ivFavorite)
    ImageView ivFavorite;
    @BindView(R.id.tvContent)
    TextView tvContent;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvFollow)
    TextView tvFollow;
    @BindView(R.id.tvStatisticsPost)
    TextView tvStatisticsPost;
    @BindView(R.id.slider_pager)
    ViewPager slidePager;
    @BindView(R.id.textureViewPlayer)
    TextureView textureViewPlayer;

    @BindView(R.id.commentRecycleView)
    RecyclerView recyclerComment;
    @BindView(R.id.child_comment_layout)
    LinearLayout llChildComment;
    @BindView(R.id.child_comment_recycleview)
    RecyclerView recyclerChildComment;

    /**
     * Top-level comments; every change to this list is followed by notifyDataSetChanged on
     * commentAdapter.
     */
    List<Comment> comments = new ArrayList<>();
    /**
     * Replies to a single comment, cleared and refilled each time onReplyClick fires, and shown by
     * childCommentAdapter.
     */
    List<Comment> childComments = new ArrayList<>();
    private Post post;
    private CommentListAdapter commentAdapter, childCommentAdapter ;

    /**
     * The comment the next send replies to; null sends a top-level comment. A tap on a comment
     * sets it and the comment icon clears it.
     */
    Comment replyTarget = null;

    /**
     * Main-thread handler that drives slideRunnable.
     */
    private Handler handler = new Handler();
    private ImagePagerAdapter imagePagerAdapter;
    private Runnable slideRunnable;
    private String mediaUrl;
    private ParseLiveQueryClient liveQueryClient;
    /**
     * Kept so that onDestroy can unsubscribe the same query instance it subscribed.
     */
    private ParseQuery<Comment> commentQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_detail, container, false);
        ButterKnife.bind(this, view);
        // the post shown is the one the player plays (its media player draws on textureViewPlayer)
        post = PlayerManager.getCurrentPost();
        // post must be set before these calls, because setupContent, bindPostInfo and loadMediaUrl
        // all dereference it.
        setupContent();
        bindPostInfo();
        loadMediaUrl();
        // Swaps the bottom function bar for the comment entry row while the soft keyboard is up,
        // and back when it hides, so focus stays on the field that is visible.
        net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent.setEventListener(getActivity(), new net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isShow) {
                ViewGroup parentLayout = (ViewGroup) getActivity().findViewById(android.R.id.content);
                View mainLayout = parentLayout.getChildAt(0);
                Rect r = new Rect();
                mainLayout.getWindowVisibleDisplayFrame(r);
                Toast.makeText(getContext(), "" + r.height(), Toast.LENGTH_SHORT).show();
                if (isShow) {
                    llComment.setVisibility(View.VISIBLE);
                    llPostFunc.setVisibility(View.GONE);
                    etComment.requestFocus();
                } else {
                    llComment.setVisibility(View.GONE);
                    llPostFunc.setVisibility(View.VISIBLE);
                    etComment.clearFocus();
                }
            }
        });
        return attachToSwipeBack(view);
    }

    private void loadMediaUrl() {
        mediaUrl = AppUtils.getImageUrl(post.getMedia());
    }

    private void bindPostInfo() {
        Glide.with(_mActivity).load(post.getUser().getAvatarUrl()).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(ivAvatar);
        tvUserName.setText(post.getUser().getDisplayName());
        tvContent.setText(post.getContent());
        // Builds the like and comment summary; for example, 3 likes and 5 comments give "3 thích.
        // 5 bình luận".
        tvStatisticsPost.setText(post.getLikeCount() + " thích. " + post.getCommentCount() + " bình luận");
    }

    private void setupContent() {
        // The starting heart icon follows the post's stored like flag; after that, clickFavorite
        // keeps the icon and the flag in step.
        if (post.isFavorite()) {
            ivFavorite.setImageResource(R.drawable.ic_heart_active);
        } else {
            ivFavorite.setImageResource(R.drawable.ic_heart);
        }

        commentAdapter = new CommentListAdapter(_mActivity, comments);
        // Tapping a comment opens the keyboard and makes that comment the reply target for the
        // next send.
        commentAdapter.setCommentListener(new CommentListAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(List<Comment> items, int position) {
                showKeyboard();
                etComment.requestFocus();
                replyTarget = items.get(position);
            }
        });

        commentAdapter.setReplyListener(new CommentListAdapter.OnReplyClickListener() {
            @Override
            public void onReplyClick(List<Comment> items, int position) {
                llChildComment.setVisibility(View.VISIBLE);
                childComments.clear();
                Map<String, String> params = new HashMap<>();
                params.put("parent", items.get(position).getObjectId());
                // sessionId carries the current user's object id, so a logged-in ParseUser is
                // required here.
                params.put("sessionId", ParseUser.getCurrentUser().getObjectId());
                ParseCloud.callFunctionInBackground("comments-child", params, new FunctionCallback<List<Comment>>() {
                    @Override
                    public void done(List<Comment> object, ParseException e) {
                        onChildCommentsLoaded(object, e);
                    }
                    public void onChildCommentsLoaded(List<Comment> object, ParseException e) {
                        if (e == null) {
                            childComments.addAll(object);
                            childCommentAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        recyclerComment.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerComment.setAdapter(commentAdapter);
        // Nested scrolling is off so this list moves with its scrolling parent instead of
        // scrolling on its own.
        recyclerComment.setNestedScrollingEnabled(false);
        commentAdapter.notifyDataSetChanged();

        childCommentAdapter = new CommentListAdapter(_mActivity, childComments);
        recyclerChildComment.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerChildComment.setAdapter(childCommentAdapter);
        childCommentAdapter.notifyDataSetChanged();

        // Fade is only the first transition; onPageSelected replaces it on every page change.
        slidePager.setPageTransformer(true, new FadePageTransformer());

        // advances the slide every 5 seconds, wrapping back to the first page
        slideRunnable = new Runnable() {
            @Override
            public void run() {
                // With 4 images, page 3 is the last, so nextPos wraps to 0 and the jump is
                // instant, since smooth scrolling is used only when nextPos != 0. From page 1 it
                // moves to page 2 with animation. With no images the count is 0, the condition
                // holds and nextPos stays 0.
                int nextPos = slidePager.getCurrentItem() >= imagePagerAdapter.getCount() - 1 ? 0 : slidePager.getCurrentItem() + 1;
                slidePager.setCurrentItem(nextPos, nextPos != 0);
                // Reschedules itself, so the loop keeps running until onDestroyView removes the
                // callback.
                handler.postDelayed(this, 5000);
            }
        };

        // The slides are the post author's profile images, not images belonging to the post.
        imagePagerAdapter = new ImagePagerAdapter(_mActivity, post.getUser());
        slidePager.addOnPageChangeListener(this);

        // SlowScroller is put in place before the adapter is attached and before the slide loop
        // starts.
        replaceScroller();
        slidePager.setAdapter(imagePagerAdapter);
        // Audio posts show the image slideshow. Any other media type shows the TextureView, whose
        // surface reaches the player through onSurfaceTextureAvailable. getMediaType must not
        // return null.
        if (post.getMediaType().equals("audio")) {
            // Removing any pending step first leaves exactly one scheduled slide step.
            handler.removeCallbacks(slideRunnable);
            handler.postDelayed(slideRunnable, 5000);
            slidePager.setVisibility(View.VISIBLE);
            textureViewPlayer.setVisibility(View.GONE);
        } else {
            slidePager.setVisibility(View.GONE);
            textureViewPlayer.setVisibility(View.VISIBLE);
            textureViewPlayer.setSurfaceTextureListener(this);
        }

    }

    // swaps the pager's scroller through reflection to slow down page changes
    private void replaceScroller() {
        try {
            // Reaches ViewPager's private mScroller field. If the lookup or the assignment throws,
            // the error is logged and the default scroller stays in place.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            SlowScroller scroller = new SlowScroller(slidePager.getContext(), new AccelerateDecelerateInterpolator());
            mScroller.set(slidePager, scroller);
        } catch (Exception e) {
            Log.e("aaaa", "error of change scroller ", e);
        }
    }

    /**
     * Comment icon: clears replyTarget so the next send is a top-level comment, then opens the
     * keyboard.
     */
    @OnClick(R.id.ivComment)
    public void clickComment(View v) {
        // show send box
        replyTarget = null;
        showKeyboard();
    }

    /**
     * Only hides the reply panel; childComments keeps its items until the next onReplyClick clears
     * them.
     */
    @OnClick(R.id.close_child_comment_iv)
    public void clickCloseChildComment(View v) {
        llChildComment.setVisibility(View.GONE);
    }

    @OnClick(R.id.ivFavorite)
    public void clickFavorite(View v) {
        // Sends the opposite of the current like state to the post-like cloud function. The local
        // flag and the icon flip only when the call succeeds, so a failed request leaves the UI
        // unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("userId", ParseUser.getCurrentUser().getObjectId());
        params.put("postId", post.getObjectId());
        if (post.isFavorite()) {
            params.put("typeLike", "unlike");
        } else {
            params.put("typeLike", "like");
        }
        ParseCloud.callFunctionInBackground("post-like", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                onFavoriteToggled(object, e);
            }

            public void onFavoriteToggled(Object object, ParseException e) {
                if (e == null) {
                    // change UI
                    if (!post.isFavorite()) {// change from isFavorite false to true
                        post.setFavorite(true);
                        ivFavorite.setImageResource(R.drawable.ic_heart_active);
                    } else {
                        post.setFavorite(false);
                        ivFavorite.setImageResource(R.drawable.ic_heart);
                    }
                }
            }
        });
    }

    @OnClick(R.id.ivBack)
    public void clickBack(View v) {
        // The pop-exit animation is set before pop() so that this back press uses it.
        getFragmentAnimator().setPopExit(R.anim.h_fragment_pop_exit);
        pop();
    }

    @OnClick(R.id.ivSend)
    public void clickSend(View v) {
        // Subscribes this device to push on a channel named by the post's id before the save
        // starts, so the subscription is made even if the save later fails.
        ParsePush.subscribeInBackground(post.getObjectId());

        // comment to post
        final Comment comment = new Comment();
        comment.put("user", ParseUser.getCurrentUser());
        comment.put("post", post);
        comment.put("status", 1);
        comment.put("content", etComment.getText().toString());
        if ( replyTarget != null) {
            comment.put("parent", replyTarget);
            // subscribe for that parent (comment replied)
            ParsePush.subscribeInBackground(replyTarget.getObjectId());
        }

        // On success it also subscribes to the new comment's own channel, clears the text, hides
        // the keyboard and replaces the whole list through the comments cloud function. On failure
        // only a toast is shown and the typed text stays.
        comment.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                onCommentSaved(e);
            }
            public void onCommentSaved(ParseException e) {
                if (e == null) {
                    ParsePush.subscribeInBackground(comment.getObjectId());

                    // reset UI
                    etComment.setText("");
                    hideKeyboard();
                    // The list is emptied at once and stays empty until the reload returns.
                    comments.clear();
                    Map<String, String> params = new HashMap<>();
                    params.put("post", post.getObjectId());
                    params.put("sessionId", ParseUser.getCurrentUser().getObjectId());
                    ParseCloud.callFunctionInBackground("comments", params, new FunctionCallback<List<Comment>>() {
                        @Override
                        public void done(List<Comment> object, ParseException e) {
                            onCommentsReloaded(object, e);
                        }
                        public void onCommentsReloaded(List<Comment> object, ParseException e) {
                            if (e == null) {
                                comments.addAll(object);
                                commentAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                } else {
                    Toast.makeText(_mActivity, "Có lỗi xảy ra", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * toggleSoftInput flips the keyboard state, so calling it while the keyboard is already
     * showing hides it.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from getView(), so the fragment's view must still exist.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onLazyInitView(Bundle s) {
        super.onLazyInitView(s);

        liveQueryClient = ParseLiveQueryClient.Factory.getClient();
        commentQuery = ParseQuery.getQuery(Comment.class);
        commentQuery.whereEqualTo("post", post);
        // Asks for each comment's author to be included; the CREATE check below reads that
        // author's object id.
        commentQuery.include("user");
        SubscriptionHandling<Comment> subscription = liveQueryClient.subscribe(commentQuery);
        subscription
                .handleEvents(new SubscriptionHandling.HandleEventsCallback<Comment>() {
                                  @Override
                                  public void onEvents(ParseQuery<Comment> query, SubscriptionHandling.Event event, Comment object) {
                                      onCommentEvent(query, event, object);
                                  }

                                  public void onCommentEvent(ParseQuery<Comment> query, SubscriptionHandling.Event event, final Comment object) {
                                      // Only CREATE events from other users are appended. The
                                      // user's own comments arrive through the reload in
                                      // clickSend, so adding them here would list them twice.
                                      if (event == SubscriptionHandling.Event.CREATE
                                              && !object.getUser().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                                          // live query events may come on a background thread; the list and adapter change on the UI thread
                                          _mActivity.runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  comments.add(object);
                                                  commentAdapter.notifyDataSetChanged();
                                              }
                                          });
                                      }
                                  }
                              }
                );
        // load all comments for this post
        Map<String, String> params = new HashMap<>();
        params.put("post", post.getObjectId());
        params.put("sessionId", ParseUser.getCurrentUser().getObjectId());
        // The loaded comments are appended after anything the live query has already added.
        ParseCloud.callFunctionInBackground("comments", params, new FunctionCallback<List<Comment>>() {
            @Override
            public void done(List<Comment> object, ParseException e) {
                onCommentsLoaded(object, e);
            }

            public void onCommentsLoaded(List<Comment> object, ParseException e) {
                if (e == null) {
                    comments.addAll(object);
                    commentAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The runnable reschedules itself, so without this it would keep firing on the pager after
        // the view is destroyed.
        handler.removeCallbacks(slideRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onLazyInitView may not have run, leaving no subscription to end
        if (liveQueryClient != null) {
            liveQueryClient.unsubscribe(commentQuery);
            liveQueryClient.disconnect();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // nextInt(4) gives 0 to 3 and % 3 maps 3 to 0. Cube is therefore picked for 0 and 3 (half
        // the time), while Fade and Depth get a quarter each.
        int animType = new Random().nextInt(4);
        animType %= 3;
        if (animType == 0) {
            slidePager.setPageTransformer(false, new CubePageTransformer());
        } else if (animType == 1) {
            slidePager.setPageTransformer(false, new FadePageTransformer());
        } else if (animType == 2) {
            slidePager.setPageTransformer(false, new DepthPageTransformer());
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Pager over a user's images JSON array. Each page is a bare ImageView that also serves as its
     * own key object, which is why isViewFromObject compares by identity.
     */
    private static final class ImagePagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater inflater;

        ArrayList<String> imageUrls = new ArrayList<>();

        public ImagePagerAdapter(Context context, User user) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            loadImageUrls(user);
        }

        private void loadImageUrls(User user) {
            // A missing array leaves the list empty and the pager with no pages. An entry that
            // can't be read as a string is printed and skipped, so later positions shift down by
            // one.
            JSONArray urlList = user.getImages();
            if (urlList == null)
                return;
            for (int i = 0; i < urlList.length(); i++) {
                try {
                    imageUrls.add(urlList.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            ViewGroup.LayoutParams params
                    = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);

            // Each stored URL goes through AppUtils.getImageUrl before loading. FIT_XY then
            // stretches the image to fill the page without keeping its aspect ratio.
            Glide.with(context).load(AppUtils.getImageUrl(imageUrls.get(position))).into(imageView);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Registered only for non-audio posts. Wraps the new SurfaceTexture in a Surface and gives it
     * to the shared player; if no player exists yet, nothing is attached and nothing here retries.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        try {
            if (PlayerManager.getMediaPlayer() != null) {
                PlayerManager.getMediaPlayer().setSurface(new Surface(surfaceTexture));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
