package in.mineto.learnaptandroid.coremodule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Promo video of a course or collection hosted on the DRM video service ("promo_vdo_cipher_video").
 */
public class PromoRalroNiaPrivateVideo {

    @Expose
    @SerializedName("video_id")
    private String videoId;

    @Expose
    @SerializedName("medium_poster")
    private String mediumPoster;

    public String getVideoId() {
        return videoId;
    }

    public String getMediumPoster() {
        return mediumPoster;
    }
}
