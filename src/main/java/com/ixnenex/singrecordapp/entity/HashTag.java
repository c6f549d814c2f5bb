/*
 * Reads only the row's "name" key; nothing else is exposed.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A hashtag used in posts (Parse class "HashTag"); the name has no leading '#'.
 */
@ParseClassName("HashTag")
public class HashTag extends ParseObject {

    public HashTag() {
    }

    public String getName() {
        return getString("name");
    }
}
