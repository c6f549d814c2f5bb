/*
 * Stand-in for com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException
 * (FFmpegAndroid, replaced here; see FFmpeg). The library throws it from loadBinary on a device it
 * has no binary for; here a missing binary is reported through onFailure instead.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
