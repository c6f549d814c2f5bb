/*
 * Stand-in for the media-info type of the app's copy of FFmpegAndroid (not in FFmpegAndroid
 * 0.3.2; see FFmpeg and ExecuteBinaryResponseHandler.onMediaInfo): the audio format of a
 * command's first input, read with ffprobe. Both values are 0 when the input has no audio stream
 * or cannot be read.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class MediaInfo {

    private final int sampleRate;
    private final int channels;

    public MediaInfo(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    /** Sample rate in Hz. */
    public int getSampleRate() {
        return sampleRate;
    }

    /** Number of audio channels. */
    public int getChannels() {
        return channels;
    }

    @Override
    public String toString() {
        return "MediaInfo{sampleRate=" + sampleRate + ", channels=" + channels + "}";
    }
}
