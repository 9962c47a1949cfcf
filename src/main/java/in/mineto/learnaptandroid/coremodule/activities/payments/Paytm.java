/*
 * Reads the order from the "currentOrder" extra and starts the Paytm transaction with it. The
 * SDK's response bundle goes to the server's orderProcessed call. The callback inherited from
 * GatewayActivity then launches OrderProcessedActivity with the server's order, or with the local
 * order marked FAILED if that call fails.
 */
package in.mineto.learnaptandroid.coremodule.activities.payments;

import android.os.Bundle;

import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

/**
 * Paytm gateway screen. It hands the order built from its PaytmData to the Paytm PG service, reports
 * the gateway's answer to the server (orderProcessed) and shows the processed order.
 */
public class Paytm extends GatewayActivity implements PaytmPaymentTransactionCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm);
        // The intent must carry the order here: its PaytmData supplies the service and the Paytm
        // order built next. The field also serves the failure path of the server callback.
        order = getIntent().getParcelableExtra("currentOrder");

        PaytmPGService service = order.paytmData.getPgServiceBasedOnEnvironment();
        service.initialize(order.paytmData.buildPaytmOrder(order));
        // This activity is passed as both context and callback, so the gateway's answer comes back
        // in onTransactionResponse.
        service.startPaymentTransaction(this, true, true, this);
    }

    @Override
    public void onTransactionResponse(final Bundle r) {
        // Each field is read as a string, and is null when the bundle lacks the key. RESPMSG is
        // also the message shown if the server call fails.
        RetrofitHelper.getRetrofitService(this).orderProcessed(order.getCode(), r.getString("CHECKSUMHASH"),
                r.getString("TXNID"), r.getString("BANKTXNID"), r.getString("TXNAMOUNT"), r.getString("CURRENCY"),
                r.getString("STATUS"), r.getString("RESPCODE"), r.getString("RESPMSG"), r.getString("TXNDATE"),
                r.getString("GATEWAYNAME"), r.getString("BANKNAME"), r.getString("PAYMENTMODE"),
                r.getString("IS_CHECKSUM_VALID"), r.getString("MID"), showProcessedOrderCallback("PAYTM", r.getString("RESPMSG")));
    }
}
