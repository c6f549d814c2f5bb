/*
 * Callbacks AudioDecoder makes when ffmpeg starts, succeeds or fails converting to beat.wav.
 */
package com.zalledor.karaokesound.processing;

public interface DecoderListener {
    void onStart();
    void onSuccess();
    void onFailure();
}
