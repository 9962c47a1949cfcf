package in.mineto.learnaptandroid.coremodule.models.payments;

import in.mineto.learnaptandroid.coremodule.activities.payments.Paytm;
import in.mineto.learnaptandroid.coremodule.activities.payments.Razorpay;
import in.mineto.learnaptandroid.coremodule.activities.payments.TwocheckoutActivity;

/**
 * Maps an order's payment_gateway_code to the screen that takes the payment.
 */
public class PaymentGateway {
    private static final String CODE_PAYTM = "paytm";
    private static final String CODE_RAZORPAY = "razorpay";
    private static final String CODE_TWOCHECKOUT = "twocheckout";

    /**
     * The gateway activity for the code, or null for an unknown or missing code.
     */
    public static Class<?> getPaymentGatewayActivity(String paymentGatewayCode) {
        if (paymentGatewayCode == null) {
            return null;
        }
        switch (paymentGatewayCode) {
            case CODE_PAYTM:
                return Paytm.class;
            case CODE_RAZORPAY:
                return Razorpay.class;
            case CODE_TWOCHECKOUT:
                return TwocheckoutActivity.class;
            default:
                return null;
        }
    }
}
