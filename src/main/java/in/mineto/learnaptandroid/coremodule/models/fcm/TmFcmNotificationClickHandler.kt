/*
 * Routes a tap on a push notification to the screen it concerns, inside the StartActivity that
 * hosts the tabbed view pager. execute matches the notification type string against
 * NotificationType constants and casts the shared base data to the matching subtype, so the
 * runtime class of the data must agree with its type string. Every handler ends in one of four
 * paths. openPost starts WebViewShowActivity and moves the pager. fetchCourse loads a course and
 * lets openCoursePlayer choose how far to drill in. openCollectionScreen loads a collection. The
 * app update path shows a dialog that can open the store link.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm

import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.widget.Toast

import `in`.mineto.learnaptandroid.coremodule.R
import `in`.mineto.learnaptandroid.coremodule.activities.Paytm.WebViewShowActivity
import `in`.mineto.learnaptandroid.coremodule.main_tabs.StartActivity
import `in`.mineto.learnaptandroid.coremodule.models.Collection
import `in`.mineto.learnaptandroid.coremodule.models.Course
import `in`.mineto.learnaptandroid.coremodule.models.NotificationType
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmAdminNotificationUserCommentedOnItemNotificationData
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmAdminNotificationUserCommentedOnPostNotificationData
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmAdminNotificationUserLikedAPostNotificationData
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmAdminNotificationUserRepliedOnItemCommentNotificationData
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmAdminNotificationUserRepliedOnPostCommentNotificationData
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmAdminNotificationUserUpvotedItemCommentNotificationData
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmAdminNotificationUserUpvotedPostCommentNotificationData
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmNotificationBaseData
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmPostUpdateNotificationData
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmUserNotificationAppUpdateNotificationData
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmUserNotificationGeneralNotificationData
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmUserNotificationItemLiveVideoEndedNotificationData
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmUserNotificationItemLiveVideoStartedNotificationData
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmUserNotificationUserRepliedOnItemCommentYouRepliedOnNotificationData
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmUserNotificationUserRepliedOnPostCommentYouRepliedOnNotificationData
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmUserNotificationUserRepliedOnYourItemCommentNotificationData
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmUserNotificationUserRepliedOnYourPostCommentNotificationData
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmUserNotificationUserUpvotedYourItemCommentNotificationData
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmUserNotificationUserUpvotedYourPostCommentNotificationData
import `in`.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil
import `in`.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper
import `in`.mineto.learnaptandroid.coremodule.utilities.TmUtility

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Holds one notification payload and the StartActivity that serves as context, intent launcher,
 * view host and Retrofit context for every path. Nothing is cached between calls, so each call to
 * execute repeats the navigation and any network request.
 */
class TmFcmNotificationClickHandler(private val tmFcmNotificationBaseData: TmFcmNotificationBaseData, val startActivity: StartActivity) {

    /**
     * Compares the type against the string each NotificationType constant gives from toString(),
     * in the order written, and stops at the first match. If the payload's class does not match
     * the type it claims, the `as` cast throws ClassCastException before any navigation. A type
     * that matches no branch, including null, falls through every check and the tap does nothing.
     */
    fun execute() {
        val notificationType = tmFcmNotificationBaseData.notificationType
        if (notificationType == NotificationType.user_notification_post_update.toString()) {
            // Post handlers pass false when nothing points at a comment (post update, post liked).
            // They pass true for every comment, reply or upvote notification, so
            // WebViewShowActivity is told to go on to the comments.
            processUserNotificationPostUpdate(tmFcmNotificationBaseData as TmFcmPostUpdateNotificationData)

        } else if (notificationType == NotificationType.user_notification_user_replied_on_your_post_comment.toString()) {
            processUserNotificationUserRepliedOnYourPostComment(tmFcmNotificationBaseData as TmFcmUserNotificationUserRepliedOnYourPostCommentNotificationData)

        } else if (notificationType == NotificationType.user_notification_user_upvoted_your_item_comment.toString()) {
            processUserNotificationUserUpvotedYourItemComment(tmFcmNotificationBaseData as TmFcmUserNotificationUserUpvotedYourItemCommentNotificationData)

        } else if (notificationType == NotificationType.user_notification_user_upvoted_your_post_comment.toString()) {
            processUserNotificationUserUpvotedYourPostComment(tmFcmNotificationBaseData as TmFcmUserNotificationUserUpvotedYourPostCommentNotificationData)

        } else if (notificationType == NotificationType.user_notification_user_replied_on_post_comment_you_replied_on.toString()) {
            processUserNotificationUserRepliedOnYourPostCommentYouRepliedOn(tmFcmNotificationBaseData as TmFcmUserNotificationUserRepliedOnPostCommentYouRepliedOnNotificationData)

        } else if (notificationType == NotificationType.user_notification_user_replied_on_item_comment_you_replied_on.toString()) {
            processUserNotificationUserRepliedOnYourItemCommentYouRepliedOn(tmFcmNotificationBaseData as TmFcmUserNotificationUserRepliedOnItemCommentYouRepliedOnNotificationData)

        } else if (notificationType == NotificationType.user_notification_user_replied_on_your_item_comment.toString()) {
            processUserNotificationUserRepliedOnYourItemComment(tmFcmNotificationBaseData as TmFcmUserNotificationUserRepliedOnYourItemCommentNotificationData)

        } else if (notificationType == NotificationType.admin_notification_user_commented_on_item.toString()) {
            processAdminNotificationUserCommentedOnItem(tmFcmNotificationBaseData as TmFcmAdminNotificationUserCommentedOnItemNotificationData)

        } else if (notificationType == NotificationType.admin_notification_user_replied_on_item_comment.toString()) {
            processAdminNotificationUserRepliedOnItemComment(tmFcmNotificationBaseData as TmFcmAdminNotificationUserRepliedOnItemCommentNotificationData)

        } else if (notificationType == NotificationType.admin_notification_user_upvoted_item_comment.toString()) {
            processAdminNotificationUserUpvotedItemComment(tmFcmNotificationBaseData as TmFcmAdminNotificationUserUpvotedItemCommentNotificationData)

        } else if (notificationType == NotificationType.admin_notification_user_liked_a_post.toString()) {
            processAdminNotificationUserLikedAPost(tmFcmNotificationBaseData as TmFcmAdminNotificationUserLikedAPostNotificationData)

        } else if (notificationType == NotificationType.admin_notification_user_commented_on_post.toString()) {
            processAdminNotificationUserCommentedOnPost(tmFcmNotificationBaseData as TmFcmAdminNotificationUserCommentedOnPostNotificationData)

        } else if (notificationType == NotificationType.admin_notification_user_replied_on_post_comment.toString()) {
            processAdminNotificationUserRepliedOnPostComment(tmFcmNotificationBaseData as TmFcmAdminNotificationUserRepliedOnPostCommentNotificationData)

        } else if (notificationType == NotificationType.admin_notification_user_upvoted_post_comment.toString()) {
            processAdminNotificationUserUpvotedPostComment(tmFcmNotificationBaseData as TmFcmAdminNotificationUserUpvotedPostCommentNotificationData)

        } else if (notificationType == NotificationType.user_notification_general.toString()) {
            processUserNotificationGeneralNotification(tmFcmNotificationBaseData as TmFcmUserNotificationGeneralNotificationData)

        } else if (notificationType == NotificationType.user_notification_app_update_notification.toString()) {
            processUserNotificationAppUpdateNotification(tmFcmNotificationBaseData as TmFcmUserNotificationAppUpdateNotificationData)

        } else if (notificationType == NotificationType.user_notification_item_live_video_started.toString()) {
            processUserNotificationItemLiveVideoStarted(tmFcmNotificationBaseData as TmFcmUserNotificationItemLiveVideoStartedNotificationData)

        } else if (notificationType == NotificationType.user_notification_item_live_video_ended.toString()) {
            processUserNotificationItemLiveVideoEnded(tmFcmNotificationBaseData as TmFcmUserNotificationItemLiveVideoEndedNotificationData)
        }
    }

    /**
     * Only courseId is required here; sectionId and itemId go through even when null.
     * openCoursePlayer then falls back to the whole course if either is missing. No comment or
     * reply id is passed, so the item opens without a comment selected.
     */
    private fun processUserNotificationItemLiveVideoStarted(tmFcmUserNotificationItemLiveVideoStartedNotificationData: TmFcmUserNotificationItemLiveVideoStartedNotificationData) {
        if (tmFcmUserNotificationItemLiveVideoStartedNotificationData.courseId != null) {
            fetchCourse(tmFcmUserNotificationItemLiveVideoStartedNotificationData.courseId!!, tmFcmUserNotificationItemLiveVideoStartedNotificationData.sectionId, tmFcmUserNotificationItemLiveVideoStartedNotificationData.itemId, null, null)
        }
    }

    /**
     * Handled exactly like the live-video-started case: the same three ids lead to the same course
     * player launch.
     */
    private fun processUserNotificationItemLiveVideoEnded(tmFcmUserNotificationItemLiveVideoEndedNotificationData: TmFcmUserNotificationItemLiveVideoEndedNotificationData) {
        if (tmFcmUserNotificationItemLiveVideoEndedNotificationData.courseId != null) {
            fetchCourse(tmFcmUserNotificationItemLiveVideoEndedNotificationData.courseId!!, tmFcmUserNotificationItemLiveVideoEndedNotificationData.sectionId, tmFcmUserNotificationItemLiveVideoEndedNotificationData.itemId, null, null)
        }
    }

    /**
     * A post update opens the post itself and not its comments.
     */
    private fun processUserNotificationPostUpdate(tmFcmPostUpdateNotificationData: TmFcmPostUpdateNotificationData) {
        openPost(tmFcmPostUpdateNotificationData.postId, false)
    }

    /**
     * Opens the post with the comment flag set; the payload's comment id is not forwarded, only
     * postId.
     */
    private fun processUserNotificationUserRepliedOnYourPostComment(tmFcmUserNotificationUserRepliedOnYourPostCommentNotificationData: TmFcmUserNotificationUserRepliedOnYourPostCommentNotificationData) {
        openPost(tmFcmUserNotificationUserRepliedOnYourPostCommentNotificationData.postId, true)
    }

    /**
     * Passes the comment id but no reply id. With section, item and comment present,
     * openCoursePlayer launches on the item with the comment and -1 for the reply.
     */
    private fun processUserNotificationUserUpvotedYourItemComment(tmFcmUserNotificationUserUpvotedYourItemCommentData: TmFcmUserNotificationUserUpvotedYourItemCommentNotificationData) {
        if (tmFcmUserNotificationUserUpvotedYourItemCommentData.courseId != null) {
            fetchCourse(tmFcmUserNotificationUserUpvotedYourItemCommentData.courseId!!, tmFcmUserNotificationUserUpvotedYourItemCommentData.sectionId, tmFcmUserNotificationUserUpvotedYourItemCommentData.itemId, tmFcmUserNotificationUserUpvotedYourItemCommentData.commentId, null)
        }
    }

    /**
     * Same as the other post comment notifications: only postId is forwarded, with the comment
     * flag on.
     */
    private fun processUserNotificationUserUpvotedYourPostComment(tmFcmUserNotificationUserUpvotedYourPostCommentData: TmFcmUserNotificationUserUpvotedYourPostCommentNotificationData) {
        openPost(tmFcmUserNotificationUserUpvotedYourPostCommentData.postId, true)
    }

    /**
     * Opens the post's comments; which reply was added is not passed on.
     */
    private fun processUserNotificationUserRepliedOnYourPostCommentYouRepliedOn(tmFcmUserNotificationUserRepliedOnPostCommentYouRepliedOnData: TmFcmUserNotificationUserRepliedOnPostCommentYouRepliedOnNotificationData) {
        openPost(tmFcmUserNotificationUserRepliedOnPostCommentYouRepliedOnData.postId, true)
    }

    /**
     * Forwards both commentId and replyId. If the payload has a replyId but no commentId,
     * openCoursePlayer ignores the reply and passes -1 for both, because it only uses a reply
     * together with a comment.
     */
    private fun processUserNotificationUserRepliedOnYourItemCommentYouRepliedOn(tmFcmUserNotificationUserRepliedOnItemCommentYouRepliedOnNotificationData: TmFcmUserNotificationUserRepliedOnItemCommentYouRepliedOnNotificationData) {
        if (tmFcmUserNotificationUserRepliedOnItemCommentYouRepliedOnNotificationData.courseId != null) fetchCourse(tmFcmUserNotificationUserRepliedOnItemCommentYouRepliedOnNotificationData.courseId!!, tmFcmUserNotificationUserRepliedOnItemCommentYouRepliedOnNotificationData.sectionId, tmFcmUserNotificationUserRepliedOnItemCommentYouRepliedOnNotificationData.itemId, tmFcmUserNotificationUserRepliedOnItemCommentYouRepliedOnNotificationData.commentId, tmFcmUserNotificationUserRepliedOnItemCommentYouRepliedOnNotificationData.replyId)
    }

    /**
     * Same five ids as the reply-on-a-reply case above, so both notifications land on the same
     * comment thread in the course player.
     */
    private fun processUserNotificationUserRepliedOnYourItemComment(tmFcmUserNotificationUserRepliedOnYourItemCommentNotificationData: TmFcmUserNotificationUserRepliedOnYourItemCommentNotificationData) {
        if (tmFcmUserNotificationUserRepliedOnYourItemCommentNotificationData.courseId != null) {
            fetchCourse(tmFcmUserNotificationUserRepliedOnYourItemCommentNotificationData.courseId!!, tmFcmUserNotificationUserRepliedOnYourItemCommentNotificationData.sectionId, tmFcmUserNotificationUserRepliedOnYourItemCommentNotificationData.itemId, tmFcmUserNotificationUserRepliedOnYourItemCommentNotificationData.commentId, tmFcmUserNotificationUserRepliedOnYourItemCommentNotificationData.replyId)
        }
    }

    /**
     * targetScreenCode chooses among six literal codes, and any other value, or null, does
     * nothing. "course" and "item" both fetch by courseSlug. "item" also passes section and item
     * ids; if either is null, the whole course opens instead. The pager cases switch tabs without
     * starting a new activity.
     */
    private fun processUserNotificationGeneralNotification(tmFcmUserNotificationGeneralNotificationData: TmFcmUserNotificationGeneralNotificationData) {
        when (tmFcmUserNotificationGeneralNotificationData.targetScreenCode) {
            "post" -> {
                if (tmFcmUserNotificationGeneralNotificationData.postId != null) {
                    openPost(tmFcmUserNotificationGeneralNotificationData.postId, false)

                }
            }
            "course" -> if (tmFcmUserNotificationGeneralNotificationData.courseSlug != null) {
                fetchCourse(tmFcmUserNotificationGeneralNotificationData.courseSlug!!, null, null, null, null)

            }
            "all_posts" -> {
                // The cast to the non-null ViewPager type throws if StartActivity's current layout
                // has no view with this id, so this path needs that layout to be showing.
                val pager = startActivity.findViewById(R.id.viewpager_parent) as ViewPager
                // Page 1 is the same page openPost selects after opening a post.
                pager.currentItem = 1
            }
            "profile" -> {
                val pager = startActivity.findViewById(R.id.viewpager_parent) as ViewPager
                // The profile code moves the pager to index 4, so the pager must have at least
                // five pages for this to land where intended.
                pager.currentItem = 4
            }
            "collection" ->
                if (tmFcmUserNotificationGeneralNotificationData.collectionSlug != null) {
                    openCollectionScreen(tmFcmUserNotificationGeneralNotificationData.collectionSlug!!)
                }
            "item" -> if (tmFcmUserNotificationGeneralNotificationData.courseSlug != null) {
                fetchCourse(tmFcmUserNotificationGeneralNotificationData.courseSlug!!, tmFcmUserNotificationGeneralNotificationData.sectionId, tmFcmUserNotificationGeneralNotificationData.itemId, null, null)
            }

        }
    }

    /**
     * The dialog appears whenever the store version string differs from the value TmUtility
     * reports for the running app, in either direction. For example, "2.1" from the payload
     * against "2.0" installed shows it, while "2.0" against "2.0" does not. A null store version
     * skips the check entirely.
     */
    private fun processUserNotificationAppUpdateNotification(tmFcmUserNotificationAppUpdateNotificationData: TmFcmUserNotificationAppUpdateNotificationData) {
        if (tmFcmUserNotificationAppUpdateNotificationData.googlePlayStoreVersionNumber != null) {
            try {
                if (!tmFcmUserNotificationAppUpdateNotificationData.googlePlayStoreVersionNumber.equals(TmUtility.getAppVersionForApiHeader(startActivity))) {
                    showUpdateAvailableDialog(tmFcmUserNotificationAppUpdateNotificationData)
                }
            } catch (e: NumberFormatException) {
            }

        }

    }

    /**
     * Builds the dialog only when a store link is present. Without one, the Update button would
     * have nothing to open, so nothing is shown. The title and message come straight from the
     * payload.
     */
    private fun showUpdateAvailableDialog(tmFcmUserNotificationAppUpdateNotificationData: TmFcmUserNotificationAppUpdateNotificationData) {

        if (tmFcmUserNotificationAppUpdateNotificationData.googlePlayStoreLink != null) {

            val builder = AlertDialog.Builder(this.startActivity)
            builder.setTitle(tmFcmUserNotificationAppUpdateNotificationData.appUpdateDialogTitle)
                    .setMessage(tmFcmUserNotificationAppUpdateNotificationData.appUpdateDialogSubTitle)
                    .setPositiveButton("Update"
                    ) { dialog, _ ->
                        dialog.cancel()
                        // The link was checked non-null before the dialog was built, and the same
                        // payload object is read again when the button is pressed. The dialog is
                        // cancelled first, so it is gone before the store link opens.
                        openPlayStore(tmFcmUserNotificationAppUpdateNotificationData.googlePlayStoreLink!!)
                    }
                    .setNegativeButton("No, thanks"
                    ) { dialog, _ -> dialog.cancel() }
            val installAlertDialog = builder.create()
            installAlertDialog.show()
            // Button colours are set after show() because AlertDialog only creates its buttons
            // once shown; calling getButton earlier returns null.
            installAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(startActivity, R.color.colorPrimary))
            installAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(startActivity, R.color.colorPrimary))
        }
    }

    /**
     * Hands the link to any app that handles ACTION_VIEW for that URI, such as a store app or a
     * browser. If no installed app can handle it, Android throws ActivityNotFoundException from
     * startActivity.
     */
    fun openPlayStore(googlePlayStoreLink: String) {
        val appPackageName = startActivity.packageName // getPackageName() from Context or Activity object
        startActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayStoreLink)))
    }

    /**
     * Admin item-comment path: courseId gates the request, and the comment id is forwarded without
     * a reply id, so the reply position becomes -1.
     */
    private fun processAdminNotificationUserCommentedOnItem(tmFcmAdminNotificationUserCommentedOnItemNotificationData: TmFcmAdminNotificationUserCommentedOnItemNotificationData) {
        if (tmFcmAdminNotificationUserCommentedOnItemNotificationData.courseId != null) {
            fetchCourse(tmFcmAdminNotificationUserCommentedOnItemNotificationData.courseId!!, tmFcmAdminNotificationUserCommentedOnItemNotificationData.sectionId, tmFcmAdminNotificationUserCommentedOnItemNotificationData.itemId, tmFcmAdminNotificationUserCommentedOnItemNotificationData.commentId, null)
        }
    }

    /**
     * Forwards comment and reply ids together. Only when section and item ids are also present
     * does the course player open on that reply.
     */
    private fun processAdminNotificationUserRepliedOnItemComment(tmFcmAdminNotificationUserRepliedOnItemCommentNotificationData: TmFcmAdminNotificationUserRepliedOnItemCommentNotificationData) {
        if (tmFcmAdminNotificationUserRepliedOnItemCommentNotificationData.courseId != null) {
            fetchCourse(tmFcmAdminNotificationUserRepliedOnItemCommentNotificationData.courseId!!, tmFcmAdminNotificationUserRepliedOnItemCommentNotificationData.sectionId, tmFcmAdminNotificationUserRepliedOnItemCommentNotificationData.itemId, tmFcmAdminNotificationUserRepliedOnItemCommentNotificationData.commentId, tmFcmAdminNotificationUserRepliedOnItemCommentNotificationData.replyId)
        }
    }

    /**
     * Same ids and outcome as an admin comment notification: the item opens on the upvoted
     * comment.
     */
    private fun processAdminNotificationUserUpvotedItemComment(tmFcmAdminNotificationUserUpvotedItemCommentNotificationData: TmFcmAdminNotificationUserUpvotedItemCommentNotificationData) {
        if (tmFcmAdminNotificationUserUpvotedItemCommentNotificationData.courseId != null) {
            fetchCourse(tmFcmAdminNotificationUserUpvotedItemCommentNotificationData.courseId!!, tmFcmAdminNotificationUserUpvotedItemCommentNotificationData.sectionId, tmFcmAdminNotificationUserUpvotedItemCommentNotificationData.itemId, tmFcmAdminNotificationUserUpvotedItemCommentNotificationData.commentId, null)
        }
    }

    /**
     * A liked post has no comment to point at, so the post opens without the comment flag.
     */
    private fun processAdminNotificationUserLikedAPost(tmFcmAdminNotificationUserLikedAPostNotificationData: TmFcmAdminNotificationUserLikedAPostNotificationData) {
        openPost(tmFcmAdminNotificationUserLikedAPostNotificationData.postId, false)
    }

    /**
     * Opens the post's comments; the specific comment id is not passed.
     */
    private fun processAdminNotificationUserCommentedOnPost(tmFcmAdminNotificationUserCommentedOnPostNotificationData: TmFcmAdminNotificationUserCommentedOnPostNotificationData) {
        openPost(tmFcmAdminNotificationUserCommentedOnPostNotificationData.postId, true)
    }

    /**
     * Only postId is forwarded, so the reply itself is not located by this code.
     */
    private fun processAdminNotificationUserRepliedOnPostComment(tmFcmAdminNotificationUserRepliedOnPostCommentNotificationData: TmFcmAdminNotificationUserRepliedOnPostCommentNotificationData) {
        openPost(tmFcmAdminNotificationUserRepliedOnPostCommentNotificationData.postId, true)
    }

    /**
     * Same outcome as the other admin post comment notifications.
     */
    private fun processAdminNotificationUserUpvotedPostComment(tmFcmAdminNotificationUserUpvotedPostCommentNotificationData: TmFcmAdminNotificationUserUpvotedPostCommentNotificationData) {
        openPost(tmFcmAdminNotificationUserUpvotedPostCommentNotificationData.postId, true)
    }

    /**
     * Marks the launch as coming from a notification and passes postId even when it is null,
     * leaving WebViewShowActivity to handle a missing id. The pager change runs right after
     * startActivity returns. When the user comes back to StartActivity, it is on page 1 rather
     * than whichever tab was showing.
     */
    private fun openPost(postId: String?, shouldOpenCommentActivity: Boolean) {
        val intent = Intent(startActivity, WebViewShowActivity::class.java)
        intent.putExtra("FROM_NOTIFICATION", true)
        intent.putExtra("FROM_NOTIFICATION_SHOULD_OPEN_COMMENT_ACTIVITY", shouldOpenCommentActivity)
        intent.putExtra("POST_ID", postId)
        startActivity.startActivity(intent)
        val pager = startActivity.findViewById(R.id.viewpager_parent) as ViewPager
        pager.currentItem = 1

    }
    /**
     * @param sectionId : If sectionId == null it means open CoursePlayerForCourse
     * @param itemId : If itemId == null it means open CoursePlayerForCourse
     */
    private fun fetchCourse(courseSlug: String, sectionId: String?, itemId: String?, commentId: String?, replyId: String?) {
        // The course is requested only when isDataAdapterOn returns true; otherwise the tap does
        // nothing. A network failure shows a toast, and the user stays on the current screen.
        if (ForTrainertUtil.isDataAdapterOn(startActivity, null)) {
            // The ids are captured by the anonymous callback and handed unchanged to
            // openCoursePlayer once the response arrives. Nothing is launched until then.
            RetrofitHelper.getRetrofitService(startActivity).getCourseShowData(courseSlug, object : Callback<Course> {
                // A successful call can still carry a null body. openCoursePlayer handles that
                // case with the same toast as a failed request.
                override fun success(course: Course?, response: Response) {
                    openCoursePlayer(course, sectionId, itemId, commentId, replyId)
                }

                override fun failure(error: RetrofitError) {
                    Toast.makeText(startActivity, "We are working on problem. Try after sometime.", Toast.LENGTH_LONG).show()
                }
            })
        }

    }

    /**
     * Chooses the launch from which ids are present, and -1 stands for an absent comment or reply.
     * Example: section "2", item "5", comment "7", reply null gives launchCoursePlayerOnItem(…, 2,
     * 5, 7, -1). A section without an item opens the whole course. Every id is parsed with
     * toInt(), so a non-numeric id throws NumberFormatException here.
     */
    fun openCoursePlayer(course: Course?, sectionId: String?, itemId: String?, commentId: String?, replyId: String?) {
        if (course != null) {
            if (sectionId != null && itemId != null) {
                if (commentId != null && replyId != null) {
                    //course, sectionPosition, itemPosition, openComment
                    Course.launchCoursePlayerOnItem(startActivity, course, sectionId.toInt(), itemId.toInt(), commentId.toInt(), replyId.toInt())

                } else if (commentId != null) {
                    //course, sectionPosition, itemPosition, openComment
                    Course.launchCoursePlayerOnItem(startActivity, course, sectionId.toInt(), itemId.toInt(), commentId.toInt(), -1)

                } else {
                    //course, sectionPosition, itemPosition, openComment
                    Course.launchCoursePlayerOnItem(startActivity, course, sectionId.toInt(), itemId.toInt(), -1, -1)
                }
            } else {
                // Reached when either sectionId or itemId is null. Any comment or reply id is
                // dropped in that case.
                Course.launchCoursePlayerForCourse(startActivity, course)

            }

        } else {
            // Uses the same message as a network failure, so the user cannot tell an empty
            // response from a failed one.
            Toast.makeText(startActivity, "We are working on problem. Try after sometime.", Toast.LENGTH_LONG).show()
        }
    }

    private fun openCollectionScreen(collectionId: String) {
        // Same gate as fetchCourse. When it is off, or the request fails, no collection screen
        // opens; a failed request shows a toast.
        if (ForTrainertUtil.isDataAdapterOn(startActivity, null)) {
            // The parameter receives the payload's collectionSlug and is passed unchanged as the
            // request key.
            RetrofitHelper.getRetrofitService(startActivity).getCollectionShowData(collectionId, object : Callback<Collection> {
                override fun success(collection: Collection?, response: Response) {
                    // A null collection in a successful response is skipped silently. Unlike the
                    // course path, no toast is shown.
                    collection?.launchCollectionScreen(startActivity)
                }

                override fun failure(error: RetrofitError) {
                    // Same wording as the course failure toast; the user stays on the current
                    // screen.
                    Toast.makeText(startActivity, "We are working on problem. Try after sometime.", Toast.LENGTH_LONG).show()
                }
            })
        }

    }
}
