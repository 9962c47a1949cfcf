/*
 * Carries the section, item and course identifiers for a live-video-ended user notification,
 * filled either from an FCM RemoteMessage's data map or from an Intent's extras using the same
 * keys. Construction from Any defers to the base class's setData. The Parcel constructor,
 * writeToParcel and CREATOR let the object travel inside intents, with base state written before
 * the three fields.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

class TmFcmUserNotificationItemLiveVideoEndedNotificationData : TmFcmNotificationBaseData {
    override fun setNotificationSpecificData(remoteMessage: RemoteMessage) {
        with (remoteMessage) {
            sectionId = data["sectionId"]
            itemId = data["itemId"]
            // A missing key leaves the matching field null rather than failing.
            courseId = data["courseId"]
        }
    }

    override fun setNotificationSpecificData(intent: Intent) {
        intent.extras?.run {
            sectionId = getString("sectionId")
            itemId = getString("itemId")
            courseId = getString("courseId")
        }
    }

    constructor(source: Any) : super() {
        setData(source)
    }

    var sectionId: String? = null
    var itemId: String? = null
    var courseId: String? = null

    /** parcelable stuff */
    constructor(parcel: Parcel) : super() {
        readFromParcel(parcel)
        // These reads must match the order writeToParcel writes: sectionId, then itemId, then
        // courseId.
        sectionId = parcel.readString()
        itemId = parcel.readString()
        courseId = parcel.readString()
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(sectionId)
        parcel.writeString(itemId)
        parcel.writeString(courseId)
    }
    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<TmFcmUserNotificationItemLiveVideoEndedNotificationData> {
        override fun createFromParcel(parcel: Parcel): TmFcmUserNotificationItemLiveVideoEndedNotificationData {
            return TmFcmUserNotificationItemLiveVideoEndedNotificationData(parcel)
        }
        override fun newArray(size: Int): Array<TmFcmUserNotificationItemLiveVideoEndedNotificationData?> {
            return arrayOfNulls(size)
        }
    }
}
