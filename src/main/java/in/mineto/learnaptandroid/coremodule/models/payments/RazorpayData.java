/*
 * Holds the settings for a Razorpay checkout and turns them, together with an Order, into the JSON
 * options that checkout takes. The Parcel constructor and writeToParcel handle the seven string
 * fields in the same order, so an instance can pass between Android components.
 * getOptionsForPayment merges the stored settings with the amount and contact details taken from
 * the Order. The fields carry @Expose, so Gson includes them when it is set to honour that
 * annotation.
 */
package in.mineto.learnaptandroid.coremodule.models.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import in.mineto.learnaptandroid.coremodule.models.Order;

import org.json.JSONException;
import org.json.JSONObject;

public class RazorpayData implements Parcelable {
    /**
     * Android calls this to rebuild instances; it delegates to the protected Parcel constructor.
     */
    public static final Creator<RazorpayData> CREATOR = new Creator<RazorpayData>() {
        @Override
        public RazorpayData createFromParcel(Parcel in) {
            return new RazorpayData(in);
        }

        @Override
        public RazorpayData[] newArray(int size) {
            return new RazorpayData[size];
        }
    };
    @Expose
    private String imageUrl;
    @Expose
    private String keyId;
    @Expose
    private String orderId;
    @Expose
    private String paymentCapture;
    @Expose
    private String currencyCode;
    @Expose
    private String orderItemName;
    @Expose
    private String orderItemDescription;

    /**
     * Reads the fields by position and must match the write order in writeToParcel; a mismatch
     * shifts the values silently, for example putting the key id into imageUrl.
     */
    protected RazorpayData(Parcel in) {
        imageUrl = in.readString();
        keyId = in.readString();
        orderId = in.readString();
        paymentCapture = in.readString();
        currencyCode = in.readString();
        orderItemName = in.readString();
        orderItemDescription = in.readString();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPaymentCapture() {
        return paymentCapture;
    }

    public void setPaymentCapture(String paymentCapture) {
        this.paymentCapture = paymentCapture;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getOrderItemName() {
        return orderItemName;
    }

    public void setOrderItemName(String orderItemName) {
        this.orderItemName = orderItemName;
    }

    public String getOrderItemDescription() {
        return orderItemDescription;
    }

    public void setOrderItemDescription(String orderItemDescription) {
        this.orderItemDescription = orderItemDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the Parcel layout read back by the constructor; the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(imageUrl);
        parcel.writeString(keyId);
        parcel.writeString(orderId);
        parcel.writeString(paymentCapture);
        parcel.writeString(currencyCode);
        parcel.writeString(orderItemName);
        parcel.writeString(orderItemDescription);
    }

    /**
     * The amount comes from the order, not from this object, and the customer's email and phone
     * number go into a nested "prefill" object. With org.json, putting a null value removes that
     * key, so an unset field is left out of the options rather than sent as null.
     */
    public JSONObject getOptionsForPayment(Order order) throws JSONException {
        JSONObject options = new JSONObject();
        options.put("name", getOrderItemName());
        options.put("description", getOrderItemDescription());
        options.put("image", getImageUrl());
        options.put("currency", getCurrencyCode());
        options.put("amount", order.getPaymentGatewayOrderTotal());
        options.put("order_id", getOrderId());
        options.put("payment_capture", getPaymentCapture());

        JSONObject preFill = new JSONObject();
        preFill.put("email", order.getUserEmail());
        preFill.put("contact", order.getUserMobileNumber());

        options.put("prefill", preFill);

        return options;
    }
}
