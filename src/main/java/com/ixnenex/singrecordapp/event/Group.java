/*
 * Pairs a name with a list of media streams. getItems returns the stored list itself, so changes
 * made to that list show through.
 */
package com.ixnenex.singrecordapp.event;

import com.ixnenex.singrecordapp.entity.MediaStream;

import java.util.ArrayList;

public class Group {
    String name;
    ArrayList<MediaStream> items;

    public Group(String name, ArrayList<MediaStream> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public ArrayList<MediaStream> getItems() {
        return items;
    }
}
