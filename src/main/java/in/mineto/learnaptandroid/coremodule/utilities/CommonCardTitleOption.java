package in.mineto.learnaptandroid.coremodule.utilities;

import android.view.View;

import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;

/**
 * The header of a card: an icon (a drawable id; one that cannot be loaded hides the icon), a title
 * and an optional action click listener. Bound by CommonCardTitleViewHolder.
 */
public class CommonCardTitleOption {
    private int drawableResID;
    private String title;
    private View.OnClickListener actionClickListener;

    public CommonCardTitleOption(int drawableResID, String title, View.OnClickListener actionClickListener) {
        this.drawableResID = drawableResID;
        this.title = title;
        this.actionClickListener = actionClickListener;
    }

    /**
     * A STANDALONE_CARD_HEADER row carrying a new option.
     */
    public static IWRecyclerItem getStandaloneHeaderIWItem(int drawableResID, String title, View.OnClickListener actionClickListener) {
        return new IWRecyclerItem(IWRecyclerItem.ItemType.STANDALONE_CARD_HEADER, new CommonCardTitleOption(drawableResID, title, actionClickListener));
    }

    public int getDrawableResID() {
        return drawableResID;
    }

    public String getTitle() {
        return title;
    }

    public View.OnClickListener getActionClickListener() {
        return actionClickListener;
    }
}
