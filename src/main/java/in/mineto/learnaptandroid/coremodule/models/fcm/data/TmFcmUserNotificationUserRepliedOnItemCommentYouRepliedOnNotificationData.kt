/*
 * Holds the comment, reply, section, item and course identifiers for a notification about a reply
 * on an item comment thread, read under identical keys from an FCM RemoteMessage data map or from
 * Intent extras. An instance is built either from Any, which goes through the base class's
 * setData, or from a Parcel. writeToParcel emits the base state and then the five strings, and the
 * Parcel constructor must consume them in that same order.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

class TmFcmUserNotificationUserRepliedOnItemCommentYouRepliedOnNotificationData : TmFcmNotificationBaseData {
    override fun setNotificationSpecificData(remoteMessage: RemoteMessage) {
        with (remoteMessage) {
            // Each lookup returns null when the key is absent, so a partial payload still builds
            // an object.
            commentId = data["commentId"]
            replyId = data["replyId"]
            sectionId = data["sectionId"]
            itemId = data["itemId"]
            courseId = data["courseId"]
        }
    }

    override fun setNotificationSpecificData(intent: Intent) {
        intent.extras?.run {
            commentId = getString("commentId")
            replyId = getString("replyId")
            sectionId = getString("sectionId")
            itemId = getString("itemId")
            courseId = getString("courseId")
        }
    }

    constructor(source: Any) : super() {
        setData(source)
    }

    var commentId: String? = null
    var replyId: String? = null
    var sectionId: String? = null
    var itemId: String? = null
    var courseId: String? = null

    /** parcelable stuff */
    constructor(parcel: Parcel) : super() {
        readFromParcel(parcel)
        // Five strings follow the base state in the order commentId, replyId, sectionId, itemId,
        // courseId; changing the order on only one side would assign every later value to the
        // wrong field.
        commentId = parcel.readString()
        replyId = parcel.readString()
        sectionId = parcel.readString()
        itemId = parcel.readString()
        courseId = parcel.readString()
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(commentId)
        parcel.writeString(replyId)
        parcel.writeString(sectionId)
        parcel.writeString(itemId)
        parcel.writeString(courseId)
    }
    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<TmFcmUserNotificationUserRepliedOnItemCommentYouRepliedOnNotificationData> {
        override fun createFromParcel(parcel: Parcel): TmFcmUserNotificationUserRepliedOnItemCommentYouRepliedOnNotificationData {
            return TmFcmUserNotificationUserRepliedOnItemCommentYouRepliedOnNotificationData(parcel)
        }
        override fun newArray(size: Int): Array<TmFcmUserNotificationUserRepliedOnItemCommentYouRepliedOnNotificationData?> {
            return arrayOfNulls(size)
        }
    }
}
