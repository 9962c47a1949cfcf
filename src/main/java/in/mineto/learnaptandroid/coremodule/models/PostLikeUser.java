package in.mineto.learnaptandroid.coremodule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user who liked a post, as listed by the post's like-users endpoint.
 */
public class PostLikeUser {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("profile_image_url")
    @Expose
    private String profileImageUrl;

    public int getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
