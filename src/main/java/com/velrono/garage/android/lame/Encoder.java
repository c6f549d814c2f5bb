/*
 * Declares native MP3 encoder entry points with no Java bodies, all private and static. Each one
 * except init takes an int gf as its first argument, and the encode calls write into a
 * caller-supplied byte array.
 */
package com.velrono.garage.android.lame;

public class Encoder {

    private static native void close(int gf);

    private static native int encode(int gf, short[] buffer_left, short[] buffer_right, int samples, byte[] mp3buf);

    private static native int encodeBufferInterleaved(int gf, short[] pcm, int samples, byte[] mp3buf);

    private static native int flush(int gf, byte[] mp3buf);

    private static native int init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate,
                           int quality, String title, String artist, String album, String year, String comment);
}
