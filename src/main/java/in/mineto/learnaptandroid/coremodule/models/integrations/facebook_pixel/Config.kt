/*
 * Fieldless Parcelable whose whole parcel form is one int. Writing always emits 1, and the creator
 * returns null on 0 and a new Config for any other value.
 */
package `in`.mineto.learnaptandroid.coremodule.models.integrations.facebook_pixel

import android.os.Parcel
import android.os.Parcelable

class Config() : Parcelable {

    override fun describeContents(): Int =0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeInt(1)

    companion object CREATOR : Parcelable.Creator<Config?> {
        override fun createFromParcel(parcel: Parcel) =
                parcel.readInt().let {
                    if (it == 0) null else Config()
                }

        override fun newArray(size: Int): Array<Config?> {
            return arrayOfNulls(size)
        }
    }
}
