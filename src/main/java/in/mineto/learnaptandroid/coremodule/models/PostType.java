package in.mineto.learnaptandroid.coremodule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Kind of a post. The code decides how a post is shown and shared; a code this app does not know
 * reads as null.
 */
public class PostType {

    public enum PostTypeCode {
        IMAGE,
        VIDEO
    }

    @SerializedName("code")
    @Expose
    private PostTypeCode code;

    public PostTypeCode getCode() {
        return code;
    }
}
