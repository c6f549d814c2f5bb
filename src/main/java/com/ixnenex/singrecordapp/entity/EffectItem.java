/*
 * An immutable value holding an id, an icon drawable resource id and a title, all fixed at
 * construction and only read afterwards.
 */
package com.ixnenex.singrecordapp.entity;

/**
 * A voice effect offered in the preview: its id, icon drawable and title.
 */
public class EffectItem {

    private final int id;
    private final int icon;
    private final String title;

    public EffectItem(int id, int icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
