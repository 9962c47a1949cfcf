/*
 * Holds the comment, section, item and course ids of a notification about a user commenting on an
 * item. The ids can be filled from an FCM RemoteMessage data map or from an Intent's extras, and
 * the object travels between components as a Parcelable. The source constructor hands its argument
 * to the base class's setData. The parcel layout is the base class's fields first, then commentId,
 * sectionId, itemId and courseId, and the Parcel constructor must read them in that same order.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

class TmFcmAdminNotificationUserCommentedOnItemNotificationData :
        TmFcmNotificationBaseData {

    var commentId:String? = null
    var sectionId:String? = null
    var itemId:String? = null
    var courseId:String? = null

    /**
     * Any key missing from the message's data map leaves its field null.
     */
    override fun setNotificationSpecificData(remoteMessage: RemoteMessage) {
        this.commentId = remoteMessage.data.get("commentId")
        this.sectionId = remoteMessage.data.get("sectionId")
        this.itemId = remoteMessage.data.get("itemId")
        this.courseId = remoteMessage.data.get("courseId")
    }

    override fun setNotificationSpecificData(intent: Intent) {
        val bundle = intent.extras
        // With no extras, every field keeps its current value, which is null on a freshly built
        // object.
        if (bundle != null) {
            this.commentId = bundle.getString("commentId")
            this.sectionId = bundle.getString("sectionId")
            this.itemId = bundle.getString("itemId")
            this.courseId = bundle.getString("courseId")
        }
    }

    constructor(source: Any):super(){
        setData(source)
    }


    constructor(parcel: Parcel) : super() {
        // Reads the base fields first, mirroring writeToParcel. Reordering either side would shift
        // every string that follows into the wrong field.
        super.readFromParcel(parcel)
        commentId = parcel.readString()
        sectionId = parcel.readString()
        itemId = parcel.readString()
        courseId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(commentId)
        parcel.writeString(sectionId)
        parcel.writeString(itemId)
        parcel.writeString(courseId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this creator to rebuild instances, and arrays of them, from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TmFcmAdminNotificationUserCommentedOnItemNotificationData> {
        override fun createFromParcel(parcel: Parcel): TmFcmAdminNotificationUserCommentedOnItemNotificationData {
            return TmFcmAdminNotificationUserCommentedOnItemNotificationData(parcel)
        }

        override fun newArray(size: Int): Array<TmFcmAdminNotificationUserCommentedOnItemNotificationData?> {
            return arrayOfNulls(size)
        }
    }

}
