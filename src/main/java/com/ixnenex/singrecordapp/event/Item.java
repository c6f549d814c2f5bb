package com.ixnenex.singrecordapp.event;

public class Item {
    /**
     * These statics are shared by all Items; only index and label differ.
     */
    public static int follow = 0;
    public static int unfollow = 1;

    public int index;
    public String label;

    public Item(int index, String label) {
        this.index = index;
        this.label = label;
    }
}
