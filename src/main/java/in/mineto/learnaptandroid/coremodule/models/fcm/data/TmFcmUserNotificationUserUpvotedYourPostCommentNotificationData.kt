/*
 * Holds the comment and post ids from a notification about an upvote on a comment on a post. The
 * two ids are taken from an FCM message's data map or from an Intent's extras under the same keys.
 * Parceling writes the base class's state and then commentId and postId, and the Parcel
 * constructor reads them back in that order.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

class TmFcmUserNotificationUserUpvotedYourPostCommentNotificationData : TmFcmNotificationBaseData
{
    var commentId: String? = null
    var postId: String? = null

    // Forwards the source to the base class's setData.
    constructor(source: Any) : super()
    {
        setData(source)
    }

    override fun setNotificationSpecificData(remoteMessage: RemoteMessage)
    {
        // A missing key leaves the field null. For example, data containing only postId gives a
        // null commentId.
        commentId = remoteMessage.data["commentId"]
        postId = remoteMessage.data["postId"]
    }

    override fun setNotificationSpecificData(intent: Intent)
    {
        val bundle = intent.extras
        // With null extras, neither id is changed.
        bundle?.let { bundle ->
            commentId = bundle.getString("commentId")
            postId = bundle.getString("postId")
        }
    }

    constructor(parcel: Parcel) : super()
    {
        // The base class's state comes first on the parcel, so it is read first, followed by the
        // two ids.
        super.readFromParcel(parcel)
        commentId = parcel.readString()
        postId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int)
    {
        super.writeToParcel(parcel, flags)
        parcel.writeString(commentId)
        parcel.writeString(postId)
    }

    override fun describeContents(): Int
    {
        return 0
    }

    // Android finds the Parcel-reading constructor through this companion, which must be named
    // CREATOR. newArray returns an array of the requested size filled with nulls.
    companion object CREATOR : Parcelable.Creator<TmFcmUserNotificationUserUpvotedYourPostCommentNotificationData>
    {
        override fun createFromParcel(parcel: Parcel): TmFcmUserNotificationUserUpvotedYourPostCommentNotificationData
        {
            return TmFcmUserNotificationUserUpvotedYourPostCommentNotificationData(parcel)
        }

        override fun newArray(size: Int): Array<TmFcmUserNotificationUserUpvotedYourPostCommentNotificationData?>
        {
            return arrayOfNulls(size)
        }
    }
}
