/*
 * Holds a YouTube video item's video id and thumbnail URL, read from JSON by Gson.
 */
package in.mineto.learnaptandroid.coremodule.models.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payload of a YouTube video item.
 */
public class ItemVideo {

    @Expose
    @SerializedName("youtube_video_id")
    private String youtubeVideoId;

    /**
     * A URL to an image the screens can show before the video plays.
     */
    @Expose
    @SerializedName("youtube_thumbnail_url")
    private String youtubeThumbnailUrl;

    public String getYoutubeVideoId() {
        return youtubeVideoId;
    }

    public String getYoutubeThumbnailUrl() {
        return youtubeThumbnailUrl;
    }
}
