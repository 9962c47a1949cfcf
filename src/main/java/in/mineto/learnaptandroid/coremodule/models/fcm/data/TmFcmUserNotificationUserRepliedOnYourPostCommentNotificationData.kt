/*
 * Holds the comment, post and reply ids from a notification about a reply to a comment on a post.
 * The fields are filled from an FCM message's data map or from an Intent's extras, with the same
 * key names in both. The object is Parcelable: the base class's state goes first and the three ids
 * follow in a fixed order that writing and reading must share.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

class TmFcmUserNotificationUserRepliedOnYourPostCommentNotificationData : TmFcmNotificationBaseData
{
    var commentId: String? = null
    var postId: String? = null
    var replyId: String? = null

    // Hands the source to the base class's setData, where the accepted source types are handled.
    constructor(source: Any) : super()
    {
        setData(source)
    }

    override fun setNotificationSpecificData(remoteMessage: RemoteMessage)
    {
        // A key that is not in the data map yields null. A payload without replyId gives a null
        // replyId.
        commentId = remoteMessage.data["commentId"]
        postId = remoteMessage.data["postId"]
        replyId = remoteMessage.data["replyId"]
    }

    override fun setNotificationSpecificData(intent: Intent)
    {
        // When extras are null, no field is assigned and the earlier values remain.
        val bundle = intent.extras
        bundle?.let { bundle ->
            commentId = bundle.getString("commentId")
            postId = bundle.getString("postId")
            replyId = bundle.getString("replyId")
        }
    }

    constructor(parcel: Parcel) : super()
    {
        // The read order must mirror writeToParcel: the base part first, then commentId, postId,
        // replyId. If two reads are swapped, the ids end up in each other's fields.
        super.readFromParcel(parcel)
        commentId = parcel.readString()
        postId = parcel.readString()
        replyId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int)
    {
        super.writeToParcel(parcel, flags)
        parcel.writeString(commentId)
        parcel.writeString(postId)
        parcel.writeString(replyId)
    }

    override fun describeContents(): Int
    {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TmFcmUserNotificationUserRepliedOnYourPostCommentNotificationData>
    {
        override fun createFromParcel(parcel: Parcel): TmFcmUserNotificationUserRepliedOnYourPostCommentNotificationData
        {
            return TmFcmUserNotificationUserRepliedOnYourPostCommentNotificationData(parcel)
        }

        override fun newArray(size: Int): Array<TmFcmUserNotificationUserRepliedOnYourPostCommentNotificationData?>
        {
            return arrayOfNulls(size)
        }
    }
}
