/*
 * Hosts a live class page in a WebView, shown full screen with screen capture blocked, and gets
 * camera and microphone access before loading it. onCreate binds views, reads the URL extra,
 * configures the WebView and then calls loadURL, which either shows the error panel or asks for
 * permissions. The page is loaded only once both permissions come back granted (or directly below
 * API 23), with headers from RetrofitHelper. The error button repeats setup and loading, while
 * page JavaScript can close the screen through the exposed goBack bridge.
 */
package `in`.mineto.learnaptandroid.coremodule.activities.courseScreens

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import `in`.mineto.learnaptandroid.coremodule.R
import `in`.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil
import `in`.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper

class CoursePlayerLiveVideoPlayerScreenActivity : AppCompatActivity() {

    var llWebView: ConstraintLayout? = null
    var tvJoiningViewer: TextView? = null

    var progressBar: ProgressBar? = null

    var webView: WebView? = null
    private var webViewUrl: String? = null

    var llError: LinearLayout? = null

    var imgError: ImageView? = null

    var tvError: TextView? = null

    var bnError: Button? = null

    private var mPermissionRequest: PermissionRequest? = null
    /**
     * Only results carrying this code are handled here, and any other code goes to the superclass.
     */
    private val ASK_MULTIPLE_PERMISSION_REQUEST_CODE = 1

    companion object {
        /**
         * The URL travels as the "webViewURL" extra, which getVideoUrl reads back in onCreate.
         */
        fun launch(context: Context, webURL: String?) {
            context.startActivity(Intent(context, CoursePlayerLiveVideoPlayerScreenActivity::class.java).apply {
                putExtra("webViewURL", webURL)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the live content out of screenshots and recordings and off non-secure
        // displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_course_player_live_video_player_screen)

        // Views must be bound first, because every later step dereferences these fields with !!.
        bindViews()
        getVideoUrl()
        setUpWebView()
        loadURL()
        setClickListener()

    }

    /**
     * bind views
     */
    private fun bindViews() {
        llWebView = findViewById(R.id.ll_webView)
        tvJoiningViewer = findViewById(R.id.tvJoiningViewer)
        progressBar = findViewById(R.id.progressBar)
        webView = findViewById(R.id.webView)
        llError = findViewById(R.id.ll_error)
        imgError = findViewById(R.id.img_error)
        tvError = findViewById(R.id.tv_error)
        bnError = findViewById(R.id.bn_error)
    }

    /*get the video url*/
    private fun getVideoUrl() {
        webViewUrl = intent.getStringExtra("webViewURL")
    }

    private fun setClickListener() {
        bnError!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The retry path runs setup again, which replaces the clients and re-adds the
                // bridge, and then reruns the connectivity check and permission request.
                setUpWebView()
                loadURL()
            }
        })
    }

    /**
     * Load the web view with the desired url once the permissions are granted
     */
    private fun loadURL() {
        tvJoiningViewer!!.visibility = View.VISIBLE
        progressBar!!.visibility = View.VISIBLE
        /*check internet connection*/
        if (ForTrainertUtil.isDataAdapterOn(this,null)) {
            requestPermission()
        } else {
            tvJoiningViewer!!.visibility = View.GONE
            progressBar!!.visibility = View.GONE
            webView!!.visibility = View.GONE
            llError!!.visibility = View.VISIBLE
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == ASK_MULTIPLE_PERMISSION_REQUEST_CODE) {
            // Both results must equal 0, which is PERMISSION_GRANTED; for example, [0, -1] after
            // denying the microphone, or empty arrays from an interrupted request, lead back out
            // of the screen.
            if (permissions.size != 2 || grantResults.size != 2 || grantResults[0] != 0 || grantResults[1] != 0) {
                tvJoiningViewer!!.visibility = View.GONE
                progressBar!!.visibility = View.GONE
                webView!!.visibility = View.GONE
                llError!!.visibility = View.GONE
                // All panels are hidden first so that nothing flashes while the activity closes
                // through onBackPressed, which also sets result 1.
                onBackPressed()
            } else {
                webView!!.visibility = View.VISIBLE
                llError!!.visibility = View.GONE
                webView!!.loadUrl(webViewUrl, RetrofitHelper.headersForAuthorizedWebView(this))
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }


    /**
     * request camera and audio permissions
     */
    private fun requestPermission() {
        // Runtime permission prompts exist only from API 23, and older versions grant the
        // permissions at install, so the page loads at once.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
                ), ASK_MULTIPLE_PERMISSION_REQUEST_CODE
            )
        } else {
            webView!!.visibility = View.VISIBLE
            llError!!.visibility = View.GONE
            webView!!.loadUrl(webViewUrl, RetrofitHelper.headersForAuthorizedWebView(this))
        }
    }

    /**
     * set up web view
     */
    private fun setUpWebView() {
        val settings = webView!!.settings
        settings.allowFileAccess = true
        // The page always receives this fixed user agent instead of the WebView default.
        settings.userAgentString ="Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.97 Safari/537.36"
        webView!!.isScrollContainer = false
        webView!!.settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true
        val jsi = JavaScriptInterface(this)
        webView!!.settings.javaScriptEnabled = true
        // Page scripts call JSInterface.goBack() to finish this activity.
        webView!!.addJavascriptInterface(jsi, "JSInterface")
        // This lets the live stream start playing without a tap from the user.
        settings.mediaPlaybackRequiresUserGesture = false

        webView!!.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                // The joining text and progress bar stay visible from each progress update until
                // the page finishes loading.
                tvJoiningViewer!!.visibility = View.GONE
                progressBar!!.visibility = View.GONE
            }

        }
        webView!!.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView?, progress: Int) {
                tvJoiningViewer!!.visibility = View.VISIBLE

                progressBar!!.visibility = View.VISIBLE
                progressBar!!.progress = progress

            }

            override fun onPermissionRequest(request: PermissionRequest) {
                if (Build.VERSION.SDK_INT >= 21) {
                    // Whatever the page asks for (such as camera or microphone capture) is granted
                    // as requested, and PermissionRequest exists only from API 21.
                    request.grant(request.resources)
                }
            }

        }
    }

    /**
     * Class for the JS interface... only allows to go back
     */
    inner class JavaScriptInterface(private val coursePlayerLiveVideoPlayerScreenBinding: CoursePlayerLiveVideoPlayerScreenActivity) {
        @JavascriptInterface
        fun goBack() {
            coursePlayerLiveVideoPlayerScreenBinding.finish()
        }
    }

    override fun onPause() {
        webView!!.onPause()
        // pauseTimers pauses JavaScript timers for every WebView in the process, and onResume
        // undoes this with resumeTimers.
        webView!!.pauseTimers()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView!!.resumeTimers()
        webView!!.onResume()
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy so that its resources are released while
        // the activity is still alive.
        webView!!.destroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Result code 1 is set on every back press, including the one triggered by denied
        // permissions.
        setResult(1, Intent())
        super.onBackPressed()
    }

}
