/*
 * Loads the embed URL for the id in EXTRA_YOUTUBE_VIDEO_ID with autoplay. The WebView follows the
 * activity's pause, resume and destroy, so playback stops when the screen is hidden or closed.
 */
package in.mineto.learnaptandroid.coremodule.activities.support_screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.mineto.learnaptandroid.coremodule.R;

/**
 * Plays one YouTube video, given by its id, in YouTube's embed page inside a WebView.
 */
public class YouTubeVideoPlayer extends AppCompatActivity {

    public static final String EXTRA_YOUTUBE_VIDEO_ID = "youtubeVideoId";

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_video_player);
        webView = findViewById(R.id.webView);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Lets the autoplay request in the URL start playback without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // A plain WebViewClient keeps pages the embed navigates to inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        // The chrome client lets the embed page play and go full screen.
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra(EXTRA_YOUTUBE_VIDEO_ID) + "?autoplay=1");
    }

    @Override
    protected void onPause() {
        // Pausing the WebView before super stops the video while the activity is hidden. onResume
        // restarts it only after super has run.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView, which must not be used after this point.
        webView.destroy();
        super.onDestroy();
    }
}
