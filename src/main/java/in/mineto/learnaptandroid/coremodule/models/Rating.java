package in.mineto.learnaptandroid.coremodule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.mineto.learnaptandroid.coremodule.activities.courseScreens.AllReviewsActivity;

/**
 * One user's star rating and review of a course or collection, as listed by the ratings and
 * self-rating endpoints.
 */
public class Rating {

    @SerializedName("rating")
    @Expose
    private int ratingStars;
    @SerializedName("review")
    @Expose
    private String review;
    @SerializedName("posted_at")
    @Expose
    private String postedAt;
    @SerializedName("user")
    @Expose
    private User user;

    public int getRatingStars() {
        return ratingStars;
    }

    public void setRatingStars(int ratingStars) {
        this.ratingStars = ratingStars;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getPostedAt() {
        return postedAt;
    }

    public void setPostedAt(String postedAt) {
        this.postedAt = postedAt;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Something that can be rated (Course, Collection): its average, user count, rating
     * breakdown and the live user's own rating.
     */
    public interface RatingSupporter {
        int getId();

        String getName();

        boolean isStarted();

        RatingStat getRatingStat();

        void updateRatingStat(RatingStat ratingStat);

        Rating getSelfRating();

        void updateSelfRating(Rating rating);

        boolean isSelfRated();

        void setAllReviewScreen(AllReviewsActivity allReviewsActivity);

        void removeAllReviewScreen();

        float getRating();

        void setRating(float rating);

        int getRatingUserCount();

        void setRatingUserCount(int ratingUserCount);
    }
}
