/*
 * Parcelable record of one chat contact: an id, a title, a subtitle, an API URL that
 * WhatsappChatIntegration opens, and a profile image URL. writeToParcel and createFromParcel must
 * keep the same field order: the int id first, then the four strings.
 */
package `in`.mineto.learnaptandroid.coremodule.models.integrations.whatsapp_chat

import android.os.Parcel
import android.os.Parcelable

data class Contact(
    val id: Int,
    val title: String,
    val subtitle: String,
    val apiUrl: String,
    val profileImageUrl: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(apiUrl)
        parcel.writeString(profileImageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Contact> {
        override fun createFromParcel(parcel: Parcel): Contact {
            // Each string is forced non-null with !!, so a parcel holding a null string in any of
            // these slots throws a NullPointerException instead of building a Contact.
            return Contact(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Contact?> {
            return arrayOfNulls(size)
        }
    }
}
