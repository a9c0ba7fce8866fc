/*
 * Stand-in for Google Play services vision's CameraSource: the camera is a device, which this host
 * lacks. What the camera sees is read from the text file named by the system property
 * camera.frames, where frames are separated by a blank line; start hands each frame, in order, to
 * the detector. Preview size, frame rate, facing and focus have nothing to act on here.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CameraSource {

    public static final int CAMERA_FACING_BACK = 0;

    private final Detector<?> detector;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /**
     * Throws IOException when the frames file can't be read.
     */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        File frames = new File(System.getProperty("camera.frames", ""));
        String text = new String(Files.readAllBytes(frames.toPath()), StandardCharsets.UTF_8);
        for (String frame : text.split("\\n\\s*\\n")) {
            detector.receiveFrame(frame);
        }
        return this;
    }

    public void stop() {
    }

    /**
     * Stops the source and releases its detector.
     */
    public void release() {
        stop();
        detector.release();
    }

    public static class Builder {

        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setFacing(int facing) {
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setRequestedFps(float fps) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocusEnabled) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
