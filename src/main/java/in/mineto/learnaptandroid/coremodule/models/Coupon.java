package in.mineto.learnaptandroid.coremodule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of redeeming or verifying a coupon code: a status ("SUCCEEDED" or "FAILED") and a message
 * for the user.
 */
public class Coupon {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
