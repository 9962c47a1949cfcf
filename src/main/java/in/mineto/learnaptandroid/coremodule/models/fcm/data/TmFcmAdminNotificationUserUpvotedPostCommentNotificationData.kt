/*
 * Carries the comment and post ids of an upvoted post comment notification. The ids come from an
 * FCM data map or from Intent extras. The Any-taking constructor passes its source to the base
 * setData, and the parcel code keeps the base fields ahead of the two ids.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

class TmFcmAdminNotificationUserUpvotedPostCommentNotificationData : TmFcmNotificationBaseData {
    var commentId: String? = null
    var postId: String? = null

    companion object CREATOR : Parcelable.Creator<TmFcmAdminNotificationUserUpvotedPostCommentNotificationData> {
        override fun createFromParcel(parcel: Parcel): TmFcmAdminNotificationUserUpvotedPostCommentNotificationData {
            return TmFcmAdminNotificationUserUpvotedPostCommentNotificationData(parcel)
        }

        override fun newArray(size: Int): Array<TmFcmAdminNotificationUserUpvotedPostCommentNotificationData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A missing key yields null and replaces any earlier id.
     */
    override fun setNotificationSpecificData(remoteMessage: RemoteMessage){
        remoteMessage.data["commentId"].also { commentId = it }
        remoteMessage.data["postId"].also { postId = it }
    }

    override fun setNotificationSpecificData(intent: Intent){
        // Null extras leave both ids untouched; a missing key inside the extras sets that id to
        // null.
        intent.extras?.let {
            it.getString("commentId").also { commentId = it }
            it.getString("postId").also { postId = it }
        }
    }

    constructor(source: Any):super(){
        this.setData(source)
    }

    constructor(parcel: Parcel) : super(){
        // The base fields are read first, then commentId and postId, matching the write order in
        // writeToParcel.
        super.readFromParcel(parcel)
        commentId = parcel.readString()
        postId = parcel.readString()
    }

    override fun writeToParcel(destination: Parcel, type: Int){
        super.writeToParcel(destination, type)
        destination.writeString(commentId)
        destination.writeString(postId)
    }

    override fun describeContents(): Int {
        return 0
    }
}
