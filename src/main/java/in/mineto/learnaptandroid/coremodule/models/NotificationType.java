/*
 * Lists the notification kinds this code knows. Notification.getNotificationClickListener converts
 * the raw notification_type string with valueOf, so each constant name must match the server
 * string exactly, and renaming a constant breaks that match. A constant with no case in that
 * switch, such as admin_notification_user_liked_a_post, gets no click listener.
 */
package in.mineto.learnaptandroid.coremodule.models;

public enum NotificationType {

    //USER NOTIFICATIONS
    user_notification_user_upvoted_your_item_comment,
    user_notification_user_replied_on_your_item_comment,
    user_notification_user_replied_on_item_comment_you_replied_on,
    user_notification_post_update,
    user_notification_user_replied_on_your_post_comment,
    user_notification_user_replied_on_post_comment_you_replied_on,
    user_notification_user_upvoted_your_post_comment,
    user_notification_item_live_video_started,
    user_notification_item_live_video_ended,
    user_notification_general,
    user_notification_app_update_notification,
    user_notification_single_notification,

    //ADMIN NOTIFICATIONS
    admin_notification_user_commented_on_item,
    admin_notification_user_replied_on_item_comment,
    admin_notification_user_upvoted_item_comment,
    admin_notification_user_liked_a_post,
    admin_notification_user_commented_on_post,
    admin_notification_user_replied_on_post_comment,
    admin_notification_user_upvoted_post_comment,
}
