// Stand-in for com.paytm.pgsdk.PaytmPGService (Paytm PG SDK, not served here). Billing stand-in: no gateway is
// reached and every transaction answers unpaid - onTransactionResponse with STATUS=TXN_FAILURE, posted to the
// main thread. Nothing here can answer a successful payment.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class PaytmPGService {

    private PaytmOrder order;

    private PaytmPGService() {
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        final Bundle response = new Bundle();
        if (order != null) {
            Map<String, String> params = order.getRequestParamMap();
            response.putString("ORDERID", params.get("ORDER_ID"));
            response.putString("MID", params.get("MID"));
            response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        }
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPMSG", "Payment gateway not available");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
