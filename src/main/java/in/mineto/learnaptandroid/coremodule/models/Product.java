/*
 * Gson-mapped product entry, the element type of Order's products list, holding a title, two price
 * strings and full and thumbnail cover image URLs. The prices stay strings exactly as the JSON
 * provides them, so any comparison or arithmetic needs explicit parsing first.
 */
package in.mineto.learnaptandroid.coremodule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Product {

    public static final String EXTRA_JPRODUCT = "product";

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * Kept as text, with amountDollar beside it as a separately supplied value; neither amount is
     * derived from the other here.
     */
    @SerializedName("amount")
    @Expose
    private String amount;

    @SerializedName("amount_dollar")
    @Expose
    private String amountDollar;

    @SerializedName("cover_image_url")
    @Expose
    private String coverImageUrl;

    @SerializedName("cover_image_thumb_url")
    @Expose
    private String coverImageThumbUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountDollar() {
        return amountDollar;
    }

    public void setAmountDollar(String amountDollar) {
        this.amountDollar = amountDollar;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getCoverImageThumbUrl() {
        return coverImageThumbUrl;
    }

    public void setCoverImageThumbUrl(String coverImageThumbUrl) {
        this.coverImageThumbUrl = coverImageThumbUrl;
    }
}
