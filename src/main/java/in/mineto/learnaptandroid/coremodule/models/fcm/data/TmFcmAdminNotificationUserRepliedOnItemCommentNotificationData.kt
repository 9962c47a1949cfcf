/*
 * Holds the comment, reply, section, item and course ids of a notification about a user replying
 * to a comment on an item. The object is filled from an FCM RemoteMessage data map or from Intent
 * extras through the base class's setData, using the same key names in both cases. It is passed
 * between components as a Parcelable. The parcel layout is the base class's fields, then
 * commentId, replyId, sectionId, itemId and courseId, and writeToParcel and the Parcel constructor
 * must agree on that order.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

class TmFcmAdminNotificationUserRepliedOnItemCommentNotificationData :
        TmFcmNotificationBaseData {

    var commentId:String? = null
    var replyId:String? = null
    var sectionId:String? = null
    var itemId:String? = null
    var courseId:String? = null

    /**
     * Each field takes the data map entry under its own name, and any missing key yields null.
     */
    override fun setNotificationSpecificData(remoteMessage: RemoteMessage) {
        this.commentId = remoteMessage.data.get("commentId")
        this.replyId = remoteMessage.data.get("replyId")
        this.sectionId = remoteMessage.data.get("sectionId")
        this.itemId = remoteMessage.data.get("itemId")
        this.courseId = remoteMessage.data.get("courseId")
    }

    override fun setNotificationSpecificData(intent: Intent) {
        val bundle = intent.extras
        // With no extras, all five ids keep their current values.
        if (bundle != null) {
            this.commentId = bundle.getString("commentId")
            this.replyId = bundle.getString("replyId")
            this.sectionId = bundle.getString("sectionId")
            this.itemId = bundle.getString("itemId")
            this.courseId = bundle.getString("courseId")
        }
    }


    constructor(source: Any):super(){
        setData(source)
    }

    constructor(parcel: Parcel) : super() {
        // The base fields are read first, then the five ids in exactly the order writeToParcel
        // writes them. Inserting a field on one side only would misalign every later string.
        super.readFromParcel(parcel)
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

    /**
     * Android uses this creator to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TmFcmAdminNotificationUserRepliedOnItemCommentNotificationData> {
        override fun createFromParcel(parcel: Parcel): TmFcmAdminNotificationUserRepliedOnItemCommentNotificationData {
            return TmFcmAdminNotificationUserRepliedOnItemCommentNotificationData(parcel)
        }

        override fun newArray(size: Int): Array<TmFcmAdminNotificationUserRepliedOnItemCommentNotificationData?> {
            return arrayOfNulls(size)
        }
    }

}
