/*
 * Holds the comment and post ids of a notification about a user commenting on a post. The ids are
 * filled from an FCM RemoteMessage data map or from Intent extras through the base class's
 * setData, and the object is passed around as a Parcelable. The parcel carries the base fields
 * first, then commentId and postId, and both the writer and the Parcel constructor depend on that
 * order.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

class TmFcmAdminNotificationUserCommentedOnPostNotificationData :
        TmFcmNotificationBaseData {

    var commentId:String? = null
    var postId:String? = null

    /**
     * A key absent from the data map leaves its field null.
     */
    override fun setNotificationSpecificData(remoteMessage: RemoteMessage) {
        this.commentId = remoteMessage.data.get("commentId")
        this.postId = remoteMessage.data.get("postId")
    }

    override fun setNotificationSpecificData(intent: Intent) {
        val bundle = intent.extras
        // Missing extras leave both ids unchanged.
        if (bundle != null) {
            this.commentId = bundle.getString("commentId")
            this.postId = bundle.getString("postId")
        }
    }

    /**
     * This constructor calls the base class's no-argument constructor implicitly before setData
     * runs.
     */
    constructor(source:Any){
        setData(source)
    }


    constructor(parcel: Parcel) : super() {
        // The base fields must be read before the two ids, matching writeToParcel.
        super.readFromParcel(parcel)
        commentId = parcel.readString()
        postId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(commentId)
        parcel.writeString(postId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TmFcmAdminNotificationUserCommentedOnPostNotificationData> {
        override fun createFromParcel(parcel: Parcel): TmFcmAdminNotificationUserCommentedOnPostNotificationData {
            return TmFcmAdminNotificationUserCommentedOnPostNotificationData(parcel)
        }

        override fun newArray(size: Int): Array<TmFcmAdminNotificationUserCommentedOnPostNotificationData?> {
            return arrayOfNulls(size)
        }
    }

}
