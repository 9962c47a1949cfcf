/*
 * Holds the comment, reply and post ids of a notification about a user replying to a comment on a
 * post. The ids are filled from an FCM data map or from Intent extras through the base class's
 * setData, and the object travels as a Parcelable. The parcel layout is the base class's fields,
 * then commentId, replyId and postId, and the writer and the Parcel constructor must keep that
 * same order.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

class TmFcmAdminNotificationUserRepliedOnPostCommentNotificationData :
        TmFcmNotificationBaseData {

    var commentId:String? = null
    var replyId:String? = null
    var postId:String? = null

    /**
     * Each missing key in the data map leaves its field null.
     */
    override fun setNotificationSpecificData(remoteMessage: RemoteMessage) {
        this.commentId = remoteMessage.data.get("commentId")
        this.replyId = remoteMessage.data.get("replyId")
        this.postId = remoteMessage.data.get("postId")
    }

    override fun setNotificationSpecificData(intent: Intent) {
        val bundle = intent.extras
        // Absent extras leave all three ids unchanged.
        if (bundle != null) {
            this.commentId = bundle.getString("commentId")
            this.replyId = bundle.getString("replyId")
            this.postId = bundle.getString("postId")
        }
    }

    constructor(source: Any):super(){
        setData(source)
    }

    constructor(parcel: Parcel) : super() {
        // The base fields are read before the three ids, matching writeToParcel.
        super.readFromParcel(parcel)
        commentId = parcel.readString()
        replyId = parcel.readString()
        postId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(commentId)
        parcel.writeString(replyId)
        parcel.writeString(postId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TmFcmAdminNotificationUserRepliedOnPostCommentNotificationData> {
        override fun createFromParcel(parcel: Parcel): TmFcmAdminNotificationUserRepliedOnPostCommentNotificationData {
            return TmFcmAdminNotificationUserRepliedOnPostCommentNotificationData(parcel)
        }

        override fun newArray(size: Int): Array<TmFcmAdminNotificationUserRepliedOnPostCommentNotificationData?> {
            return arrayOfNulls(size)
        }
    }

}
