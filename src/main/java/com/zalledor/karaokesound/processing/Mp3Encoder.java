/*
 * Encodes mix.wav into mix.mp3 with the LAME library, with both names optionally prefixed by
 * baseName. The encoder settings are fixed: 44.1 kHz in and out, two channels, stereo mode and 128
 * kbps. After encoding, the return code selects onSuccess or onFailure on the listener, and then
 * the source WAV is deleted.
 */
package com.zalledor.karaokesound.processing;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;
import com.zalledor.karaokesound.StoragePaths;

import java.io.File;
import java.io.IOException;

public class Mp3Encoder {
    private Context context;
    private EncodeListenerAdapter listener;
    private final String tag = "ENCODER";
    private Handler handler = null;
    private String baseName;

    public Mp3Encoder(Context context) {
        this.context = context;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public void setListener(EncodeListenerAdapter listener) {
        this.listener = listener;
    }

    /**
     * Deletes any old MP3 at the path before it is returned, so the encode always writes into an
     * empty spot.
     */
    private File getMp3File() {
        String name = TextUtils.isEmpty(baseName)?StoragePaths.mixMp3Name:baseName + StoragePaths.mixMp3Name;
        File mp3File = new File(StoragePaths.getFilePath(name));
        if (mp3File.exists()) {
            mp3File.delete();
        }
        return mp3File;

    }

    private File getMixWavFile() {
        String name = TextUtils.isEmpty(baseName)?StoragePaths.mixWavName:baseName + StoragePaths.mixWavName;
        return new File(StoragePaths.getFilePath(name));
    }

    /**
     * Throws IOException if either canonical path cannot be resolved, in which case no encode
     * takes place.
     */
    public void encode() throws IOException {
        AndroidLame lame = new LameBuilder()
                .setInSampleRate(44100)
                .setOutChannels(2)
                .setOutBitrate(128)
                .setOutSampleRate(44100)
                .setQuality(8)
                .setVbrMode(LameBuilder.VbrMode.VBR_DEFAUT)
                .setAbrMeanBitrate(128)
                .setMode(LameBuilder.Mode.STEREO)
                .build();
        int value = lame.encodeFile(getMixWavFile().getCanonicalPath(), getMp3File().getCanonicalPath());
        // With no listener set, the method returns here, before the WAV is deleted and before
        // lame.close() is called.
        if (listener == null) {
            return;
        }
        // Only 0 counts as success; any other code goes to onFailure.
        if (value == 0) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
        // The WAV is deleted after failure as well as after success, so a failed encode cannot be
        // retried from the same file.
        getMixWavFile().delete();
        lame.close();
        Log.e(tag, value +"");
    }
}
