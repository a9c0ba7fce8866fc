/*
 * Stand-in for Google Play services vision's TextRecognizer, an on-device service that no registry
 * here serves. It reads a frame's text as one TextBlock per non-empty line.
 */
package com.google.android.gms.vision.text;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;

public class TextRecognizer extends Detector<TextBlock> {

    private TextRecognizer() {
    }

    public boolean isOperational() {
        return true;
    }

    @Override
    protected SparseArray<TextBlock> detect(String frame) {
        SparseArray<TextBlock> textBlocks = new SparseArray<>();
        for (String line : frame.split("\n")) {
            if (!line.trim().isEmpty()) {
                textBlocks.append(textBlocks.size(), new TextBlock(line.trim()));
            }
        }
        return textBlocks;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
