/*
 * Gson fills preSignedUrl from the JSON key presigned_url. Nothing else is stored, and the setter
 * lets callers build one by hand.
 */
package in.mineto.learnaptandroid.coremodule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model class to hold presigned url
 */

public class PreSignedUrl {

    @SerializedName("presigned_url")
    @Expose
    private String preSignedUrl;

    public String getPreSignedUrl() {
        return preSignedUrl;
    }

    public void setPreSignedUrl(String preSignedUrl) {
        this.preSignedUrl = preSignedUrl;
    }
}
