/*
 * Shows the signed-in user's profile as a web page inside a WebView and lets that page open the
 * edit screen. onCreate binds views, configures the WebView and loads the page. onResume and the
 * error button load it again. loadURL shows either the WebView or an error layout, depending on
 * ForTrainertUtil.isDataAdapterOn. Page scripts reach the app through an object registered as
 * "app", whose editProfile method starts EditProfileActivity.
 */
package in.mineto.learnaptandroid.coremodule.profileScreens.userScreens.show;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.profileScreens.userScreens.edit.EditProfileActivity;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

public class ProfileActivity extends AppCompatActivity {

    WebView webView;

    LinearLayout relativeHeader;
    RelativeLayout rlIconHolder;
    ImageView imageViewButtonUp;
    RelativeLayout rlHomeText;

    LinearLayout llError;
    Button bnError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        webView = findViewById(R.id.webView);

        relativeHeader = findViewById(R.id.relative_header);
        rlIconHolder = findViewById(R.id.rl_icon_holder);
        imageViewButtonUp = findViewById(R.id.imageView_button_up);
        rlHomeText = findViewById(R.id.rl_homeText);

        llError = findViewById(R.id.ll_error);
        bnError = findViewById(R.id.bn_error);

        setUpWebView();

        loadURL();

        setClickListener();
    }

    private void setClickListener() {
        rlIconHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpWebView();
                loadURL();
            }
        });
    }

    private void loadURL() {

        // When this check fails, only the error layout is visible, and its button retries through
        // setUpWebView and loadURL.
        if (ForTrainertUtil.isDataAdapterOn(this, null)) {
            webView.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
            // Builds the app-code base URL followed by /web_views/profile/, the live user's id and
            // /android; for id 42 the path ends in /web_views/profile/42/android.
            StringBuilder builder = new StringBuilder();
            builder.append(RetrofitHelper.apiBaseUrlWithAppCode(this));
            builder.append("/web_views/profile/");
            builder.append(User.getLiveUser(this).getId());
            builder.append("/android");
            webView.loadUrl(builder.toString());
        }
        else {
            webView.setVisibility(View.GONE);
            llError.setVisibility(View.VISIBLE);
        }
    }

    private void setUpWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Methods on this object marked @JavascriptInterface become callable from page scripts as
        // app.editProfile() and similar.
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(this), "app");
        webView.setScrollContainer(false);
        // Setting any WebViewClient keeps links the page follows inside this WebView instead of
        // handing them to another app; the subclass adds no overrides.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the user returns, for example from
        // EditProfileActivity, so the page is fetched again.
        loadURL();
    }

    public class WebViewJavaScriptInterface {

        public Context context;


        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void editProfile(){
            // WebView calls interface methods on its own background thread rather than the main
            // thread; this method only builds and starts an intent.
            Intent editProfileIntent = new Intent(ProfileActivity.this, EditProfileActivity.class);
            startActivity(editProfileIntent);
        }

    }
    private class WebViewClient extends android.webkit.WebViewClient {

    }

}
