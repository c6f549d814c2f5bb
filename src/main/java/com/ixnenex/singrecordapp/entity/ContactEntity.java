/*
 * Immutable holder of a contact's name, set once in the constructor.
 */
package com.ixnenex.singrecordapp.entity;

/**
 * A contact shown in the friend list.
 */
public class ContactEntity {

    private final String name;

    public ContactEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
