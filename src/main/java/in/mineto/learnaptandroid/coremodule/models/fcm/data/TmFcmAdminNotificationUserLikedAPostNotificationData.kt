/*
 * Holds only a post id for a notification about a user liking a post. The id is filled from an FCM
 * data map or Intent extras through the base class's setData and parcelled after the base class's
 * fields. Reading and writing must keep that order, base fields first and then postId.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

class TmFcmAdminNotificationUserLikedAPostNotificationData :
        TmFcmNotificationBaseData {

    var postId: String? = null

    override fun setNotificationSpecificData(remoteMessage: RemoteMessage) {
        // A message without a "postId" entry leaves the field null.
        postId = remoteMessage.data.get("postId")
    }

    override fun setNotificationSpecificData(intent: Intent) {
        val bundle = intent.extras
        // With no extras, postId keeps its current value.
        if (bundle != null) {
            this.postId = bundle.getString("postId")
        }
    }

    constructor(source: Any):super(){
        setData(source)
    }

    constructor(parcel: Parcel) : super() {
        // The base fields come first in the parcel, so they are read before postId.
        super.readFromParcel(parcel)
        postId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(postId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TmFcmAdminNotificationUserLikedAPostNotificationData> {
        override fun createFromParcel(parcel: Parcel): TmFcmAdminNotificationUserLikedAPostNotificationData {
            return TmFcmAdminNotificationUserLikedAPostNotificationData(parcel)
        }

        override fun newArray(size: Int): Array<TmFcmAdminNotificationUserLikedAPostNotificationData?> {
            return arrayOfNulls(size)
        }
    }

}
