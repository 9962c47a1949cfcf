/*
 * Captures the comment, post and reply identifiers for a notification about a reply on a post
 * comment thread, copying them from an FCM RemoteMessage data map or from an Intent's extras under
 * the same keys. The Any constructor forwards to the base class's setData. For Parcelable, the
 * base state goes first and then commentId, postId and replyId, which the Parcel constructor reads
 * back in exactly that order.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

class TmFcmUserNotificationUserRepliedOnPostCommentYouRepliedOnNotificationData : TmFcmNotificationBaseData {
    override fun setNotificationSpecificData(remoteMessage: RemoteMessage) {
        with (remoteMessage) {
            commentId = data["commentId"]
            postId = data["postId"]
            replyId = data["replyId"]
        }
    }

    override fun setNotificationSpecificData(intent: Intent) {
        // With no extras bundle, the run block does nothing and the three fields stay null.
        intent.extras?.run {
            commentId = getString("commentId")
            postId = getString("postId")
            replyId = getString("replyId")
        }
    }

    constructor(source: Any) : super() {
        setData(source)
    }

    var commentId: String? = null
    var postId: String? = null
    var replyId: String? = null

    /** parcelable stuff */
    constructor(parcel: Parcel) : super() {
        readFromParcel(parcel)
        commentId = parcel.readString()
        postId = parcel.readString()
        replyId = parcel.readString()
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(commentId)
        parcel.writeString(postId)
        parcel.writeString(replyId)
    }
    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<TmFcmUserNotificationUserRepliedOnPostCommentYouRepliedOnNotificationData> {
        override fun createFromParcel(parcel: Parcel): TmFcmUserNotificationUserRepliedOnPostCommentYouRepliedOnNotificationData {
            return TmFcmUserNotificationUserRepliedOnPostCommentYouRepliedOnNotificationData(parcel)
        }
        override fun newArray(size: Int): Array<TmFcmUserNotificationUserRepliedOnPostCommentYouRepliedOnNotificationData?> {
            // Returns a null-filled array of the requested size, as Parcelable.Creator.newArray
            // expects.
            return arrayOfNulls(size)
        }
    }
}
