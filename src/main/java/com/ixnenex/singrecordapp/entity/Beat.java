/*
 * Read-only view of a Beat row in which getName, getThumbUrl and getThumbnailUrl each return the
 * same key as their base getter, and isSolo is the inverse of the duet flag. Equality and hashing
 * go by objectId, so the same beat can be found in lists and hash-based collections.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.io.Serializable;

/**
 * A beat to sing over (Parse class "Beat"). The thumbnail is an absolute URL; profileKey is the
 * video id asked of the video-stream API.
 */
@ParseClassName("Beat")
public class Beat extends ParseObject implements Serializable {

    public Beat() {
    }

    public String getTitle() {
        return getString("title");
    }

    public String getName() {
        return getTitle();
    }

    public String getSinger() {
        return getString("singer");
    }

    public String getThumbnail() {
        return getString("thumbnail");
    }

    public String getThumbUrl() {
        return getThumbnail();
    }

    public String getThumbnailUrl() {
        return getThumbnail();
    }

    /**
     * getBoolean gives false when the key is missing, so a beat with no "duet" value counts as
     * solo.
     */
    public boolean isDuet() {
        return getBoolean("duet");
    }

    public boolean isSolo() {
        return !isDuet();
    }

    public boolean supportsVideo() {
        return getBoolean("supportVideo");
    }

    public String getProfileKey() {
        return getString("profileKey");
    }

    public String getCategory() {
        return getString("category");
    }

    /**
     * Two Beat objects are the same beat when they are the same row, as the lists that hold each
     * beat once compare them (a query gives each include its own object).
     */
    @Override
    public boolean equals(Object other) {
        // An unsaved beat (null objectId) equals only itself; two unsaved beats are not equal even
        // though hashCode gives both 0.
        return this == other || other instanceof Beat && getObjectId() != null
                && getObjectId().equals(((Beat) other).getObjectId());
    }

    @Override
    public int hashCode() {
        return getObjectId() == null ? 0 : getObjectId().hashCode();
    }
}
