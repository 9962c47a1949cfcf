package in.mineto.learnaptandroid.coremodule.models;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.viewholders.CommentReplyViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommentViewHolder;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A comment on an item, a gallery image or a post, or a reply to such a comment. Top-level
 * comments carry their replies. It is passed between screens as JSON under EXTRA_COMMENT_JSON.
 */
public class Comment {

    public static final String EXTRA_COMMENT_ID = "extraCommentID";
    public static final String EXTRA_REPLY_ID = "extraReplyID";
    public static final String EXTRA_COMMENT_JSON = "extraCommentJson";

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("upvotes")
    @Expose
    private int upvotes;
    @SerializedName("upvoted")
    @Expose
    private boolean upvoted;
    @SerializedName("replies")
    @Expose
    private List<Comment> replies;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getUser() {
        return user;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getUpvotes() {
        return upvotes;
    }

    public void setUpvotes(int upvotes) {
        this.upvotes = upvotes;
    }

    public boolean isUpvoted() {
        return upvoted;
    }

    public void setUpvoted(boolean upvoted) {
        this.upvoted = upvoted;
    }

    public List<Comment> getReplies() {
        return replies;
    }

    public void setReplies(List<Comment> replies) {
        this.replies = replies;
    }

    /**
     * Upvotes this comment once; a comment the user already upvoted is left as it is. The row's
     * upvote control is disabled while the call runs, and on success the count goes up by one and
     * the row is redrawn with the bounce.
     */
    public void upvoteComment(final Context context, final CommentViewHolder viewHolder) {
        if (upvoted) return;
        viewHolder.disableUpvote();
        sendUpvote(context, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                markUpvoted();
                viewHolder.updateView(context, Comment.this, true);
                viewHolder.enableUpvote();
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                viewHolder.enableUpvote();
            }
        });
    }

    /**
     * Same as upvoteComment, for a reply row.
     */
    public void upvoteReply(final Context context, final CommentReplyViewHolder viewHolder) {
        if (upvoted) return;
        viewHolder.disableUpvote();
        sendUpvote(context, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                markUpvoted();
                viewHolder.updateView(context, Comment.this, true);
                viewHolder.enableUpvote();
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                viewHolder.enableUpvote();
            }
        });
    }

    private void sendUpvote(Context context, Callback<JsonObject> callback) {
        RetrofitHelper.getRetrofitService(context).upvoteComment(id, "placeHolder", callback);
    }

    private void markUpvoted() {
        upvoted = true;
        upvotes = upvotes + 1;
    }
}
