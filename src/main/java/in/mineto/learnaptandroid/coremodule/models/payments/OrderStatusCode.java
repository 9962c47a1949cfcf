/*
 * Declares the two possible outcomes of an order's payment.
 */
package in.mineto.learnaptandroid.coremodule.models.payments;

public class OrderStatusCode {
    public enum Code {
        SUCCEEDED, FAILED
    }
}
