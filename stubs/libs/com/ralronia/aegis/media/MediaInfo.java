// Stand-in for the DRM video-player SDK (com.ralronia.aegis): what is known of a media (kept in download records).
package com.ralronia.aegis.media;

public class MediaInfo {
    public String mediaId;
    public String title;
    public String description;

    public MediaInfo(String mediaId, String title, String description) {
        this.mediaId = mediaId;
        this.title = title;
        this.description = description;
    }
}
