/*
 * A per-instance post id, plus static total and level values shared across the class.
 */
package com.ixnenex.singrecordapp.event;

public class Title {
    public static int total = 0;
    public static int level = 1;

    public String postId;

    public Title(String postId) {
        this.postId = postId;
    }
}
