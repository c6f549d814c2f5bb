/*
 * Gives AudioMixer's onStart and onError empty bodies, so subclasses must implement only
 * onComplete.
 */
package com.zalledor.karaokesound.processing;

public abstract class MixerListener implements CompletionListener {
    public void onStart(){

    }
    public void onError(){

    }
}
