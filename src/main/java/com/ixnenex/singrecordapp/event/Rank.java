/*
 * Wraps a read-only int; the only constructor always sets it, replacing the -1 initializer.
 */
package com.ixnenex.singrecordapp.event;

public class Rank {
    private int value = -1;

    public Rank(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
