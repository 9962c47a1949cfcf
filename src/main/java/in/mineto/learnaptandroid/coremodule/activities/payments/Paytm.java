package in.mineto.learnaptandroid.coremodule.activities.payments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Order;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCollectionManager;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Paytm gateway screen, started by CheckoutActivity for result with "currentOrder", "isCourse" or
 * "isCollection" and the course or collection index under EXTRA_ACTIVE_COURSE_INDEX. It hands the
 * order built from its PaytmData to the Paytm PG service, reports the gateway's answer to the server
 * (orderProcessed) and shows the processed order in OrderProcessedActivity, whose result
 * (ORDER_SUCCEEDED or ORDER_FAILED) it passes back to checkout.
 */
public class Paytm extends AppCompatActivity implements PaytmPaymentTransactionCallback {

    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm);
        order = getIntent().getParcelableExtra("currentOrder");

        PaytmPGService service = order.paytmData.getPgServiceBasedOnEnvironment();
        service.initialize(order.paytmData.buildPaytmOrder(order));
        service.startPaymentTransaction(this, true, true, this);
    }

    @Override
    public void onTransactionResponse(final Bundle r) {
        RetrofitHelper.getRetrofitService(this).orderProcessed(order.getCode(), r.getString("CHECKSUMHASH"),
                r.getString("TXNID"), r.getString("BANKTXNID"), r.getString("TXNAMOUNT"), r.getString("CURRENCY"),
                r.getString("STATUS"), r.getString("RESPCODE"), r.getString("RESPMSG"), r.getString("TXNDATE"),
                r.getString("GATEWAYNAME"), r.getString("BANKNAME"), r.getString("PAYMENTMODE"),
                r.getString("IS_CHECKSUM_VALID"), r.getString("MID"), new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        // The server answers with the order as it now stands.
                        Order processed = new Gson().fromJson(jsonObject.get("order"), Order.class);
                        showProcessedOrder(processed, processed.getStatus(), processed.getStatusMessage());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        showProcessedOrder(order, "FAILED", r.getString("RESPMSG"));
                    }
                });
    }

    private void showProcessedOrder(Order processed, String statusCode, String statusMessage) {
        int index = getIntent().getIntExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, -1);
        if (getIntent().getBooleanExtra("isCourse", false)) {
            OrderProcessedActivity.launchOnCoursePaymentCompleted(this, ActiveCourseManager.getCourse(index),
                    processed, statusCode, statusMessage, "PAYTM");
        } else {
            OrderProcessedActivity.launchOnCollectionPaymentCompleted(this, ActiveCollectionManager.getCollection(index),
                    processed, statusCode, statusMessage, "PAYTM");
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
