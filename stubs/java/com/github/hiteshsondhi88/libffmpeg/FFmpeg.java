/*
 * Stand-in for com.github.hiteshsondhi88.libffmpeg.FFmpeg (FFmpegAndroid, whose bundled binary is
 * Android's). It runs this machine's ffmpeg (/usr/bin/ffmpeg, Debian's "ffmpeg" package) with the
 * app's own argument arrays and reports through the library's callbacks on the main thread.
 *
 * getInstance(context): the one instance. loadBinary(handler): onStart, then onSuccess when
 * /usr/bin/ffmpeg can be run, else onFailure, then onFinish. execute(cmd, handler): runs
 * "/usr/bin/ffmpeg cmd..." on a background thread (stdin closed, stderr merged into stdout):
 * onStart, onProgress for each output line, onMediaInfo with the first "-i" input's audio format
 * (read with /usr/bin/ffprobe; never null), onSuccess(output) when ffmpeg exits 0 else
 * onFailure(output), onFinish. One command runs at a time: execute throws
 * FFmpegCommandAlreadyRunningException while one runs; it counts as finished before its last
 * callbacks, so they may start the next one.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike FFmpegAndroid, this stub has no isFFmpegCommandRunning, killRunningProcesses or
 * setTimeout, so a running command can't be polled, stopped or given a time limit.
 */
public class FFmpeg {

    static final String FFMPEG_PATH = "/usr/bin/ffmpeg";
    static final String FFPROBE_PATH = "/usr/bin/ffprobe";

    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean commandRunning;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * FFmpegAndroid's loadBinary throws FFmpegNotSupportedException on a device CPU it has no
     * binary for; this stub never throws.
     */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        final boolean available = new File(FFMPEG_PATH).canExecute();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler == null) {
                    return;
                }
                handler.onStart();
                if (available) {
                    handler.onSuccess();
                } else {
                    handler.onFailure();
                }
                handler.onFinish();
            }
        });
    }

    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (cmd == null || cmd.length == 0) {
            throw new IllegalArgumentException("shell command cannot be empty");
        }
        synchronized (this) {
            if (commandRunning) {
                throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
            }
            commandRunning = true;
        }
        post(handler, new Callback() {
            @Override
            public void call(ExecuteBinaryResponseHandler h) {
                h.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                runCommand(cmd, handler);
            }
        }, "FFmpeg").start();
    }

    private void runCommand(String[] cmd, ExecuteBinaryResponseHandler handler) {
        List<String> command = new ArrayList<String>();
        command.add(FFMPEG_PATH);
        command.addAll(Arrays.asList(cmd));
        StringBuilder output = new StringBuilder();
        boolean success = false;
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                final String message = line;
                post(handler, new Callback() {
                    @Override
                    public void call(ExecuteBinaryResponseHandler h) {
                        h.onProgress(message);
                    }
                });
            }
            success = process.waitFor() == 0;
        } catch (IOException e) {
            output.append(e.toString());
        } catch (InterruptedException e) {
            output.append(e.toString());
            Thread.currentThread().interrupt();
        }
        String input = firstInput(cmd);
        final MediaInfo info = input == null ? null : probe(input);
        final boolean succeeded = success;
        final String result = output.toString();
        synchronized (this) {
            commandRunning = false;
        }
        post(handler, new Callback() {
            @Override
            public void call(ExecuteBinaryResponseHandler h) {
                if (info != null) {
                    h.onMediaInfo(info);
                }
                if (succeeded) {
                    h.onSuccess(result);
                } else {
                    h.onFailure(result);
                }
                h.onFinish();
            }
        });
    }

    private static String firstInput(String[] cmd) {
        for (int i = 0; i < cmd.length - 1; i++) {
            if ("-i".equals(cmd[i])) {
                return cmd[i + 1];
            }
        }
        return null;
    }

    /** The first audio stream's sample rate and channel count, read with ffprobe; 0 and 0 if none. */
    private static MediaInfo probe(String input) {
        int sampleRate = 0;
        int channels = 0;
        try {
            Process process = new ProcessBuilder(FFPROBE_PATH, "-v", "error", "-select_streams", "a:0",
                    "-show_entries", "stream=sample_rate,channels", "-of", "default=noprint_wrappers=1", input)
                    .redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("sample_rate=")) {
                    sampleRate = parseInt(line.substring("sample_rate=".length()));
                } else if (line.startsWith("channels=")) {
                    channels = parseInt(line.substring("channels=".length()));
                }
            }
            process.waitFor();
        } catch (IOException e) {
            return new MediaInfo(0, 0);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return new MediaInfo(sampleRate, channels);
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void post(final ExecuteBinaryResponseHandler handler, final Callback callback) {
        if (handler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.call(handler);
            }
        });
    }

    private interface Callback {

        void call(ExecuteBinaryResponseHandler handler);
    }
}
