/*
 * Holds the comment, section, item and course ids from a notification about an upvote on a comment
 * on an item. Unlike the reply notification, it carries no reply id. The
 * setNotificationSpecificData overrides read the same four keys from either an FCM data map or
 * Intent extras. For Parcelable transport, the base class's state is written and read before the
 * four ids, and both directions must keep the same order.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

class TmFcmUserNotificationUserUpvotedYourItemCommentNotificationData : TmFcmNotificationBaseData
{
    var commentId: String? = null
    var sectionId: String? = null
    var itemId: String? = null
    var courseId: String? = null

    // Delegates to the base class's setData, which handles the given source object.
    constructor(source: Any) : super()
    {
        setData(source)
    }

    override fun setNotificationSpecificData(remoteMessage: RemoteMessage)
    {
        // Each lookup returns null when the payload lacks that key, so every field may be null.
        commentId = remoteMessage.data["commentId"]
        sectionId = remoteMessage.data["sectionId"]
        itemId = remoteMessage.data["itemId"]
        courseId = remoteMessage.data["courseId"]
    }

    override fun setNotificationSpecificData(intent: Intent)
    {
        // Bundle.getString gives null for a missing key. If the extras themselves are null,
        // nothing is assigned at all.
        val bundle = intent.extras
        bundle?.let { bundle ->
            commentId = bundle.getString("commentId")
            sectionId = bundle.getString("sectionId")
            itemId = bundle.getString("itemId")
            courseId = bundle.getString("courseId")
        }
    }

    constructor(parcel: Parcel) : super()
    {
        // This must follow the same sequence as writeToParcel, base part first, since a Parcel is
        // read back purely by position.
        super.readFromParcel(parcel)
        commentId = parcel.readString()
        sectionId = parcel.readString()
        itemId = parcel.readString()
        courseId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int)
    {
        super.writeToParcel(parcel, flags)
        parcel.writeString(commentId)
        parcel.writeString(sectionId)
        parcel.writeString(itemId)
        parcel.writeString(courseId)
    }

    // 0 declares that the parcel holds no special contents, such as file descriptors.
    override fun describeContents(): Int
    {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TmFcmUserNotificationUserUpvotedYourItemCommentNotificationData>
    {
        override fun createFromParcel(parcel: Parcel): TmFcmUserNotificationUserUpvotedYourItemCommentNotificationData
        {
            return TmFcmUserNotificationUserUpvotedYourItemCommentNotificationData(parcel)
        }

        override fun newArray(size: Int): Array<TmFcmUserNotificationUserUpvotedYourItemCommentNotificationData?>
        {
            return arrayOfNulls(size)
        }
    }
}
