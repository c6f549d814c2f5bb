/*
 * Gson fills the private fields from JSON keys of the same names; only url, quality and the audio
 * and video flags are exposed, so format and mimeType are read in but never returned.
 */
package com.ixnenex.singrecordapp.entity;

import java.io.Serializable;

/**
 * One stream of a beat's video (an element of GET /getvideobyid), read by Gson. quality is a
 * label such as "low", "medium", "high" or "720p".
 */
public class MediaStream implements Serializable {

    private String url;
    private String quality;
    private String format;
    private String mimeType;
    /**
     * A missing key leaves a boolean false, so a stream with no flags counts as having neither
     * audio nor video.
     */
    private boolean hasAudio;
    private boolean hasVideo;

    public String getUrl() {
        return url;
    }

    public String getQuality() {
        return quality;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    public boolean hasVideo() {
        return hasVideo;
    }
}
