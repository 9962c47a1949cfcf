/*
 * Holds the settings for one text watermark as fixed package-visible fields.
 */
package com.ralronia.aegis.player.internal;

/**
 * Parameters of a text watermark
 */

public class TextWatermark {
    final String text;
    final int color;
    final int alpha;
    final int size;
    final int interval;

    public TextWatermark(String text, int color, double alpha, int size, int interval) {
        this.text = text;
        this.color = color;
        // An alpha in the range 0 to 1 is scaled to 0 to 255, so 0.5 gives 127 after the cast
        // truncates. Any value outside the range, including NaN, gives fully opaque 255.
        if (alpha>=0 && alpha<=1) {
            this.alpha = (int) (alpha * 255);
        } else {
            this.alpha = 255;
        }
        this.size = size;
        this.interval = interval;
    }
}
