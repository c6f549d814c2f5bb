/*
 * Holds no data; ChosenSlideImageActivity posts one on EventBus when an S3 upload completes.
 */
package com.ixnenex.singrecordapp.event;

public class Marker {

    public Marker() {
    }
}
