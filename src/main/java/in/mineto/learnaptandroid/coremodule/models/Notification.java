/*
 * Gson-mapped model of one notification, plus the logic that turns it into display text and touch
 * handlers. Callers get the text from getContentString and handlers from
 * getNotificationClickListener or getLongPressListener, passing the owning NotificationFragment,
 * the adapter and the row position. A recognised click first has the fragment clear the
 * pending-action flag for this notification. openItem then launches the course player when a
 * course is attached, or the post replies screen when only a post is. A long press instead shows
 * DialogNotificationOption for this row.
 */
package in.mineto.learnaptandroid.coremodule.models;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.mineto.learnaptandroid.coremodule.activities.homescreen.NotificationFragment;
import in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivity;
import in.mineto.learnaptandroid.coremodule.adapters.NotificationAdapter;
import in.mineto.learnaptandroid.coremodule.views.DialogNotificationOption;

/**
 * Model class for single notification item
 */
public class Notification{
    private static final String TAG = "notificationTAG";

    /**
     * Also shown in the fallback text when neither content field is present.
     */
    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("notification_type")
    @Expose
    private String notificationType;

    @SerializedName("rich_content")
    @Expose
    private String richContent;

    @SerializedName("plain_content")
    @Expose
    private String plainContent;

    /**
     * Every item-opening click passes false for this notification to
     * NotificationFragment.markActionPending.
     */
    @SerializedName("action_pending")
    @Expose
    private boolean actionPending;

    @SerializedName("seen")
    @Expose
    private boolean seen;

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    @SerializedName("sender")
    @Expose
    private User sender;

    @SerializedName("is_image_gallery_image")
    @Expose
    private boolean isImageGalleryImage;

    @SerializedName("item_id")
    @Expose
    private int itemId;

    @SerializedName("item_image_id")
    @Expose
    private int itemImageId;

    /**
     * Only its id is read here, when opening a course item.
     */
    @SerializedName("comment")
    @Expose
    private Comment comment;

    @SerializedName("course")
    @Expose
    private Course course;

    @SerializedName("section_id")
    @Expose
    private int sectionId;

    /**
     * Used by openItem only when course is null.
     */
    @SerializedName("post")
    @Expose
    private Post post;

    //FIELDS FOR TEMPORARY USE
    private boolean onProgress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getRichContent() {
        return richContent;
    }

    public void setRichContent(String richContent) {
        this.richContent = richContent;
    }

    public String getPlainContent() {
        return plainContent;
    }

    public void setPlainContent(String plainContent) {
        this.plainContent = plainContent;
    }

    public boolean isActionPending() {
        return actionPending;
    }

    public void setActionPending(boolean actionPending) {
        this.actionPending = actionPending;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public boolean isIsImageGalleryImage() {
        return isImageGalleryImage;
    }

    public void setIsImageGalleryImage(boolean isImageGalleryImage) {
        this.isImageGalleryImage = isImageGalleryImage;
    }

    public int getItemImageId() {
        return itemImageId;
    }

    public void setItemImageId(int itemImageId) {
        this.itemImageId = itemImageId;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    /**
     * Picks richContent when it is non-null and non-empty, otherwise plainContent when it is
     * non-null, otherwise a fallback that names the id. An empty plainContent is still chosen and
     * yields empty text. For example, richContent "" with plainContent set shows the plain text.
     * Both content strings are parsed as HTML, so tags in plainContent render too.
     */
    public Spanned getContentString(){
        if(richContent!=null && richContent.length()>0){
            return Html.fromHtml(richContent);
        }
        else{
            if(plainContent!=null){
                return Html.fromHtml(plainContent);
            } else {
                return Html.fromHtml("Failed to load notification:" + getId());
            }
        }
    }

    /**
     * Maps the notification_type string to a NotificationType constant and returns the
     * item-opening listener for every constant listed in the switch. A null or unrecognised type,
     * or a constant with no case such as admin_notification_user_liked_a_post, falls through to
     * null, so callers must handle a missing listener.
     */
    public View.OnClickListener getNotificationClickListener(NotificationFragment notificationFragment, NotificationAdapter adapter, int position, Context context){
        NotificationType notificationType;
        try {
            // valueOf matches the exact constant name, case included, so the server string must
            // equal a NotificationType name. It throws NullPointerException for a null type and
            // IllegalArgumentException for an unknown one, and both are caught below.
            notificationType = NotificationType.valueOf(getNotificationType());
        } catch (IllegalArgumentException | NullPointerException e) {
            // Unknown or missing type: no click action
            notificationType = null;
        }

        if(notificationType!=null){
            switch (notificationType){
                case user_notification_user_replied_on_your_item_comment:
                    return getListenerForItemOpener(notificationFragment, context, adapter, position);
                case user_notification_user_replied_on_item_comment_you_replied_on:
                    return getListenerForItemOpener(notificationFragment, context, adapter, position);
                case user_notification_user_upvoted_your_item_comment:
                    return getListenerForItemOpener(notificationFragment, context, adapter, position);
                case user_notification_user_replied_on_your_post_comment:
                    return getListenerForItemOpener(notificationFragment, context, adapter, position);
                case user_notification_user_replied_on_post_comment_you_replied_on:
                    return getListenerForItemOpener(notificationFragment, context, adapter, position);
                case user_notification_user_upvoted_your_post_comment:
                    return getListenerForItemOpener(notificationFragment, context, adapter, position);
                case user_notification_general:
                    return getListenerForItemOpener(notificationFragment, context, adapter, position);
                case user_notification_app_update_notification:
                    return  getListenerForItemOpener(notificationFragment, context, adapter, position);
                case user_notification_post_update:
                    return getListenerForItemOpener(notificationFragment, context, adapter, position);
                case user_notification_single_notification:
                    return getListenerForItemOpener(notificationFragment, context, adapter, position);
                case user_notification_item_live_video_started:
                    return getListenerForItemOpener(notificationFragment, context, adapter, position);
                case user_notification_item_live_video_ended:
                    return getListenerForItemOpener(notificationFragment, context, adapter, position);

                //ADMIN NOTIFICATION OPENERS
                case admin_notification_user_commented_on_item:
                    return getListenerForItemOpener(notificationFragment, context, adapter, position);
                case admin_notification_user_replied_on_item_comment:
                    return getListenerForItemOpener(notificationFragment, context, adapter, position);
                case admin_notification_user_upvoted_item_comment:
                    return getListenerForItemOpener(notificationFragment, context, adapter, position);
                case admin_notification_user_commented_on_post:
                    return getListenerForItemOpener(notificationFragment, context, adapter, position);
                case admin_notification_user_replied_on_post_comment:
                    return getListenerForItemOpener(notificationFragment, context, adapter, position);
                case admin_notification_user_upvoted_post_comment:
                    return getListenerForItemOpener(notificationFragment, context, adapter, position);
            }
        }

        return null;
    }

    /**
     * Builds a listener that clears the pending flag through the fragment and then redraws this
     * row via notifyItemChanged(position) when an adapter is supplied. It then opens the sender's
     * profile if a sender was deserialised.
     */
    private View.OnClickListener getListenerForSenderProfileOpener(NotificationFragment notificationFragment, Context context, NotificationAdapter adapter, int position){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationFragment.markActionPending(Notification.this, false);
                if(adapter!=null){
                    adapter.notifyItemChanged(position);
                }
                if(sender!=null){
                    sender.launchProfileScreen(context);
                }
            }
        };
    }

    /**
     * Like the sender-profile listener but without refreshing the adapter row; the profile opens
     * only when sender is non-null.
     */
    private View.OnClickListener getListenerForTypeInfo(NotificationFragment notificationFragment, Context context, NotificationAdapter adapter, int position){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationFragment.markActionPending(Notification.this, false);
                if(sender!=null){
                    sender.launchProfileScreen(context);
                }
            }
        };
    }

    /**
     * The flag is cleared before openItem runs, so it is cleared even when openItem finds neither
     * a course nor a post and launches nothing.
     */
    private View.OnClickListener getListenerForItemOpener(NotificationFragment notificationFragment, Context context, NotificationAdapter adapter, int position){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationFragment.markActionPending(Notification.this, false);
                openItem(context);
            }
        };
    }

    public View.OnLongClickListener getLongPressListener(Context context, NotificationAdapter adapter, int position, NotificationFragment notificationFragment){
        return new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                //Open option dialog
                openOptionDialog(context, notificationFragment, adapter, position);
                // Returning true consumes the long press, so Android does not also deliver a
                // normal click to the view's click listener.
                return true;
            }
        };
    }

    /**
     * A course takes priority over a post; when both are null the click does nothing beyond the
     * pending-flag update. Opening a specific item needs both ids non-zero. For example, sectionId
     * 5 with itemId 0 falls back to launchCoursePlayerForCourse.
     */
    private void openItem(Context context){
        if(course!=null){
            // Opens at a specific item only when both ids are non-zero. A missing comment is
            // passed as -1, which the player reads as no comment to open.
            if(sectionId!=0 && itemId!=0){
                Course.launchCoursePlayerOnItem(context, course, sectionId, itemId, comment!=null ? comment.getId() : -1, -1);
            } else {
                Course.launchCoursePlayerForCourse(context, course);
            }
        } else if(post!=null){
            //Launch post reply screen
            PostCommentActivity.launchAllRepliesScreen(context, post, 0, false);
        }

    }

    /**
     * The context is cast to AppCompatActivity to reach its support FragmentManager, so any other
     * Context type throws ClassCastException. Before show, the dialog receives this notification,
     * the adapter, the fragment and the position, and it is shown under the fragment tag "TITLE".
     */
    private void openOptionDialog(Context context, NotificationFragment notificationFragment, NotificationAdapter adapter, int position){
        DialogNotificationOption dialogNotificationOption = new DialogNotificationOption();
        dialogNotificationOption.setElements(context, this, adapter, notificationFragment, position);
        dialogNotificationOption.show(((AppCompatActivity)context).getSupportFragmentManager(),"TITLE");
    }

    public boolean isOnProgress() {
        return onProgress;
    }

    public void setOnProgress(boolean onProgress) {
        this.onProgress = onProgress;
    }
}
