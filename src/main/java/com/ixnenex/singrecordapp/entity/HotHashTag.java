/*
 * Exposes only the hashtag pointer, cast to HashTag; its name needs a fetch or an include to be
 * loaded.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A hot hashtag (Parse class "HotHashTag": order, hashtag).
 */
@ParseClassName("HotHashTag")
public class HotHashTag extends ParseObject {

    public HotHashTag() {
    }

    public HashTag getHashTag() {
        return (HashTag) getParseObject("hashtag");
    }
}
