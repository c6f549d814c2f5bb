/*
 * Stand-in for com.otaliastudios.cameraview.CameraView (CameraView 1.x, which no registry serves
 * here). The camera is a device and is not rebuilt: the view shows a plain dark preview area.
 * A capture (startCapturingVideo(file) .. stopCapturingVideo(), or stop()/destroy() while
 * capturing) still hands the app a playable video at the path it gave: Debian's ffmpeg
 * (/usr/bin/ffmpeg) encodes a generated test picture (lavfi testsrc) with a silent audio track,
 * as long as the capture's wall-clock duration (at least 1 s), on a background thread; then each
 * listener's onVideoTaken(file) runs on the main thread.
 */
package com.otaliastudios.cameraview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraView extends FrameLayout {

    private static final String TAG = "CameraView";
    private static final String FFMPEG = "/usr/bin/ffmpeg";
    private static final int PREVIEW_COLOR = 0xFF202020;

    private final List<CameraListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Facing facing = Facing.BACK;
    private File captureFile;
    private long captureStart;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(PREVIEW_COLOR);
        }
    }

    public void setFacing(Facing facing) {
        // Only stored: the stub has no camera to switch, so the preview stays the same plain
        // colour for either facing.
        this.facing = facing;
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Opens the camera (the stand-in only notes it). */
    public void start() {
    }

    /** Closes the camera; a capture in progress ends and its video is handed on. */
    public void stop() {
        stopCapturingVideo();
    }

    /** Releases the camera; a capture in progress ends, and no listener is called any more. */
    public void destroy() {
        stop();
        listeners.clear();
    }

    public void startCapturingVideo(File file) {
        if (captureFile != null) {
            return;
        }
        captureFile = file;
        captureStart = SystemClock.elapsedRealtime();
    }

    public void stopCapturingVideo() {
        if (captureFile == null) {
            return;
        }
        final File file = captureFile;
        final long durationMs = Math.max(1000, SystemClock.elapsedRealtime() - captureStart);
        captureFile = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (writeTestVideo(file, durationMs)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (CameraListener listener : listeners) {
                                listener.onVideoTaken(file);
                            }
                        }
                    });
                }
            }
        }, "CameraView-capture").start();
    }

    private boolean writeTestVideo(File file, long durationMs) {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        String duration = String.format(Locale.US, "%.3f", durationMs / 1000.0);
        ProcessBuilder command = new ProcessBuilder(FFMPEG, "-hide_banner", "-loglevel", "error",
                "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25",
                "-f", "lavfi", "-i", "anullsrc=channel_layout=mono:sample_rate=44100",
                "-t", duration, "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-c:a", "aac", file.getAbsolutePath());
        command.redirectErrorStream(true);
        command.redirectOutput(ProcessBuilder.Redirect.INHERIT);
        try {
            int exit = command.start().waitFor();
            if (exit != 0) {
                Log.e(TAG, "ffmpeg exited with " + exit + " writing " + file);
            }
            return exit == 0;
        } catch (Exception e) {
            Log.e(TAG, "cannot run " + FFMPEG + " to write " + file, e);
            return false;
        }
    }
}
