/*
 * Typed accessors over the user row, several under two names (getName and getUserName, getAvatar
 * and getAvatarUrl, setName and setDisplayName). Profile setters call put, so they change the row
 * and reach the server on the next save. The follow flag instead lives in a transient field:
 * isFollowed seeds it from the row once, and setFollowed and setFollowing overwrite it.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;

import org.json.JSONArray;

import java.io.Serializable;

/**
 * A user (Parse class "_User"). The avatar is an S3 key or, for social sign-ins, an absolute URL.
 *
 * The follow flag is per viewer: the server sends it as "isFollowed" and it is kept in this object
 * only, so it is never written into the user row.
 */
@ParseClassName("_User")
public class User extends ParseUser implements Serializable {

    /**
     * Null until first read or set; being transient, it is dropped by Java serialization.
     */
    private transient Boolean followed;

    public User() {
    }

    public String getAvatar() {
        return getString("avatar");
    }

    public String getAvatarUrl() {
        return getAvatar();
    }

    public void setAvatar(String avatar) {
        put("avatar", avatar);
    }

    public String getDisplayName() {
        return getString("displayName");
    }

    public void setDisplayName(String displayName) {
        put("displayName", displayName);
    }

    /**
     * The display name, or the username while no display name is set.
     */
    public String getName() {
        String name = getDisplayName();
        // An empty display name counts as unset. For example, displayName "" with username
        // "singer01" gives "singer01".
        return name == null || name.isEmpty() ? getUsername() : name;
    }

    public void setName(String name) {
        setDisplayName(name);
    }

    public String getUserName() {
        return getName();
    }

    public String getSlogan() {
        return getString("slogan");
    }

    public void setSlogan(String slogan) {
        put("slogan", slogan);
    }

    public ParseGeoPoint getLocation() {
        return getParseGeoPoint("location");
    }

    public JSONArray getImages() {
        return getJSONArray("images");
    }

    /**
     * "facebook", "google" or "" (the socialType written at sign-up).
     */
    public String getLoginType() {
        String type = getString("socialType");
        // A missing socialType maps to "", so callers can compare with equals without a null
        // check.
        return type == null ? "" : type;
    }

    public String getAdNetwork() {
        String network = getString("adNetwork");
        // Same null-to-empty rule as getLoginType.
        return network == null ? "" : network;
    }

    public boolean isFollowed() {
        if (followed == null) {
            // Copied from isFollowed on the first call and then kept, so a refetched user keeps
            // the value given to setFollowed. A missing key reads as false.
            followed = getBoolean("isFollowed");
        }
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setFollowing(boolean following) {
        setFollowed(following);
    }
}
