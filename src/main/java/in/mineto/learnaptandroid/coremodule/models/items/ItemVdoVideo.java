/*
 * Holds a video record that Gson maps from JSON: a numeric id, the "video_id" string and the
 * "small_poster" thumbnail URL. It has plain getters and setters and no other logic.
 */
package in.mineto.learnaptandroid.coremodule.models.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemVdoVideo {
    @Expose
    @SerializedName("id")
    private int id;

    /**
     * Kept as a String, separate from the numeric id above.
     */
    @Expose
    @SerializedName("video_id")
    private String vdoVideoId;

    @Expose
    @SerializedName("small_poster")
    private String vdoThumbnailUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVdoVideoId() {
        return vdoVideoId;
    }

    public void setVdoVideoId(String vdoVideoId) {
        this.vdoVideoId = vdoVideoId;
    }

    public String getVdoThumbnailUrl() {
        return vdoThumbnailUrl;
    }

    public void setVdoThumbnailUrl(String vdoThumbnailUrl) {
        this.vdoThumbnailUrl = vdoThumbnailUrl;
    }
}
