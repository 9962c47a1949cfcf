/*
 * Parcelable holder for an integration code and two optional integration objects. The parcel
 * layout is the code string, then for each optional field an int flag (1 present, 0 absent)
 * followed by that object's own data when present. The private constructor reads this same order,
 * so both sides must change together.
 */
package `in`.mineto.learnaptandroid.coremodule.models.integrations

import android.os.Parcel
import android.os.Parcelable
import `in`.mineto.learnaptandroid.coremodule.models.integrations.facebook_pixel.FacebookPixelIntegration
import `in`.mineto.learnaptandroid.coremodule.models.integrations.whatsapp_chat.WhatsappChatIntegration

data class Integration(var code: String?,
                       var whatsappChatIntegration: WhatsappChatIntegration?,
                       var facebookPixel: FacebookPixelIntegration?): Parcelable {
    /**
     * The flag int is consumed here before the nested creator reads its own data.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().let {
            if (it != 0) WhatsappChatIntegration.CREATOR.createFromParcel(parcel) as WhatsappChatIntegration
            else null
        },
        parcel.readInt().let {
            if (it != 0) FacebookPixelIntegration.CREATOR.createFromParcel(parcel) as FacebookPixelIntegration
            else null
        }
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        whatsappChatIntegration.let {
            if (it !=null){
                parcel.writeInt(1)
                it!!.writeToParcel(parcel, 0)
            } else parcel.writeInt(0)
        }
        // Example: a present pixel writes flag 1, then its own writeToParcel adds another 1, which
        // FacebookPixelIntegration.CREATOR reads back to build a new instance.
        facebookPixel.let {
            if (it !=null){
                parcel.writeInt(1)
                it!!.writeToParcel(parcel, 0)
            } else parcel.writeInt(0)
        }
    }

    /**
     * A companion named CREATOR is exposed as the static CREATOR field that Android's Parcelable
     * machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<Integration> {
        override fun createFromParcel(parcel: Parcel): Integration {
            return Integration(parcel)
        }

        override fun newArray(size: Int): Array<Integration?> {
            return arrayOfNulls(size)
        }
    }
}
