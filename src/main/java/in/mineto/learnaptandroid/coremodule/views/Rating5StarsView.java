package in.mineto.learnaptandroid.coremodule.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Five rating stars in a holder LinearLayout: the holder's ImageViews, topped up with new ones
 * until there are five.
 */
public class Rating5StarsView {
    private final List<ImageView> stars = new ArrayList<>();

    public Rating5StarsView(LinearLayout linear5StarHolder) {
        for (int i = 0; i < linear5StarHolder.getChildCount() && stars.size() < 5; i++) {
            if (linear5StarHolder.getChildAt(i) instanceof ImageView) {
                stars.add((ImageView) linear5StarHolder.getChildAt(i));
            }
        }
        while (stars.size() < 5) {
            ImageView star = new ImageView(linear5StarHolder.getContext());
            linear5StarHolder.addView(star);
            stars.add(star);
        }
    }

    /**
     * Full, half and empty stars for the rating (0 to 5), tinted for a light background.
     */
    public void setRatingStars(Context context, float rating) {
        ForTrainertUtil.setRatingStar(context, rating, stars, true);
    }
}
