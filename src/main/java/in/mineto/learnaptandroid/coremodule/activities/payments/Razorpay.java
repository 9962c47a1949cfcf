package in.mineto.learnaptandroid.coremodule.activities.payments;

import android.os.Bundle;
import android.util.Log;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import org.json.JSONException;

/**
 * Razorpay gateway screen. The Razorpay checkout is not part of this build: the screen builds the
 * checkout options from the order's RazorpayData and treats the payment as not completed. It reports
 * that to the server (razorpayOrderProcessed) and shows the processed order.
 */
public class Razorpay extends GatewayActivity {

    private static final String TAG = "Razorpay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razorpay);
        order = getIntent().getParcelableExtra("currentOrder");

        String errorMessage = "Razorpay checkout is not available.";
        try {
            // The options the Razorpay checkout would open with; no checkout can take them here.
            Log.i(TAG, "checkout options: " + order.razorpayData.getOptionsForPayment(order));
        } catch (JSONException e) {
            errorMessage = e.getMessage();
        }
        reportPaymentNotCompleted(errorMessage);
    }

    private void reportPaymentNotCompleted(final String errorMessage) {
        RetrofitHelper.getRetrofitService(this).razorpayOrderProcessed("failed", order.getCode(), null, null,
                errorMessage, showProcessedOrderCallback("RAZORPAY", errorMessage));
    }
}
