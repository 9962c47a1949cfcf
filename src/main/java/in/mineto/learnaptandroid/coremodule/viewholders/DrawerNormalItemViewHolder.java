/*
 * Binds one content item row in the course player's drawer: its title, type icon, completion tint
 * and favourite mark, and whether it draws the bottom connector and divider. attachItem takes an
 * IWRecyclerItem whose payload is an Item and whose optional first option is a Boolean last-row
 * flag. Tapping the row asks the CoursePlayerFragment to open that item's page, using the index of
 * the item's section and the item's own index.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerFragment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.items.Item;

public class DrawerNormalItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Only set through setRootView; bindViews does not assign it, so it starts null.
     */
    View rootView;
    RelativeLayout relative_itemHolder;
    ImageView imageView_thumb;
    TextView textView_title;
    View view_connectorTop, view_connectorBottom;
    View divider;
    ImageView imageView_completion;
    ImageView imageView_completionBG;
    ImageView imageViewFav;

    public DrawerNormalItemViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        relative_itemHolder = itemView.findViewById(R.id.relative_drawerItemHolder);
        imageView_thumb = itemView.findViewById(R.id.imageView_thumb);
        textView_title = itemView.findViewById(R.id.textView_title);
        divider = itemView.findViewById(R.id.divider);
        imageView_completion = itemView.findViewById(R.id.imageView_completion);
        imageView_completionBG = itemView.findViewById(R.id.imageView_completion_bg);
        view_connectorTop = itemView.findViewById(R.id.view_connectorTop);
        view_connectorBottom = itemView.findViewById(R.id.view_connectorBottom);
        imageViewFav = itemView.findViewById(R.id.imageFavourite);
    }


    public void attachItem(Context context, CoursePlayerFragment coursePlayerFragment, IWRecyclerItem recyclerItem) {
        // The payload must be an Item; any other type makes this cast throw.
        final Item item = (Item) recyclerItem.getItem();

        //the option is a boolean telling whether this is the last item,
        //which hides the bottom connector and divider
        boolean setAsLast = false;
        if (recyclerItem.getOptions() != null && recyclerItem.getOptions().size() > 0) {
            // A non-Boolean first option makes the cast throw; the exception is printed and
            // setAsLast stays false, so the row is drawn as not last.
            try {
                setAsLast = (Boolean) recyclerItem.getOptions().get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both branches set visibility because a recycled holder may still carry the state of the
        // last row it showed. INVISIBLE rather than GONE keeps the row's layout size.
        if (setAsLast) {
            view_connectorBottom.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.INVISIBLE);
        } else {
            view_connectorBottom.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

        textView_title.setText(item.getItemTitleText());
        imageView_thumb.setImageDrawable(item.getTypeThumbIcon(context));
        // The completion background is tinted with MULTIPLY, using the mark colour for completed
        // items and the index background colour otherwise.
        if (item.isCompleted()) {
            imageView_completionBG.setColorFilter(context.getResources().getColor(R.color.mark), PorterDuff.Mode.MULTIPLY);
        } else {
            imageView_completionBG.setColorFilter(context.getResources().getColor(R.color.index_item_bg), PorterDuff.Mode.MULTIPLY);
        }

        // A new listener replaces the old one on each bind and captures this item, so a recycled
        // row opens the right page.
        relative_itemHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Indexes are read at click time, not at bind time, so they reflect the item's
                // position within its section when tapped.
                int sIndex = item.getParentSection().getIndexInParent();
                int iIndex = item.getIndexInParent();
                coursePlayerFragment.setPageItem(sIndex, iIndex, -1, -1);
            }
        });

        if(item.isFavourited())
        {
            imageViewFav.setVisibility(View.VISIBLE);
        }
       else
        {
            imageViewFav.setVisibility(View.INVISIBLE);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public RelativeLayout getRelative_itemHolder() {
        return relative_itemHolder;
    }

    public void setRelative_itemHolder(RelativeLayout relative_itemHolder) {
        this.relative_itemHolder = relative_itemHolder;
    }

    public ImageView getImageView_thumb() {
        return imageView_thumb;
    }

    public void setImageView_thumb(ImageView imageView_thumb) {
        this.imageView_thumb = imageView_thumb;
    }

    public TextView getTextView_title() {
        return textView_title;
    }

    public void setTextView_title(TextView textView_title) {
        this.textView_title = textView_title;
    }

}
