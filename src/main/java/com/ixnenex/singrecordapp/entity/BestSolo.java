/*
 * Exposes only the ranked post pointer under "post_id", cast to Post.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A ranked solo post of a country (Parse class "BestSolo": country, order, post_id).
 */
@ParseClassName("BestSolo")
public class BestSolo extends ParseObject {

    public BestSolo() {
    }

    public Post getPost() {
        return (Post) getParseObject("post_id");
    }
}
