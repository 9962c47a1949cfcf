/*
 * Shows a web page full screen in a WebView. launch puts the address into an extra; onCreate reads
 * it, enables JavaScript, DOM storage and media playback without a tap, and loads the page with
 * authorization headers from RetrofitHelper. When ForTrainertUtil.isDataAdapterOn returns false,
 * the web view is hidden and an error panel is shown instead, and its button runs setup and
 * loading again. Page script can close the screen through the JSInterface bridge.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

public class CoursePlayerVimeoVideoPlayerScreenActivity extends AppCompatActivity {
    LinearLayout llWebView;
    WebView webView;
    LinearLayout llError;
    ImageView imgError;
    TextView tvError;
    Button bnError;
    String webViewUrl;

    public static void launch(Context context, String videoUrl) {
        Intent intent = new Intent(context, CoursePlayerVimeoVideoPlayerScreenActivity.class);
        intent.putExtra("webViewURL", videoUrl);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_player_vimeo_video_player_screen);
        bindViews();
        getUrl();
        setUpWebView();
        loadURL();
        setClickListener();

    }


    private void setClickListener() {
        bnError.setOnClickListener((view -> {
            setUpWebView();
            loadURL();
        }));

    }

    private void loadURL() {
        // When this check returns false, nothing is loaded and only the error panel is visible.
        if (ForTrainertUtil.isDataAdapterOn(this, null)) {
            webView.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);

            // The headers from RetrofitHelper go with the page request.
            webView.loadUrl(webViewUrl, RetrofitHelper.headersForAuthorizedWebView(this));
        } else {
            webView.setVisibility(View.GONE);
            llError.setVisibility(View.VISIBLE);
        }
    }

    private void setUpWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webView.setScrollContainer(false);
        webSettings.setDomStorageEnabled(true);

        JavaScriptInterface jsi = new JavaScriptInterface(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches the bridge's goBack method under the name JSInterface.
        webView.addJavascriptInterface(jsi, "JSInterface");
        // Media can start without a user gesture, so playback can begin on its own.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient() {

        });
    }

    private void getUrl() {

        webViewUrl = getIntent().getStringExtra("webViewURL");
    }


    private void bindViews() {
        llWebView = findViewById(R.id.ll_webView);
        webView = findViewById(R.id.webView);
        llError = findViewById(R.id.ll_error);
        imgError = findViewById(R.id.img_error);
        tvError = findViewById(R.id.tv_error);
        bnError = findViewById(R.id.bn_error);
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy and the reference is cleared afterward.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        webView.onPause();
        // pauseTimers pauses layout, parsing and JavaScript timers for every web view in the
        // process, which is why onResume calls resumeTimers.
        webView.pauseTimers();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }


    public class JavaScriptInterface {

        private CoursePlayerVimeoVideoPlayerScreenActivity coursePlayerVimeoVideoPlayerScreenActivity;

        public JavaScriptInterface(CoursePlayerVimeoVideoPlayerScreenActivity coursePlayerVimeoVideoPlayerScreenActivity) {
            this.coursePlayerVimeoVideoPlayerScreenActivity = coursePlayerVimeoVideoPlayerScreenActivity;

        }

        /**
         * Called from page script on the WebView's bridge thread, not the UI thread; it finishes
         * the hosting activity.
         */
        @JavascriptInterface
        public void goBack() {
            coursePlayerVimeoVideoPlayerScreenActivity.finish();
        }


    }


}
