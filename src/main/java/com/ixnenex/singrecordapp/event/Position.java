/*
 * Holds an int value, which is 0 unless one is given; ChosenSlideImageActivity posts Position(1).
 */
package com.ixnenex.singrecordapp.event;

public class Position {
    int value = 0;

    public Position() {
    }

    public Position(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
