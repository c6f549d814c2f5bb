/*
 * Declares the subclass for the "HotPost" class with the no-argument constructor Parse needs to
 * create instances.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A hot post of a country (Parse class "HotPost"). Registered only; no screen reads it.
 */
@ParseClassName("HotPost")
public class HotPost extends ParseObject {

    public HotPost() {
    }
}
