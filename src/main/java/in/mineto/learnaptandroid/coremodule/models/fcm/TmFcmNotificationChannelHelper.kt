/*
 * Creates the notification channel described by payload data, filling the id, name, description
 * and importance from fixed defaults where the payload gives none. The importance name is turned
 * into its framework constant by TmFcmConstantConverter. The group id comes from
 * TmFcmNotificationChannelGroupHelper, and this code only refers to that group by id without
 * creating it. currentNotificationChannelId exposes the same id resolution so that other code can
 * target the channel created here. Nothing happens below Android O, and exceptions are printed and
 * swallowed.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmNotificationBaseData

/**
 * Defines notification channel related helper methods.
 */
object TmFcmNotificationChannelHelper {

    /**
     * Contains default values that will be used to create, notification channel.
     */
    private const val DEFAULT_CHANNEL_ID: String = "GENERAL"
    private const val DEFAULT_CHANNEL_NAME: String = "General"
    private const val DEFAULT_CHANNEL_DESCRIPTION: String = "All notifications"
    /**
     * Kept as a name rather than an int so that it passes through the same converter as payload
     * values and resolves to NotificationManager.IMPORTANCE_DEFAULT.
     */
    private const val DEFAULT_CHANNEL_IMPORTANCE: String = "IMPORTANCE_DEFAULT"

    /**
     * A null nbChannelId gives "GENERAL", which is also the default group id, but the two defaults
     * are separate constants.
     */
    fun currentNotificationChannelId(
        tmFcmNotificationBaseData: TmFcmNotificationBaseData
    ): String {
        return tmFcmNotificationBaseData.nbChannelId ?: DEFAULT_CHANNEL_ID
    }

    /**
     * Creates notification channel.
     */
    fun createNotificationChannel(
        context: Context, tmFcmNotificationBaseData: TmFcmNotificationBaseData
    ) {
        try {
            // Channels exist only from Android O, so on older devices the method returns without
            // doing anything.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelId = currentNotificationChannelId(tmFcmNotificationBaseData)
                val channelName =
                    tmFcmNotificationBaseData.nbChannelName ?: DEFAULT_CHANNEL_NAME
                val channelDescription =
                    tmFcmNotificationBaseData.nbChannelDescription ?: DEFAULT_CHANNEL_DESCRIPTION
                // An unrecognised payload value such as "HIGH" also ends up as IMPORTANCE_DEFAULT
                // through the converter's else branch.
                val channelImportance = TmFcmConstantConverter.getNotificationChannelImportance(
                    tmFcmNotificationBaseData.nbChannelImportance ?: DEFAULT_CHANNEL_IMPORTANCE
                )

                val channel =
                    NotificationChannel(
                        channelId,
                        channelName,
                        channelImportance
                    )

                // Set after construction because the NotificationChannel constructor takes only
                // the id, name and importance.
                channel.description = channelDescription

                // Add channel group from payload, or the default group
                channel.group = TmFcmNotificationChannelGroupHelper.currentNotificationChannelGroupId(
                    tmFcmNotificationBaseData
                )

                // Essentially notification channel will be created,
                // if doesn't already exists in system.
                val notificationManager = context.getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager

                notificationManager.createNotificationChannel(channel)

            }
        } catch (e: Exception) {
            // Errors are only printed, so a missing channel shows up later when a notification is
            // posted to it, not here.
            e.printStackTrace()
        }
    }
}
