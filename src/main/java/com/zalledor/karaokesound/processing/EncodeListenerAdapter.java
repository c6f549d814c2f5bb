/*
 * Adds an empty onFailure, which Mp3Encoder calls on nonzero results; subclasses need implement
 * only onSuccess.
 */
package com.zalledor.karaokesound.processing;

public abstract class EncodeListenerAdapter implements EncodeListener {
    public void onFailure() {

    }
}
