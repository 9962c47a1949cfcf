// Stand-in for com.paytm.pgsdk.PaytmPaymentTransactionCallback (Paytm PG SDK, not served here): how the gateway
// screen hears the outcome of a transaction.
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {

    void onTransactionResponse(Bundle inResponse);
}
