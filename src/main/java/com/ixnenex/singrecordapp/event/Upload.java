/*
 * Bundles a file path, its Beat and whether it was uploaded, all public and mutable.
 */
package com.ixnenex.singrecordapp.event;

import com.ixnenex.singrecordapp.entity.Beat;

public class Upload {
    public String path;
    public Beat beat;
    public boolean uploaded;

    public Upload(String path, Beat beat, boolean uploaded) {
        this.path = path;
        this.beat = beat;
        this.uploaded = uploaded;
    }
}
