/*
 * Shows a web page inside a fragment, with a title, a progress bar and an up button. The URL and
 * the optional title come from the hosting activity's intent extras URL and title. The WebView is
 * set up with JavaScript and storage settings, and the page's load progress is fed to the progress
 * bar. The context stored in onAttach is used to build storage paths, so setup relies on attach
 * running before the view is created, as the fragment lifecycle ensures.
 */
package in.mineto.learnaptandroid.coremodule.activities.support_screens;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

public class WebTabFragment extends Fragment {
    ImageView imageView_buttonUp;
    String linkURL;
    WebView webView;
    Context mContext;
    String TAG="WEBTAB_TAB";
    TextView textView_title;
    ProgressBar progress;
    private void bindViews(View view){
        imageView_buttonUp=view.findViewById(R.id.imageView_button_up);
        webView=view.findViewById(R.id.webView);
        progress=view.findViewById(R.id.progressBar);
        textView_title=view.findViewById(R.id.textView_title);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_web_tab, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setUpWebView runs before loadURL, so the settings and both clients are in place for the
        // first load.
        setTitle();
        setUpWebView();
        loadURL();
        imageView_buttonUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = Objects.requireNonNull(getActivity());
                activity.onBackPressed();
            }
        });
    }

    private void setTitle() {
        String title=Objects.requireNonNull(getActivity()).getIntent().getStringExtra("title");
        if(title!=null)
            textView_title.setText(title);
    }
    private void loadURL(){
        linkURL=Objects.requireNonNull(getActivity()).getIntent().getStringExtra("URL");
        webView.loadUrl(linkURL);
    }
    private void setUpWebView(){
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);

        // Each storage setting is looked up and invoked by name through reflection. They share one
        // try block, so the first missing method or failed call skips every setting after it, and
        // the exception is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
            try {
                Method gingerbread_0 = WebSettings.class.getMethod("setDomStorageEnabled", boolean.class);

                gingerbread_0.invoke(settings, true);

                Method gingerbread_1 = WebSettings.class.getMethod("setDatabaseEnabled", boolean.class);
                gingerbread_1.invoke(settings, true);

                Method gingerbread_2 = WebSettings.class.getMethod("setDatabasePath", String.class);
                gingerbread_2.invoke(settings, "/data/data/" + mContext.getPackageName() + "/databases/");

                Method gingerbread_3 = WebSettings.class.getMethod("setAppCacheMaxSize", long.class);
                // 1024 * 1024 * 8 is 8,388,608 bytes, an 8 MiB limit.
                gingerbread_3.invoke(settings, 1024 * 1024 * 8);

                Method gingerbread_4 = WebSettings.class.getMethod("setAppCachePath", String.class);
                gingerbread_4.invoke(settings, "/data/data/" + mContext.getPackageName() + "/cache/");

                Method gingerbread_5 = WebSettings.class.getMethod("setAppCacheEnabled", boolean.class);
                gingerbread_5.invoke(settings, true);

                try {
                    WebSettings.class.getMethod("setLightTouchEnabled",boolean.class);
                } catch (SecurityException | NoSuchMethodException e) {
                    e.printStackTrace();
                }

            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
        //Disable scroll on webview -- Perfect solution to nested scroll
        webView.setScrollContainer(false);

        // With a WebViewClient set, links clicked in the page load in this WebView instead of
        // opening another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new MyWebViewClient());
    }
    /**
     * Forwards page load progress, from 0 to 100, to the progress bar through setValue.
     */
    private class MyWebViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress)
        {
            setValue(progress);
            super.onProgressChanged(view, progress);
        }
    }
    public void setValue(int progress) {
        this.progress.setProgress(progress);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
    }
}
