/*
 * Read-only view of a user's counters. Each count reads 0 when its key is absent, and getUser is
 * null without a user pointer. FindFriendFragment ranks these rows to pick suggested users.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A user's counters, kept by the server (Parse class "UserSystemData").
 */
@ParseClassName("UserSystemData")
public class UserSystemData extends ParseObject {

    public UserSystemData() {
    }

    public User getUser() {
        return (User) getParseUser("user");
    }

    public int getFollowerCount() {
        return getInt("followerCount");
    }

    public int getFollowingCount() {
        return getInt("followingCount");
    }

    public int getPostCount() {
        return getInt("postCount");
    }
}
