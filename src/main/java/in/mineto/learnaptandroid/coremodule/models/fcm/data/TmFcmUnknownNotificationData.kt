/*
 * Holds only the base notification fields and adds no data of its own. Both
 * setNotificationSpecificData overrides do nothing, so building it from a source through setData
 * can fill only base state. Its parcel form is exactly the base form.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.messaging.RemoteMessage

class TmFcmUnknownNotificationData : TmFcmNotificationBaseData {
    companion object CREATOR : Parcelable.Creator<TmFcmUnknownNotificationData> {
        override fun createFromParcel(parcel: Parcel): TmFcmUnknownNotificationData {
            return TmFcmUnknownNotificationData(parcel)
        }

        override fun newArray(size: Int): Array<TmFcmUnknownNotificationData?> {
            return arrayOfNulls(size)
        }
    }

    constructor(source: Any):super(){
        this.setData(source)
    }

    constructor(parcel: Parcel) : super(){
        // There are no subclass fields to restore, so reading stops after the base data.
        super.readFromParcel(parcel)
    }

    override fun writeToParcel(destination: Parcel, type: Int){
        super.writeToParcel(destination, type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * No type-specific keys are read from the message, so nothing beyond base data is captured.
     */
    override fun setNotificationSpecificData(remoteMessage: RemoteMessage) {

    }

    override fun setNotificationSpecificData(intent: Intent) {

    }
}
