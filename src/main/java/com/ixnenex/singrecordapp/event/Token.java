package com.ixnenex.singrecordapp.event;

/**
 * Plain id and label pair, with both fields public and mutable.
 */
public class Token {
    public int id;
    public String label;

    public Token(int id, String label) {
        this.id = id;
        this.label = label;
    }
}
