/*
 * Probes a media file with ffmpeg to get its MediaInfo, such as the sample rate, and hands it to
 * an ExtractorListener. The constructor loads the ffmpeg binary, and extract loads it again before
 * each run. The command names no output file; the information comes back through onMediaInfo after
 * extract has returned.
 */
package com.zalledor.karaokesound.processing;

import android.content.Context;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.MediaInfo;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileNotFoundException;

public class AudioExtractor {
    private Context context;
    private FFmpeg ffmpeg;
    private final String tag = "Extractor";
    private ExtractorListener listener;

    public AudioExtractor(Context context) {
        this.context = context;
        ffmpeg = FFmpeg.getInstance(context.getApplicationContext());
        initFfmpeg();
    }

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

    public void setListener(ExtractorListener listener) {
        this.listener = listener;
    }

    /**
     * Throws FileNotFoundException if the input is missing; otherwise it starts the probe and
     * returns before any result exists.
     */
    public void extract(final String inputPath) throws FileNotFoundException {
        initFfmpeg();
        File input = new File(inputPath);
        if (!input.exists()) {
            throw new FileNotFoundException("Input not found");
        }
        // The path is passed as a single argument so spaces in it stay intact
        String[] command = {"-i", inputPath, "-f", "null"};
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.e(tag, "start");
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                @Override
                public void onMediaInfo(MediaInfo info) {
                    if (info == null) {
                        // No media info returned: run the probe again
                        try {
                            // Each null result starts a complete new run, which reloads the binary
                            // and rechecks the file. This repeats for as long as info stays null.
                            extract(inputPath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e(tag, "info - " + info.getSampleRate());
                        // Unlike onStart, this call does not check listener for null, so a
                        // listener must be set before extract whenever info can arrive.
                        listener.onInfo(info);
                    }
                }

                @Override
                public void onProgress(String message) {
                    Log.e(tag, "progress - " + message);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }

    }

}
