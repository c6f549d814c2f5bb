/*
 * Holds the shared file names used by the recording, decoding, mixing and encoding steps, and
 * builds each file's full path inside one folder on external storage.
 */
package com.zalledor.karaokesound;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    /**
     * Every path that getFilePath builds sits in this folder, directly under the external storage
     * root.
     */
    public static String folderName = "AudioRecorder";
    public static String beatWebmName = "beat.webm";
    public static String beatWavName = "beat.wav";
    public static String recordWavName = "record.wav";
    public static String recordMp4Name = "record.mp4";
    public static String recordEffectWavName = "record_effect.wav";
    public static String mixWavName = "mix.wav";
    public static String mixMp3Name = "mix.mp3";
    public static String mixMp4Name = "mix.mp4";
    public static String testMp3Name = "test.mp3";
    public static String duetMp3Name = "duet.mp3";
    public static String duetMp4Name = "duet.mp4";

    /**
     * Creates the folder first if it is missing, so callers can write to the returned path at
     * once; for example, "mix.wav" gives <external storage>/AudioRecorder/mix.wav.
     */
    public static String getFilePath(String fileName) {
        String storagePath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(storagePath, folderName);
        if (!file.exists())
            file.mkdirs();
        return file.getAbsolutePath() + "/" + fileName;
    }

}
