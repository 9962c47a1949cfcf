/*
 * Drives the checkout screen for courses and collections against the test backend. It covers the
 * price card, coupon and prepaid codes, orders and the payment gateway screens, and reads app
 * events from the logging that the Facebook SDK writes. Helpers fetch a course or collection as
 * the app does, register it with its active manager, and open checkout with that index. Tests then
 * apply a coupon through the dialog and start payment with a gateway code set on the server. A
 * gateway intent is fed back into Robolectric to build that screen, and the result is read from
 * the next started intent and from the backend tables.
 */
package in.mineto.learnaptandroid.coremodule.activities.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.FacebookInitProvider;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCollectionManager;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CheckoutActivityTest extends AppTestBase {

    @Before
    public void facebookSdk() {
        startFacebookSdk();
    }

    /**
     * What the manifest's FacebookInitProvider does at process start (Robolectric starts no providers). The
     * SDK's own background work (settings fetch, event upload) is not run.
     */
    public static void startFacebookSdk() {
        // Background work is dropped by a no-op executor, and events flush only on demand. These
        // are set before the provider starts so that the SDK's start uses them.
        FacebookSdk.setExecutor(command -> { });
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        // Debug mode together with APP_EVENTS logging makes the SDK log each event's JSON, which
        // ShadowLog captures for facebookEvent.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    /** The last app event of that name facebook-core has made in this test (its JSON), or "". */
    public static String facebookEvent(String name) {
        String event = "";
        // Scans every captured log line and keeps the last one that names the event. An empty
        // result makes a contains check false instead of throwing.
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) if (l.msg.contains("\"_eventName\":\"" + name + "\"")) event = l.msg;
        return event;
    }

    /** The course or collection as the app gets it from the server. */
    public static <T> T fetch(String collectionOrCourse, int id) {
        // The callback is an anonymous class, so the result is passed out through an
        // AtomicReference.
        AtomicReference<T> c = new AtomicReference<>();
        Callback<T> callback = new Callback<T>() {
            public void success(T t, Response response) { c.set(t); }
            // A failed request throws the Retrofit error, so a test cannot go on with no data.
            public void failure(RetrofitError error) { throw error; }
        };
        // The same callback is cast to the expected type, and T is unchecked, so the caller's
        // target type must match the kind asked for.
        if (collectionOrCourse.equals("Course")) RetrofitHelper.getRetrofitService(context()).getCourseShowData("" + id, (Callback<Course>) callback);
        else RetrofitHelper.getRetrofitService(context()).getCollectionShowData("" + id, (Callback<Collection>) callback);
        waitFor(() -> c.get() != null);
        return c.get();
    }

    /** Checkout as Course.launchForCoursePayment opens it. */
    public static CheckoutActivity checkoutCourse(int id) {
        Intent i = new Intent(context(), CheckoutActivity.class).putExtra("isCourse", true)
                .putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, ActiveCourseManager.addNewActiveCourse(fetch("Course", id)));
        return Robolectric.buildActivity(CheckoutActivity.class, i).setup().get();
    }

    public static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the coupon dialog, enters the code and applies it. */
    public static ApplyCouponCodeDialogFragment applyCoupon(CheckoutActivity a, String code) {
        a.findViewById(R.id.ll_apply_coupon_code_button_container).performClick();
        // The dialog is added in the container R.id.activity_payment, so the test waits for that
        // container to hold a fragment.
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.activity_payment) != null);
        ApplyCouponCodeDialogFragment d = (ApplyCouponCodeDialogFragment) a.getSupportFragmentManager().findFragmentById(R.id.activity_payment);
        d.editTextCouponCode.setText(code);
        d.buttonApply.performClick();
        // The dialog is returned so that tests can read its error, enter another code or cancel
        // it.
        return d;
    }

    /** Waits for the app to start an activity, and returns its intent. */
    public static Intent awaitStarted() {
        AtomicReference<Intent> started = new AtomicReference<>();
        // Each poll asks again for the next started intent. While it is null, the compare-and-set
        // stores null and the check fails, and the first non-null intent is stored and ends the
        // wait.
        waitFor(() -> started.compareAndSet(null, nextStarted()) && started.get() != null);
        return started.get();
    }

    static JsonObject last(String table) {
        // Returns the newest row of a backend table, and an empty table throws because the index
        // is -1.
        return backend.table(table).get(backend.table(table).size() - 1).getAsJsonObject();
    }

    /** Proceeds to pay with the gateway the server names, and returns the gateway screen's intent (null after a toast). */
    public static Intent pay(CheckoutActivity a, String gatewayCode) {
        backend.setting("payment_gateway_code", gatewayCode);
        // Old toasts are cleared so that only a toast from this payment can end the wait.
        ShadowToast.reset();
        a.findViewById(R.id.btn_proceed_to_pay).performClick();
        AtomicReference<Intent> gateway = new AtomicReference<>();
        // Since && binds tighter than ||, the wait ends when a gateway intent is started or a
        // toast appears. In the toast case the method returns null.
        waitFor(() -> gateway.compareAndSet(null, nextStarted()) && gateway.get() != null || ShadowToast.getLatestToast() != null);
        return gateway.get();
    }

    @Test
    public void courseCardShowsPricesValidityAndAddedToCartEvent() {
        signIn("ben@example.com", "ben12345");
        CheckoutActivity a = checkoutCourse(2);
        assertEquals("Android App Development", text(a, R.id.tv_card_title));
        assertEquals("£499", text(a, R.id.tv_final_price));
        assertEquals("£999", text(a, R.id.tv_cancelled_price));
        assertEquals("Lifetime access", text(a, R.id.tv_validity));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_validity).getVisibility());
        // The add-to-cart event must carry the id of course 2.
        assertTrue(facebookEvent("fb_mobile_add_to_cart").contains("\"fb_content_id\":\"2\""));
    }

    /** Checkout as Collection.launchForCollectionPayment opens it. */
    public static CheckoutActivity checkoutCollection(int id) {
        Intent i = new Intent(context(), CheckoutActivity.class).putExtra("iscollection", true)
                .putExtra(ActiveCollectionManager.EXTRA_ACTIVE_COLLECTION_INDEX, ActiveCollectionManager.addNewActiveCollection(fetch("Collection", id)));
        return Robolectric.buildActivity(CheckoutActivity.class, i).setup().get();
    }

    @Test
    public void collectionCardShowsPricesAndValidity() {
        signIn("ben@example.com", "ben12345");
        CheckoutActivity a = checkoutCollection(2);
        assertEquals("Mobile Dev Bundle", text(a, R.id.tv_card_title));
        assertEquals("£699", text(a, R.id.tv_final_price));
        assertEquals("£1299", text(a, R.id.tv_cancelled_price));
        assertEquals("Lifetime access", text(a, R.id.tv_validity));
    }

    @Test
    public void couponCodesAreCheckedAndPreviewTheRevisedPrice() {
        signIn("ben@example.com", "ben12345");
        CheckoutActivity a = checkoutCourse(2);
        ApplyCouponCodeDialogFragment d = applyCoupon(a, "");
        // An empty code is rejected on the dialog itself with a prompt error.
        assertEquals("Please,Enter Coupon Code", d.tlCouponCode.getError().toString());
        d.editTextCouponCode.setText("NOPE");
        d.buttonApply.performClick();
        // Waits until the empty-code prompt is replaced by the server's answer for the unknown
        // code.
        waitFor(() -> d.tlCouponCode.getError() != null && !d.tlCouponCode.getError().toString().startsWith("Please"));
        assertEquals("This coupon code is not valid here.", d.tlCouponCode.getError().toString());
        d.editTextCouponCode.setText("SAVE20");
        d.buttonApply.performClick();
        waitFor(() -> a.findViewById(R.id.tv_revised_price).getVisibility() == View.VISIBLE);
        // SAVE20 brings course 2 from £499 to a revised £399, and the old final price gets struck
        // through.
        assertEquals("£399", text(a, R.id.tv_revised_price));
        assertEquals("Coupon SAVE20 applied.", text(a, R.id.tv_status));
        assertTrue((((TextView) a.findViewById(R.id.tv_final_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_proceed_to_pay).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_redeem).getVisibility());
    }

    @Test
    public void aCouponReplyThatComesAfterTheDialogIsCancelledLeavesThePriceAsItWas() {
        signIn("ben@example.com", "ben12345");
        CheckoutActivity a = checkoutCourse(2);
        // The dialog is cancelled right after the apply, so its reply comes after the cancel.
        applyCoupon(a, "NOPE").buttonCancel.performClick();
        settle();
        // Points the API host property at a closed local port, so the second coupon request cannot
        // reach the backend.
        System.setProperty("tm.api.host", "http://127.0.0.1:1");
        applyCoupon(a, "SAVE20").buttonCancel.performClick();
        settle();
        // The host is set back to the backend, so later calls in this test run reach it.
        System.setProperty("tm.api.host", backend.baseUrl());
        // Neither late reply may show a revised price.
        assertEquals(View.GONE, a.findViewById(R.id.tv_revised_price).getVisibility());
    }

    @Test
    public void prepaidCodeRedeemsTheCourse() {
        signIn("asha@example.com", "asha1234");
        CheckoutActivity a = checkoutCourse(2);
        // The prepaid code swaps proceed-to-pay for the redeem button.
        applyCoupon(a, "FREEPASS");
        waitFor(() -> a.findViewById(R.id.btn_redeem).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.btn_proceed_to_pay).getVisibility());
        a.findViewById(R.id.btn_redeem).performClick();
        Intent done = awaitStarted();
        assertEquals(OrderProcessedActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("SUCCEEDED", done.getStringExtra("orderStatusCode"));
        assertEquals("VOUCHER_CODE", done.getStringExtra("PAYMENT_GATEWAY"));
        JsonObject order = last("orders");
        assertEquals("FREEPASS", order.get("coupon_code").getAsString());
        assertTrue(order.get("succeeded").getAsBoolean());
        // After redeeming, the course fetched again from the server must report access.
        assertTrue(((Course) fetch("Course", 2)).isHasAccess());
    }

    @Test
    public void payingCreatesTheOrderWithTheCouponAndPaytmReportsItUnpaid() {
        signIn("ben@example.com", "ben12345");
        CheckoutActivity a = checkoutCourse(2);
        applyCoupon(a, "SAVE20");
        waitFor(() -> a.findViewById(R.id.tv_revised_price).getVisibility() == View.VISIBLE);
        Intent gateway = pay(a, "paytm");
        assertTrue(facebookEvent("fb_mobile_initiated_checkout").contains("\"fb_content_id\":\"2\""));
        assertEquals(Paytm.class.getName(), gateway.getComponent().getClassName());
        JsonObject order = last("orders");
        assertEquals("SAVE20", order.get("coupon_code").getAsString());
        // The order total of 399 matches the revised coupon price, not the listed £499.
        assertEquals(399, order.get("order_total").getAsInt());

        // Building the Paytm screen from the gateway intent is enough to have it report the
        // payment as unpaid.
        Robolectric.buildActivity(Paytm.class, gateway).setup();
        Intent processed = awaitStarted();
        assertEquals(OrderProcessedActivity.class.getName(), processed.getComponent().getClassName());
        assertEquals("FAILED", processed.getStringExtra("orderStatusCode"));
        assertEquals("PAYTM", processed.getStringExtra("PAYMENT_GATEWAY"));
        JsonObject report = last("gateway_reports");
        // The gateway report is tied to the order through the order's code.
        assertEquals(order.get("code").getAsString(), report.get("order_code").getAsString());
        assertEquals("TXN_FAILURE", report.get("paytm_params[STATUS]").getAsString());
        assertEquals("FAILED", last("orders").get("status").getAsString());
    }

    @Test
    public void razorpayAndTwocheckoutAnswerUnpaidAndAnUnknownGatewayIsRefused() {
        signIn("ben@example.com", "ben12345");
        // One checkout screen is reused for all three payments.
        CheckoutActivity a = checkoutCourse(2);
        Intent razorpay = pay(a, "razorpay");
        assertEquals(Razorpay.class.getName(), razorpay.getComponent().getClassName());
        Robolectric.buildActivity(Razorpay.class, razorpay).setup();
        Intent processed = awaitStarted();
        assertEquals("RAZORPAY", processed.getStringExtra("PAYMENT_GATEWAY"));
        assertEquals("FAILED", processed.getStringExtra("orderStatusCode"));
        assertEquals("failed", last("gateway_reports").get("status").getAsString());

        Intent twocheckout = pay(a, "twocheckout");
        Robolectric.buildActivity(TwocheckoutActivity.class, twocheckout).setup();
        // TwocheckoutActivity starts its failed result during setup, so the intent is read at once
        // with no wait.
        Intent failed = nextStarted();
        assertEquals("TWOCHECKOUT", failed.getStringExtra("PAYMENT_GATEWAY"));
        assertEquals("FAILED", failed.getStringExtra("orderStatusCode"));

        // A gateway code the app does not handle starts no screen and only shows a toast.
        assertEquals(null, pay(a, "bitcoin"));
        assertEquals("Can't process payment at the moment.", ShadowToast.getTextOfLatestToast());
    }
}
