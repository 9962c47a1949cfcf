/*
 * Binds each Contact of a WhatsappChatIntegration to one inflated row. A tap on a row hands that
 * contact back to the integration, which opens WhatsApp for it. The adapter keeps no copy of the
 * data: item count, binding and clicks all read integration.contacts directly. If that list
 * changes, a notify call is needed before the rows update. The inner view holder finds its row
 * views once, and its click handler looks up the contact by the row's current adapter position.
 */
package `in`.mineto.learnaptandroid.coremodule.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import `in`.mineto.learnaptandroid.coremodule.R
import `in`.mineto.learnaptandroid.coremodule.models.integrations.whatsapp_chat.Contact
import `in`.mineto.learnaptandroid.coremodule.models.integrations.whatsapp_chat.WhatsappChatIntegration

class WhatsAppContactChooserAdapter(val context: Context, val whatsappChatIntegration: WhatsappChatIntegration) : RecyclerView.Adapter<WhatsAppContactChooserAdapter.WhatsAppContactChooserViewHolder>()
{
	init
	{
		// This runs during construction, so no RecyclerView is attached yet and no observer
		// receives the notification.
		notifyDataSetChanged()
	}


	override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): WhatsAppContactChooserViewHolder
	{
		// Passing false for attachToRoot lets the RecyclerView add the row itself, while the row
		// still gets the parent's layout params.
		val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_whatsapp_contact, viewGroup, false)
		return WhatsAppContactChooserViewHolder(view)
	}


	override fun onBindViewHolder(whatsAppContactChooserViewHolder: WhatsAppContactChooserViewHolder, position: Int)
	{
		whatsAppContactChooserViewHolder.updateLayout(whatsappChatIntegration.contacts[position])
	}


	override fun getItemCount(): Int
	{
		return whatsappChatIntegration.contacts.size
	}


	/**
	 * The holder is an inner class so that onClick can reach the adapter's context and
	 * integration. It registers itself as the click listener of the whole row.
	 */
	inner class WhatsAppContactChooserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener
	{
		var whatsappProfileImage: ImageView
		var whatsappTitleText: TextView
		var whatsappSubtitleText: TextView
		var divider: View

		init
		{
			whatsappProfileImage = itemView.findViewById(R.id.image_whatsapp_contact)
			whatsappTitleText = itemView.findViewById(R.id.text_title_whatsapp_contact)
			whatsappSubtitleText = itemView.findViewById(R.id.text_subtitle_whatsapp_contact)
			divider = itemView.findViewById(R.id.divider)
			itemView.setOnClickListener(this)
		}


		fun updateLayout(contact: Contact)
		{
			whatsappTitleText.text = contact.title
			whatsappSubtitleText.text = contact.subtitle
			// Picasso shows the placeholder drawable until the image at the URL has loaded into
			// the row's image view.
			Picasso.with(itemView.context).load(contact.profileImageUrl)
				.placeholder(R.drawable.nav_profile_selector)
				.into(whatsappProfileImage)
			// The divider is set on every bind, whatever state the recycled row was in.
			divider.visibility = View.VISIBLE
		}


		override fun onClick(v: View)
		{
			// adapterPosition is NO_POSITION while the item is being removed or the data is being
			// recomputed, so such taps are ignored.
			val position = adapterPosition
			if (position == RecyclerView.NO_POSITION) return
			val contact: Contact = whatsappChatIntegration.contacts[position]
			whatsappChatIntegration.openWhatsAppForContact(context, contact)
		}

	}
}
