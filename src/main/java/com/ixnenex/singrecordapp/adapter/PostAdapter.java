/*
 * Binds a mixed list of Post and UnifiedNativeAd objects into feed rows. getBasicItemType checks
 * each item's runtime class to choose the post or ad view type, createBasicViewHolder inflates the
 * matching layout, and bindBasicViewHolder casts the item and holder to match. Post rows wire
 * profile, follow, hashtag, mention, like, share, options, sing and open actions, and each action
 * closes over the post bound at that moment. Taps that open a post send the live items list and
 * the holder's current position to the host's OnPostClickListener, so a click after inserts or
 * removals still names the right item.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.NativeAdHolder;
import com.ixnenex.singrecordapp.adapter.holder.PostHolder;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.event.FragmentEvent;
import com.ixnenex.singrecordapp.fragment.post.ListHashtagPostFragment;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.FollowHelper;
import com.ixnenex.singrecordapp.util.PostHelper;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.greenrobot.eventbus.EventBus;

/**
 * Feed-style post rows with native ads between them. The adapter owns the list it shows
 * (getItems()): callers keep their raw results in their own list and add only the published posts,
 * and the ads, to getItems(). Paging uses the base class's load-more callback when the last row is
 * bound; no load-more row is drawn.
 */
public class PostAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder> {
    /**
     * The view types returned by getBasicItemType; createBasicViewHolder treats any value other
     * than adViewType as a post.
     */
    private final int postViewType = 0;
    private final int adViewType = 1;
    private Context context;
    /**
     * Holds Post and UnifiedNativeAd objects in display order; getBasicItemType and
     * bindBasicViewHolder index it by the position they are given.
     */
    private List<Object> items = new ArrayList<>();
    private OnPostClickListener postClickListener;
    private OnItemLongClickListener itemLongClickListener;

    /**
     * Starts from the published posts already in the given list; later pages go to getItems().
     */
    public PostAdapter(Context context, List<?> posts) {
        this.context = context;
        // Only the filtered result is copied in and the given list is not kept, so later changes
        // to that list do not reach the adapter.
        items.addAll(AppUtils.filterPublishedPosts(posts));
    }

    public List<Object> getItems() {
        return items;
    }

    public void setOnPostClickListener(OnPostClickListener listener) {
        this.postClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    @Override
    public int getBasicItemCount() {
        return items.size();
    }

    @Override
    public int getBasicItemType(int position) {
        // Any item that is not a native ad gets the post type, even if it is not a Post;
        // bindBasicViewHolder then binds nothing, and the row keeps its previous content.
        if (items.get(position) instanceof UnifiedNativeAd) {
            return adViewType;
        }
        return postViewType;
    }

    @Override
    public RecyclerView.ViewHolder createBasicViewHolder(ViewGroup parent, int viewType) {
        if (viewType == adViewType) {
            View adView = LayoutInflater.from(context).inflate(R.layout.ad_unified_small, parent, false);
            return new NativeAdHolder(adView);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_post, parent, false);
        return new PostHolder(view);
    }

    @Override
    void bindBasicViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Post) {
            bindPost((PostHolder) holder, (Post) item);
        } else if (item instanceof UnifiedNativeAd) {
            // Ad rows use BeatAdapter's static helper, which fills the ad view held by the small
            // unified ad layout.
            BeatAdapter.bindAdView((UnifiedNativeAd) item, ((NativeAdHolder) holder).getAdView());
        }
    }

    private void bindPost(final PostHolder holder, final Post post) {
        // post.getUser() must be non-null: the lines below call its getters with no check and no
        // catch.
        final User user = post.getUser();

        Glide.with(context)
                .load(AppUtils.getImageUrl(user.getAvatar()))
                .apply(RequestOptions.circleCropTransform())
                .into(holder.getIvAvatar());
        holder.getTvUserName().setText(user.getDisplayName());
        // One listener serves both the avatar and the name, and it opens the poster's profile by
        // object id.
        View.OnClickListener openProfile = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FollowHelper.loadUserProfile(user.getObjectId(), context);
            }
        };
        holder.getIvAvatar().setOnClickListener(openProfile);
        holder.getTvUserName().setOnClickListener(openProfile);

        bindFollow(holder.getTvFollow(), user);

        holder.getStvContent().setText(post.getCaption());
        // A hashtag tap posts a FragmentEvent carrying a new ListHashtagPostFragment on the
        // default EventBus, and whatever subscribes to it shows the fragment; the Kotlin callback
        // returns null for Unit.
        holder.getStvContent().setOnHashtagClickListener(new Function2<TextView, String, Unit>() {
            @Override
            public Unit invoke(TextView textView, String hashtag) {
                EventBus.getDefault().post(new FragmentEvent(ListHashtagPostFragment.newInstance(hashtag)));
                return null;
            }
        });
        holder.getStvContent().setOnMentionClickListener(new Function2<TextView, String, Unit>() {
            @Override
            public Unit invoke(TextView textView, String mention) {
                // A mention tap searches users by the mentioned name rather than opening a profile
                // by id.
                FollowHelper.searchUserByName(mention, context);
                return null;
            }
        });

        // The thumbnail follows the same rule as in LikedPostAdapter: the default background when
        // there is no name, otherwise a centre-cropped Glide load.
        if (TextUtils.isEmpty(post.getThumbnail())) {
            holder.getIvThumb().setImageResource(R.drawable.bg_post_defaut);
        } else {
            Glide.with(context)
                    .load(AppUtils.getImageUrl(post.getThumbnail()))
                    .apply(RequestOptions.centerCropTransform())
                    .into(holder.getIvThumb());
        }
        // The video marker is set both ways on every bind, so a recycled row does not keep it from
        // an earlier post.
        holder.getVideoPostImageView().setVisibility(post.isHighlighted() ? View.VISIBLE : View.GONE);
        holder.getTvBeatName().setText(post.getTitle());

        // Locale.US keeps the digits Western whatever the device locale; with 12 likes and a likes
        // string of "likes", the row shows "12 likes".
        holder.getTvLike().setText(String.format(Locale.US, "%d %s", post.getLikeCount(), context.getString(R.string.likes)));
        holder.getTvComment().setText(String.format(Locale.US, "%d %s", post.getCommentCount(), context.getString(R.string.comments)));
        // The heart shows isLiked as it was at bind time; the tap below only calls toggleLike and
        // does not change the icon itself.
        holder.getIvLove().setImageResource(post.isLiked() ? R.drawable.ic_heart_active : R.drawable.ic_heart);
        holder.getIvLove().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is refreshed by the host's Token event handler.
                PostHelper.toggleLike(post, null, context);
            }
        });
        holder.getIvShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostHelper.showShareDialog(post, null, context);
            }
        });
        holder.getMoreOptionImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostHelper.showPostOptions(context, post);
            }
        });
        bindSing(holder.getBtSing(), post);

        View.OnClickListener openPost = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, not at bind time, because the row may have
                // moved; the bounds check drops NO_POSITION (-1) and any index past the end of
                // items.
                int position = holder.getAdapterPosition();
                if (postClickListener != null && position >= 0 && position < items.size()) {
                    // The adapter's own list is passed, not a copy, so the listener sees
                    // neighbouring posts and ads, and any change it makes to the list changes the
                    // rows.
                    postClickListener.onPostClick(items, position);
                }
            }
        };
        holder.itemView.setOnClickListener(openPost);
        holder.getIvThumb().setOnClickListener(openPost);
        holder.getTvComment().setOnClickListener(openPost);
    }

    /**
     * Hidden on the viewer's own posts; otherwise Follow or Followed, and a tap toggles it.
     */
    private void bindFollow(TextView followView, final User user) {
        // Users are compared by objectId, not by reference, and a signed-in ParseUser must exist
        // while rows are bound.
        if (user.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
            followView.setVisibility(View.GONE);
            return;
        }
        followView.setVisibility(View.VISIBLE);
        // The label shows the follow flag as it was at bind time; the click below reads the flag
        // again, so a change since bind selects the other call.
        followView.setText(user.isFollowed() ? R.string.followed : R.string.follow);
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user.isFollowed()) {
                    FollowHelper.unfollow(user.getObjectId(), null, context, user.getDisplayName());
                } else {
                    FollowHelper.follow(user.getObjectId(), context, null);
                }
            }
        });
    }

    /**
     * A joinable duet (sing type 1) is joined by its post; any other post opens its beat.
     */
    private void bindSing(Button singButton, final Post post) {
        // getType returns a boxed value, so the null check keeps unboxing from throwing, and a
        // null type counts as not joinable.
        final boolean joinable = post.getType() != null && post.getType() == 1;
        singButton.setText(joinable ? R.string.join : R.string.sing);
        singButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (joinable) {
                    AppUtils.openCollabById(post.getObjectId(), context);
                } else if (post.getBeat() != null) {
                    AppUtils.openBeatById(post.getBeat().getObjectId(), context);
                }
            }
        });
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more is off, so createLoadMoreViewHolder returns null.
        return false;
    }

    @Override
    public RecyclerView.ViewHolder createLoadMoreViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Receives the adapter's live list and the index of the tapped item in it.
     */
    public interface OnPostClickListener {
        void onPostClick(List<Object> items, int position);
    }

    /**
     * Marks a host that handles long presses itself; it declares nothing to call.
     */
    public interface OnItemLongClickListener {
    }
}
