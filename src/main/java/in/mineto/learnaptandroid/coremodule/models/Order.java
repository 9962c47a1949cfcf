/*
 * Gson-mapped purchase order carrying totals, status, products and payment-gateway data. It is
 * made Parcelable so it can be passed between Android components, with EXTRA_ORDER as a key
 * constant. writeToParcel writes fields in a fixed sequence and the private constructor reads them
 * back in the same sequence, so the two must be edited together. products is not written, so an
 * Order rebuilt through CREATOR has null products.
 */
package in.mineto.learnaptandroid.coremodule.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.mineto.learnaptandroid.coremodule.models.payments.PaytmData;
import in.mineto.learnaptandroid.coremodule.models.payments.RazorpayData;

import java.util.List;

public class Order  implements Parcelable{

    public static final String EXTRA_ORDER = "extraOrder";

    @SerializedName("code")
    @Expose
    private String code;


    @SerializedName("order_total")
    @Expose
    private int orderTotal;

    @SerializedName("payment_gateway_code")
    @Expose
    public String paymentGatewayCode;

    @SerializedName("payment_gateway_order_total")
    @Expose
    private String paymentGatewayOrderTotal;

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("userEmail")
    @Expose
    private String userEmail;

    @SerializedName("userMobileNumber")
    @Expose
    private String userMobileNumber;


    @SerializedName("order_total_display")
    @Expose
    private String orderTotalDisplay;

    @SerializedName("processed")
    @Expose
    private boolean processed;

    @SerializedName("succeeded")
    @Expose
    private boolean succeeded;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("status_message")
    @Expose
    private String statusMessage;

    @SerializedName("display_datetime")
    @Expose
    private String displayDatetime;

    @SerializedName("products")
    @Expose
    private List<Product> products = null;

    //DATA FOR PAYMENT PROCESSOR
    @Expose
    public RazorpayData razorpayData;

    @Expose
    public PaytmData paytmData;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(int orderTotal) {
        this.orderTotal = orderTotal;
    }

    public String getOrderTotalDisplay() {
        return orderTotalDisplay;
    }

    public void setOrderTotalDisplay(String orderTotalDisplay) {
        this.orderTotalDisplay = orderTotalDisplay;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getDisplayDatetime() {
        return displayDatetime;
    }

    public void setDisplayDatetime(String displayDatetime) {
        this.displayDatetime = displayDatetime;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public String getPaymentGatewayCode() {
        return paymentGatewayCode;
    }

    public void setPaymentGatewayCode(String paymentGatewayCode) {
        this.paymentGatewayCode = paymentGatewayCode;
    }

    public String getPaymentGatewayOrderTotal() {
        return paymentGatewayOrderTotal;
    }

    public void setPaymentGatewayOrderTotal(String paymentGatewayOrderTotal) {
        this.paymentGatewayOrderTotal = paymentGatewayOrderTotal;
    }

    public RazorpayData getRazorpayData() {
        return razorpayData;
    }

    public void setRazorpayData(RazorpayData razorpayData) {
        this.razorpayData = razorpayData;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserMobileNumber() {
        return userMobileNumber;
    }

    public void setUserMobileNumber(String userMobileNumber) {
        this.userMobileNumber = userMobileNumber;
    }

    /*PARCELABLE*/

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        // Android's Parcelable machinery calls CREATOR to rebuild orders; this defers to the
        // private constructor, which reads the parcel in write order.
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    public PaytmData getPaytmData() {
        return paytmData;
    }

    public void setPaytmData(PaytmData paytmData) {
        this.paytmData = paytmData;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Reads in exactly the order writeToParcel writes: strings and ints interleaved, then the two
     * gateway parcelables. Booleans are stored as ints, where 1 means true and any other value
     * false. Changing the order or count on one side shifts every later read and corrupts the
     * fields.
     */
    private Order(Parcel in) {
        code = in.readString();
        orderTotal = in.readInt();
        paymentGatewayCode = in.readString();
        paymentGatewayOrderTotal = in.readString();
        userId = in.readString();
        userEmail = in.readString();
        userMobileNumber = in.readString();

        orderTotalDisplay = in.readString();
        processed = in.readInt() == 1?true:false;
        succeeded = in.readInt() == 1?true:false;
        status = in.readString();
        statusMessage = in.readString();
        displayDatetime = in.readString();
        // Second read of paymentGatewayCode, matching its second write and overwriting the first
        // with the same value. Removing only one side would misalign the gateway data that
        // follows.
        paymentGatewayCode = in.readString();

        // Each nested parcelable is read with its own class loader so its CREATOR can be found,
        // and a null written by writeParcelable reads back as null.
        paytmData = in.readParcelable(PaytmData.class.getClassLoader());
        razorpayData = in.readParcelable(RazorpayData.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(orderTotal);
        dest.writeString(paymentGatewayCode);
        dest.writeString(paymentGatewayOrderTotal);
        dest.writeString(userId);
        dest.writeString(userEmail);
        dest.writeString(userMobileNumber);

        dest.writeString(orderTotalDisplay);
        // Booleans go out as 1 or 0 because the constructor reads them back with readInt() == 1.
        dest.writeInt(processed?1:0);
        dest.writeInt(succeeded?1:0);
        dest.writeString(status);
        dest.writeString(statusMessage);
        dest.writeString(displayDatetime);
        dest.writeString(paymentGatewayCode);

        dest.writeParcelable(paytmData, flags);
        dest.writeParcelable(razorpayData, flags);
    }
}
