/*
 * Drives the order-result screen that follows a checkout in two ways: a coupon redemption that
 * succeeds and a gateway payment that fails. The static redeem helper reuses the checkout helpers
 * of CheckoutActivityTest to apply a coupon, tap redeem and build the order screen from the intent
 * the checkout started, so other tests can call it to reach a completed order. Each test signs in
 * first. The @Before method starts the Facebook SDK so the purchase event can be read back.
 * Results are handed back by hand through the Robolectric shadows: from the order screen to the
 * gateway screen, then on to the checkout.
 */
package in.mineto.learnaptandroid.coremodule.activities.payments;

import static in.mineto.learnaptandroid.coremodule.activities.payments.CheckoutActivityTest.applyCoupon;
import static in.mineto.learnaptandroid.coremodule.activities.payments.CheckoutActivityTest.awaitStarted;
import static in.mineto.learnaptandroid.coremodule.activities.payments.CheckoutActivityTest.checkoutCourse;
import static in.mineto.learnaptandroid.coremodule.activities.payments.CheckoutActivityTest.facebookEvent;
import static in.mineto.learnaptandroid.coremodule.activities.payments.CheckoutActivityTest.pay;
import static in.mineto.learnaptandroid.coremodule.activities.payments.CheckoutActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

public class OrderProcessedActivityTest extends AppTestBase {

    /**
     * Runs before each test so the SDK is up before any screen logs an event; the success test
     * reads the logged purchase event back.
     */
    @Before
    public void facebookSdk() {
        CheckoutActivityTest.startFacebookSdk();
    }

    /** Redeems the prepaid code at the checkout and opens the order screen the checkout starts. */
    public static OrderProcessedActivity redeem(CheckoutActivity checkout) {
        applyCoupon(checkout, "FREEPASS");
        // The click waits for the redeem button to be visible, which the test expects only after
        // the coupon has been applied; clicking earlier would not reach the redeem path.
        waitFor(() -> checkout.findViewById(R.id.btn_redeem).getVisibility() == View.VISIBLE);
        checkout.findViewById(R.id.btn_redeem).performClick();
        // The order screen is built from the intent the checkout actually started, so it gets
        // exactly the extras the checkout put in rather than hand-made ones.
        return Robolectric.buildActivity(OrderProcessedActivity.class, awaitStarted()).setup().get();
    }

    @Test
    public void redeemedCourseShowsSuccessAndContinueOpensTheCourse() {
        signIn("asha@example.com", "asha1234");
        // With course 1 already in the active list, the later check on the index in the intent
        // shows it resolves to course 2 and not simply to the first entry.
        ActiveCourseManager.addNewActiveCourse(CheckoutActivityTest.fetch("Course", 1)); // a course seen earlier
        OrderProcessedActivity a = redeem(checkoutCourse(2));
        assertEquals("Order Completed", text(a, R.id.tvOrderStatus));
        assertEquals("Code redeemed: you now have access to Android App Development.", text(a, R.id.tvOrderSecondaryStatus));
        assertEquals("Android App Development", text(a, R.id.tvTitle));
        // The purchase event must carry the redeemed course's id as the string "2".
        assertTrue(facebookEvent("fb_mobile_purchase").contains("\"fb_content_id\":\"2\""));

        // Tapping continue must start the course home, finish this screen and set the success
        // result code, all checked below.
        a.findViewById(R.id.relativePlay).performClick();
        Intent home = awaitStarted();
        assertEquals(CourseHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, ActiveCourseManager.getCourse(home.getIntExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, -1)).getId());
        assertTrue(a.isFinishing());
        assertEquals(CheckoutActivity.ACTIVITY_RESULT_CODE_ORDER_SUCCEEDED, shadowOf(a).getResultCode());
    }

    @Test
    public void unpaidOrderShowsTheFailureAndRetryGoesBackToPayment() {
        signIn("ben@example.com", "ben12345");
        CheckoutActivity checkout = checkoutCourse(2);
        Intent gateway = pay(checkout, "paytm");
        // The gateway screen is set up from the intent the checkout started; it then starts the
        // order screen, whose intent is awaited on the next line.
        Paytm paytm = Robolectric.buildActivity(Paytm.class, gateway).setup().get();
        Intent processed = awaitStarted();
        // recreated, as on a rotation, the screen still shows the course's order
        OrderProcessedActivity a = Robolectric.buildActivity(OrderProcessedActivity.class, processed).setup().recreate().get();
        assertEquals("Order Failed", text(a, R.id.tvOrderStatus));
        assertEquals("Payment failed.", text(a, R.id.tvErrorMessage));
        assertEquals("Payment of Rs. £499 failed", text(a, R.id.tvOrderSecondaryStatus));
        assertEquals(View.VISIBLE, a.findViewById(R.id.cardViewFailed).getVisibility());

        a.findViewById(R.id.tv_retry).performClick();
        assertTrue(a.isFinishing());
        // the failed result goes back through the gateway screen to the checkout, which stays for another try
        shadowOf(paytm).receiveResult(processed, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertTrue(paytm.isFinishing());
        // The checkout gets the gateway's result in turn and must stay open so the user can pay
        // again; the code passed through is the order-failed one.
        shadowOf(checkout).receiveResult(gateway, shadowOf(paytm).getResultCode(), shadowOf(paytm).getResultIntent());
        assertFalse(checkout.isFinishing());
        assertEquals(CheckoutActivity.ACTIVITY_RESULT_CODE_ORDER_FAILED, shadowOf(paytm).getResultCode());
    }
}
