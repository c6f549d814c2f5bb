/*
 * Exposes only the beat pointer stored under "beat_id", cast to Beat; the other columns are not
 * read here.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A new beat of a country (Parse class "BeatNew": country, order, beat_id).
 */
@ParseClassName("BeatNew")
public class BeatNew extends ParseObject {

    public BeatNew() {
    }

    public Beat getBeat() {
        return (Beat) getParseObject("beat_id");
    }
}
