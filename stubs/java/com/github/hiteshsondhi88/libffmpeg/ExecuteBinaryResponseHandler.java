/*
 * Stand-in for com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler (FFmpegAndroid,
 * replaced here; see FFmpeg). Every callback is a no-op; the app overrides the ones it needs.
 * They run on the main thread, in this order: onStart, onProgress for each output line,
 * onMediaInfo (when the command has an input), onSuccess or onFailure with the whole output,
 * onFinish.
 *
 * onMediaInfo is not in FFmpegAndroid 0.3.2: the app's copy of the library also reports the
 * first input's audio format (MediaInfo) after a command; it is never given null.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onMediaInfo(MediaInfo info) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
