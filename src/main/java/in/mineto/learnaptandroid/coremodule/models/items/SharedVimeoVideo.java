/*
 * Holds a shared video record that Gson maps from JSON, with getters and setters only. Its id is
 * read from the key "uid", and the other three fields are matched through Gson's field naming
 * policy.
 */
package in.mineto.learnaptandroid.coremodule.models.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SharedVimeoVideo {
    @Expose
    @SerializedName("uid")
    private String id;

    @Expose
    private String vimeoVideoId;
    @Expose
    private String playbackUrl;
    @Expose
    private String previewUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVimeoVideoId() {
        return vimeoVideoId;
    }

    public void setVimeoVideoId(String vimeoVideoId) {
        this.vimeoVideoId = vimeoVideoId;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }
}
