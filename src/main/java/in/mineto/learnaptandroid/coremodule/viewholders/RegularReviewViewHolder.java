/*
 * Renders one review in a list: the constructor looks up the child views and builds a
 * Rating5StarsView over the star container, and bindRating fills the avatar, name, stars, posted
 * time and review text from a Rating. A review written by the cached live user is hidden by
 * collapsing the whole holder, so it takes no space in the list.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hbb20.GThumb;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Rating;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.views.Rating5StarsView;

public class RegularReviewViewHolder extends RecyclerView.ViewHolder {
    LinearLayout linearHolder;
    GThumb gthumbRated;
    TextView textViewRatedUserFullName;
    TextView textViewRatedTime;
    TextView textViewReview;
    LinearLayout linear5StarHolder;

    Rating5StarsView rating5StarsView;

    /**
     * Pass rootView of this widget
     */
    public RegularReviewViewHolder(View itemView) {
        super(itemView);

        bindViews(itemView);

        rating5StarsView = new Rating5StarsView(linear5StarHolder);
    }

    private void bindViews(View itemView) {

        linearHolder = itemView.findViewById(R.id.linearHolder);
        gthumbRated = itemView.findViewById(R.id.gthumbRated);
        textViewRatedUserFullName = itemView.findViewById(R.id.textViewRatedUserFullName);
        textViewRatedTime = itemView.findViewById(R.id.textViewRatedTime);
        textViewReview = itemView.findViewById(R.id.textViewReview);
        linear5StarHolder = itemView.findViewById(R.id.linear5StarHolder);

    }

    public void bindRating(Context context, Rating rating) {

        // The early return skips all other binding for the user's own review; since visibility is
        // set on both branches, a recycled holder reused for another user's review is shown again.
        if (User.getLiveUserCachedID() != rating.getUser().getId()) {
            linearHolder.setVisibility(View.VISIBLE);
        } else {
            linearHolder.setVisibility(View.GONE);
            return;
        }

        gthumbRated.loadThumbForName(
                rating.getUser().getProfileImageThumbUrl(),
                rating.getUser().getFirstName(),
                rating.getUser().getLastName());
        textViewRatedUserFullName.setText(rating.getUser().getFullName());
        rating5StarsView.setRatingStars(context, rating.getRatingStars());
        textViewRatedTime.setText(rating.getPostedAt());

        String review = rating.getReview();

        // A review that is null or only whitespace is treated as empty, and the text view is
        // collapsed instead of leaving a blank gap. Any text that is shown is trimmed first.
        if (review != null && review.trim().length() > 0) {
            textViewReview.setVisibility(View.VISIBLE);
            textViewReview.setText(review.trim());
        } else {
            textViewReview.setVisibility(View.GONE);
        }
    }

}
