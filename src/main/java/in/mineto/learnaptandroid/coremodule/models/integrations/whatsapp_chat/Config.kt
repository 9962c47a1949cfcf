/*
 * Parcelable holder for one nullable icon style code, written and read as a single string so it
 * can sit at the start of a WhatsappChatIntegration parcel.
 */
package `in`.mineto.learnaptandroid.coremodule.models.integrations.whatsapp_chat

import android.os.Parcel
import android.os.Parcelable

data class Config(val iconStyleCode: String?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(iconStyleCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Config> {
        override fun createFromParcel(parcel: Parcel): Config {
            // Reads back the one string that writeToParcel wrote, so a null code comes back as
            // null.
            return Config(parcel.readString())
        }

        override fun newArray(size: Int): Array<Config?> {
            return arrayOfNulls(size)
        }
    }
}
