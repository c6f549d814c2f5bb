/*
 * Each alias calls its base getter rather than reading the key itself, so renaming a key means
 * changing only the base getter. Every accessor is read-only.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A ranked duet of a country (Parse class "BestCollabs": country, order, post_id). The two
 * singers' names and avatars are stored on the row itself, so a list needs no include. The
 * user1/first and user2/second accessors read the same keys, and so do title and description
 * (the one text the header and the rows show beside the two names).
 */
@ParseClassName("BestCollabs")
public class BestCollabs extends ParseObject {

    public BestCollabs() {
    }

    /**
     * The duet post is a pointer stored under "post_id".
     */
    public Post getPost() {
        return (Post) getParseObject("post_id");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getDescription() {
        return getTitle();
    }

    /**
     * getParseUser gives only the pointer; the user's own fields need a fetch or an include,
     * unlike the names and avatars copied onto this row.
     */
    public User getUser1() {
        return (User) getParseUser("user1");
    }

    public User getFirstUser() {
        return getUser1();
    }

    public User getUser2() {
        return (User) getParseUser("user2");
    }

    public User getSecondUser() {
        return getUser2();
    }

    /**
     * These copied values belong to this row, and no code here updates them from the user objects.
     */
    public String getUser1Name() {
        return getString("user1Name");
    }

    public String getFirstUserName() {
        return getUser1Name();
    }

    public String getUser2Name() {
        return getString("user2Name");
    }

    public String getSecondUserName() {
        return getUser2Name();
    }

    public String getUser1Avatar() {
        return getString("user1Avatar");
    }

    public String getFirstAvatar() {
        return getUser1Avatar();
    }

    public String getUser2Avatar() {
        return getString("user2Avatar");
    }

    public String getSecondAvatar() {
        return getUser2Avatar();
    }
}
