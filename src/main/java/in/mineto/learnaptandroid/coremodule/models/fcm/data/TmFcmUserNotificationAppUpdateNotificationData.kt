/*
 * Carries the title, subtitle, Play Store link and Play Store version for an app update prompt.
 * The values come from an FCM data map or from Intent extras. They decide whether a tray
 * notification appears by comparing the advertised version with the installed one. The parcel code
 * writes the base fields first, then the four update fields in declaration order, and reads them
 * back in that same order.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

import `in`.mineto.learnaptandroid.coremodule.utilities.TmUtility

class TmFcmUserNotificationAppUpdateNotificationData : TmFcmNotificationBaseData {
    var appUpdateDialogTitle: String? = null
    var appUpdateDialogSubTitle: String? = null
    var googlePlayStoreLink: String? = null
    var googlePlayStoreVersionNumber: String? = null

    companion object CREATOR : Parcelable.Creator<TmFcmUserNotificationAppUpdateNotificationData> {
        override fun createFromParcel(parcel: Parcel): TmFcmUserNotificationAppUpdateNotificationData {
            return TmFcmUserNotificationAppUpdateNotificationData(parcel)
        }

        override fun newArray(size: Int): Array<TmFcmUserNotificationAppUpdateNotificationData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Missing keys set the matching field to null. A null version number later stops the
     * notification from showing.
     */
    override fun setNotificationSpecificData(remoteMessage: RemoteMessage){
        remoteMessage.data["appUpdateDialogTitle"].also { appUpdateDialogTitle = it }
        remoteMessage.data["appUpdateDialogSubTitle"].also { appUpdateDialogSubTitle = it }
        remoteMessage.data["googlePlayStoreLink"].also { googlePlayStoreLink = it }
        remoteMessage.data["googlePlayStoreVersionNumber"].also { googlePlayStoreVersionNumber = it }
    }

    override fun setNotificationSpecificData(intent: Intent){
        // Absent extras leave all four fields as they were; a missing key inside them clears only
        // that field.
        intent.extras?.let {
            it.getString("appUpdateDialogTitle").also { appUpdateDialogTitle = it }
            it.getString("appUpdateDialogSubTitle").also { appUpdateDialogSubTitle = it }
            it.getString("googlePlayStoreLink").also { googlePlayStoreLink = it }
            it.getString("googlePlayStoreVersionNumber").also { googlePlayStoreVersionNumber = it }
        }
    }

    override fun shouldShowNotificationInNotificationTray(context: Context): Boolean {
        // Shown in the notification tray only when the Play Store version is known and differs from the installed app version.
        var mShouldShowNotificationInNotificationTray = false
        // With no version number in the payload, the check is skipped and the result stays false.
        googlePlayStoreVersionNumber?.let {
            try {
                // This is a plain string inequality, not a numeric comparison. For example,
                // "2.4.0" against "2.3.9" shows the notification. So would "2.3.9" against
                // "2.4.0", and so would "2.4" against "2.4.0".
                if(it != TmUtility.getAppVersionForApiHeader(context)) {
                    mShouldShowNotificationInNotificationTray = true
                }
            } catch (ex: NumberFormatException) {
                // Ignore exception.
            }
        }
        return mShouldShowNotificationInNotificationTray
    }

    constructor(source: Any):super(){
        this.setData(source)
    }

    constructor(parcel: Parcel) : super(){
        // The read order must match writeToParcel: base data, title, subtitle, link, then version
        // number.
        super.readFromParcel(parcel)
        appUpdateDialogTitle = parcel.readString()
        appUpdateDialogSubTitle = parcel.readString()
        googlePlayStoreLink = parcel.readString()
        googlePlayStoreVersionNumber = parcel.readString()
    }

    override fun writeToParcel(destination: Parcel, type: Int){
        super.writeToParcel(destination, type)
        destination.writeString(appUpdateDialogTitle)
        destination.writeString(appUpdateDialogSubTitle)
        destination.writeString(googlePlayStoreLink)
        destination.writeString(googlePlayStoreVersionNumber)
    }

    override fun describeContents(): Int {
        return 0
    }
}
