package in.mineto.learnaptandroid.coremodule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An uploaded image (a profile picture, a category's coming-soon picture, a banner or post image)
 * with its URL for each size.
 */
public class SharedImage {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("original_image_url")
    private String originalImageUrl;

    @Expose
    @SerializedName("large_image_url")
    private String largeImageUrl;

    @Expose
    @SerializedName("medium_image_url")
    private String mediumImageUrl;

    @Expose
    @SerializedName("small_image_url")
    private String smallImageUrl;

    public int getId() {
        return id;
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public String getMediumImageUrl() {
        return mediumImageUrl;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }
}
