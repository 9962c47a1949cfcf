/*
 * Fieldless Parcelable whose whole parcel form is one int: writeToParcel emits 1, and
 * createFromParcel reads an int back, giving null for 0 and a fresh instance otherwise.
 * Integration writes its own presence flag before this int.
 */
package `in`.mineto.learnaptandroid.coremodule.models.integrations.facebook_pixel

import android.os.Parcel
import android.os.Parcelable

class FacebookPixelIntegration() : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeInt(1)

    companion object CREATOR : Parcelable.Creator<FacebookPixelIntegration?> {
        override fun createFromParcel(parcel: Parcel): FacebookPixelIntegration? =
                parcel.readInt().let {
                    if (it == 0) null else FacebookPixelIntegration()
                }

        override fun newArray(size: Int): Array<FacebookPixelIntegration?> {
            return arrayOfNulls(size)
        }
    }

}
