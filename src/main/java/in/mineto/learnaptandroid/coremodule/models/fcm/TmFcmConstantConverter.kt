/*
 * Converts the string names carried in notification payload data into Android framework integer
 * constants for visibility, group alert behavior, badge icon type, priority, channel importance,
 * PendingIntent flags and Intent flags. The five notification-setting converters accept null and
 * fall back to a fixed default for null or unrecognised names, so they always return a usable
 * value. The two flag lookups return null instead, both for unknown names and for flags that need
 * a newer SDK than the device runs. TmFcmNotificationChannelHelper uses the importance converter
 * when it builds a channel.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat

/**
 * Holds no state, so each function is a pure lookup that can be called in any order.
 */
object TmFcmConstantConverter {


    /**
     * Matching is exact and case-sensitive, so "visibility_private" or null both yield
     * VISIBILITY_PUBLIC.
     */
    fun getNotificationBuilderVisibility(ngVisibility: String?): Int {
        return when (ngVisibility) {
            "VISIBILITY_PUBLIC" -> Notification.VISIBILITY_PUBLIC
            "VISIBILITY_PRIVATE" -> Notification.VISIBILITY_PRIVATE
            "VISIBILITY_SECRET" -> Notification.VISIBILITY_SECRET
            else -> Notification.VISIBILITY_PUBLIC
        }
    }

    /**
     * Null or unknown names yield GROUP_ALERT_ALL, the same value as the explicit
     * "GROUP_ALERT_ALL" branch.
     */
    fun getNotificationBuilderGroupAlertBehavior(nbGroupAlertBehavior: String?): Int {
        return when (nbGroupAlertBehavior) {
            "GROUP_ALERT_ALL" -> NotificationCompat.GROUP_ALERT_ALL
            "GROUP_ALERT_SUMMARY" -> NotificationCompat.GROUP_ALERT_SUMMARY
            "GROUP_ALERT_CHILDREN" -> NotificationCompat.GROUP_ALERT_CHILDREN
            else -> NotificationCompat.GROUP_ALERT_ALL
        }
    }

    /**
     * Null or unknown names yield BADGE_ICON_NONE, so a malformed payload shows no badge icon.
     */
    fun getNotificationBuilderBadgeIconType(nbBadgeIconType: String?): Int {
        return when (nbBadgeIconType) {
            "BADGE_ICON_NONE" -> NotificationCompat.BADGE_ICON_NONE
            "BADGE_ICON_SMALL" -> NotificationCompat.BADGE_ICON_SMALL
            "BADGE_ICON_LARGE" -> NotificationCompat.BADGE_ICON_LARGE
            else -> NotificationCompat.BADGE_ICON_NONE
        }
    }

    /**
     * Null or unknown names yield PRIORITY_DEFAULT; for example "PRIORITY_URGENT" is not matched
     * and becomes PRIORITY_DEFAULT.
     */
    fun getNotificationBuilderPriority(nbPriority: String?): Int {
        return when (nbPriority) {
            "PRIORITY_MAX" -> NotificationCompat.PRIORITY_MAX
            "PRIORITY_HIGH" -> NotificationCompat.PRIORITY_HIGH
            "PRIORITY_DEFAULT" -> NotificationCompat.PRIORITY_DEFAULT
            "PRIORITY_LOW" -> NotificationCompat.PRIORITY_LOW
            "PRIORITY_MIN" -> NotificationCompat.PRIORITY_MIN
            else -> NotificationCompat.PRIORITY_DEFAULT
        }
    }

    /**
     * The channel helper passes "IMPORTANCE_DEFAULT" when the payload has no importance, which
     * hits the explicit branch; any other unrecognised name lands on the same value through the
     * else branch.
     */
    fun getNotificationChannelImportance(nbChannelImportance: String?): Int {
        return when (nbChannelImportance) {
            "IMPORTANCE_UNSPECIFIED" -> NotificationManager.IMPORTANCE_UNSPECIFIED
            "IMPORTANCE_NONE" -> NotificationManager.IMPORTANCE_NONE
            "IMPORTANCE_MIN" -> NotificationManager.IMPORTANCE_MIN
            "IMPORTANCE_LOW" -> NotificationManager.IMPORTANCE_LOW
            "IMPORTANCE_DEFAULT" -> NotificationManager.IMPORTANCE_DEFAULT
            "IMPORTANCE_HIGH" -> NotificationManager.IMPORTANCE_HIGH
            "IMPORTANCE_MAX" -> NotificationManager.IMPORTANCE_MAX
            else -> NotificationManager.IMPORTANCE_DEFAULT
        }
    }

    /**
     * Null means either an unknown name or FLAG_IMMUTABLE on an SDK below 23, and the caller
     * cannot tell the two apart; for example "FLAG_IMMUTABLE" on SDK 22 gives null.
     */
    fun getPendingIntentFlagByName(flagName: String): Int? {
        return when (flagName) {
            "FLAG_ONE_SHOT" -> PendingIntent.FLAG_ONE_SHOT
            "FLAG_NO_CREATE" -> PendingIntent.FLAG_NO_CREATE
            "FLAG_CANCEL_CURRENT" -> PendingIntent.FLAG_CANCEL_CURRENT
            "FLAG_UPDATE_CURRENT" -> PendingIntent.FLAG_UPDATE_CURRENT
            "FLAG_IMMUTABLE" -> if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE else null
            else -> null
        }
    }

    /**
     * Four names depend on the SDK level: MATCH_EXTERNAL needs 28, LAUNCH_ADJACENT needs 24, and
     * NEW_DOCUMENT and RETAIN_IN_RECENTS need 21. For example "FLAG_ACTIVITY_LAUNCH_ADJACENT" on
     * SDK 23 returns null, just as an unknown name does.
     */
    fun getIntentFlagByName(flagName: String): Int? {
        return when (flagName) {
            "FLAG_ACTIVITY_REORDER_TO_FRONT" -> Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            "FLAG_ACTIVITY_BROUGHT_TO_FRONT" -> Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
            "FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY" -> Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
            "FLAG_ACTIVITY_MATCH_EXTERNAL" -> if (Build.VERSION.SDK_INT >= 28) Intent.FLAG_ACTIVITY_MATCH_EXTERNAL else null
            "FLAG_ACTIVITY_CLEAR_TASK" -> Intent.FLAG_ACTIVITY_CLEAR_TASK
            "FLAG_ACTIVITY_CLEAR_TOP" -> Intent.FLAG_ACTIVITY_CLEAR_TOP
            "FLAG_ACTIVITY_FORWARD_RESULT" -> Intent.FLAG_ACTIVITY_FORWARD_RESULT
            "FLAG_ACTIVITY_NO_HISTORY" -> Intent.FLAG_ACTIVITY_NO_HISTORY
            "FLAG_ACTIVITY_PREVIOUS_IS_TOP" -> Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
            "FLAG_ACTIVITY_TASK_ON_HOME" -> Intent.FLAG_ACTIVITY_TASK_ON_HOME
            "FLAG_ACTIVITY_LAUNCH_ADJACENT" -> if (Build.VERSION.SDK_INT >= 24) Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT else null
            "FLAG_ACTIVITY_MULTIPLE_TASK" -> Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            "FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS" -> Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            "FLAG_ACTIVITY_SINGLE_TOP" -> Intent.FLAG_ACTIVITY_SINGLE_TOP
            "FLAG_ACTIVITY_NO_USER_ACTION" -> Intent.FLAG_ACTIVITY_NO_USER_ACTION
            "FLAG_ACTIVITY_RESET_TASK_IF_NEEDED" -> Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            "FLAG_ACTIVITY_NEW_TASK" -> Intent.FLAG_ACTIVITY_NEW_TASK
            "FLAG_ACTIVITY_NO_ANIMATION" -> Intent.FLAG_ACTIVITY_NO_ANIMATION
            "FLAG_ACTIVITY_NEW_DOCUMENT" -> if (Build.VERSION.SDK_INT >= 21) Intent.FLAG_ACTIVITY_NEW_DOCUMENT else null
            "FLAG_ACTIVITY_RETAIN_IN_RECENTS" -> if (Build.VERSION.SDK_INT >= 21) Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS else null
            else -> null
        }
    }
}
