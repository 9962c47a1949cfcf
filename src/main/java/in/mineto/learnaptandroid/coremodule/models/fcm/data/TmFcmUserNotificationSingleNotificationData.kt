/*
 * Represents a single user notification that carries no fields beyond those of
 * TmFcmNotificationBaseData. Both setNotificationSpecificData overloads are therefore empty, and
 * parceling only delegates to the base class's readFromParcel and writeToParcel. The Any
 * constructor hands its source to setData, and CREATOR rebuilds instances from a parcel.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

class TmFcmUserNotificationSingleNotificationData : TmFcmNotificationBaseData {
    override fun setNotificationSpecificData(remoteMessage: RemoteMessage) {
        // we have no specific data for this notification type
    }

    override fun setNotificationSpecificData(intent: Intent) {
        // we have no specific data for this notification type
    }

    constructor(source: Any) : super() {
        setData(source)
    }

    /** parcelable stuff */
    constructor(parcel: Parcel) : super() {
        readFromParcel(parcel)
    }
    /**
     * Only base state is written, which matches the Parcel constructor reading nothing further.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
    }
    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<TmFcmUserNotificationSingleNotificationData> {
        override fun createFromParcel(parcel: Parcel): TmFcmUserNotificationSingleNotificationData {
            return TmFcmUserNotificationSingleNotificationData(parcel)
        }
        override fun newArray(size: Int): Array<TmFcmUserNotificationSingleNotificationData?> {
            return arrayOfNulls(size)
        }
    }
}
