/*
 * Converts a media file into beat.wav in the app's storage folder by running the ffmpeg binary. It
 * reports start, success and failure to an optional DecoderListener. decode loads the binary,
 * checks the input, deletes any old output and then starts the command. The result arrives later
 * through callbacks rather than as a return value.
 */
package com.zalledor.karaokesound.processing;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.zalledor.karaokesound.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;

public class AudioDecoder {
    private Context context;
    private FFmpeg ffmpeg;
    private final String tag = "DECODER";
    /**
     * May stay null; every callback checks it before use.
     */
    private DecoderListener listener;

    public AudioDecoder(Context context) {
        this.context = context;
        ffmpeg = FFmpeg.getInstance(context.getApplicationContext());
    }

    public void setListener(DecoderListener listener) {
        this.listener = listener;
    }

    /**
     * An FFmpegNotSupportedException is only printed, so decode still runs its command afterwards.
     */
    private void initFfmpeg() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {

                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same path as StoragePaths.getFilePath(beatWavName) and deletes any file already
     * there. The command has no -y flag, so ffmpeg always starts with no existing output file, and
     * an old beat.wav never outlives a failed decode.
     */
    private String prepareOutputPath() {
        String storagePath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(storagePath, StoragePaths.folderName);
        if (!file.exists()) {
            file.mkdirs();
        }
        File fileTmp = new File(file.getAbsolutePath() + "/" + StoragePaths.beatWavName);
        if (fileTmp.exists()) {
            fileTmp.delete();
        }
        return file.getAbsolutePath() + "/" + StoragePaths.beatWavName;
    }

    /**
     * Throws FileNotFoundException before any command runs if inputPath does not exist. Otherwise
     * it returns as soon as the command is started and reports only through the listener.
     */
    public void decode(String inputPath) throws FileNotFoundException {
        initFfmpeg();
        File input = new File(inputPath);
        if (!input.exists()) {
            throw new FileNotFoundException("Input not found");
        }
        String outputPath = prepareOutputPath();
        // Paths are passed as single arguments so spaces in them stay intact
        String[] command = {"-i", inputPath, "-f", "wav", "-vn", outputPath};
        // -f wav forces WAV output and -vn drops any video stream, so a video input yields only
        // its sound.
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // A failure is both logged and forwarded, while success is only forwarded.
                @Override
                public void onFailure(String message) {
                    Log.e(tag, "failure " + message);
                    if (listener != null) {
                        listener.onFailure();
                    }
                }

                @Override
                public void onSuccess(String message) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                // Progress and finish are only logged, because DecoderListener has no matching
                // methods.
                @Override
                public void onProgress(String message) {
                    Log.e(tag, "progress " + message);
                }

                @Override
                public void onStart() {
                    Log.e(tag, "start");
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                @Override
                public void onFinish() {
                    Log.e(tag, "finish");
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }

    }
}
