/*
 * Typed accessors over a Post row, several of them second names for the same key (getTitle for
 * name, getMediaPath and getFileName for media, isFavorite for isLiked). Most reads go straight to
 * the Parse fields. The like flag, the like and comment counts and the status first look at
 * transient fields. Once set, those fields win over anything a later fetch brings. None of their
 * setters calls put, so a local change never marks the row dirty.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.io.Serializable;

/**
 * A sung post (Parse class "Post"). The media, thumbnail and avatar values are S3 keys; callers
 * turn them into URLs with AppUtils.getImageUrl.
 *
 * The like flag and the counters the screens change after a Cloud call are kept in this object
 * (seeded from the server's keys), so a later fetch does not drop them and saving an object that
 * points at this post does not write them back.
 */
@ParseClassName("Post")
public class Post extends ParseObject implements Serializable {

    /**
     * Null means no local value yet. Once set, it shadows the isLiked key for the life of this
     * instance. Being transient, it and the three fields below are dropped by Java serialization,
     * so a deserialized copy starts at null and reads the keys again.
     */
    private transient Boolean liked;
    private transient Integer likeCount;
    private transient Integer commentCount;
    private transient String localStatus;

    public Post() {
    }

    public User getUser() {
        return (User) getParseUser("user");
    }

    public Beat getBeat() {
        return (Beat) getParseObject("beat");
    }

    public Beat getSong() {
        return getBeat();
    }

    public String getName() {
        return getString("name");
    }

    public String getTitle() {
        return getName();
    }

    public String getContent() {
        return getString("text");
    }

    public String getCaption() {
        return getContent();
    }

    public String getThumbnail() {
        return getString("thumbnail");
    }

    public String getMedia() {
        return getString("media");
    }

    public String getMediaPath() {
        return getMedia();
    }

    public String getFileName() {
        return getMedia();
    }

    /**
     * "audio" or "video".
     */
    public String getMediaType() {
        return getString("mediaType");
    }

    /**
     * The sing type: 0 solo, 1 an open duet that others can join, 2 a joined duet.
     */
    public Integer getType() {
        // getInt gives 0 when sing_type is absent, so such a row reads as solo. The boxed result
        // is never null.
        return getInt("sing_type");
    }

    public int getLikeCount() {
        // Null means no override. For example, with the row at 12 and no setter call the result is
        // 12; after setLikeCount(13) it is 13, even if a refetch brings back 12.
        return likeCount != null ? likeCount : getInt("likeCount");
    }

    public void setLikeCount(int count) {
        likeCount = count;
    }

    public int getCommentCount() {
        return commentCount != null ? commentCount : getInt("commentCount");
    }

    public void setCommentCount(int count) {
        commentCount = count;
    }

    public int getListeningCount() {
        return getInt("viewCount");
    }

    public boolean isLiked() {
        // The key is copied in on the first call and kept from then on, so a refetched isLiked is
        // not seen by this instance. A missing key reads as false.
        if (liked == null) {
            liked = getBoolean("isLiked");
        }
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isFavorite() {
        return isLiked();
    }

    public void setFavorite(boolean favorite) {
        setLiked(favorite);
    }

    public boolean isHighlighted() {
        return getBoolean("highlight");
    }

    /**
     * Changes the status seen by this object only; it is never saved.
     */
    public void setStatus(String status) {
        localStatus = status;
    }

    public void markRemoved() {
        // Goes through setStatus, so isDeleted becomes true and isPublic and isPrivate false,
        // while the row's status stays as it was.
        setStatus("user_delete");
    }

    public void release() {
        markRemoved();
    }

    public boolean isPublic() {
        return "public".equals(getStatus());
    }

    public boolean isPrivate() {
        return "private".equals(getStatus());
    }

    public boolean isDeleted() {
        String status = getStatus();
        // A null or unrecognised status is neither deleted, public nor private.
        return "user_delete".equals(status) || "admin_delete".equals(status) || "deleted".equals(status);
    }

    private String getStatus() {
        // setStatus(null) clears the override and brings back the row's status.
        return localStatus != null ? localStatus : getString("status");
    }
}
