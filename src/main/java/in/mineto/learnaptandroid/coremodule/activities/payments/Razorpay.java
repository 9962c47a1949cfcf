package in.mineto.learnaptandroid.coremodule.activities.payments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Order;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCollectionManager;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import org.json.JSONException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Razorpay gateway screen, started by CheckoutActivity for result with "currentOrder", "isCourse" or
 * "isCollection" and the course or collection index under EXTRA_ACTIVE_COURSE_INDEX. The Razorpay
 * checkout is not part of this build: the screen builds the checkout options from the order's
 * RazorpayData and treats the payment as not completed. It reports that to the server
 * (razorpayOrderProcessed) and shows the processed order in OrderProcessedActivity, whose result
 * (ORDER_SUCCEEDED or ORDER_FAILED) it passes back to checkout.
 */
public class Razorpay extends AppCompatActivity {

    private static final String TAG = "Razorpay";
    private Order order;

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
                errorMessage, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        // The server answers with the order as it now stands.
                        Order processed = new Gson().fromJson(jsonObject.get("order"), Order.class);
                        showProcessedOrder(processed, processed.getStatus(), processed.getStatusMessage());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        showProcessedOrder(order, "FAILED", errorMessage);
                    }
                });
    }

    private void showProcessedOrder(Order processed, String statusCode, String statusMessage) {
        int index = getIntent().getIntExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, -1);
        if (getIntent().getBooleanExtra("isCourse", false)) {
            OrderProcessedActivity.launchOnCoursePaymentCompleted(this, ActiveCourseManager.getCourse(index),
                    processed, statusCode, statusMessage, "RAZORPAY");
        } else {
            OrderProcessedActivity.launchOnCollectionPaymentCompleted(this, ActiveCollectionManager.getCollection(index),
                    processed, statusCode, statusMessage, "RAZORPAY");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OrderProcessedActivity (request 1000) ends with ORDER_SUCCEEDED or ORDER_FAILED.
        setResult(resultCode, new Intent());
        finish();
    }
}
