/*
 * Holds the result of previewing a coupon code, as returned by the server and mapped by Gson; it
 * only stores and returns values, with no logic. Every field carries @Expose and none has
 * @SerializedName, so each JSON key must match its Java field name exactly, and a Gson instance
 * that reads only exposed fields still reads all six.
 */
package in.mineto.learnaptandroid.coremodule.models;

import com.google.gson.annotations.Expose;

public class CouponCodeApplyPreviewApiResponse {
    @Expose
    private String applyStatus;
    @Expose
    private String couponCodeTypeCode;
    @Expose
    private String successRevisedPrice;
    @Expose
    private String failedMessage;
    @Expose
    private String successMessageLine1;
    @Expose
    private String successMessageLine2;

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getCouponCodeTypeCode() {
        return couponCodeTypeCode;
    }

    public void setCouponCodeTypeCode(String couponCodeTypeCode) {
        this.couponCodeTypeCode = couponCodeTypeCode;
    }

    public String getSuccessRevisedPrice() {
        return successRevisedPrice;
    }

    public void setSuccessRevisedPrice(String successRevisedPrice) {
        this.successRevisedPrice = successRevisedPrice;
    }

    public String getFailedMessage() {
        return failedMessage;
    }

    public void setFailedMessage(String failedMessage) {
        this.failedMessage = failedMessage;
    }

    public String getSuccessMessageLine1() {
        return successMessageLine1;
    }

    public void setSuccessMessageLine1(String successMessageLine1) {
        this.successMessageLine1 = successMessageLine1;
    }

    public String getSuccessMessageLine2() {
        return successMessageLine2;
    }

    public void setSuccessMessageLine2(String successMessageLine2) {
        this.successMessageLine2 = successMessageLine2;
    }
}
