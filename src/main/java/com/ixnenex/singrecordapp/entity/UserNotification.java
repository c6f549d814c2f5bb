/*
 * Read-only accessors for a notification row. The user and post pointers are cast to the app's
 * User and Post and are null when absent. A missing type reads as 0, outside the listed 1 to 8.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A notification (Parse class "UserNotification"). type: 1 follow, 2 like, 3 comment, 4 share,
 * 5 mention, 6 and 7 a followee's activity, 8 a duet join. userType: 0 system, 1 user.
 */
@ParseClassName("UserNotification")
public class UserNotification extends ParseObject {

    public UserNotification() {
    }

    public int getType() {
        return getInt("type");
    }

    public int getUserType() {
        return getInt("userType");
    }

    public User getFromUser() {
        return (User) getParseUser("fromUser");
    }

    public User getToUser() {
        return (User) getParseUser("toUser");
    }

    public Post getPost() {
        return (Post) getParseObject("post");
    }

    public String getMessage() {
        return getString("message");
    }
}
