// Stand-in for com.google.android.exoplayer2.Format (exoplayer2, not served here): the track format fields the
// player SDK reads.
package com.google.android.exoplayer2;

public final class Format {

    public int width;
    public int height;
    public int bitrate;
    public String language;
}
