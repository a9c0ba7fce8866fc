/*
 * Stand-in for Google Play services vision's TextBlock: one line of recognised text, made by the
 * TextRecognizer stand-in.
 */
package com.google.android.gms.vision.text;

public class TextBlock {

    private final String value;

    TextBlock(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
