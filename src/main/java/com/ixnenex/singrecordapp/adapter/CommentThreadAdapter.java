/*
 * Binds a RecyclerView whose first row shows a parent comment and whose later rows show its
 * replies from the given list, read at index position minus one. Both row kinds wire a heart
 * button to the "comment-like" Parse cloud function. Besides the comment and user ids, each call
 * also sends the post's author and the liked comment's author. The local liked flag and icon flip
 * only when the call succeeds. Reply taps on the parent row go to an optional listener set after
 * construction.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.CommentChildHolder;
import com.ixnenex.singrecordapp.adapter.holder.CommentParentHeaderHolder;
import com.ixnenex.singrecordapp.entity.Comment;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a parent comment followed by its replies.
 */
public class CommentThreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The comment shown in the header row, and the source of the post id for every like request.
     */
    private Comment parentComment;
    Context context;
    final int TYPE_PARENT_HEADER = 0;
    final int TYPE_CHILD = 1;
    final int TYPE_FOOTER = 2;
    private int footerHeight = 500;
    private List<Comment> comments;
    OnReplyClickListener replyListener;
    /**
     * Post whose author id is sent as "userPost" with each like request.
     */
    private Post post;

    public CommentThreadAdapter(Context context, List<Comment> comments, Comment parentComment, Post post) {
        this.context = context;
        this.comments = comments;
        this.parentComment = parentComment;
        this.post = post;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns the parent and child types, and each one inflates its own
        // layout.
        if (viewType == TYPE_PARENT_HEADER) {
            return new CommentParentHeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_parent_comment, parent, false));
        } else if (viewType == TYPE_CHILD) {
            return new CommentChildHolder(LayoutInflater.from(context).inflate(R.layout.item_child_comment, parent, false));
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(getItemViewType(position) == TYPE_PARENT_HEADER) {
            final CommentParentHeaderHolder header = (CommentParentHeaderHolder) holder;
            try {
                // Every step of the parent binding sits in one try block, so an exception is
                // printed and the remaining header views stay unbound.
                com.bumptech.glide.Glide.with(this.context).load(AppUtils.getImageUrl(parentComment.getUser().getAvatar()))
                        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                        .into(header.getIvAvatar());
                header.getTvUserName().setText(parentComment.getUser().getName());
                header.getTvContent().setText(parentComment.getContent());
                // The icon is set from the flag on each bind because holders are recycled.
                if(parentComment.isLiked()){
                    header.getIvLove().setImageResource(R.drawable.ic_heart_active);
                }
                else {
                    header.getIvLove().setImageResource(R.drawable.ic_heart);
                }
                header.getIvLove().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        params.put("user", ParseUser.getCurrentUser().getObjectId());
                        params.put("comment", parentComment.getObjectId());

                        // "unlike" is sent for a comment already liked and "like" otherwise,
                        // judged at tap time.
                        if (parentComment.isLiked()) {
                            params.put("type", "unlike");
                        } else {
                            params.put("type", "like");
                        }
                        params.put("postId", parentComment.getPost().getObjectId());
                        // Unlike the list adapter's request, this one also sends the post author
                        // and the comment author.
                        params.put("userPost", post.getUser().getObjectId());
                        params.put("commentUser", parentComment.getUser().getObjectId());
                        ParseCloud.callFunctionInBackground("comment-like", params, new FunctionCallback<Object>() {
                            @Override
                            public void done(Object object, ParseException e) {
                                // A null e means the call succeeded.
                                handleLikeResult(object, e);
                            }

                            public void handleLikeResult(Object object, ParseException e) {
                                if(e == null) {
                                    // The flag flips only on success, so a failed call leaves the
                                    // icon matching the unchanged flag.
                                    if (!parentComment.isLiked()) {
                                        parentComment.setLiked(true);
                                        header.getIvLove().setImageResource(R.drawable.ic_heart_active);
                                    }
                                    else {
                                        parentComment.setLiked(false);
                                        header.getIvLove().setImageResource(R.drawable.ic_heart);
                                    }
                                }
                            }
                        });
                    }
                });
                header.getTvReply().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reply tap is ignored when no listener has been set.
                        if(replyListener != null) {
                            replyListener.onReplyClick(parentComment);
                        }
                    }
                });
                // The time is shown as a relative age produced by AppUtils.timeAgo.
                header.getTvTime().setText(AppUtils.timeAgo(parentComment.getCreatedAt()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(getItemViewType(position) == TYPE_CHILD) {
            final CommentChildHolder childHolder = (CommentChildHolder) holder;
            // Position 0 is the parent, so reply k lives at position k + 1.
            final Comment comment = comments.get(position - 1);
            final User user = comment.getUser();
            childHolder.getTvContent().setText(comment.getContent());
            childHolder.getTvUserName().setText(user.getName());
            childHolder.getIvLove().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("user", ParseUser.getCurrentUser().getObjectId());
                    params.put("comment", comment.getObjectId());

                    if (comment.isLiked()) {
                        params.put("type", "unlike");
                    } else {
                        params.put("type", "like");
                    }
                    // The post id comes from the parent comment, and the comment author from this
                    // reply.
                    params.put("postId", parentComment.getPost().getObjectId());
                    params.put("userPost", post.getUser().getObjectId());
                    params.put("commentUser", comment.getUser().getObjectId());
                    ParseCloud.callFunctionInBackground("comment-like", params, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object object, ParseException e) {
                            handleLikeResult(object, e);
                        }

                        public void handleLikeResult(Object object, ParseException e) {
                            if(e == null) {
                                // Same success-only toggle as the parent row, applied to this
                                // reply and its holder.
                                if (!comment.isLiked()) {
                                    comment.setLiked(true);
                                    childHolder.getIvLove().setImageResource(R.drawable.ic_heart_active);
                                }
                                else {
                                    comment.setLiked(false);
                                    childHolder.getIvLove().setImageResource(R.drawable.ic_heart);
                                }
                            }
                        }
                    });
                }
            });

            // Reset on each bind so a recycled holder never keeps another reply's heart.
            if(comment.isLiked()){
                childHolder.getIvLove().setImageResource(R.drawable.ic_heart_active);
            }
            else {
                childHolder.getIvLove().setImageResource(R.drawable.ic_heart);
            }

            childHolder.getTvTime().setText(AppUtils.timeAgo(comment.getCreatedAt()));
            com.bumptech.glide.Glide.with(this.context).load(AppUtils.getImageUrl(user.getAvatar()))
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                    .into(childHolder.getIvAvatar());
        }
    }

    public interface OnReplyClickListener {
        void onReplyClick(Comment comment);
    }

    public void setReplyListener(OnReplyClickListener replyListener) {
        this.replyListener = replyListener;
    }

    @Override
    public int getItemCount() {
        // One row per reply plus the parent row; an empty reply list still shows the parent.
        return comments.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the parent; every other row is a reply.
        return position == 0 ? TYPE_PARENT_HEADER : TYPE_CHILD;
    }

}
