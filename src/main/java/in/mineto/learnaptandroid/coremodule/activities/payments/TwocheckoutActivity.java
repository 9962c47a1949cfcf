package in.mineto.learnaptandroid.coremodule.activities.payments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import in.mineto.learnaptandroid.coremodule.models.Order;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCollectionManager;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

/**
 * 2Checkout gateway screen. Started by CheckoutActivity (extras "currentOrder", "isCourse" or
 * "isCollection", index under EXTRA_ACTIVE_COURSE_INDEX) or by Collection.twoCheckOutCollectionPayment
 * (extras "isCollection", "orderTotalDisplay", "displayDatetime", "orderCode", collection index). No
 * 2Checkout payment can be taken in this build: the payment is not completed, OrderProcessedActivity
 * shows the failed order and checkout gets ORDER_FAILED.
 */
public class TwocheckoutActivity extends AppCompatActivity {

    private static final String STATUS_MESSAGE = "2Checkout payment is not available.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int index = getIntent().getIntExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, -1);
        Order order = getIntent().getParcelableExtra("currentOrder");

        if (getIntent().getBooleanExtra("isCollection", false)) {
            String total = order != null ? order.getOrderTotalDisplay() : getIntent().getStringExtra("orderTotalDisplay");
            String date = order != null ? order.getDisplayDatetime() : getIntent().getStringExtra("displayDatetime");
            String code = order != null ? order.getCode() : getIntent().getStringExtra("orderCode");
            ActiveCollectionManager.getCollection(index).twoCheckoutCollectionResponse(this, total, date, code,
                    "FAILED", STATUS_MESSAGE);
        } else {
            OrderProcessedActivity.launchOnCoursePaymentCompleted(this, ActiveCourseManager.getCourse(index), order,
                    "FAILED", STATUS_MESSAGE, "TWOCHECKOUT");
        }
        setResult(CheckoutActivity.ACTIVITY_RESULT_CODE_ORDER_FAILED);
        finish();
    }
}
