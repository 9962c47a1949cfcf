/*
 * Holds the routing fields of a general user notification (a target screen code plus course,
 * collection, section, item and post identifiers) and fills them from an FCM RemoteMessage data
 * map or from an Intent's extras, using identical string keys for both. The Any-typed constructor
 * passes its source to the base class's setData. The Parcel constructor, writeToParcel and CREATOR
 * let the object be parceled, for example to travel inside intents. Base state is parceled before
 * these six fields, so reading and writing must keep the same order.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

class TmFcmUserNotificationGeneralNotificationData : TmFcmNotificationBaseData {
    override fun setNotificationSpecificData(remoteMessage: RemoteMessage) {
        with(remoteMessage) {
            // A key absent from the data map yields null, so each field is independently optional.
            targetScreenCode = data["targetScreenCode"]
            courseSlug = data["courseSlug"]
            collectionSlug = data["collectionSlug"]
            sectionId = data["sectionId"]
            itemId = data["itemId"]
            postId = data["postId"]
        }
    }

    override fun setNotificationSpecificData(intent: Intent) {
        // If the intent carries no extras, the whole block is skipped and every field keeps its
        // current value.
        intent.extras?.run {
            targetScreenCode = getString("targetScreenCode")
            courseSlug = getString("courseSlug")
            collectionSlug = getString("collectionSlug")
            sectionId = getString("sectionId")
            itemId = getString("itemId")
            postId = getString("postId")
        }
    }

    constructor(source: Any) : super() {
        setData(source)
    }

    var targetScreenCode : String? = null
    var courseSlug: String? = null
    var collectionSlug: String? = null
    var sectionId: String? = null
    var itemId: String? = null
    var postId: String? = null

    /** parcelable stuff */
    constructor(parcel: Parcel) : super() {
        readFromParcel(parcel)
        // Reads follow writeToParcel's order exactly; a field added or moved on only one side
        // would shift every later string into the wrong property.
        targetScreenCode = parcel.readString()
        courseSlug = parcel.readString()
        collectionSlug = parcel.readString()
        sectionId = parcel.readString()
        itemId = parcel.readString()
        postId = parcel.readString()
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(targetScreenCode)
        parcel.writeString(courseSlug)
        parcel.writeString(collectionSlug)
        parcel.writeString(sectionId)
        parcel.writeString(itemId)
        parcel.writeString(postId)
    }
    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<TmFcmUserNotificationGeneralNotificationData> {
        override fun createFromParcel(parcel: Parcel): TmFcmUserNotificationGeneralNotificationData {
            return TmFcmUserNotificationGeneralNotificationData(parcel)
        }
        override fun newArray(size: Int): Array<TmFcmUserNotificationGeneralNotificationData?> {
            return arrayOfNulls(size)
        }
    }
}
