package in.mineto.learnaptandroid.coremodule.activities.homescreen.bannerfragments;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

/**
 * Raises the centred banner card while the pager scrolls: the card leaving and the card arriving
 * trade elevation between the base and base * MAX_ELEVATION_FACTOR, and, with scaling enabled,
 * size between 1 and 1.1.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
    private static final float MAX_SCALE_INCREASE = 0.1f;

    private final ViewPager viewPager;
    private final CardAdapter adapter;
    private boolean scalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Switching it changes the size of the current card at once.
     */
    public void enableScaling(boolean enable) {
        if (scalingEnabled != enable && adapter.getCount() > 0) {
            CardView currentCard = adapter.getCardViewAt(viewPager.getCurrentItem());
            if (currentCard != null) {
                float scale = enable ? 1 + MAX_SCALE_INCREASE : 1;
                currentCard.setScaleX(scale);
                currentCard.setScaleY(scale);
            }
        }
        scalingEnabled = enable;
    }

    @Override
    public void transformPage(View page, float position) {
        // The cards are adjusted in onPageScrolled, where both affected positions are known.
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the card on the left and positionOffset how far the one on its right has
        // come in, whichever way the user swipes.
        setCardWeight(position, 1 - positionOffset);
        if (position + 1 < adapter.getCount()) {
            setCardWeight(position + 1, positionOffset);
        }
    }

    private void setCardWeight(int position, float weight) {
        CardView card = adapter.getCardViewAt(position);
        if (card == null) {
            return;
        }
        float baseElevation = adapter.getBaseElevation();
        card.setCardElevation(baseElevation + baseElevation * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * weight);
        if (scalingEnabled) {
            card.setScaleX(1 + MAX_SCALE_INCREASE * weight);
            card.setScaleY(1 + MAX_SCALE_INCREASE * weight);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
