/*
 * Turns an incoming push payload, either an FCM RemoteMessage or an Intent carrying the same
 * values as String extras, into a typed notification data object. The companion build reads the
 * "notificationType" key, picks the matching subclass and passes it the source. setData copies the
 * shared keys into nullable string fields, always before the subclass hook
 * setNotificationSpecificData runs. Fields stay raw strings; three getters at the end turn the
 * notification id, request code and pending-intent flag into ints, with fallbacks when they are
 * absent. The same fields travel through a Parcel in one fixed order that writeToParcel and
 * readFromParcel must share.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

import `in`.mineto.learnaptandroid.coremodule.models.NotificationType
import `in`.mineto.learnaptandroid.coremodule.models.fcm.TmFcmConstantConverter

/**
 * Base of every type that build can return; a subclass supplies setNotificationSpecificData for
 * its own keys and may override shouldShowNotificationInNotificationTray.
 */
abstract class TmFcmNotificationBaseData : Parcelable {
    /**
     * Discriminator from the "notificationType" key; build compares it with the NotificationType
     * names to choose the subclass, and the copy methods store it here again.
     */
    var notificationType: String? = null
    /**
     * Private and kept as a string; callers get it as an Int through getNbNotificationId, which
     * parses it or falls back to a time-based value.
     */
    private var nbNotificationId: String? = null
    /**
     * Kept as a raw string; unlike nbPendingIntentFlag, no converter in this class turns it into a
     * number.
     */
    var nbIntentFlags: String? = null
    /**
     * Holds a flag name rather than a number; getPendingIntentFlag maps it through
     * TmFcmConstantConverter.
     */
    private var nbPendingIntentFlag: String? = null
    /**
     * Parsed by getNbPendingIntentRequestCode, so when present it has to be a decimal integer
     * string or the parse throws.
     */
    private var nbPendingIntentRequestCode: String? = null

    var nbContentText: String? = null
    var nbContentTitle: String? = null
    var nbLargeIcon: String? = null
    var nbPriority: String? = null

    /**
     * Booleans, numbers and enum-like settings from here on stay raw strings; no method in this
     * class checks or converts them.
     */
    var nbAutoCancel: String? = null
    var nbBadgeIconType: String? = null
    var nbCategory: String? = null
    var nbColor: String? = null
    var nbColorized: String? = null
    var nbGroup: String? = null
    var nbGroupAlertBehavior: String? = null
    var nbGroupSummary: String? = null
    var nbLocalOnly: String? = null
    var nbNumber: String? = null
    var nbOngoing: String? = null
    var nbShortcutId: String? = null
    var nbShowWhen: String? = null
    var nbSortKey: String? = null
    var nbSubText: String? = null
    var nbTicker: String? = null
    var nbUsesChronometer: String? = null
    var nbVisibility: String? = null
    var nbWhen: String? = null

    //Notification.Style
    var nbStyle: String? = null
    var nbStyleBigContentTitle: String? = null
    var nbStyleSummaryText: String? = null
    //BigPictureStyle -> Notification.BigPictureStyle
    var nbBigPictureStyleBigPictureUrl: String? = null
    var nbBigPictureStyleBigLargeIconUrl: String? = null
    //BigTextStyle -> Notification.BigTextStyle
    var nbBigTextStyleBigText: String? = null
    //DecoratedCustomViewStyle -> Notification.DecoratedCustomViewStyle
    var nbDecoratedCustomViewStyleContentView: String? = null
    //InboxStyle -> Notification.InboxStyle
    var nbInboxStyleLine1: String? = null
    var nbInboxStyleLine2: String? = null
    var nbInboxStyleLine3: String? = null
    var nbInboxStyleLine4: String? = null
    var nbInboxStyleLine5: String? = null
    //MessagingStyle -> Notification.MessagingStyle
    var nbMessagingStyleConversationTitle: String? = null
    var nbMessagingStyleIsGroupConversation: String? = null
    var nbMessagingStyleMessage1Text: String? = null
    /**
     * Like nbMessagingStyleMessage2Time, starts as the creation time in milliseconds rather than
     * null. A non-empty RemoteMessage data map or an Intent with extras replaces it with that
     * key's value, which is null when the key is missing; readFromParcel also replaces it.
     */
    var nbMessagingStyleMessage1Time: String? = System.currentTimeMillis().toString()
    var nbMessagingStyleMessage1SenderName: String? = null
    var nbMessagingStyleMessage1SenderProfileIconUrl: String? = null
    var nbMessagingStyleMessage2Text: String? = null
    var nbMessagingStyleMessage2Time: String? = System.currentTimeMillis().toString()
    var nbMessagingStyleMessage2SenderName: String? = null
    var nbMessagingStyleMessage2SenderProfileIconUrl: String? = null
    //NotificationBuilder -> Notification.Builder
    var nbChannelId: String? = null
    var nbChannelName: String? = null
    var nbChannelDescription: String? = null
    var nbChannelImportance: String? = null
    var nbChannelGroupId: String? = null
    var nbChannelGroupName: String? = null
    var nbChannelGroupDescription: String? = null

    companion object {
        /**
         * Picks the subclass for a RemoteMessage or Intent by its "notificationType" value,
         * compared with each NotificationType constant's toString(). A null source, any other
         * source type, an empty data map, missing extras or a missing key give
         * TmFcmUnprocessableNotificationData; a present but unmatched value gives
         * TmFcmUnknownNotificationData built from the source. Example: an Intent whose extras hold
         * notificationType equal to NotificationType.user_notification_post_update.toString()
         * yields TmFcmPostUpdateNotificationData(source). A new notification type needs its own
         * branch here.
         */
        @JvmStatic
        fun build(source: Any?): TmFcmNotificationBaseData {
            source?.let {
                val notificationType = getNotificationTypeFromSource(source)
                notificationType?.let {
                    // Exact, case-sensitive string comparison; each branch returns from build
                    // directly, and the first match wins.
                    return when (notificationType) {
                        NotificationType.user_notification_general.toString() -> TmFcmUserNotificationGeneralNotificationData(
                            source
                        )

                        NotificationType.user_notification_single_notification.toString() -> TmFcmUserNotificationSingleNotificationData(
                            source
                        )

                        NotificationType.user_notification_post_update.toString() -> TmFcmPostUpdateNotificationData(
                            source
                        )

                        NotificationType.user_notification_user_upvoted_your_item_comment.toString() -> TmFcmUserNotificationUserUpvotedYourItemCommentNotificationData(
                            source
                        )

                        NotificationType.user_notification_user_upvoted_your_post_comment.toString() -> TmFcmUserNotificationUserUpvotedYourPostCommentNotificationData(
                            source
                        )

                        NotificationType.user_notification_user_replied_on_your_post_comment.toString() -> TmFcmUserNotificationUserRepliedOnYourPostCommentNotificationData(
                            source
                        )

                        NotificationType.user_notification_user_replied_on_post_comment_you_replied_on.toString() -> TmFcmUserNotificationUserRepliedOnPostCommentYouRepliedOnNotificationData(
                            source
                        )

                        NotificationType.user_notification_user_replied_on_item_comment_you_replied_on.toString() -> TmFcmUserNotificationUserRepliedOnItemCommentYouRepliedOnNotificationData(
                            source
                        )

                        NotificationType.user_notification_user_replied_on_your_item_comment.toString() -> TmFcmUserNotificationUserRepliedOnYourItemCommentNotificationData(
                            source
                        )

                        NotificationType.admin_notification_user_commented_on_item.toString() -> TmFcmAdminNotificationUserCommentedOnItemNotificationData(
                            source
                        )

                        NotificationType.admin_notification_user_replied_on_item_comment.toString() -> TmFcmAdminNotificationUserRepliedOnItemCommentNotificationData(
                            source
                        )

                        NotificationType.admin_notification_user_upvoted_item_comment.toString() -> TmFcmAdminNotificationUserUpvotedItemCommentNotificationData(
                            source
                        )

                        NotificationType.admin_notification_user_liked_a_post.toString() -> TmFcmAdminNotificationUserLikedAPostNotificationData(
                            source
                        )

                        NotificationType.admin_notification_user_commented_on_post.toString() -> TmFcmAdminNotificationUserCommentedOnPostNotificationData(
                            source
                        )

                        NotificationType.admin_notification_user_replied_on_post_comment.toString() -> TmFcmAdminNotificationUserRepliedOnPostCommentNotificationData(
                            source
                        )

                        NotificationType.admin_notification_user_upvoted_post_comment.toString() -> TmFcmAdminNotificationUserUpvotedPostCommentNotificationData(
                            source
                        )

                        NotificationType.user_notification_app_update_notification.toString() -> TmFcmUserNotificationAppUpdateNotificationData(
                            source
                        )

                        NotificationType.user_notification_item_live_video_started.toString() -> TmFcmUserNotificationItemLiveVideoStartedNotificationData(
                            source
                        )

                        NotificationType.user_notification_item_live_video_ended.toString() -> TmFcmUserNotificationItemLiveVideoEndedNotificationData(
                            source
                        )

                        else -> TmFcmUnknownNotificationData(source)
                    }
                }
            }
            // Reached only when source is null or no type string was found, since every branch of
            // the when above returns from build.
            return TmFcmUnprocessableNotificationData()
        }

        /**
         * Reads only the type key without building anything; RemoteMessage and Intent are the
         * recognized sources, and any other type, including null, yields null.
         */
        private fun getNotificationTypeFromSource(source: Any?): String? {
            var notificationTypeFound: String? = null
            source?.let {
                when (source) {
                    is RemoteMessage -> {
                        // The map is checked for null and emptiness before the lookup, so an empty
                        // map yields null just as a missing key does.
                        if (source.data != null && !source.data?.isEmpty()!!) {
                            source.data?.get("notificationType")?.let {
                                notificationTypeFound = it
                            }
                        }
                    }

                    is Intent -> {
                        // An Intent with no extras Bundle leaves the result null; getString also
                        // returns null when the value under the key is not a String.
                        source.extras?.let {
                            it.getString("notificationType")?.let {
                                notificationTypeFound = it
                            }
                        }
                    }
                }
            }
            return notificationTypeFound
        }
    }

    /**
     * No-argument constructor: every field keeps its initializer, so all are null except the two
     * message time fields until setData or readFromParcel fills them.
     */
    constructor()

    /**
     * Copies the shared keys first and only then calls the subclass hook, so subclass code runs
     * with the shared fields already set and can read or replace them. Sources other than
     * RemoteMessage or Intent are ignored and leave the object unchanged.
     */
    open fun setData(source: Any) {
        when (source) {
            is RemoteMessage -> {
                setDataFromRemoteMessage(source)
                setNotificationSpecificData(source)
            }

            is Intent -> {
                setDataFromIntent(source)
                setNotificationSpecificData(source)
            }
        }
    }

    /**
     * Copies each shared key from the FCM data map into the field of the same name. The whole
     * block is skipped when the map is null or empty, so fields keep their current values;
     * otherwise each missing key sets its field to null, replacing any earlier value, the time
     * defaults included.
     */
    open fun setDataFromRemoteMessage(remoteMessage: RemoteMessage) {
        if (!remoteMessage.data.isNullOrEmpty()) {
            notificationType = remoteMessage.data.get("notificationType")
            nbNotificationId = remoteMessage.data.get("nbNotificationId")
            nbIntentFlags = remoteMessage.data.get("nbIntentFlags")
            nbPendingIntentFlag = remoteMessage.data.get("nbPendingIntentFlag")
            nbPendingIntentRequestCode = remoteMessage.data.get("nbPendingIntentRequestCode")

            nbContentTitle = remoteMessage.data.get("nbContentTitle")
            nbContentText = remoteMessage.data.get("nbContentText")
            nbLargeIcon = remoteMessage.data.get("nbLargeIcon")
            nbPriority = remoteMessage.data.get("nbPriority")

            nbAutoCancel = remoteMessage.data.get("nbAutoCancel")
            nbBadgeIconType = remoteMessage.data.get("nbBadgeIconType")
            nbCategory = remoteMessage.data.get("nbCategory")
            nbColor = remoteMessage.data.get("nbColor")
            nbColorized = remoteMessage.data.get("nbColorized")
            nbGroup = remoteMessage.data.get("nbGroup")
            nbGroupAlertBehavior = remoteMessage.data.get("nbGroupAlertBehavior")
            nbGroupSummary = remoteMessage.data.get("nbGroupSummary")
            nbLocalOnly = remoteMessage.data.get("nbLocalOnly")
            nbNumber = remoteMessage.data.get("nbNumber")
            nbOngoing = remoteMessage.data.get("nbOngoing")
            nbShortcutId = remoteMessage.data.get("nbShortcutId")
            nbShowWhen = remoteMessage.data.get("nbShowWhen")
            nbSortKey = remoteMessage.data.get("nbSortKey")
            nbSubText = remoteMessage.data.get("nbSubText")
            nbTicker = remoteMessage.data.get("nbTicker")
            nbUsesChronometer = remoteMessage.data.get("nbUsesChronometer")
            nbVisibility = remoteMessage.data.get("nbVisibility")
            nbWhen = remoteMessage.data.get("nbWhen")

            nbStyle = remoteMessage.data.get("nbStyle")

            nbStyleBigContentTitle = remoteMessage.data.get("nbStyleBigContentTitle")
            nbStyleSummaryText = remoteMessage.data.get("nbStyleSummaryText")

            nbBigPictureStyleBigPictureUrl =
                remoteMessage.data.get("nbBigPictureStyleBigPictureUrl")
            nbBigPictureStyleBigLargeIconUrl =
                remoteMessage.data.get("nbBigPictureStyleBigLargeIconUrl")

            nbBigTextStyleBigText = remoteMessage.data.get("nbBigTextStyleBigText")

            nbDecoratedCustomViewStyleContentView =
                remoteMessage.data.get("nbDecoratedCustomViewStyleContentView")

            nbInboxStyleLine1 = remoteMessage.data.get("nbInboxStyleLine1")
            nbInboxStyleLine2 = remoteMessage.data.get("nbInboxStyleLine2")
            nbInboxStyleLine3 = remoteMessage.data.get("nbInboxStyleLine3")
            nbInboxStyleLine4 = remoteMessage.data.get("nbInboxStyleLine4")
            nbInboxStyleLine5 = remoteMessage.data.get("nbInboxStyleLine5")

            nbMessagingStyleConversationTitle =
                remoteMessage.data.get("nbMessagingStyleConversationTitle")
            nbMessagingStyleIsGroupConversation =
                remoteMessage.data.get("nbMessagingStyleIsGroupConversation")
            nbMessagingStyleMessage1Text = remoteMessage.data.get("nbMessagingStyleMessage1Text")
            nbMessagingStyleMessage1Time = remoteMessage.data.get("nbMessagingStyleMessage1Time")
            nbMessagingStyleMessage1SenderName =
                remoteMessage.data.get("nbMessagingStyleMessage1SenderName")
            // The key ends in "SenderProfileIcon" without the "Url" of the field name; the Intent
            // path reads the same key, so a payload fills this field only under that spelling.
            nbMessagingStyleMessage1SenderProfileIconUrl =
                remoteMessage.data.get("nbMessagingStyleMessage1SenderProfileIcon")
            nbMessagingStyleMessage2Text = remoteMessage.data.get("nbMessagingStyleMessage2Text")
            nbMessagingStyleMessage2Time = remoteMessage.data.get("nbMessagingStyleMessage2Time")
            nbMessagingStyleMessage2SenderName =
                remoteMessage.data.get("nbMessagingStyleMessage2SenderName")
            nbMessagingStyleMessage2SenderProfileIconUrl =
                remoteMessage.data.get("nbMessagingStyleMessage2SenderProfileIcon")

            nbChannelId = remoteMessage.data.get("nbChannelId")
            nbChannelName = remoteMessage.data.get("nbChannelName")
            nbChannelDescription = remoteMessage.data.get("nbChannelDescription")
            nbChannelImportance = remoteMessage.data.get("nbChannelImportance")
            nbChannelGroupId = remoteMessage.data.get("nbChannelGroupId")
            nbChannelGroupName = remoteMessage.data.get("nbChannelGroupName")
            nbChannelGroupDescription = remoteMessage.data.get("nbChannelGroupDescription")
        }
    }

    /**
     * Counterpart of setDataFromRemoteMessage for Intent extras, using the same key names so a
     * Bundle holding the FCM keys as String extras fills the same fields. Without an extras Bundle
     * nothing changes; with one, each missing or non-String key sets its field to null.
     */
    open fun setDataFromIntent(intent: Intent) {
        intent.extras?.let {
            notificationType = it.getString("notificationType")
            nbNotificationId = it.getString("nbNotificationId")
            nbIntentFlags = it.getString("nbIntentFlags")
            nbPendingIntentFlag = it.getString("nbPendingIntentFlag")
            nbPendingIntentRequestCode = it.getString("nbPendingIntentRequestCode")

            nbContentTitle = it.getString("nbContentTitle")
            nbContentText = it.getString("nbContentText")
            nbLargeIcon = it.getString("nbLargeIcon")
            nbPriority = it.getString("nbPriority")

            nbAutoCancel = it.getString("nbAutoCancel")
            nbBadgeIconType = it.getString("nbBadgeIconType")

            nbCategory = it.getString("nbCategory")
            nbColor = it.getString("nbColor")
            nbColorized = it.getString("nbColorized")
            nbGroup = it.getString("nbGroup")
            nbGroupAlertBehavior = it.getString("nbGroupAlertBehavior")
            nbGroupSummary = it.getString("nbGroupSummary")
            nbLocalOnly = it.getString("nbLocalOnly")
            nbNumber = it.getString("nbNumber")
            nbOngoing = it.getString("nbOngoing")
            nbShortcutId = it.getString("nbShortcutId")
            nbShowWhen = it.getString("nbShowWhen")
            nbSortKey = it.getString("nbSortKey")
            nbSubText = it.getString("nbSubText")
            nbTicker = it.getString("nbTicker")
            nbUsesChronometer = it.getString("nbUsesChronometer")
            nbVisibility = it.getString("nbVisibility")
            nbWhen = it.getString("nbWhen")

            nbStyle = it.getString("nbStyle")

            nbStyleBigContentTitle = it.getString("nbStyleBigContentTitle")
            nbStyleSummaryText = it.getString("nbStyleSummaryText")

            nbBigPictureStyleBigPictureUrl = it.getString("nbBigPictureStyleBigPictureUrl")
            nbBigPictureStyleBigLargeIconUrl = it.getString("nbBigPictureStyleBigLargeIconUrl")

            nbBigTextStyleBigText = it.getString("nbBigTextStyleBigText")

            nbDecoratedCustomViewStyleContentView =
                it.getString("nbDecoratedCustomViewStyleContentView")

            nbInboxStyleLine1 = it.getString("nbInboxStyleLine1")
            nbInboxStyleLine2 = it.getString("nbInboxStyleLine2")
            nbInboxStyleLine3 = it.getString("nbInboxStyleLine3")
            nbInboxStyleLine4 = it.getString("nbInboxStyleLine4")
            nbInboxStyleLine5 = it.getString("nbInboxStyleLine5")

            nbMessagingStyleConversationTitle = it.getString("nbMessagingStyleConversationTitle")
            nbMessagingStyleIsGroupConversation =
                it.getString("nbMessagingStyleIsGroupConversation")
            nbMessagingStyleMessage1Text = it.getString("nbMessagingStyleMessage1Text")
            nbMessagingStyleMessage1Time = it.getString("nbMessagingStyleMessage1Time")
            nbMessagingStyleMessage1SenderName = it.getString("nbMessagingStyleMessage1SenderName")
            nbMessagingStyleMessage1SenderProfileIconUrl =
                it.getString("nbMessagingStyleMessage1SenderProfileIcon")
            nbMessagingStyleMessage2Text = it.getString("nbMessagingStyleMessage2Text")
            nbMessagingStyleMessage2Time = it.getString("nbMessagingStyleMessage2Time")
            nbMessagingStyleMessage2SenderName = it.getString("nbMessagingStyleMessage2SenderName")
            nbMessagingStyleMessage2SenderProfileIconUrl =
                it.getString("nbMessagingStyleMessage2SenderProfileIcon")

            nbChannelId = it.getString("nbChannelId")
            nbChannelName = it.getString("nbChannelName")
            nbChannelDescription = it.getString("nbChannelDescription")
            nbChannelImportance = it.getString("nbChannelImportance")
            nbChannelGroupId = it.getString("nbChannelGroupId")
            nbChannelGroupName = it.getString("nbChannelGroupName")
            nbChannelGroupDescription = it.getString("nbChannelGroupDescription")
        }
    }

    /**
     * Writes every field as a nullable string in a fixed order that readFromParcel reads back
     * position by position. A field added, removed or moved in one method has to change
     * identically in the other, or every later value lands in the wrong property. Private fields
     * are written too, so the notification id, pending-intent flag and request code survive
     * parcelling.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.notificationType)
        dest.writeString(this.nbNotificationId)
        dest.writeString(this.nbIntentFlags)
        dest.writeString(this.nbPendingIntentFlag)
        dest.writeString(this.nbPendingIntentRequestCode)

        dest.writeString(this.nbContentTitle)
        dest.writeString(this.nbContentText)
        dest.writeString(this.nbLargeIcon)
        dest.writeString(this.nbPriority)

        dest.writeString(this.nbAutoCancel)
        dest.writeString(this.nbBadgeIconType)
        dest.writeString(this.nbCategory)
        dest.writeString(this.nbColor)
        dest.writeString(this.nbColorized)
        dest.writeString(this.nbGroup)
        dest.writeString(this.nbGroupAlertBehavior)
        dest.writeString(this.nbGroupSummary)
        dest.writeString(this.nbLocalOnly)
        dest.writeString(this.nbNumber)
        dest.writeString(this.nbOngoing)
        dest.writeString(this.nbShortcutId)
        dest.writeString(this.nbShowWhen)
        dest.writeString(this.nbSortKey)
        dest.writeString(this.nbSubText)
        dest.writeString(this.nbTicker)
        dest.writeString(this.nbUsesChronometer)
        dest.writeString(this.nbVisibility)
        dest.writeString(this.nbWhen)

        dest.writeString(this.nbStyle)

        dest.writeString(this.nbStyleBigContentTitle)
        dest.writeString(this.nbStyleSummaryText)
        dest.writeString(this.nbBigPictureStyleBigPictureUrl)
        dest.writeString(this.nbBigPictureStyleBigLargeIconUrl)
        dest.writeString(this.nbBigTextStyleBigText)
        dest.writeString(this.nbDecoratedCustomViewStyleContentView)
        dest.writeString(this.nbInboxStyleLine1)
        dest.writeString(this.nbInboxStyleLine2)
        dest.writeString(this.nbInboxStyleLine3)
        dest.writeString(this.nbInboxStyleLine4)
        dest.writeString(this.nbInboxStyleLine5)
        dest.writeString(this.nbMessagingStyleConversationTitle)
        dest.writeString(this.nbMessagingStyleIsGroupConversation)
        dest.writeString(this.nbMessagingStyleMessage1Text)
        dest.writeString(this.nbMessagingStyleMessage1Time)
        dest.writeString(this.nbMessagingStyleMessage1SenderName)
        dest.writeString(this.nbMessagingStyleMessage1SenderProfileIconUrl)
        dest.writeString(this.nbMessagingStyleMessage2Text)
        dest.writeString(this.nbMessagingStyleMessage2Time)
        dest.writeString(this.nbMessagingStyleMessage2SenderName)
        dest.writeString(this.nbMessagingStyleMessage2SenderProfileIconUrl)

        dest.writeString(this.nbChannelId)
        dest.writeString(this.nbChannelName)
        dest.writeString(this.nbChannelDescription)
        dest.writeString(this.nbChannelImportance)
        dest.writeString(this.nbChannelGroupId)
        dest.writeString(this.nbChannelGroupName)
        dest.writeString(this.nbChannelGroupDescription)
    }

    /**
     * Restores fields in exactly the order writeToParcel wrote them. Being protected and open, it
     * lets a subclass that writes extra values after super.writeToParcel read them back after
     * calling this first.
     */
    protected open fun readFromParcel(parcel: Parcel) {
        this.notificationType = parcel.readString()
        this.nbNotificationId = parcel.readString()
        this.nbIntentFlags = parcel.readString()
        this.nbPendingIntentFlag = parcel.readString()
        this.nbPendingIntentRequestCode = parcel.readString()
        this.nbContentTitle = parcel.readString()
        this.nbContentText = parcel.readString()
        this.nbLargeIcon = parcel.readString()
        this.nbPriority = parcel.readString()
        this.nbAutoCancel = parcel.readString()
        this.nbBadgeIconType = parcel.readString()
        this.nbCategory = parcel.readString()
        this.nbColor = parcel.readString()
        this.nbColorized = parcel.readString()
        this.nbGroup = parcel.readString()
        this.nbGroupAlertBehavior = parcel.readString()
        this.nbGroupSummary = parcel.readString()
        this.nbLocalOnly = parcel.readString()
        this.nbNumber = parcel.readString()
        this.nbOngoing = parcel.readString()
        this.nbShortcutId = parcel.readString()
        this.nbShowWhen = parcel.readString()
        this.nbSortKey = parcel.readString()
        this.nbSubText = parcel.readString()
        this.nbTicker = parcel.readString()
        this.nbUsesChronometer = parcel.readString()
        this.nbVisibility = parcel.readString()
        this.nbWhen = parcel.readString()
        this.nbStyle = parcel.readString()
        this.nbStyleBigContentTitle = parcel.readString()
        this.nbStyleSummaryText = parcel.readString()
        this.nbBigPictureStyleBigPictureUrl = parcel.readString()
        this.nbBigPictureStyleBigLargeIconUrl = parcel.readString()
        this.nbBigTextStyleBigText = parcel.readString()
        this.nbDecoratedCustomViewStyleContentView = parcel.readString()
        this.nbInboxStyleLine1 = parcel.readString()
        this.nbInboxStyleLine2 = parcel.readString()
        this.nbInboxStyleLine3 = parcel.readString()
        this.nbInboxStyleLine4 = parcel.readString()
        this.nbInboxStyleLine5 = parcel.readString()
        this.nbMessagingStyleConversationTitle = parcel.readString()
        this.nbMessagingStyleIsGroupConversation = parcel.readString()
        this.nbMessagingStyleMessage1Text = parcel.readString()
        this.nbMessagingStyleMessage1Time = parcel.readString()
        this.nbMessagingStyleMessage1SenderName = parcel.readString()
        this.nbMessagingStyleMessage1SenderProfileIconUrl = parcel.readString()
        this.nbMessagingStyleMessage2Text = parcel.readString()
        this.nbMessagingStyleMessage2Time = parcel.readString()
        this.nbMessagingStyleMessage2SenderName = parcel.readString()
        this.nbMessagingStyleMessage2SenderProfileIconUrl = parcel.readString()

        this.nbChannelId = parcel.readString()
        this.nbChannelName = parcel.readString()
        this.nbChannelDescription = parcel.readString()
        this.nbChannelImportance = parcel.readString()
        this.nbChannelGroupId = parcel.readString()
        this.nbChannelGroupName = parcel.readString()
        this.nbChannelGroupDescription = parcel.readString()
    }

    /**
     * Returns the sent request code, or a time-based fallback when none was sent. Without a sent
     * value each call computes a fresh number from the clock, so a caller that needs the same code
     * twice has to keep the first result.
     */
    fun getNbPendingIntentRequestCode(): Int {
        return if (nbPendingIntentRequestCode != null) {
            // toInt throws NumberFormatException for a non-numeric string or one outside the Int
            // range.
            nbPendingIntentRequestCode!!.toInt()
        } else {
            // Falls back to the lower 28 bits of the current time
            (System.currentTimeMillis() and (0x0FFFFFFFL)).toInt()
        }
    }

    /**
     * Parses the sent id, or falls back to the masked clock. The mask keeps fallback results
     * between 0 and 268435455, so they are never negative: a clock of 0x123456789 ms gives
     * 0x3456789, which is 54880137. The fallback repeats about every 3.1 days, and calls in the
     * same millisecond return the same id, so fallback ids can match earlier ones; as with the
     * request code, each call without a sent id gives a new value.
     */
    fun getNbNotificationId(): Int {
        return if (nbNotificationId != null) {
            nbNotificationId!!.toInt()
        } else {
            // Falls back to the lower 28 bits of the current time
            (System.currentTimeMillis() and (0x0FFFFFFFL)).toInt()
        }
    }

    /**
     * Starts from PendingIntent.FLAG_UPDATE_CURRENT and replaces it only when a flag name was sent
     * and TmFcmConstantConverter returns a non-null value for it. An absent name, or one the
     * converter maps to null, yields FLAG_UPDATE_CURRENT.
     */
    fun getPendingIntentFlag(): Int {
        var flag = PendingIntent.FLAG_UPDATE_CURRENT
        nbPendingIntentFlag?.let {
            TmFcmConstantConverter.getPendingIntentFlagByName(nbPendingIntentFlag!!)?.let {
                flag = it
            }
        }
        return flag
    }

    /**
     * Default puts every notification in the tray; as an open method, a subclass may override it
     * to return false for its type, using the Context if it needs one.
     */
    open fun shouldShowNotificationInNotificationTray(context: Context): Boolean {
        return true
    }

    /**
     * Hook called by setData right after setDataFromRemoteMessage, for keys that only one
     * notification type carries; the shared fields are already filled when it runs.
     */
    abstract fun setNotificationSpecificData(remoteMessage: RemoteMessage)

    /**
     * Intent counterpart, called by setData after setDataFromIntent; reading the same keys as the
     * RemoteMessage version keeps both sources giving equal objects.
     */
    abstract fun setNotificationSpecificData(intent: Intent)
}
