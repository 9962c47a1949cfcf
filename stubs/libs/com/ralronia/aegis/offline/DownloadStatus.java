// Stand-in for the DRM video-player SDK (com.ralronia.aegis): a download record as VdoDownloadManager keeps it.
package com.ralronia.aegis.offline;

import com.ralronia.aegis.media.MediaInfo;

public class DownloadStatus {
    public MediaInfo mediaInfo;
    /** One of the VdoDownloadManager.STATUS_* values. */
    public int status;
    public int downloadPercent;
    /** Failure reason code, 0 when none. */
    public int reason;
    /** Path of the poster image file, or null. */
    public String poster;
}
