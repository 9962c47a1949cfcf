/*
 * Shows the contacts of a WhatsappChatIntegration, passed in the launching intent, as a vertical
 * list. onCreate must call readIntent and bindViews before setAdapter. setAdapter forces both the
 * integration and the recycler view to be non-null with !!.
 */
package `in`.mineto.learnaptandroid.coremodule.activities.homescreen

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import `in`.mineto.learnaptandroid.coremodule.R
import `in`.mineto.learnaptandroid.coremodule.adapters.WhatsAppContactChooserAdapter
import `in`.mineto.learnaptandroid.coremodule.models.integrations.whatsapp_chat.WhatsappChatIntegration

class WhatsAppContactChooserActivity : AppCompatActivity()
{
	private var whatsappChatIntegration: WhatsappChatIntegration? =
		null
	private var recyclerView: RecyclerView? =
		null
	private var whatsAppContactChooserAdapter: WhatsAppContactChooserAdapter? =
		null


	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_whatsapp_contact_chooser)
		readIntent()
		bindViews()
		setAdapter()
	}


	private fun readIntent()
	{
		// The launching intent must carry this parcelable extra under this key, because setAdapter
		// requires it to be non-null.
		whatsappChatIntegration = intent.getParcelableExtra("whatsappChatIntegration")
		
	}


	private fun bindViews()
	{
		recyclerView = findViewById(R.id.recycler_whatsapp_contacts)
		
	}


	private fun setAdapter()
	{
		whatsAppContactChooserAdapter = WhatsAppContactChooserAdapter(
			context = this,
			whatsappChatIntegration = whatsappChatIntegration!!)
		recyclerView!!.adapter = whatsAppContactChooserAdapter
		// A LinearLayoutManager with default settings stacks the rows in a single vertical column.
		recyclerView!!.layoutManager = LinearLayoutManager(this)
	}


	/**
	 * Does the same as the system back action, which finishes this activity by default.
	 */
	fun backButtonClicked(view: View)
	{
		onBackPressed()
	}
}
