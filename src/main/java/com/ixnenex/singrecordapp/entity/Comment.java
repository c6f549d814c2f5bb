/*
 * Wraps a Parse comment row and keeps two values, the like state and the reply count, in transient
 * fields. Each field is filled from the row's key on first read. After that the setters change
 * only the local value, not the row.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A comment on a post (Parse class "Comment"); a reply points at its parent comment. isLiked and
 * replyCount come from the comments functions and are kept in this object only.
 */
@ParseClassName("Comment")
public class Comment extends ParseObject {

    /**
     * Null means not yet read; the boxed types keep that state apart from false and 0.
     */
    private transient Boolean liked;
    private transient Integer replyCount;

    public Comment() {
    }

    public User getUser() {
        return (User) getParseUser("user");
    }

    public Post getPost() {
        return (Post) getParseObject("post");
    }

    public String getContent() {
        return getString("content");
    }

    /**
     * The first call copies "isLiked" from the row, or false if it is absent; after setLiked or
     * that first read, the row is never consulted again.
     */
    public boolean isLiked() {
        if (liked == null) {
            liked = getBoolean("isLiked");
        }
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getReplyCount() {
        if (replyCount == null) {
            replyCount = getInt("replyCount");
        }
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }
}
