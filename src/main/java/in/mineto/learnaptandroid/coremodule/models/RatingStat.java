package in.mineto.learnaptandroid.coremodule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Rating summary of a course or collection: the average, the number of raters and how many users
 * gave each star level.
 */
public class RatingStat {

    @SerializedName("rating")
    @Expose
    private float rating;
    @SerializedName("rating_users_count")
    @Expose
    private int ratingUsersCount;
    @SerializedName("rating_1_count")
    @Expose
    private int rating1Count;
    @SerializedName("rating_2_count")
    @Expose
    private int rating2Count;
    @SerializedName("rating_3_count")
    @Expose
    private int rating3Count;
    @SerializedName("rating_4_count")
    @Expose
    private int rating4Count;
    @SerializedName("rating_5_count")
    @Expose
    private int rating5Count;

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getRatingUsersCount() {
        return ratingUsersCount;
    }

    public void setRatingUsersCount(int ratingUsersCount) {
        this.ratingUsersCount = ratingUsersCount;
    }

    public int getRating1Count() {
        return rating1Count;
    }

    public int getRating2Count() {
        return rating2Count;
    }

    public int getRating3Count() {
        return rating3Count;
    }

    public int getRating4Count() {
        return rating4Count;
    }

    public int getRating5Count() {
        return rating5Count;
    }

    /**
     * The largest star-level count, which the stats card uses as the full bar width.
     */
    public int getMaximumUserCount() {
        return Math.max(Math.max(Math.max(rating1Count, rating2Count), Math.max(rating3Count, rating4Count)), rating5Count);
    }

    /**
     * Counts one more user at the given star level (1 to 5).
     */
    public void increaseUserCount(int stars) {
        changeUserCount(stars, 1);
    }

    /**
     * Counts one user less at the given star level (1 to 5).
     */
    public void decreaseUserCount(int stars) {
        changeUserCount(stars, -1);
    }

    private void changeUserCount(int stars, int change) {
        switch (stars) {
            case 1:
                rating1Count += change;
                break;
            case 2:
                rating2Count += change;
                break;
            case 3:
                rating3Count += change;
                break;
            case 4:
                rating4Count += change;
                break;
            case 5:
                rating5Count += change;
                break;
        }
    }
}
