package in.mineto.learnaptandroid.coremodule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user's attempt at a stand-alone question, created by the server; option selections and the
 * assessment are reported against its id.
 */
public class QuestionAttempt {

    @SerializedName("id")
    @Expose
    private int id;

    public int getId() {
        return id;
    }
}
