/*
 * Checks that the web-view screen loads the URL and shows the title passed as extras. It also
 * checks that each method of the page's "app" JavaScript interface starts the matching outside
 * intent: dialer, map, mail chooser and browser.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;

public class WebViewActivityTest extends AppTestBase {

    @Test
    public void loadsThePageAndHandsItsPhoneMapMailAndBrowserLinksOn() {
        signIn("asha@example.com", "asha1234");
        String url = RetrofitHelper.apiBaseUrlWithAppCode(context()) + "/web_views/contact-us";
        Intent intent = new Intent(context(), WebViewActivity.class).putExtra("page_title", "Contact Us").putExtra("url", url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.webView);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals("Contact Us", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // getJavascriptInterface returns the object the activity registered under "app", so its
        // methods can be called as the page would call them.
        WebViewActivity.WebViewJavaScriptInterface app = (WebViewActivity.WebViewJavaScriptInterface) shadowOf(page).getJavascriptInterface("app");
        app.openDialerWithNumber("+919800000001");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+919800000001", dial.getDataString());

        app.openMap("geo:0,0?q=Academy");
        assertEquals("geo:0,0?q=Academy", shadowOf(activity).getNextStartedActivity().getDataString());

        app.mailTo("help@example.com", "Feedback");
        // mailTo starts a chooser, and the mail intent is the chooser's EXTRA_INTENT. The
        // scheme-specific part of that intent's mailto data is the address.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("help@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("Hello, I'm Asha Verma{1), Consider following feedback regarding app.", mail.getStringExtra(Intent.EXTRA_TEXT));

        app.openExternalBrowser("example.org/courses");
        assertEquals("http://example.org/courses", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
