/*
 * Shows a web page inside the app under a tappable title header. launch and
 * launchFromAboutUsScreen pass the title, subtitle and URL as extras. onCreate then reads them,
 * configures the WebView and loads the URL, or shows an error panel with a retry button when
 * ForTrainertUtil.isDataAdapterOn reports false. Page scripts reach native actions through a
 * JavaScript object named "app": dialing, maps, email and the external browser.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.User;

public class WebViewActivity extends AppCompatActivity {

    /**
     * These three keys are written by both launch helpers and read back by readIntent.
     */
    public static final String EXTRA_PAGE_TITLE = "page_title";
    public static final String EXTRA_PAGE_URL = "url";
    public static final String EXTRA_PAGE_SUBTITLE = "page_subtitle";
    private static final String TAG = "WebVIew";
    Context context;
    WebView webView;


    String title;
    String subTitle;

    String url;

    LinearLayout relativeHeader;
    ImageView imageViewButtonUp;

    TextView tvTitle;

    LinearLayout llError;
    ImageView imgError;
    TextView tvError;
    Button bnError;
    ProgressBar progressBar;
    /**
     * Starts the screen from any Context; it only puts the extras and does not finish the caller.
     */
    public static void launch(Context context, String title, String subTitle, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_PAGE_TITLE, title);
        intent.putExtra(EXTRA_PAGE_URL, url);
        intent.putExtra(EXTRA_PAGE_SUBTITLE, subTitle);
        context.startActivity(intent);
    }

    @SuppressWarnings("unused")
    public static void launchFromAboutUsScreen(Activity activity,String title, String subTitle, String url, boolean isFinishActivity) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_PAGE_TITLE, title);
        intent.putExtra(EXTRA_PAGE_URL, url);
        intent.putExtra(EXTRA_PAGE_SUBTITLE, subTitle);
        activity.startActivity(intent);
        if(isFinishActivity) {
            activity.finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: readIntent must run before setAppBarTitle and loadURL, which use
        // title and url, and setUpWebView must run before loadURL so JavaScript and the "app"
        // bridge are active for the first page.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        bindViews();
        readIntent();
        setAppBarTitle();
        setUpWebView();
        loadURL();
        setClickListener();
    }

    private void bindViews() {
        relativeHeader = findViewById(R.id.relative_header);
        imageViewButtonUp = findViewById(R.id.imageView_buttonUp);
        tvTitle = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
        llError = findViewById(R.id.ll_error);
        imgError = findViewById(R.id.img_error);
        tvError = findViewById(R.id.tv_error);
        bnError = findViewById(R.id.bn_error);
        progressBar = findViewById(R.id.progress_bar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The home button goes back but returns false rather than true after handling it.
            case android.R.id.home: {
                onBackPressed();
                return false;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * read values from activity intent
     */

    public void readIntent() {

        // A missing extra yields null, so the title shows empty and the WebView is given a null
        // URL.
        title = getIntent().getStringExtra(EXTRA_PAGE_TITLE);
        subTitle = getIntent().getStringExtra(EXTRA_PAGE_SUBTITLE);
        url = getIntent().getStringExtra(EXTRA_PAGE_URL);
    }

    @SuppressWarnings("deprecation")
    private void setAppBarTitle() {
        tvTitle.setText(title);
    }


    private void setClickListener() {
        // The error panel's button retries loadURL, which repeats the same check before loading.
        bnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadURL();
            }
        });
        // Tapping anywhere on the header acts as the back button.
        relativeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void loadURL() {

        // The check runs on every load, including retries, and decides between the WebView and the
        // error panel.
        if (ForTrainertUtil.isDataAdapterOn(this, null)) {
            //loading url after all ui element visible
            webView.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
            webView.loadUrl(url);
        } else {

            webView.setVisibility(View.GONE);
            llError.setVisibility(View.VISIBLE);
        }
    }

    private void setUpWebView() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);

        // Page scripts call the bridge as app.method(...); only the methods marked
        // @JavascriptInterface are exposed.
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(this), "app");
        webView.setScrollContainer(false);
        webSettings.setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            // Progress runs from 0 to 100; the bar is shown on each update and hidden once the
            // page reports 100.
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                progressBar.setVisibility(View.VISIBLE);
                if (progress == 100)
                    progressBar.setVisibility(View.GONE);
            }
        });


    }

    /**
     * A non-static inner class, so its methods can call the activity's startActivity directly.
     */
    public class WebViewJavaScriptInterface {

        public Context context;

        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }


        @JavascriptInterface
        public void openDialerWithNumber(String mobile_number) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + mobile_number));
            startActivity(callIntent);
        }

        @JavascriptInterface
        public void openMap(String address) {
            // The string from the page is parsed as a URI and opened with any app that can view
            // it; the BROWSABLE category limits the targets to apps that accept browser-style
            // links.
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
            mapIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(mapIntent);
        }

        @JavascriptInterface
        public void mailTo(String recipient_email, String email_subject) {

            // The logged-in user's full name and id are written into the email body.
            User liveUser = User.getLiveUser(context);

            final Intent _Intent = new Intent(Intent.ACTION_SENDTO)
                    .setData(Uri.fromParts("mailto", recipient_email, null))
            .putExtra(Intent.EXTRA_EMAIL,new String[]{recipient_email})
                    .putExtra(Intent.EXTRA_SUBJECT, email_subject)
                    .putExtra(Intent.EXTRA_TEXT, "Hello, " + "I'm " + liveUser.getFullName() + "{" + liveUser.getId() + "), Consider following feedback regarding app.");
            // A chooser lets the user pick the mail app instead of using a default.
            startActivity(Intent.createChooser(_Intent, "Send email"));
        }


        @JavascriptInterface
        public void openExternalBrowser(String referralUrl) {
            // Opening the link is handed entirely to ForTrainertUtil, using the context stored in
            // the bridge.
            ForTrainertUtil.openLinkInExternalBrowser(context,referralUrl);

        }


    }

}
