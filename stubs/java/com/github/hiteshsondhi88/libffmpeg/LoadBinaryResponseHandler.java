/*
 * Stand-in for com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler (FFmpegAndroid,
 * replaced here; see FFmpeg). Every callback is a no-op; the app overrides the ones it needs.
 * They run on the main thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
