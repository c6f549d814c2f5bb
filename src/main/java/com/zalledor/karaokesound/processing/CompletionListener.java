/*
 * Single callback for a finished job; MixerListener builds on it for AudioMixer.
 */
package com.zalledor.karaokesound.processing;

public interface CompletionListener {
    void onComplete();
}
