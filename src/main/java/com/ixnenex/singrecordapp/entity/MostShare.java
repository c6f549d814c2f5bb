/*
 * Read-only view of a MostShare row: getPost casts the post_id pointer to Post and is null when
 * the row has no post_id.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A most-shared post of a country (Parse class "MostShare": country, order, post_id).
 */
@ParseClassName("MostShare")
public class MostShare extends ParseObject {

    public MostShare() {
    }

    public Post getPost() {
        return (Post) getParseObject("post_id");
    }
}
