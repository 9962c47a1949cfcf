/*
 * Carries one post of a feed: its title, description, creation time and type, an image for image
 * posts, YouTube fields for video posts, and the live user's like along with the like and comment
 * counts. Gson fills the annotated fields, and the three setters let the screens update the like
 * state and the counts after the user acts.
 */
package in.mineto.learnaptandroid.coremodule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A post of the app's feed: an image post or a YouTube video post, with the live user's like and
 * the like and comment counts. Passed between screens as JSON.
 */
public class Post {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * Chooses which media fields matter; a missing post_type leaves this null.
     */
    @SerializedName("post_type")
    @Expose
    private PostType postType;
    @SerializedName("image")
    @Expose
    private SharedImage image;
    /**
     * These three are only useful for video posts, and the image above only for image posts.
     */
    @SerializedName("youtube_url")
    @Expose
    private String youtubeUrl;
    @SerializedName("youtube_video_id")
    @Expose
    private String youtubeVideoId;
    @SerializedName("youtube_image_url")
    @Expose
    private String youtubeImageUrl;
    @SerializedName("liked")
    @Expose
    private boolean liked;
    @SerializedName("likes_count")
    @Expose
    private int likesCount;
    @SerializedName("comments_count")
    @Expose
    private int commentsCount;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public PostType getPostType() {
        return postType;
    }

    public SharedImage getImage() {
        return image;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public String getYoutubeVideoId() {
        return youtubeVideoId;
    }

    public String getYoutubeImageUrl() {
        return youtubeImageUrl;
    }

    public boolean getLiked() {
        return liked;
    }

    /**
     * Changing this does not change likesCount; a caller sets both, for example liked true and 4
     * likes becoming 5.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    /**
     * Lets the comment count follow comments added on the device.
     */
    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }
}
