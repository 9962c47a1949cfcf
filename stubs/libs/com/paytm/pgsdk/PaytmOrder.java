// Stand-in for com.paytm.pgsdk.PaytmOrder (Paytm PG SDK, not served here): the order's gateway parameters.
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {

    private final Map<String, String> requestParamMap;

    public PaytmOrder(HashMap<String, String> requestParamMap) {
        this.requestParamMap = requestParamMap;
    }

    Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
