/*
 * Registers the notification channel group, taking its id, name and description from payload data
 * or from fixed defaults. currentNotificationChannelGroupId resolves the id with the same fallback
 * as the creation code, and TmFcmNotificationChannelHelper uses it to assign channels, so a
 * channel from a payload points at the group built from that payload. Below Android O nothing is
 * created, and any exception is swallowed after printing.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm

import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmNotificationBaseData

/**
 * Defines notification channel's group related helper methods.
 *
 */
object TmFcmNotificationChannelGroupHelper {

    /**
     * Contains default values that will be used to create, notification channel group.
     */
    private const val DEFAULT_CHANNEL_GROUP_ID: String = "GENERAL"
    private const val DEFAULT_CHANNEL_GROUP_NAME: String = "Categories"
    /**
     * Applied only on API 28 and above, because the description is set only there.
     */
    private const val DEFAULT_CHANNEL_GROUP_DESCRIPTION: String = "All notifications"

    /**
     * A null nbChannelGroupId gives "GENERAL"; the creation code applies the same fallback inline,
     * so both places need changing together.
     */
    fun currentNotificationChannelGroupId(
        tmFcmNotificationBaseData: TmFcmNotificationBaseData
    ): String {
        return tmFcmNotificationBaseData.nbChannelGroupId ?: DEFAULT_CHANNEL_GROUP_ID
    }

    /**
     * Creates notification channel group.
     */
    fun createNotificationChannelGroup(
        context: Context, tmFcmNotificationBaseData: TmFcmNotificationBaseData
    ) {
        try {
            // Channel groups exist only from Android O, so on older devices this method does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelGroupId =
                    tmFcmNotificationBaseData.nbChannelGroupId ?: DEFAULT_CHANNEL_GROUP_ID
                val channelGroupName =
                    tmFcmNotificationBaseData.nbChannelGroupName ?: DEFAULT_CHANNEL_GROUP_NAME
                val channelGroupDescription =
                    tmFcmNotificationBaseData.nbChannelGroupDescription
                        ?: DEFAULT_CHANNEL_GROUP_DESCRIPTION

                val channelGroup = NotificationChannelGroup(
                    channelGroupId,
                    channelGroupName
                )
                // NotificationChannelGroup gained a description setter only in API 28, so on API
                // 26–27 the group has just an id and a name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    channelGroup.description = channelGroupDescription
                }
                val notificationManager = context.getSystemService(
                    Context.NOTIFICATION_SERVICE,
                ) as NotificationManager

                notificationManager.createNotificationChannelGroup(
                    channelGroup
                )

            }
        } catch (e: Exception) {
            // Any failure, such as a failed cast of the system service, is only printed, so the
            // caller never learns that the group was not created.
            e.printStackTrace()
        }
    }


}
