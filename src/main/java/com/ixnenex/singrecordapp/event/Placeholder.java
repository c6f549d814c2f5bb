/*
 * Holds no fields, so an instance conveys only its type.
 */
package com.ixnenex.singrecordapp.event;

public class Placeholder {

    public Placeholder() {
    }
}
