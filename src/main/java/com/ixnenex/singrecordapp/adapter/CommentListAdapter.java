/*
 * Binds a RecyclerView with a post header at position 0, one row per comment, and a footer spacer
 * as the last row. Comment rows read the list at index position minus one, so getItemCount,
 * getItemViewType and onBindViewHolder must agree on that offset. Like taps call the
 * "comment-like" Parse cloud function, and only on success flip the comment's local liked flag and
 * heart icon. Reply and "view all" taps go to two listeners, which the host sets through the
 * setters after construction.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shows a post header, its comments and a footer spacer.
 */
public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    final int TYPE_HEADER = 0;
    final int TYPE_COMMENT = 1;
    final int TYPE_FOOTER = 2;
    /**
     * Footer height in pixels, written into the footer view's layout params on every footer bind.
     */
    private int footerHeight = 500;
    private List<Comment> comments;
    /**
     * Post shown in the header row; it is only read inside the header's try block.
     */
    private Post post;
    OnCommentClickListener commentListener;
    OnReplyClickListener replyListener;

    public CommentListAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each of the three types returned by getItemViewType gets its own layout; any other view
        // type yields null.
        if (viewType == TYPE_HEADER) {
            return new CommentHeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_header, parent, false));
        } else if (viewType == TYPE_COMMENT) {
            return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new CommentFooterHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_footer, parent, false));
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if(getItemViewType(position) == TYPE_HEADER) {
            final CommentHeaderHolder holder = (CommentHeaderHolder) viewHolder;
            try {
                // The header binds the post author's avatar, text, name, like and comment counts,
                // and follow state.
                holder.contentTextView.setMentionEnabled(false);
                com.bumptech.glide.Glide.with(this.context).load(AppUtils.getImageUrl(post.getUser().getAvatar()))
                        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                        .into(holder.userAvatar);

                holder.contentTextView.setText(post.getContent());
                holder.userNameTextView.setText(post.getUser().getName());

                int likes = post.getLikeCount();
                int comments = post.getCommentCount();
                // For 5 likes and 2 comments this gives "5 <likes> • 2 <comments>", with the two
                // words taken from string resources; Locale.US keeps the digits ASCII.
                String countLikeComments = String.format(Locale.US,
                        "%d %s \u2022 %d %s",
                        likes,
                        this.context.getResources().getString(R.string.likes),
                        comments,
                        this.context.getResources().getString(R.string.comments));
                holder.statisticTextView.setText(countLikeComments);

                // The follow button is hidden on the current user's own post; INVISIBLE keeps its
                // layout space, unlike GONE.
                if(post.getUser().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                    holder.followTextView.setVisibility(View.INVISIBLE);
                } else {
                    holder.followTextView.setVisibility(View.VISIBLE);
                    if(post.getUser().isFollowed()) {
                        holder.followTextView.setText(R.string.unfollow);
                        holder.followTextView.setTextColor(context.getResources().getColor(R.color.md_grey_300));
                    } else {
                        holder.followTextView.setText(R.string.follow);
                        holder.followTextView.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                    }
                }

                // The tap chooses follow or unfollow from the author's flag at tap time; the label
                // and colour are not changed here, so they only update on a later bind.
                holder.followTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (post.getUser().isFollowed()) {
                            FollowHelper.unfollow(post.getUser().getObjectId(), null, context, post.getUser().getName());
                        } else {
                            FollowHelper.follow(post.getUser().getObjectId(), context, null);
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception while binding the header, for example from a null post or user, is
                // printed and leaves the rest of the header unbound.
                e.printStackTrace();
            }
        }
        else if(getItemViewType(position) == TYPE_COMMENT) {
            final CommentHolder commentHolder = (CommentHolder) viewHolder;
            // Position 1 is the first comment, so index position - 1; with 3 comments, positions 1
            // to 3 map to indexes 0 to 2.
            final Comment comment = comments.get(position - 1);
            final User user = comment.getUser();
            commentHolder.getTvContent().setText(comment.getContent());
            commentHolder.getTvUserName().setText(user.getName());
            // The reply tap hands over the whole list and this comment's index, captured at bind
            // time.
            commentHolder.getTvReply().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentListener.onCommentClick(comments, position - 1);
                }
            });

            commentHolder.getIvAvatar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FollowHelper.loadUserProfile(user.getObjectId(), context);
                }
            });

            commentHolder.getIvLove().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("user", ParseUser.getCurrentUser().getObjectId());
                    params.put("comment", comment.getObjectId());

                    // The request type comes from the liked flag at tap time: a liked comment
                    // sends "unlike", any other sends "like".
                    if (comment.isLiked()) {
                        params.put("type", "unlike");
                    } else {
                        params.put("type", "like");
                    }
                    params.put("postId", comment.getPost().getObjectId());
                    ParseCloud.callFunctionInBackground("comment-like", params, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object object, ParseException e) {
                            handleLikeResult(object, e);
                        }

                        public void handleLikeResult(Object object, ParseException e) {
                            // Only a successful call flips the local flag and icon; on an error
                            // the row stays as it was.
                            if(e == null) {
                                if (!comment.isLiked()) {
                                    comment.setLiked(true);
                                    commentHolder.getIvLove().setImageResource(R.drawable.ic_heart_active);
                                }
                                else {
                                    comment.setLiked(false);
                                    commentHolder.getIvLove().setImageResource(R.drawable.ic_heart);
                                }
                            }
                        }
                    });
                }
            });

            // Recycled holders may still show the last row's heart, so the icon is reset from the
            // flag on every bind.
            if(comment.isLiked()){
                commentHolder.getIvLove().setImageResource(R.drawable.ic_heart_active);
            }
            else {
                commentHolder.getIvLove().setImageResource(R.drawable.ic_heart);
            }

            // A new formatter is built on each bind with the default locale and shows only the
            // time of day, not the date.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            commentHolder.getTvTime().setText(format.format(comment.getCreatedAt()));
            com.bumptech.glide.Glide.with(this.context).load(AppUtils.getImageUrl(user.getAvatar()))
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                    .into(commentHolder.getIvAvatar());

            // The "view all" line is shown only when there are replies, and its tap hands the list
            // and index to the reply listener.
            if(comment.getReplyCount() > 0) {
                commentHolder.getTvChildCount().setVisibility(View.VISIBLE);
                String replies = String.format(Locale.US, "%s %d %s",
                        context.getResources().getString(R.string.view_all),
                        comment.getReplyCount(),
                        context.getResources().getString(R.string.reply));
                commentHolder.getTvChildCount().setText(replies);
                commentHolder.getTvChildCount().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replyListener.onReplyClick(comments, position - 1);
                    }
                });
            }
            else {
                // GONE is needed because a recycled holder may still show the line from a comment
                // with replies.
                commentHolder.getTvChildCount().setVisibility(View.GONE);
            }
        }
        else {
            // Any position that is neither header nor comment is the footer, whose height is set
            // and then relaid out so the change takes effect.
            CommentFooterHolder footerHolder = (CommentFooterHolder) viewHolder;
            footerHolder.footerView.getLayoutParams().height = footerHeight;
            footerHolder.footerView.requestLayout();
        }
    }

    public interface OnCommentClickListener {
        void onCommentClick(List<Comment> comments, int position);
    }

    public interface OnReplyClickListener {
        void onReplyClick(List<Comment> comments, int position);
    }

    public void setCommentListener(OnCommentClickListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setReplyListener(OnReplyClickListener replyListener) {
        this.replyListener = replyListener;
    }

    @Override
    public int getItemCount() {
        // Adds the header and footer rows; an empty list still gives 2 rows.
        return comments.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 comments there are 5 rows: 0 is the header, 4 is the footer, and 1 to 3 are
        // comments.
        if(position == 0) {
            return TYPE_HEADER;
        } else if(position == getItemCount()- 1) {
            return TYPE_FOOTER;
        }
        return TYPE_COMMENT;
    }
}
