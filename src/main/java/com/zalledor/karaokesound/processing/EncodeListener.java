/*
 * Reports a successful MP3 encode; Mp3Encoder accepts it only through EncodeListenerAdapter.
 */
package com.zalledor.karaokesound.processing;

public interface EncodeListener {
    void onSuccess();
}
