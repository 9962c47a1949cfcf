/*
 * Holds the identifiers from a notification about a reply to a comment on an item: the comment,
 * reply, section, item and course ids. The two setNotificationSpecificData overrides fill these
 * fields, either from an FCM RemoteMessage's data map or from an Intent's extras, and both use the
 * same key strings. Because the class is Parcelable, the object can be passed between Android
 * components. writeToParcel and the Parcel constructor must both handle the base class's part
 * first and then the five ids in one fixed order.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

class TmFcmUserNotificationUserRepliedOnYourItemCommentNotificationData : TmFcmNotificationBaseData
{
    var commentId: String? = null
    var replyId: String? = null
    var sectionId: String? = null
    var itemId: String? = null
    var courseId: String? = null

    // Passes the source object unchanged to the base class's setData, which decides which source
    // types are accepted.
    constructor(source: Any) : super()
    {
        setData(source)
    }

    override fun setNotificationSpecificData(remoteMessage: RemoteMessage)
    {
        // Any key missing from the data map leaves its field null. For example, a payload with
        // only commentId and courseId leaves replyId, sectionId and itemId null.
        commentId = remoteMessage.data["commentId"]
        replyId = remoteMessage.data["replyId"]
        sectionId = remoteMessage.data["sectionId"]
        itemId = remoteMessage.data["itemId"]
        courseId = remoteMessage.data["courseId"]
    }

    override fun setNotificationSpecificData(intent: Intent)
    {
        val bundle = intent.extras
        // If the Intent carries no extras, this block is skipped and every field keeps its current
        // value, which is null on a new object.
        bundle?.let { bundle ->
            commentId = bundle.getString("commentId")
            replyId = bundle.getString("replyId")
            sectionId = bundle.getString("sectionId")
            itemId = bundle.getString("itemId")
            courseId = bundle.getString("courseId")
        }
    }

    constructor(parcel: Parcel) : super()
    {
        // The base class's fields are written first, so they must be read first. The five reads
        // then have to match the write order exactly, or the values land in the wrong fields.
        super.readFromParcel(parcel)
        commentId = parcel.readString()
        replyId = parcel.readString()
        sectionId = parcel.readString()
        itemId = parcel.readString()
        courseId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int)
    {
        super.writeToParcel(parcel, flags)
        parcel.writeString(commentId)
        parcel.writeString(replyId)
        parcel.writeString(sectionId)
        parcel.writeString(itemId)
        parcel.writeString(courseId)
    }

    override fun describeContents(): Int
    {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TmFcmUserNotificationUserRepliedOnYourItemCommentNotificationData>
    {
        override fun createFromParcel(parcel: Parcel): TmFcmUserNotificationUserRepliedOnYourItemCommentNotificationData
        {
            return TmFcmUserNotificationUserRepliedOnYourItemCommentNotificationData(parcel)
        }

        override fun newArray(size: Int): Array<TmFcmUserNotificationUserRepliedOnYourItemCommentNotificationData?>
        {
            return arrayOfNulls(size)
        }
    }
}
