package in.mineto.learnaptandroid.coremodule.activities.payments;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.mineto.learnaptandroid.coremodule.models.Order;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCollectionManager;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A gateway screen started by CheckoutActivity for result with "currentOrder", "isCourse" or
 * "isCollection" and the course or collection index under EXTRA_ACTIVE_COURSE_INDEX. It shows the
 * processed order in OrderProcessedActivity, whose result (ORDER_SUCCEEDED or ORDER_FAILED) it passes
 * back to checkout.
 */
public abstract class GatewayActivity extends AppCompatActivity {

    protected Order order;

    /**
     * For the server's order-processed call: shows the order as the server now has it, or the order
     * as failed with the given message when the call fails.
     */
    protected Callback<JsonObject> showProcessedOrderCallback(final String gateway, final String failureMessage) {
        return new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                Order processed = new Gson().fromJson(jsonObject.get("order"), Order.class);
                showProcessedOrder(processed, processed.getStatus(), processed.getStatusMessage(), gateway);
            }

            @Override
            public void failure(RetrofitError error) {
                showProcessedOrder(order, "FAILED", failureMessage, gateway);
            }
        };
    }

    protected void showProcessedOrder(Order processed, String statusCode, String statusMessage, String gateway) {
        int index = getIntent().getIntExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, -1);
        if (getIntent().getBooleanExtra("isCourse", false)) {
            OrderProcessedActivity.launchOnCoursePaymentCompleted(this, ActiveCourseManager.getCourse(index),
                    processed, statusCode, statusMessage, gateway);
        } else {
            OrderProcessedActivity.launchOnCollectionPaymentCompleted(this, ActiveCollectionManager.getCollection(index),
                    processed, statusCode, statusMessage, gateway);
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
