/*
 * Builds a report row: each setter calls put on one field, and nothing is stored until the caller
 * saves the object. No getters are defined here.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A user's report about a post (Parse class "UserReport").
 */
@ParseClassName("UserReport")
public class UserReport extends ParseObject {

    public UserReport() {
    }

    public void setPost(Post post) {
        put("post", post);
    }

    public void setUser(User user) {
        put("user", user);
    }

    public void setDescription(String description) {
        put("description", description);
    }

    public void setStatus(int status) {
        put("status", status);
    }

    public void setType(String type) {
        put("type", type);
    }
}
