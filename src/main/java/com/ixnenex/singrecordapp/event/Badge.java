package com.ixnenex.singrecordapp.event;

/**
 * Plain id and label pair, with both fields public and mutable.
 */
public class Badge {
    public int id;
    public String label;

    public Badge(int id, String label) {
        this.id = id;
        this.label = label;
    }
}
