// Stand-in for the DRM video-player SDK (com.ralronia.aegis): a media track. type: 1 audio, 2 video, 3 captions
// (VdoUtils.getTrackType). Nothing reads a track's index or language, so they are not kept.
package com.ralronia.aegis.media;

public class Track {
    public final int type;
    public final int height;
    public final int width;
    public final int bitrate;

    public Track(int index, int type, int height, int width, int bitrate, String language) {
        this.type = type;
        this.height = height;
        this.width = width;
        this.bitrate = bitrate;
    }
}
