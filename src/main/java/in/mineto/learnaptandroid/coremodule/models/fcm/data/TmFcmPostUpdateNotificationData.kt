/*
 * Carries the fields of a post update notification: the post id, a type code, optional image and
 * video URLs, and a timestamp string. The values arrive from an FCM data map or from Intent
 * extras. They travel as a Parcelable, with the base fields always written and read before the
 * five post fields.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

class TmFcmPostUpdateNotificationData : TmFcmNotificationBaseData {
    var postId: String? = null
    var postTypeCode: String? = null
    var postImageUrl: String? = null
    var postYoutubeVideoUrl: String? = null
    /**
     * Kept as the raw string from the payload; nothing here parses it, so any format check belongs
     * to whoever reads it.
     */
    var postTimestampForBadgeCount: String? = null

    companion object CREATOR : Parcelable.Creator<TmFcmPostUpdateNotificationData> {
        override fun createFromParcel(parcel: Parcel): TmFcmPostUpdateNotificationData {
            return TmFcmPostUpdateNotificationData(parcel)
        }

        override fun newArray(size: Int): Array<TmFcmPostUpdateNotificationData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each field is copied as given, with no validation. An absent key, for example a post with no
     * video, sets that field to null.
     */
    override fun setNotificationSpecificData(remoteMessage: RemoteMessage){
        remoteMessage.data["postId"].also { postId = it }
        remoteMessage.data["postTypeCode"].also { postTypeCode = it }
        remoteMessage.data["postImageUrl"].also { postImageUrl = it }
        remoteMessage.data["postYoutubeVideoUrl"].also { postYoutubeVideoUrl = it }
        remoteMessage.data["postTimestampForBadgeCount"].also { postTimestampForBadgeCount = it }
    }

    override fun setNotificationSpecificData(intent: Intent){
        // When the Intent carries no extras, all five fields keep their current values instead of
        // being cleared.
        intent.extras?.let {
            it.getString("postId").also { postId = it }
            it.getString("postTypeCode").also { postTypeCode = it }
            it.getString("postImageUrl").also { postImageUrl = it }
            it.getString("postYoutubeVideoUrl").also { postYoutubeVideoUrl = it }
            it.getString("postTimestampForBadgeCount").also { postTimestampForBadgeCount = it }
        }
    }

    constructor(source: Any):super(){
        this.setData(source)
    }

    constructor(parcel: Parcel) : super(){
        // The order must match writeToParcel field for field: base data, postId, postTypeCode,
        // postImageUrl, postYoutubeVideoUrl, then postTimestampForBadgeCount.
        super.readFromParcel(parcel)
        postId = parcel.readString()
        postTypeCode = parcel.readString()
        postImageUrl = parcel.readString()
        postYoutubeVideoUrl = parcel.readString()
        postTimestampForBadgeCount = parcel.readString()
    }

    override fun writeToParcel(destination: Parcel, type: Int){
        super.writeToParcel(destination, type)
        destination.writeString(postId)
        destination.writeString(postTypeCode)
        destination.writeString(postImageUrl)
        destination.writeString(postYoutubeVideoUrl)
        destination.writeString(postTimestampForBadgeCount)
    }

    override fun describeContents(): Int {
        return 0
    }
}
