/*
 * Shows a PDF or other web document in a WebView inside a screen-capture-protected window, with a
 * title bar, a loading label and an error panel with a retry button. The launch helper passes the
 * URL and file name as extras, and onCreate runs binding, intent reading, WebView setup and
 * loading in that order. The navigation handlers re-attach the RetrofitHelper headers only to
 * links that share the start URL's scheme and host. A failed load, or a negative ForTrainertUtil
 * check, swaps the WebView for the error panel, and the retry button re-runs setup and loading.
 */
package `in`.mineto.learnaptandroid.coremodule.activities.courseScreens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import `in`.mineto.learnaptandroid.coremodule.R
import `in`.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil
import `in`.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper

import kotlin.jvm.JvmStatic

class CoursePlayerPdfViewerScreenActivity : AppCompatActivity() {

    var llWebView: ConstraintLayout? = null
    var webView: WebView? = null
    var llError: LinearLayout? = null
    var imgError: ImageView? = null
    var tvError: TextView? = null
    var bnError: Button? = null
    lateinit var imageViewButtonUp: ImageView
    lateinit var tv_title: TextView
    var webViewUrl: String? = null
    var filename: String? = null
    lateinit var tvLoadingPDFViewer: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and keeps the content off non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_course_player_pdf_viewer_screen)
        // Views are bound first because every later step dereferences them with !!, and the intent
        // is read before setup because the title and the load use filename and webViewUrl.
        bindViews()
        readDataFromIntent()
        setUpWebView()
        loadURL()

        setClickListener()


    }

    private fun setClickListener() {
        bnError!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setUpWebView()
                loadURL()
            }
        })

        imageViewButtonUp.setOnClickListener {

            onBackPressed()
        }
    }

    private fun loadURL() {
        tvLoadingPDFViewer.visibility=View.VISIBLE;
        val context: Context = this
        // When isDataAdapterOn returns false, nothing is requested and the error panel shows at
        // once.
        if (ForTrainertUtil.isDataAdapterOn(context, null)) {
            webView!!.visibility = View.VISIBLE
            llError!!.visibility = View.GONE
            webView!!.loadUrl(webViewUrl, RetrofitHelper.headersForAuthorizedWebView(context))
        } else {
            loadingFailed()
        }
    }

    private fun loadingFailed() {
        tvLoadingPDFViewer.visibility=View.GONE;
        webView!!.visibility = View.GONE
        llError!!.visibility = View.VISIBLE
    }

    private fun setUpWebView() {
        tv_title.text = filename
        val wSettings = webView!!.getSettings()
        wSettings.setAllowFileAccess(true)
        webView!!.setScrollContainer(false)
        wSettings.setDomStorageEnabled(true)
        val jsi = JavaScriptInterface(this)
        webView!!.settings.setJavaScriptEnabled(true)
        webView!!.addJavascriptInterface(jsi, "JSInterface")
        wSettings.setMediaPlaybackRequiresUserGesture(false)
        webView!!.webChromeClient = object : WebChromeClient() {

        }
        val headers = RetrofitHelper.headersForAuthorizedWebView(this)
        // Returning true from shouldOverrideUrlLoading stops the WebView loading the link itself,
        // so this code chooses whether the headers go with it.
        webView!!.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (isSameOriginAsStartUrl(url)) {
                    view.loadUrl(url, headers)
                } else {
                    view.loadUrl(url)
                }
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                tvLoadingPDFViewer.setVisibility(View.GONE);
            }

            // Any reported load error replaces the page with the error panel, which also hides the
            // loading label.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                loadingFailed()
            }
        })
    }

    private fun isSameOriginAsStartUrl(url: String): Boolean {
        // A null start URL, or one that has no host, counts as a different origin, so no headers
        // are sent. The port is not compared.
        val start = Uri.parse(webViewUrl ?: return false)
        val target = Uri.parse(url)
        val startHost = start.host ?: return false
        return startHost.equals(target.host, ignoreCase = true) &&
                start.scheme.equals(target.scheme, ignoreCase = true)
    }

    inner class JavaScriptInterface(private val coursePlayerPdfViewerScreenActivity: CoursePlayerPdfViewerScreenActivity) {

        /**
         * Page scripts can call JSInterface.goBack() to close this screen; the annotation is what
         * makes the method reachable from JavaScript.
         */
        @JavascriptInterface
        fun goBack() {

            coursePlayerPdfViewerScreenActivity.finish()
        }

    }

    private fun readDataFromIntent() {
        webViewUrl = intent.getStringExtra("webViewURL")
        filename = intent.getStringExtra("filename")
    }

    private fun bindViews() {
        llWebView = findViewById(R.id.ll_webView)
        webView = findViewById(R.id.webView)
        llError = findViewById(R.id.ll_error)
        imgError = findViewById(R.id.img_error)
        tvError = findViewById(R.id.tv_error)
        bnError = findViewById(R.id.bn_error)
        imageViewButtonUp = findViewById(R.id.imageView_buttonUp)
        tv_title = findViewById(R.id.tv_title)
        tvLoadingPDFViewer = findViewById(R.id.tvLoadingPDFViewer)
    }

    companion object {
        @JvmStatic
        fun launch(context: Context?, webURL: String?, filename: String?) {
            if (context == null) return
            val intent = Intent(context, CoursePlayerPdfViewerScreenActivity::class.java)
            intent.putExtra("webViewURL", webURL)
            intent.putExtra("filename", filename)
            context?.startActivity(intent)
        }
    }

    override fun onPause() {
        // pauseTimers pauses JavaScript timers for every WebView in the process, and onResume
        // undoes it in the reverse order.
        webView!!.onPause()
        webView!!.pauseTimers()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView!!.resumeTimers()
        webView!!.onResume()
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the field is cleared so the
        // destroyed instance is not reused.
        webView!!.destroy()
        webView = null
        super.onDestroy()

    }
}
