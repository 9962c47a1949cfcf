/*
 * Carries the comment, section, item and course ids of an upvoted item comment notification. The
 * ids come either from an FCM data map or from Intent extras. The class can be passed between
 * components as a Parcelable. The Any-taking constructor hands its source to the base setData.
 * Parcel reading and writing both put the base fields first and then the four ids.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

class TmFcmAdminNotificationUserUpvotedItemCommentNotificationData : TmFcmNotificationBaseData {
    var commentId: String? = null
    var sectionId: String? = null
    var itemId: String? = null
    var courseId: String? = null

    companion object CREATOR : Parcelable.Creator<TmFcmAdminNotificationUserUpvotedItemCommentNotificationData> {
        override fun createFromParcel(parcel: Parcel): TmFcmAdminNotificationUserUpvotedItemCommentNotificationData {
            return TmFcmAdminNotificationUserUpvotedItemCommentNotificationData(parcel)
        }

        override fun newArray(size: Int): Array<TmFcmAdminNotificationUserUpvotedItemCommentNotificationData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A key missing from the data map gives null, so that id is overwritten with null rather than
     * keeping an earlier value.
     */
    override fun setNotificationSpecificData(remoteMessage: RemoteMessage){
        remoteMessage.data["commentId"].also { commentId = it }
        remoteMessage.data["sectionId"].also { sectionId = it }
        remoteMessage.data["itemId"].also { itemId = it }
        remoteMessage.data["courseId"].also { courseId = it }
    }

    override fun setNotificationSpecificData(intent: Intent){
        // With no extras at all, every id keeps its prior value; a single missing key still sets
        // its id to null.
        intent.extras?.let {
            it.getString("commentId").also { commentId = it }
            it.getString("sectionId").also { sectionId = it }
            it.getString("itemId").also { itemId = it }
            it.getString("courseId").also { courseId = it }
        }
    }

    constructor(source: Any):super(){
        this.setData(source)
    }

    constructor(parcel: Parcel) : super(){
        // The reads must mirror writeToParcel exactly: base data, then commentId, sectionId,
        // itemId and courseId. Swapping two reads would put one id into another field without any
        // error.
        super.readFromParcel(parcel)
        commentId = parcel.readString()
        sectionId = parcel.readString()
        itemId = parcel.readString()
        courseId = parcel.readString()
    }

    override fun writeToParcel(destination: Parcel, type: Int){
        super.writeToParcel(destination, type)
        destination.writeString(commentId)
        destination.writeString(sectionId)
        destination.writeString(itemId)
        destination.writeString(courseId)
    }

    override fun describeContents(): Int {
        return 0
    }
}
