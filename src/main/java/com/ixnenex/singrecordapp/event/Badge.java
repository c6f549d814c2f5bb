package com.ixnenex.singrecordapp.event;

/**
 * Plain id and post id pair, with both fields public and mutable.
 */
public class Badge {
    public int id;
    public String postId;

    public Badge(int id, String postId) {
        this.id = id;
        this.postId = postId;
    }
}
