/*
 * Stand-in for Google Play services vision's Detector, which no registry here serves. A detector
 * finds the items in each frame that the CameraSource stand-in hands it, and passes them to the
 * processor set on it. A frame here is the text that the camera sees.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    private Processor<T> processor;

    /**
     * Finds the items in one frame.
     */
    protected abstract SparseArray<T> detect(String frame);

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /**
     * Releases the processor set on this detector.
     */
    public void release() {
        processor.release();
        processor = null;
    }

    void receiveFrame(String frame) {
        processor.receiveDetections(new Detections<T>(detect(frame)));
    }

    public interface Processor<T> {

        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {

        private final SparseArray<T> detectedItems;

        Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }
}
