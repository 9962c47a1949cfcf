/*
 * Holds an image item's title, description, image and thumbnail URLs and comment count, filled by
 * Gson, plus a list of comments and the number of the last comment page loaded, which the screens
 * manage. New comments go to the front of the list through addCommentAtTop, and the count is set
 * apart from the list.
 */
package in.mineto.learnaptandroid.coremodule.models.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.mineto.learnaptandroid.coremodule.models.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of an image item, and one image of an image gallery. Gallery images carry their own
 * comments, paged in like an item's.
 */
public class ItemImage {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    @SerializedName("image_thumb_url")
    private String imageThumbUrl;

    @Expose
    @SerializedName("comments_count")
    private int commentsCount;

    /**
     * Has no Gson annotations, unlike the fields above; it starts as null and is set through
     * setComments or addCommentAtTop.
     */
    private List<Comment> comments;

    /**
     * Starts at 0, meaning no page has been loaded, and is moved on by the caller after each page
     * of comments is added.
     */
    private int commentLoadedPage;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageThumbUrl() {
        return imageThumbUrl;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public int getCommentLoadedPage() {
        return commentLoadedPage;
    }

    public void setCommentLoadedPage(int commentLoadedPage) {
        this.commentLoadedPage = commentLoadedPage;
    }

    /**
     * Creates the list if it is still null, then inserts at index 0, so [a, b] becomes [c, a, b].
     * commentsCount is not changed here.
     */
    public void addCommentAtTop(Comment comment) {
        if (comments == null) comments = new ArrayList<>();
        comments.add(0, comment);
    }
}
