package com.ixnenex.singrecordapp.event;

public class Item {
    /**
     * These statics are shared by all Items; only index and userId differ.
     */
    public static int follow = 0;
    public static int unfollow = 1;

    public int index;
    public String userId;

    public Item(int index, String userId) {
        this.index = index;
        this.userId = userId;
    }
}
