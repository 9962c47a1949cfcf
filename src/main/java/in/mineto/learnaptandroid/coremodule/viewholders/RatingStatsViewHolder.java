/*
 * Binds a rating summary card in a list: the constructor looks up every child view once and wraps
 * the five-star container in a Rating5StarsView, then bindRatingStatProvider fills the average,
 * the total count and five count bars from the item's RatingStat. Each bar is a zero-width child
 * whose layout weight is its count, inside a holder whose weight sum is the largest count, so the
 * most common rating fills its holder. A no-data overlay is shown when the supporter reports zero
 * raters. The card becomes clickable only when the item's first option is a click listener.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.Rating;
import in.mineto.learnaptandroid.coremodule.models.RatingStat;
import in.mineto.learnaptandroid.coremodule.views.Rating5StarsView;

public class RatingStatsViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = RatingStatsViewHolder.class.getSimpleName();

    CardView cardView;

    TextView textViewRatingStarsMain;
    TextView totalUserCount;

    //Rating Bars
    TextView textViewStar5users, textViewStar4users, textViewStar3users, textViewStar2users, textViewStar1users;
    View viewStarUserBar5, viewStarUserBar4, viewStarUserBar3, viewStarUserBar2, viewStarUserBar1;
    LinearLayout linear5StarHolder,
            linearStar5BarHolder, linearStar4BarHolder, linearStar3BarHolder, linearStar2BarHolder, linearStar1BarHolder;

    LinearLayout linearIndicatorStars, linearUserCount;
    RelativeLayout relativeNoDataAvailable;
    Rating5StarsView rating5StarsView;

    /**
     * Pass rootView of this widget
     */
    public RatingStatsViewHolder(View itemView) {
        super(itemView);

        bindViews(itemView);

        // Created after bindViews because it needs linear5StarHolder to be looked up already;
        // building it once here lets a recycled holder reuse it on every bind.
        rating5StarsView = new Rating5StarsView(linear5StarHolder);
    }

    private void bindViews(View itemView) {

        cardView = itemView.findViewById(R.id.cardView);

        textViewRatingStarsMain = itemView.findViewById(R.id.textView_ratingStarsMain);
        totalUserCount = itemView.findViewById(R.id.totalUserCount);

        linearIndicatorStars = itemView.findViewById(R.id.linearIndicatorStars);
        linearUserCount = itemView.findViewById(R.id.linearUserCount);

        textViewStar5users = itemView.findViewById(R.id.textViewStar5users);
        textViewStar4users = itemView.findViewById(R.id.textViewStar4users);
        textViewStar3users = itemView.findViewById(R.id.textViewStar3users);
        textViewStar2users = itemView.findViewById(R.id.textViewStar2users);
        textViewStar1users = itemView.findViewById(R.id.textViewStar1users);

        linearStar5BarHolder = itemView.findViewById(R.id.linearStar5BarHolder);
        viewStarUserBar5 = itemView.findViewById(R.id.viewStarUserBar5);
        linearStar4BarHolder = itemView.findViewById(R.id.linearStar4BarHolder);
        viewStarUserBar4 = itemView.findViewById(R.id.viewStarUserBar4);
        linearStar3BarHolder = itemView.findViewById(R.id.linearStar3BarHolder);
        viewStarUserBar3 = itemView.findViewById(R.id.viewStarUserBar3);
        linearStar2BarHolder = itemView.findViewById(R.id.linearStar2BarHolder);
        viewStarUserBar2 = itemView.findViewById(R.id.viewStarUserBar2);
        linearStar1BarHolder = itemView.findViewById(R.id.linearStar1BarHolder);
        viewStarUserBar1 = itemView.findViewById(R.id.viewStarUserBar1);
        linear5StarHolder = itemView.findViewById(R.id.linear5StarHolder);

        relativeNoDataAvailable = itemView.findViewById(R.id.relativeNoRatingOverlay);

    }

    public void bindRatingStatProvider(Context context, IWRecyclerItem iwItem) {
        // The item payload must implement Rating.RatingSupporter, or the cast throws
        // ClassCastException.
        Rating.RatingSupporter ratingSupporter = (Rating.RatingSupporter) iwItem.getItem();
        RatingStat ratingStat = ratingSupporter.getRatingStat();

        // Visibility is set on both branches because a recycled holder keeps whatever state its
        // previous item left.
        if (ratingSupporter.getRatingUserCount() == 0) {
            relativeNoDataAvailable.setVisibility(View.VISIBLE);
        } else {
            relativeNoDataAvailable.setVisibility(View.GONE);
        }

        // Concatenating with "" turns the number into its text form; for an int this also avoids
        // setText(int), which reads the value as a string resource id.
        textViewRatingStarsMain.setText(ratingStat.getRating() + "");
        rating5StarsView.setRatingStars(context, ratingStat.getRating());
        totalUserCount.setText(ratingStat.getRatingUsersCount() + "");

        int maxUserCount;
        maxUserCount = ratingStat.getMaximumUserCount();

        // With no raters every count is 0; forcing the sum to 1 gives each bar a weight of 0 out
        // of 1, so all bars render empty rather than depending on how LinearLayout treats a weight
        // sum of 0.
        if (maxUserCount == 0) {
            maxUserCount = 1;
        }

        // All five bars share one maximum so their lengths can be compared, e.g. counts 2, 0, 1,
        // 4, 8 give max 8, and the 4-star bar fills half its holder.
        setUserCountBar(maxUserCount, ratingStat.getRating1Count(), linearStar1BarHolder, viewStarUserBar1, this.textViewStar1users);
        setUserCountBar(maxUserCount, ratingStat.getRating2Count(), this.linearStar2BarHolder, this.viewStarUserBar2, this.textViewStar2users);
        setUserCountBar(maxUserCount, ratingStat.getRating3Count(), this.linearStar3BarHolder, this.viewStarUserBar3, this.textViewStar3users);
        setUserCountBar(maxUserCount, ratingStat.getRating4Count(), this.linearStar4BarHolder, this.viewStarUserBar4, this.textViewStar4users);
        setUserCountBar(maxUserCount, ratingStat.getRating5Count(), this.linearStar5BarHolder, this.viewStarUserBar5, this.textViewStar5users);

        // When options is non-null it must hold at least one entry, since get(0) is called
        // unguarded; clickable is reset to false otherwise so a recycled card does not stay
        // clickable.
        if (iwItem.getOptions() != null && iwItem.getOptions().get(0) instanceof View.OnClickListener) {
            View.OnClickListener clickListener = (View.OnClickListener) iwItem.getOptions().get(0);

            cardView.setOnClickListener(clickListener);
            cardView.setClickable(true);
        } else {
            cardView.setClickable(false);
        }
    }

    private void setUserCountBar(int maxUserCount, int userCount, LinearLayout linearLayout, View viewUserCountBar,
                                 TextView textViewUserCount) {
        // The weight sum and the child weight together make the bar userCount/maxUserCount of the
        // holder's width, e.g. 3 of 12 fills a quarter; the width of 0 lets the weight alone
        // decide the size.
        linearLayout.setWeightSum(maxUserCount);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, userCount);
        viewUserCountBar.setLayoutParams(params);
        textViewUserCount.setText(userCount + "");
    }

}
