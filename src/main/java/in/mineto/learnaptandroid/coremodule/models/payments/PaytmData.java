/*
 * Holds the settings for a Paytm payment and turns them, together with an Order, into the objects
 * the Paytm SDK takes. The eight fields carry @Expose, so Gson includes them when it is set to
 * honour that annotation. The Parcel constructor and writeToParcel must handle the fields in the
 * same order so the object can pass between Android components. A caller picks a service with
 * getPgServiceBasedOnEnvironment and builds the request with buildPaytmOrder, and both read the
 * same stored fields.
 */
package in.mineto.learnaptandroid.coremodule.models.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;

import in.mineto.learnaptandroid.coremodule.models.Order;

import java.util.HashMap;

public class PaytmData implements Parcelable {
    /**
     * Android calls this to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<PaytmData> CREATOR = new Creator<PaytmData>() {
        @Override
        public PaytmData createFromParcel(Parcel in) {
            return new PaytmData(in);
        }

        @Override
        public PaytmData[] newArray(int size) {
            return new PaytmData[size];
        }
    };
    /**
     * Unlike the other fields, mid is public, so code can read or change it without the accessors.
     */
    @Expose
    public String mid;
    @Expose
    private String appChannelId;
    @Expose
    private String industryTypeId;
    @Expose
    private String appWebsite;
    @Expose
    private String environment;
    @Expose
    private String callbackUrl;
    @Expose
    private String checksumHash;
    @Expose
    private String theme;

    /**
     * Reads the fields by position, so this order must mirror writeToParcel exactly; swapping two
     * lines would put, say, the checksum into callbackUrl without any error.
     */
    private PaytmData(Parcel in) {
        mid = in.readString();
        appChannelId = in.readString();
        industryTypeId = in.readString();
        appWebsite = in.readString();
        environment = in.readString();
        callbackUrl = in.readString();
        checksumHash = in.readString();
        theme = in.readString();
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getAppChannelId() {
        return appChannelId;
    }

    public void setAppChannelId(String appChannelId) {
        this.appChannelId = appChannelId;
    }

    public String getIndustryTypeId() {
        return industryTypeId;
    }

    public void setIndustryTypeId(String industryTypeId) {
        this.industryTypeId = industryTypeId;
    }

    public String getAppWebsite() {
        return appWebsite;
    }

    public void setAppWebsite(String appWebsite) {
        this.appWebsite = appWebsite;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getChecksumHash() {
        return checksumHash;
    }

    public void setChecksumHash(String checksumHash) {
        this.checksumHash = checksumHash;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the layout the private constructor reads back; the flags argument is
     * not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mid);
        parcel.writeString(appChannelId);
        parcel.writeString(industryTypeId);
        parcel.writeString(appWebsite);
        parcel.writeString(environment);
        parcel.writeString(callbackUrl);
        parcel.writeString(checksumHash);
        parcel.writeString(theme);
    }

    /**
     * Only an exact, case-sensitive "staging" selects the staging service; "Staging", an empty
     * string or any other value falls through to production, and a null environment throws
     * NullPointerException.
     */
    public PaytmPGService getPgServiceBasedOnEnvironment() {
        if (environment.equals("staging")) {
            return PaytmPGService.getStagingService();
        } else {
            return PaytmPGService.getProductionService();
        }
    }

    /**
     * Copies the stored settings and the order's details under the parameter names the Paytm SDK
     * expects; the user id fills both USER_ID and CUST_ID. HashMap accepts null values, so a
     * missing field is passed on as null.
     */
    public PaytmOrder buildPaytmOrder(Order order) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("USER_ID", order.getUserId());
        paramMap.put("ORDER_ID", order.getCode());
        paramMap.put("MID", mid);
        paramMap.put("CUST_ID", order.getUserId());
        paramMap.put("CHANNEL_ID", appChannelId);
        paramMap.put("INDUSTRY_TYPE_ID", industryTypeId);
        paramMap.put("WEBSITE", appWebsite);
        paramMap.put("TXN_AMOUNT", order.getPaymentGatewayOrderTotal());
        paramMap.put("THEME", theme);
        paramMap.put("EMAIL", order.getUserEmail());
        paramMap.put("MOBILE_NO", order.getUserMobileNumber());
        paramMap.put("CHECKSUMHASH", checksumHash);
        paramMap.put("CALLBACK_URL", callbackUrl);

        return new PaytmOrder(paramMap);
    }
}
