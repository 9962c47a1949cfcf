/*
 * Turns one incoming FCM message into a posted system tray notification. The constructor parses
 * the message into a TmFcmNotificationBaseData, and keeps an unprocessable placeholder if parsing
 * throws. process() asks that data whether to show anything, then creates or updates the channel
 * group and channel, and fills a NotificationCompat.Builder from the data's string fields. It
 * applies the one style named by nbStyle, attaches a tap intent to StartActivity carrying the
 * parsed data, and posts the result. Images are downloaded over HTTP inside the build, and any
 * exception on the way is logged, so no notification is posted for that message.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import android.support.v4.app.Person
import android.support.v4.graphics.drawable.IconCompat
import android.util.Log

import com.google.firebase.messaging.RemoteMessage

import `in`.mineto.learnaptandroid.coremodule.R
import `in`.mineto.learnaptandroid.coremodule.main_tabs.StartActivity
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmNotificationBaseData
import `in`.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmUnprocessableNotificationData

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Holds the service as the Context for channels, intents, the notification builder and the system
 * service lookup. The RemoteMessage is used only during construction and is not kept.
 */
class TmFcmOnMessageReceivedProcessor(
    private val tmFirebaseMessagingService: TmFirebaseMessagingService,
    remoteMessage: RemoteMessage
) {
    /**
     * Default value, replaced only when build succeeds, so every later call on
     * tmFcmNotificationBaseData always has a non-null object to read.
     */
    private var tmFcmNotificationBaseData: TmFcmNotificationBaseData =
        TmFcmUnprocessableNotificationData()

    /**
     * Parsing runs once, here, so a malformed message fails at construction without throwing out
     * of the constructor. process() then works on the placeholder instead.
     */
    init {
        try {
            // Any exception from build leaves the placeholder in place. Whether a tray entry
            // follows is then decided by the placeholder's own
            // shouldShowNotificationInNotificationTray.
            tmFcmNotificationBaseData = TmFcmNotificationBaseData.build(remoteMessage)
        } catch (e: Exception) {
            Log.d(
                javaClass.toString(),
                "TmFcmOnMessageReceivedProcessor -> process crashed: ${e.message}"
            )
        }
    }

    /**
     * Entry point for posting the notification. The try covers the whole build. A
     * NumberFormatException from nbNumber or nbWhen, an IllegalArgumentException from
     * Color.parseColor, or a NullPointerException from a missing messaging time all end here as a
     * debug log, and notify is never reached.
     */
    fun process() {
        try {
            if (tmFcmNotificationBaseData.shouldShowNotificationInNotificationTray(
                    tmFirebaseMessagingService
                )
            ) {
                addNotificationToSystemTray()
            }
        } catch (e: Exception) {
            Log.d(
                javaClass.toString(),
                "TmFcmOnMessageReceivedProcessor -> process crashed: ${e.message}"
            )
        }
    }

    /**
     * Reads nbIntentFlags as names separated by "|", for example "A|B" becomes "A" and "B". Each
     * name is mapped through TmFcmConstantConverter.getIntentFlagByName, and names that map to
     * null are skipped. Parts are not trimmed, so " B" is looked up with its leading space.
     */
    private fun addFlagsToIntent(intent: Intent) {
        var isValidFlagGiven = false
        tmFcmNotificationBaseData.nbIntentFlags?.split("|")?.forEach {
            TmFcmConstantConverter.getIntentFlagByName(it)?.let { flag ->
                intent.addFlags(flag)
                isValidFlagGiven = true
            }
        }
        // Reached when nbIntentFlags is null or no name matched. CLEAR_TOP is then the fallback,
        // so the activity always gets at least one flag from this method.
        if (!isValidFlagGiven) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    /**
     * Wraps the parsed data, which putParcelable requires to be Parcelable, in its own Bundle
     * under a fixed key. The receiving side unpacks it in two steps: first the outer extra, then
     * this key.
     */
    private fun tmFcmNotificationBaseDataParcelableBundle(): Bundle {
        val bundle = Bundle()
        bundle.putParcelable(
            "CUSTOM_TM_FCM_NOTIFICATION_BASE_DATA",
            tmFcmNotificationBaseData
        )
        return bundle
    }

    /**
     * The intent targets StartActivity and is marked as coming from a push tap. It carries the
     * parsed data so the activity can act on it.
     */
    private fun buildPendingIntent(): PendingIntent {
        val intent = Intent(tmFirebaseMessagingService, StartActivity::class.java)
        addFlagsToIntent(intent)
        intent.putExtra("BOOLEAN_PUSH_NOTIFICATION_CLICKED", true)
        intent.putExtra(
            "BUNDLE_TM_FCM_NOTIFICATION_BASE_DATA",
            tmFcmNotificationBaseDataParcelableBundle()
        )
        // The request code comes from the data. Android treats PendingIntents with equal request
        // code and matching intent as the same one, so the flag from getPendingIntentFlag decides
        // whether earlier extras are kept or replaced.
        return PendingIntent.getActivity(
            tmFirebaseMessagingService,
            tmFcmNotificationBaseData.getNbPendingIntentRequestCode(),
            intent,
            tmFcmNotificationBaseData.getPendingIntentFlag()
        )
    }

    /**
     * The group is created before the channel, which lets the channel helper attach the channel to
     * a group that already exists.
     */
    private fun createOrUpdateNotificationChannelAndGroup() {
        TmFcmNotificationChannelGroupHelper.createNotificationChannelGroup(
            tmFirebaseMessagingService,
            tmFcmNotificationBaseData
        )
        TmFcmNotificationChannelHelper.createNotificationChannel(
            tmFirebaseMessagingService,
            tmFcmNotificationBaseData
        )
    }

    private fun addNotificationToSystemTray() {
        // The channel has to exist before the builder is given currentNotificationChannelId. On
        // Android O and later, a notification posted to a channel that does not exist is not
        // shown.
        createOrUpdateNotificationChannelAndGroup()
        val notification = NotificationCompat.Builder(
            tmFirebaseMessagingService,
            TmFcmNotificationChannelHelper.currentNotificationChannelId(
                tmFcmNotificationBaseData
            )
        ).apply {
            //Set Small Icon
            setSmallIcon(R.drawable.ic_notification_brand_logo)
            tmFcmNotificationBaseData.nbContentTitle?.let {
                setContentTitle(it)
            }
            tmFcmNotificationBaseData.nbContentText?.let {
                setContentText(it)
            }

            // Blocks while the large icon downloads. A failed download leaves the notification
            // without a large icon.
            addLargeIconToNotificationBuilder(this)

            setPriority(
                TmFcmConstantConverter.getNotificationBuilderPriority(
                    tmFcmNotificationBaseData.nbPriority
                )
            )
            // Boolean fields arrive as strings and only the exact value "true" enables them. For
            // example "TRUE" or "1" both give false, and a null field leaves the builder default
            // untouched.
            tmFcmNotificationBaseData.nbAutoCancel?.let {
                setAutoCancel(it == "true")
            }
            tmFcmNotificationBaseData.nbBadgeIconType?.let {
                // These setters are applied only when the data field is present and the device
                // runs O or later. On older devices the field is silently ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setBadgeIconType(
                        TmFcmConstantConverter.getNotificationBuilderBadgeIconType(
                            it
                        )
                    )
                }
            }
            tmFcmNotificationBaseData.nbCategory?.let {
                setCategory(it)
            }
            tmFcmNotificationBaseData.nbColor?.let {
                // Accepts the forms Color.parseColor understands, such as "#RRGGBB", "#AARRGGBB"
                // or a named colour. Anything else throws, and the throw is caught in process().
                setColor(Color.parseColor(it))
            }
            tmFcmNotificationBaseData.nbColorized?.let {
                setColorized(it == "true")
            }
            tmFcmNotificationBaseData.nbGroup?.let {
                setGroup(it)
            }
            tmFcmNotificationBaseData.nbGroupAlertBehavior?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setGroupAlertBehavior(
                        TmFcmConstantConverter.getNotificationBuilderGroupAlertBehavior(
                            it
                        )
                    )
                }
            }
            tmFcmNotificationBaseData.nbGroupSummary?.let {
                setGroupSummary(it == "true")
            }
            tmFcmNotificationBaseData.nbLocalOnly?.let {
                setLocalOnly(it == "true")
            }
            tmFcmNotificationBaseData.nbNumber?.let {
                // The badge number string must be a plain integer such as "3". Text like "3.0"
                // throws NumberFormatException.
                setNumber(it.toInt())
            }
            tmFcmNotificationBaseData.nbOngoing?.let {
                setOngoing(it == "true")
            }
            tmFcmNotificationBaseData.nbShortcutId?.let {
                setShortcutId(it)
            }
            tmFcmNotificationBaseData.nbShowWhen?.let {
                setShowWhen(it == "true")
            }
            tmFcmNotificationBaseData.nbSortKey?.let {
                setSortKey(it)
            }
            tmFcmNotificationBaseData.nbSubText?.let {
                setSubText(it)
            }
            tmFcmNotificationBaseData.nbTicker?.let {
                setTicker(it)
            }
            tmFcmNotificationBaseData.nbUsesChronometer?.let {
                setUsesChronometer(it == "true")
            }
            tmFcmNotificationBaseData.nbVisibility?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setVisibility(
                        TmFcmConstantConverter.getNotificationBuilderVisibility(
                            it
                        )
                    )
                }
            }
            tmFcmNotificationBaseData.nbWhen?.let {
                // Parsed as epoch milliseconds in the form setWhen expects. For example
                // "1500000000000" is taken as is, with no unit conversion.
                setWhen(it.toLong())
            }
            // Each style method compares nbStyle with its own distinct name, so at most one of
            // them calls setStyle. A null or unknown nbStyle leaves the notification unstyled.
            addBigPictureStyleToNotificationManager(this)
            addBigTextStyleToNotificationManager(this)
            addDecoratedCustomViewStyleToNotificationManager(this)
            addInboxStyleToNotificationManager(this)
            addMediaStyleToNotificationManager(this)
            addMessagingStyleToNotificationManager(this)
            // Built last, so it uses the flags and extras from the fully parsed data.
            setContentIntent(buildPendingIntent())
        }
        val notificationManager =
            tmFirebaseMessagingService.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The id comes from the data. Posting again with the same id replaces the earlier
        // notification instead of adding a second one.
        notificationManager.notify(
            tmFcmNotificationBaseData.getNbNotificationId(),
            notification.build()
        )
    }

    /**
     * Applies only when nbStyle is exactly "BigTextStyle". Each missing field is skipped, and the
     * style is set even when all of them are null.
     */
    private fun addBigTextStyleToNotificationManager(notificationBuilder: NotificationCompat.Builder) {
        tmFcmNotificationBaseData.nbStyle?.let {
            if (it == "BigTextStyle") {
                val bigTextStyle = NotificationCompat.BigTextStyle()
                tmFcmNotificationBaseData.nbBigTextStyleBigText?.let { btSbt ->
                    bigTextStyle.bigText(btSbt)
                }
                tmFcmNotificationBaseData.nbStyleBigContentTitle?.let { btBct ->
                    bigTextStyle.setBigContentTitle(btBct)
                }
                tmFcmNotificationBaseData.nbStyleSummaryText?.let { btSt ->
                    bigTextStyle.setSummaryText(btSt)
                }
                notificationBuilder.setStyle(bigTextStyle)
            }
        }
    }

    /**
     * Applies only when nbStyle is exactly "BigPictureStyle". Both images are downloaded
     * synchronously, and a null URL or failed download just skips that image.
     */
    private fun addBigPictureStyleToNotificationManager(notificationBuilder: NotificationCompat.Builder) {
        tmFcmNotificationBaseData.nbStyle?.let {
            if (it == "BigPictureStyle") {
                val bigPictureStyle = NotificationCompat.BigPictureStyle()
                getBitmapFromURL(tmFcmNotificationBaseData.nbBigPictureStyleBigPictureUrl)?.let {
                    bigPictureStyle.bigPicture(it)
                }
                getBitmapFromURL(tmFcmNotificationBaseData.nbBigPictureStyleBigLargeIconUrl)?.let {
                    bigPictureStyle.bigLargeIcon(it)
                }
                tmFcmNotificationBaseData.nbStyleBigContentTitle?.let { bpBct ->
                    bigPictureStyle.setBigContentTitle(bpBct)
                }
                tmFcmNotificationBaseData.nbStyleSummaryText?.let { bpSt ->
                    bigPictureStyle.setSummaryText(bpSt)
                }
                notificationBuilder.setStyle(bigPictureStyle)
            }
        }
    }

    /**
     * Builds a fixed two-message conversation when nbStyle is exactly "MessagingStyle".
     */
    private fun addMessagingStyleToNotificationManager(notificationBuilder: NotificationCompat.Builder) {
        tmFcmNotificationBaseData.nbStyle?.let {
            if (it == "MessagingStyle") {

                // The first sender is also the user of the conversation
                val person1 = Person.Builder().setName(tmFcmNotificationBaseData.nbMessagingStyleMessage1SenderName).setIcon(
                    tmFcmNotificationBaseData.nbMessagingStyleMessage1SenderProfileIconUrl?.let { url ->
                        getBitmapFromURL(url)?.let { bmp -> IconCompat.createWithBitmap(bmp) }
                    }
                ).build()

                // The message time must be present, because !! throws on null. The text must parse
                // as a long in epoch milliseconds. The sender name and icon may be null, and the
                // icon is set only if its download succeeds.
                val message1 = NotificationCompat.MessagingStyle.Message(
                    tmFcmNotificationBaseData.nbMessagingStyleMessage1Text,
                    tmFcmNotificationBaseData.nbMessagingStyleMessage1Time!!.toLong(),
                    person1
                )

                // Second message, with its own sender built inline. Its time has the same non-null
                // requirement as the first.
                val message2 = NotificationCompat.MessagingStyle.Message(
                    tmFcmNotificationBaseData.nbMessagingStyleMessage2Text,
                    tmFcmNotificationBaseData.nbMessagingStyleMessage2Time!!.toLong(),
                    Person.Builder().setName(tmFcmNotificationBaseData.nbMessagingStyleMessage2SenderName).setIcon(
                        tmFcmNotificationBaseData.nbMessagingStyleMessage2SenderProfileIconUrl?.let { url ->
                            getBitmapFromURL(url)?.let { bmp -> IconCompat.createWithBitmap(bmp) }
                        }
                    ).build()
                )

                // person1 is also passed as the conversation's own user. Messages from that same
                // person show as sent by the device user.
                val messagingStyle = NotificationCompat.MessagingStyle(person1)
                messagingStyle.setConversationTitle(
                    tmFcmNotificationBaseData.nbMessagingStyleConversationTitle
                )
                // A null value leaves group-conversation detection to MessagingStyle's own
                // default.
                tmFcmNotificationBaseData.nbMessagingStyleIsGroupConversation?.let {
                    messagingStyle.setGroupConversation(it == "true")
                }
                // Messages are added in this order, so message1 is listed before message2.
                messagingStyle.addMessage(message1)
                messagingStyle.addMessage(message2)

                notificationBuilder.setStyle(messagingStyle)
            }
        }
    }

    private fun addDecoratedCustomViewStyleToNotificationManager(notificationBuilder: NotificationCompat.Builder) {
        tmFcmNotificationBaseData.nbStyle?.let {
            if (it == "DecoratedCustomViewStyle") {
                val decoratedCustomViewStyle = NotificationCompat.DecoratedCustomViewStyle()
                tmFcmNotificationBaseData.nbDecoratedCustomViewStyleContentView?.let { btDcvsCv ->
                    when (btDcvsCv) {
                        "FirstCustomContentView" -> {
                            Log.w("DEBUG", "Set the custom view here")
                        }
                    }
                }
                notificationBuilder.setStyle(decoratedCustomViewStyle)
            }
        }
    }

    private fun addInboxStyleToNotificationManager(notificationBuilder: NotificationCompat.Builder) {
        tmFcmNotificationBaseData.nbStyle?.let {
            if (it == "InboxStyle") {
                val inboxStyle = NotificationCompat.InboxStyle()
                tmFcmNotificationBaseData.nbInboxStyleLine1?.let { btIsLine1 ->
                    inboxStyle.addLine(btIsLine1)
                }
                tmFcmNotificationBaseData.nbInboxStyleLine2?.let { btIsLine2 ->
                    inboxStyle.addLine(btIsLine2)
                }
                tmFcmNotificationBaseData.nbInboxStyleLine3?.let { btIsLine3 ->
                    inboxStyle.addLine(btIsLine3)
                }
                tmFcmNotificationBaseData.nbInboxStyleLine4?.let { btIsLine4 ->
                    inboxStyle.addLine(btIsLine4)
                }
                tmFcmNotificationBaseData.nbInboxStyleLine5?.let { btIsLine5 ->
                    inboxStyle.addLine(btIsLine5)
                }
                tmFcmNotificationBaseData.nbStyleBigContentTitle?.let { btIsBct ->
                    inboxStyle.setBigContentTitle(btIsBct)
                }
                tmFcmNotificationBaseData.nbStyleSummaryText?.let { btIsSt ->
                    inboxStyle.setSummaryText(btIsSt)
                }
                notificationBuilder.setStyle(inboxStyle)
            }
        }
    }

    private fun addMediaStyleToNotificationManager(notificationBuilder: NotificationCompat.Builder) {
    }

    /**
     * Downloads nbLargeIcon as a URL and sets it as the large icon only if it decodes to a bitmap.
     */
    private fun addLargeIconToNotificationBuilder(notificationBuilder: NotificationCompat.Builder) {
        if (tmFcmNotificationBaseData.nbLargeIcon != null) {
            getBitmapFromURL(tmFcmNotificationBaseData.nbLargeIcon)?.let {
                notificationBuilder.setLargeIcon(it)
            }
        }
    }

    /**
     * Returns null in three cases: a null URL, any exception during connect or read (its stack
     * trace is printed), or when BitmapFactory cannot decode the bytes. use closes the stream even
     * if decoding throws.
     */
    private fun getBitmapFromURL(imageUrl: String?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            imageUrl?.let {
                val url = URL(it)
                // The cast assumes an http or https URL. Another scheme throws ClassCastException
                // here, which the catch turns into a null result.
                val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
                connection.setDoInput(true)
                connection.connect()
                val input: InputStream = connection.getInputStream()
                bitmap = input.use { stream -> BitmapFactory.decodeStream(stream) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }
}
