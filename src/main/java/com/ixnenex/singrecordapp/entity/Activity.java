/*
 * Typed accessors over the row's user, post, type and privacy keys; getUser and getPost cast the
 * stored pointers to User and Post.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * Something a user did with a post (Parse class "Activity"): type "post", "share" or "view".
 */
@ParseClassName("Activity")
public class Activity extends ParseObject {

    public Activity() {
    }

    public User getUser() {
        return (User) getParseUser("user");
    }

    public void setUser(User user) {
        put("user", user);
    }

    public Post getPost() {
        return (Post) getParseObject("post");
    }

    public void setPost(Post post) {
        put("post", post);
    }

    public String getType() {
        return getString("type");
    }

    public void setType(String type) {
        put("type", type);
    }

    /**
     * Privacy can be written but is never read back by this class.
     */
    public void setPrivacy(String privacy) {
        put("privacy", privacy);
    }
}
