/*
 * Binds a RecyclerView row for a live-video course item: with access it shows the item card, a
 * preview page in a WebView, the description, counts and header; without access it shows only a
 * paid card. The WebView is set up on every bind with JavaScript enabled and an "app" bridge, so
 * the loaded page can ask the hosting ItemFragment to join the live video, or ask for a recording
 * to be played. Playback fetches an otp and playbackInfo through the Retrofit service, logs the
 * activity and hands off to ForTrainertUtil. bindItem must run before any bridge callback, because
 * the callbacks use the fragment, context and item it stores.
 */
package `in`.mineto.learnaptandroid.coremodule.viewholders

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.JsonObject

import `in`.mineto.learnaptandroid.coremodule.R
import `in`.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment
import `in`.mineto.learnaptandroid.coremodule.models.items.Item
import `in`.mineto.learnaptandroid.coremodule.utilities.ActivityTracker
import `in`.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil
import `in`.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper
import `in`.mineto.learnaptandroid.coremodule.views.ItemActionView
import `in`.mineto.learnaptandroid.coremodule.views.ItemCountView
import `in`.mineto.learnaptandroid.coremodule.views.ItemHeader

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class ItemLiveVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    lateinit var itemActionView: ItemActionView
    var relativeItemHeaderHolder: RelativeLayout? = null
    private var relativeDetails: RelativeLayout? = null
    private var cardViewItem: CardView? = null
    var webView: WebView? = null
    var progressBar: ProgressBar? = null
    var textViewDesc: TextView? = null
    var item: Item? = null
    var cardViewPaid: CardView? = null
    private lateinit var itemCountView: ItemCountView
    private lateinit var itemHeader: ItemHeader
    /**
     * Filled by a successful playRecordedVideo response and passed on to playback.
     */
    private var otp: String? = null
    private var playbackInfo: String? = null
    /**
     * Set in bindItem and used by the JavaScript bridge to join the live video.
     */
    var coursePlayerItemScreenFragment: ItemFragment? = null
    var context: Context? = null

    init {
        bindViews(itemView)
        itemCountView = ItemCountView(itemView)
        itemActionView = ItemActionView(itemView)
        // Must come after bindViews, which sets relativeItemHeaderHolder; a layout without that
        // view makes the !! throw.
        itemHeader = ItemHeader(relativeItemHeaderHolder!!)
    }

    private fun bindViews(rootView: View) {
        relativeItemHeaderHolder = rootView.findViewById(R.id.relativeItemHeaderHolder)
        relativeDetails = rootView.findViewById(R.id.relative_details)
        cardViewItem = rootView.findViewById(R.id.cardView_item)
        webView = rootView.findViewById(R.id.webView)
        progressBar = rootView.findViewById(R.id.progressBar)
        cardViewPaid = rootView.findViewById(R.id.cardView_paid)
        textViewDesc = rootView.findViewById(R.id.textView_itemDesc)
    }

    fun bindItem(context: Context?, holderFragment: Fragment, item: Item) {
        this.context = context
        this.item = item
        // The cast throws ClassCastException unless the hosting fragment is an ItemFragment.
        coursePlayerItemScreenFragment = holderFragment as ItemFragment

        // Runs before the access check, so the WebView and bridge are set up even for rows that
        // show only the paid card.
        setUpWebView()

        if (item.isHasAccess) {
            cardViewItem!!.visibility = View.VISIBLE
            cardViewPaid!!.visibility = View.GONE
            itemHeader.bindItem(context, item, holderFragment)
            // With a null or empty preview URL the WebView is hidden and loads nothing, and the
            // spinner stays hidden.
            if (item.sharedLiveVideo!!.previewUrl != null &&
                    item.sharedLiveVideo!!.previewUrl!!.isNotEmpty()) {
                webView!!.visibility = View.VISIBLE
                progressBar!!.visibility = View.VISIBLE
                // The preview page loads with extra HTTP headers from RetrofitHelper;
                // sharedLiveVideo must be non-null here or the !! throws.
                webView!!.loadUrl(item.sharedLiveVideo!!.previewUrl, RetrofitHelper.headersForAuthorizedWebView(context))
            } else {
                webView!!.visibility = View.GONE
                progressBar!!.visibility = View.GONE
            }

            if (item.description != null && item.description!!.isNotEmpty()) {
                textViewDesc!!.visibility = View.VISIBLE
                textViewDesc!!.text = item.description
            } else {
                textViewDesc!!.visibility = View.GONE
            }

            itemCountView.bindItem(item)
            itemActionView.bindItem(context, item)
            // action row and its divider are hidden for live videos
            itemActionView.linear_action!!.visibility = View.GONE
            itemActionView.dividerView!!.visibility = View.GONE
        } else {
            // Without access the item card stays hidden and only the paid card shows.
            cardViewItem!!.visibility = View.GONE
            cardViewPaid!!.visibility = View.VISIBLE
        }
    }

    private fun setUpWebView() {
        webView!!.settings.loadsImagesAutomatically = true

        webView!!.settings.javaScriptEnabled = true

        webView!!.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        // Runs after bindItem has stored the context, so the bridge gets the current one; the page
        // calls it as "app".
        webView!!.addJavascriptInterface(WebViewJavaScriptInterface(context), "app")

        webView!!.webViewClient = WebViewClient()

        webView!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Hides the spinner once the page finishes loading.
                progressBar!!.visibility = View.GONE
            }
        }

        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Shows the spinner again on each progress update; onPageFinished hides it.
                progressBar!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Inner, so the bridge methods can reach the holder's fragment and item; WebView calls them on
     * a background thread, not the main thread.
     */
    inner class WebViewJavaScriptInterface(var context: Context?) {
        @JavascriptInterface
        fun joinButtonClicked(webViewUrl: String) {
            // Uses the fragment from the latest bindItem; the !! throws if the row was never
            // bound.
            coursePlayerItemScreenFragment!!.joinLiveVideo(webViewUrl)
        }

        @JavascriptInterface
        fun playRecordingButtonClicked(videoId: String) {
            playRecordedVideo(videoId)
        }
    }

    fun playRecordedVideo(videoId: String) {
        // Asynchronous; success needs both "otp" and "playbackInfo" string fields in the response,
        // since a missing field gives null from get and the asString call then fails.
        RetrofitHelper.getRetrofitService(context).getVideoInfo(videoId, object : Callback<JsonObject> {
            override fun success(jsonObject: JsonObject, response: Response) {
                otp = jsonObject.get("otp").asString
                playbackInfo = jsonObject.get("playbackInfo").asString
                playVdoVideo(otp, playbackInfo, context)
            }

            override fun failure(error: RetrofitError) {
                // On failure the user sees the Retrofit error message in a long toast, and
                // playback does not start.
                Toast.makeText(context, error.message, Toast.LENGTH_LONG).show()
            }
        })
    }

    fun playVdoVideo(otp: String?, playbackInfo: String?, context: Context?) {
        // Logs "started_video" against the course and item ids before playback; item, its
        // parentSection and parentCourse must all be non-null.
        ActivityTracker.logActivity(context, item!!.parentSection!!.parentCourse!!.id, item!!.id, "started_video", "Item")
        // Needs a non-null context; also passes the item's preview flag, ids and title to the
        // player.
        ForTrainertUtil.playVdoVideo(context!!, otp, playbackInfo, item!!.isPreview, item!!.parentSection!!.parentCourse!!.id, item!!.id, item!!.title)
    }
}
