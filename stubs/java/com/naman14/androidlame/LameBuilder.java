/*
 * Stand-in for com.naman14.androidlame.LameBuilder (AndroidLame, not served here; the native LAME
 * is replaced by the pure-Java de.sciss:jump3r encoder, see AndroidLame). Written from the
 * library's documented builder: the encoder settings, then build().
 */
package com.naman14.androidlame;

public class LameBuilder {

    public enum Mode {
        STEREO, JSTEREO, MONO, DEFAULT
    }

    public enum VbrMode {
        VBR_OFF, VBR_RH, VBR_MTRH, VBR_ABR, VBR_DEFAUT
    }

    int inSampleRate = 44100;
    int outChannel = 2;
    int outBitrate = 128;
    int outSampleRate = 0;
    int quality = 5;
    /**
     * No setter here changes this, so the VBR quality is always 5; the library's builder has
     * setVbrQuality for it.
     */
    int vbrQuality = 5;
    int abrMeanBitrate = 128;
    Mode mode = Mode.DEFAULT;
    VbrMode vbrMode = VbrMode.VBR_OFF;

    public LameBuilder setInSampleRate(int inSampleRate) {
        this.inSampleRate = inSampleRate;
        return this;
    }

    public LameBuilder setOutChannels(int channels) {
        this.outChannel = channels;
        return this;
    }

    public LameBuilder setOutBitrate(int bitrate) {
        this.outBitrate = bitrate;
        return this;
    }

    public LameBuilder setOutSampleRate(int outSampleRate) {
        this.outSampleRate = outSampleRate;
        return this;
    }

    public LameBuilder setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public LameBuilder setAbrMeanBitrate(int abrMeanBitrate) {
        this.abrMeanBitrate = abrMeanBitrate;
        return this;
    }

    public LameBuilder setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public LameBuilder setVbrMode(VbrMode vbrMode) {
        this.vbrMode = vbrMode;
        return this;
    }

    public AndroidLame build() {
        return new AndroidLame(this);
    }
}
