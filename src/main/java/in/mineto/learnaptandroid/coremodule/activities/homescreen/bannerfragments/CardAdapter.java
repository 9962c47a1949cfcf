/*
 * Contract for a pager of cards: the base elevation, the card at a position, and the card count.
 */
package in.mineto.learnaptandroid.coremodule.activities.homescreen.bannerfragments;

import android.support.v7.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 2;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
