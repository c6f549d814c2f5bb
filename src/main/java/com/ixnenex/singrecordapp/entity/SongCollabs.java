/*
 * Reaches a duet's title, singer and thumbnail through two pointers, row to post and post to beat,
 * all via the private getBeat. Each getter returns null when either pointer is missing, rather
 * than throwing. joinCount reads as 0 when absent.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * An open duet offered to join (Parse class "SongCollabs": country, order, post, joinCount).
 * Title, singer and thumbnail are those of the post's beat (queried with include "post.beat").
 */
@ParseClassName("SongCollabs")
public class SongCollabs extends ParseObject {

    public SongCollabs() {
    }

    public Post getPost() {
        return (Post) getParseObject("post");
    }

    public String getTitle() {
        Beat beat = getBeat();
        return beat == null ? null : beat.getTitle();
    }

    public String getSinger() {
        Beat beat = getBeat();
        return beat == null ? null : beat.getSinger();
    }

    public String getThumbnail() {
        Beat beat = getBeat();
        return beat == null ? null : beat.getThumbnail();
    }

    public int getJoinCount() {
        return getInt("joinCount");
    }

    /**
     * The only place that walks from row to post to beat, so all three beat getters share the same
     * null handling.
     */
    private Beat getBeat() {
        Post post = getPost();
        return post == null ? null : post.getBeat();
    }
}
