/*
 * A base-only notification object built with no source at all. It adds no fields and ignores both
 * message and Intent input. It tells callers never to place it in the notification tray, while it
 * can still be parcelled with its base fields.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

class TmFcmUnprocessableNotificationData : TmFcmNotificationBaseData {
    companion object CREATOR : Parcelable.Creator<TmFcmUnprocessableNotificationData> {
        override fun createFromParcel(parcel: Parcel): TmFcmUnprocessableNotificationData {
            return TmFcmUnprocessableNotificationData(parcel)
        }

        override fun newArray(size: Int): Array<TmFcmUnprocessableNotificationData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Unlike the other data classes here, this constructor never calls setData, so only what the
     * base constructor sets is present.
     */
    constructor() : super()

    constructor(parcel: Parcel) : super(){
        // With no subclass fields, the parcel holds base data only, written and read in the same
        // way.
        super.readFromParcel(parcel)
    }

    override fun writeToParcel(destination: Parcel, type: Int){
        super.writeToParcel(destination, type)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun shouldShowNotificationInNotificationTray(context: Context): Boolean {
        // Unprocessable notifications are never shown in the notification tray.
        return false
    }

    /**
     * Both overrides are empty, so any payload passed in is dropped.
     */
    override fun setNotificationSpecificData(remoteMessage: RemoteMessage) { }

    override fun setNotificationSpecificData(intent: Intent) { }
}
