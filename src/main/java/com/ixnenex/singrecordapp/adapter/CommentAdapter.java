/*
 * Binds a post's detail screen into one RecyclerView list: the post itself as a header row at
 * position 0, then one row per comment. It relies on HeaderRecyclerViewAdapter, which shifts the
 * types from getBasicItemType up by 2 and shifts them back before createBasicViewHolder. Because
 * isLoadMoreEnabled is false and the base header stays off unless enableHeader is called, every
 * row here is bound through bindBasicViewHolder. setPost must be called before the header binds.
 * Taps on hashtags, mentions, reply text and reply counts go to listeners set by the host, while
 * follow, profile and like actions go to FollowHelper and a Parse cloud function directly.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.CommentFooterHolder;
import com.ixnenex.singrecordapp.adapter.holder.CommentHeaderHolder;
import com.ixnenex.singrecordapp.adapter.holder.CommentHolder;
import com.ixnenex.singrecordapp.entity.Comment;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.FollowHelper;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class CommentAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder> {

    /**
     * These are the unshifted values: the base class adds 2 in getItemViewType and subtracts it
     * again before calling createBasicViewHolder, so TYPE_HEADER reaches the RecyclerView as 2.
     */
    final int TYPE_HEADER = 0, TYPE_COMMENT = 1, TYPE_FOOTER = 2;
    /**
     * This listener and replyClickListener are invoked without a null check, so their setters must
     * be called before the matching row element is tapped.
     */
    OnCommentClickListener commentClickListener;
    OnReplyClickListener replyClickListener;
    private Context context;
    /**
     * Held by reference; the entry at index i is shown at adapter position i + 1, because position
     * 0 is the header.
     */
    private List<Comment> comments;
    private Post post;
    private OnMentionClickListener mentionClickListener;
    private OnHashtagClickListener hashtagClickListener;

    public CommentAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    /**
     * The header bind and every like request read fields of this post, so it has to be set before
     * the list is first bound.
     */
    public void setPost(Post post) {
        this.post = post;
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
    void bindBasicViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getBasicItemType(position) == TYPE_HEADER) {
            CommentHeaderHolder headerHolder = (CommentHeaderHolder) holder;
            // Any exception in the header bind, such as a NullPointerException while post is still
            // null, is printed and skips the rest of the header setup; comment rows are
            // unaffected.
            try {
                // load avatar
                Glide.with(context)
                        .load(AppUtils.getImageUrl(post.getUser().getAvatar()))
                        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                        .into(headerHolder.userAvatar);

                headerHolder.contentTextView.setText(post.getContent());
                headerHolder.userNameTextView.setText(post.getUser().getName());
                int loves = post.getLikeCount();
                int commentCount = post.getCommentCount();

                // Locale.US keeps the digits ASCII whatever the device locale; with 12 likes and 3
                // comments this gives 12, the likes string, a bullet, 3 and the comments string.
                String statistic = String.format(
                        Locale.US,
                        "%d %s \u2022 %d %s",
                        loves,
                        context.getResources().getString(R.string.likes),
                        commentCount,
                        context.getResources().getString(R.string.comments));
                headerHolder.statisticTextView.setText(statistic);
                // follow or not
                if (post.getUser().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                    // user post
                    headerHolder.followTextView.setVisibility(View.INVISIBLE);
                } else {
                    // It must be made visible again here because holders are reused and may have
                    // been hidden for the user's own post; INVISIBLE in the other branch keeps the
                    // button's space in the layout.
                    headerHolder.followTextView.setVisibility(View.VISIBLE);
                    // follow or not
                    if (post.getUser().isFollowed()) {
                        // Label and color reflect isFollowed as read at bind time.
                        headerHolder.followTextView.setText(R.string.unfollow);
                        headerHolder.followTextView.setTextColor(
                                context.getResources().getColor(R.color.md_grey_400));
                    } else {
                        headerHolder.followTextView.setText(R.string.follow);
                        headerHolder.followTextView.setTextColor(
                                context.getResources().getColor(R.color.colorPrimaryDark));
                    }
                }
                // follow
                headerHolder.followTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Follow or unfollow is chosen from isFollowed at tap time; this handler
                        // does not itself change the button's label or color.
                        if (post.getUser().isFollowed()) {
                            // unfollow
                            FollowHelper.unfollow(post.getUser().getObjectId(), null, context, post.getUser().getName());
                        } else {
                            // follow
                            FollowHelper.follow(post.getUser().getObjectId(), context, null);
                        }
                    }
                });

                // setup textView
                headerHolder.contentTextView.setMentionEnabled(false);

                // setup hashtag
                headerHolder.contentTextView.setOnHashtagClickListener(new Function2<TextView, String, Unit>() {
                    @Override
                    public Unit invoke(TextView textView, String hashtag) {
                        // These Kotlin Function2 callbacks must return Unit, and null is returned
                        // in its place; a tap is dropped when no listener is set.
                        if (hashtagClickListener != null) {
                            hashtagClickListener.onHashtagClick(hashtag);
                        }
                        return null;
                    }
                });

                headerHolder.contentTextView.setOnMentionClickListener(new Function2<TextView, String, Unit>() {
                    @Override
                    public Unit invoke(TextView textView, String mention) {
                        if (mentionClickListener != null) {
                            mentionClickListener.onMentionClick(mention);
                        }
                        return null;
                    }
                });

                // open user profile
                headerHolder.userAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both the avatar and the name open the post author's profile.
                        FollowHelper.loadUserProfile(post.getUser().getObjectId(), context);
                    }
                });

                headerHolder.userNameTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FollowHelper.loadUserProfile(post.getUser().getObjectId(), context);
                    }
                });

                // The header row exists even with no comments, because the item count is size + 1,
                // so it carries the empty-list message; it is hidden otherwise because the holder
                // may be reused.
                if (comments.size() == 0) {
                    headerHolder.noResultTextView.setVisibility(View.VISIBLE);
                } else {
                    headerHolder.noResultTextView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getBasicItemType(position) == TYPE_COMMENT) {
            // Skips the header row: with 3 comments the item count is 4, and position 3 reads
            // comments.get(2). The listeners below capture pos, so they use the index from this
            // bind.
            final int pos = position - 1;
            final CommentHolder commentHolder = ((CommentHolder) holder);
            final Comment comment = comments.get(pos);
            final User user = comment.getUser();

            commentHolder.getTvContent().setText(comment.getContent());
            commentHolder.getTvUserName().setText(user.getName());

            commentHolder.getTvReply().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the reply text goes to commentClickListener with the whole list and
                    // the index, so the host can look up the comment.
                    commentClickListener.onCommentClick(comments, pos);
                }
            });

            commentHolder.getIvLove().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds the arguments for the comment-like cloud function; type is chosen
                    // from isLiked at tap time, so a comment already liked sends unlike.
                    Map<String, Object> params = new HashMap<>();

                    params.put("user", ParseUser.getCurrentUser().getObjectId());
                    params.put("comment", comment.getObjectId());

                    if (comment.isLiked()) {
                        // unlike
                        params.put("type", "unlike");
                    } else {
                        // like
                        params.put("type", "like");
                    }

                    params.put("postId", post.getObjectId());
                    params.put("userPost", post.getUser().getObjectId());
                    params.put("commentUser", comment.getUser().getObjectId());

                    ParseCloud.callFunctionInBackground("comment-like", params, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object object, ParseException e) {
                            // Local state is flipped only on success, and isLiked is read again so
                            // the flip mirrors the request that was sent; on error the flag and
                            // the icon stay as they were.
                            if (e == null) {
                                if (!comment.isLiked()) {
                                    // like
                                    comment.setLiked(true);
                                    commentHolder.getIvLove().setImageResource(R.drawable.ic_heart_active);
                                } else {
                                    // unlike
                                    comment.setLiked(false);
                                    commentHolder.getIvLove().setImageResource(R.drawable.ic_heart);
                                }
                            }
                        }
                    });
                }
            });

            commentHolder.getIvAvatar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FollowHelper.loadUserProfile(user.getObjectId(), context);
                }
            });

            commentHolder.getTvUserName().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FollowHelper.loadUserProfile(user.getObjectId(), context);
                }
            });

            // Set on every bind because reused holders would otherwise keep the previous comment's
            // icon.
            if (comment.isLiked()) {
                commentHolder.getIvLove().setImageResource(R.drawable.ic_heart_active);
            } else {
                commentHolder.getIvLove().setImageResource(R.drawable.ic_heart);
            }
            commentHolder.getTvTime().setText(AppUtils.timeAgo(comment.getCreatedAt()));
            Glide.with(context).load(AppUtils.getImageUrl(user.getAvatar())).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                    .into(commentHolder.getIvAvatar());
            if (comment.getReplyCount() > 0) {
                commentHolder.getTvChildCount().setVisibility(View.VISIBLE);

                // With 3 replies this reads as the view_all string, then 3, then the reply string.
                String replyCount = String.format(
                        Locale.US,
                        "%s %d %s",
                        context.getResources().getString(R.string.view_all),
                        comment.getReplyCount(),
                        context.getResources().getString(R.string.reply)
                );

                commentHolder.getTvChildCount().setText(replyCount);
                commentHolder.getTvChildCount().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        replyClickListener.onReplyClick(comments, pos);
                    }
                });
            } else {
                // Hidden when there are no replies, which also clears a count left over from a
                // reused holder.
                commentHolder.getTvChildCount().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Receives the type after the base class has shifted it back; any unknown type returns null.
     */
    @Override
    public RecyclerView.ViewHolder createBasicViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER)
            return new CommentHeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_header, parent, false));
        else if (viewType == TYPE_COMMENT)
            return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
        else if (viewType == TYPE_FOOTER)
            return new CommentFooterHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_footer, parent, false));
        return null;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // With this false, the base class adds no footer item to the count and never returns its
        // load-more view type.
        return false;
    }

    @Override
    public int getBasicItemCount() {
        // One extra row for the post header, so an empty comment list still shows one row.
        return comments.size() + 1;
    }

    public void setCommentClickListener(OnCommentClickListener l) {
        commentClickListener = l;
    }

    public void setReplyClickListener(OnReplyClickListener l) {
        replyClickListener = l;
    }

    public void setMentionClickListener(OnMentionClickListener l) {
        mentionClickListener = l;
    }

    public void setHashtagClickListener(OnHashtagClickListener l) {
        hashtagClickListener = l;
    }

    @Override
    public int getBasicItemType(int position) {
        // Position 0 is the post header and every later position is a comment.
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_COMMENT;
        }
    }

    @Override
    public void bindLoadMoreViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * pos indexes the given comment list, not the adapter, which is offset by one for the header.
     */
    public interface OnCommentClickListener {
        void onCommentClick(List<Comment> comments, int pos);
    }

    public interface OnReplyClickListener {
        void onReplyClick(List<Comment> comments, int pos);
    }

    public interface OnMentionClickListener {
        void onMentionClick(String mention);
    }

    public interface OnHashtagClickListener {
        void onHashtagClick(String name);
    }
}
