/*
 * Holds a single public, mutable int value set at construction.
 */
package com.ixnenex.singrecordapp.event;

public class Index {
    public int value;

    public Index(int value) {
        this.value = value;
    }
}
