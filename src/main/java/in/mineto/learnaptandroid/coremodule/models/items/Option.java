package in.mineto.learnaptandroid.coremodule.models.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One answer option of a question: its text, whether it is a correct answer, and whether the user
 * has selected it (sent back by the server for an attempt in progress, then changed by taps).
 */
public class Option {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("text")
    private String text;

    @Expose
    @SerializedName("correct")
    private boolean correct;

    @Expose
    @SerializedName("selected")
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isCorrect() {
        return correct;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Told when the user taps an option row.
     */
    public interface OnOptionClickedListener {
        void onOptionClicked(Option option);
    }
}
