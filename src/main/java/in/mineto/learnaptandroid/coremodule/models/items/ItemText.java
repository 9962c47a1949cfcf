package in.mineto.learnaptandroid.coremodule.models.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payload of a rich text item: its HTML body.
 */
public class ItemText {

    @Expose
    @SerializedName("html")
    private String html;

    public String getHtml() {
        return html;
    }
}
