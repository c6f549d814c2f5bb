/*
 * Exposes only the beat pointer stored under "beat_id", cast to Beat; the other columns are not
 * read here.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A hot beat of a country (Parse class "BeatHot": type, country, order, beat_id).
 */
@ParseClassName("BeatHot")
public class BeatHot extends ParseObject {

    public BeatHot() {
    }

    public Beat getBeat() {
        return (Beat) getParseObject("beat_id");
    }
}
