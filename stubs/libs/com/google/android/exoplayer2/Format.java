// Stand-in for com.google.android.exoplayer2.Format (exoplayer2, not served here): the track format fields the
// player SDK reads.
package com.google.android.exoplayer2;

public final class Format {

    public final int width;
    public final int height;
    public final int bitrate;
    public final String language;

    public Format(int width, int height, int bitrate, String language) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.language = language;
    }
}
