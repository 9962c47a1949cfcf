// Stand-in for the DRM video-player SDK (com.ralronia.aegis): a media track. type: 1 audio, 2 video, 3 captions
// (VdoUtils.getTrackType); index packs group/track/sub indices (VdoUtils.packTrackIndex).
package com.ralronia.aegis.media;

public class Track {
    public final int index;
    public final int type;
    public final int height;
    public final int width;
    public final int bitrate;
    public final String language;

    public Track(int index, int type, int height, int width, int bitrate, String language) {
        this.index = index;
        this.type = type;
        this.height = height;
        this.width = width;
        this.bitrate = bitrate;
        this.language = language;
    }
}
