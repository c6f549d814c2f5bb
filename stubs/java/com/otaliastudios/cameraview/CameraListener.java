/*
 * Stand-in for com.otaliastudios.cameraview.CameraListener (CameraView 1.x, which no registry
 * serves here): the callbacks of a CameraView, each empty unless overridden. The stand-in
 * CameraView calls onVideoTaken on the main thread once a capture's video file is written; it has
 * no orientation sensor, so onOrientationChanged is not called.
 */
package com.otaliastudios.cameraview;

import java.io.File;

public abstract class CameraListener {

    public void onVideoTaken(File video) {
    }

    public void onOrientationChanged(int orientation) {
    }
}
