/*
 * Holds the chat button's config and contacts and decides what a button press does. With several
 * contacts it opens a chooser screen and passes itself as a parcel extra; with exactly one it
 * opens that contact's URL directly. Across a Parcel it is stored as the config's string, then a
 * contact count, then each contact's fields in turn, and the creator reads them back in that same
 * order.
 */
package `in`.mineto.learnaptandroid.coremodule.models.integrations.whatsapp_chat

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import `in`.mineto.learnaptandroid.coremodule.activities.homescreen.WhatsAppContactChooserActivity

data class WhatsappChatIntegration(val config: Config, val contacts: ArrayList<Contact> = ArrayList()) : Parcelable {

    fun chatButtonClicked(context: Context) {
        // An empty contact list matches neither branch, so a click with no contacts does nothing.
        if (contacts.size > 1) {
            val intent = Intent(context, WhatsAppContactChooserActivity::class.java)
            intent.putExtra("whatsappChatIntegration", this)
            context.startActivity(intent)
        } else if (contacts.size == 1) {
            openWhatsAppForContact(context, contacts[0])
        }
    }

    fun openWhatsAppForContact(context: Context, contact: Contact) {
        val intent = Intent(Intent.ACTION_VIEW)
        // ACTION_VIEW on the contact's apiUrl lets the system pick an app that handles that URL;
        // if no app can, startActivity throws ActivityNotFoundException.
        intent.data = Uri.parse(contact.apiUrl)
        context.startActivity(intent)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        config.writeToParcel(parcel, 0)
        // Contacts are written as a count followed by each contact's fields
        parcel.writeInt(contacts.size)
        for (contact in contacts) {
            contact.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WhatsappChatIntegration> {
        override fun createFromParcel(parcel: Parcel): WhatsappChatIntegration {
            val config = Config.CREATOR.createFromParcel(parcel)
            var count = parcel.readInt()
            val contacts = ArrayList<Contact>(count)
            // Counts down from the stored size: a count of 3 reads three contacts and stops at 0,
            // and a stored 0 adds none.
            while (count != 0) {
                contacts.add(Contact.CREATOR.createFromParcel(parcel))
                count--
            }
            return WhatsappChatIntegration(config, contacts)
        }

        override fun newArray(size: Int): Array<WhatsappChatIntegration?> {
            return arrayOfNulls(size)
        }
    }
}
