/*
 * Binds one item row of the course content index: title, type icon, preview lock, completion tint,
 * live badge and favourite mark. The row's connector and divider depend on a flag carried in the
 * recycler item's options. Every visual state is set in both branches, so a recycled holder shows
 * nothing left from its previous item. Tapping the row asks ContentIndexFragment to open the
 * course player at the item's section and position.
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
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.ContentIndexFragment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.items.Item;

public class IndexNormalItemViewHolder extends RecyclerView.ViewHolder{
    View rootView, divider, view_connectorTop, view_connectorBottom;
    RelativeLayout relative_itemHolder;
    ImageView imageView_thumb,imageView_completion,imageViewFav;
    ImageView imageView_completionBG;
    TextView textView_title;

    TextView tvViewLock;
    TextView tvViewLive;

    public IndexNormalItemViewHolder(View itemView){
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View rootView){
        relative_itemHolder = rootView.findViewById(R.id.relative_drawerItemHolder);
        imageView_thumb = rootView.findViewById(R.id.imageView_thumb);
        textView_title = rootView.findViewById(R.id.textView_title);
        divider = rootView.findViewById(R.id.divider);
        imageView_completion = rootView.findViewById(R.id.imageView_completion);
        imageView_completionBG = rootView.findViewById(R.id.imageView_completion_bg);
        view_connectorTop = rootView.findViewById(R.id.view_connectorTop);
        view_connectorBottom = rootView.findViewById(R.id.view_connectorBottom);
        imageViewFav = rootView.findViewById(R.id.imageFavourite);
        tvViewLock = rootView.findViewById(R.id.imageView_lock);
        tvViewLive = rootView.findViewById(R.id.imageView_live);
    }

    public void attachIWItem(final Context context, final ContentIndexFragment contentIndexFragment, IWRecyclerItem iwRecyclerItem){
        final Item item = (Item) iwRecyclerItem.getItem();

        boolean isLastInSection = false;
        // The first option is read as the last-in-section flag. With no options it stays false. A
        // non-Boolean or null first element throws on the cast or unboxing; the catch logs it and
        // leaves the flag false.
        if(iwRecyclerItem.getOptions() != null && iwRecyclerItem.getOptions().size() >0) {
            try {
                isLastInSection = (Boolean) iwRecyclerItem.getOptions().get(0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        //handle preview lock
        if (item.isPreview()) {
            tvViewLock.setVisibility(View.VISIBLE);
        } else {
            tvViewLock.setVisibility(View.GONE);
        }

        //handle connector and divider
        if (isLastInSection) {
            // INVISIBLE keeps the connector's and divider's layout space, so the last row keeps
            // the same geometry as the others.
            view_connectorBottom.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.INVISIBLE);
        } else {
            view_connectorBottom.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }




        //setDefaults
        textView_title.setText(item.getItemTitleText());
        imageView_thumb.setImageDrawable(item.getTypeThumbIcon(context));

        // Completed items multiply the background drawable by the mark color. Others use SRC,
        // which paints the index background color over it, replacing any earlier tint.
        if (item.isCompleted()) {
            imageView_completionBG.setColorFilter(context.getResources().getColor(R.color.mark), PorterDuff.Mode.MULTIPLY);
        }else {
            imageView_completionBG.setColorFilter(context.getResources().getColor(R.color.index_item_bg), PorterDuff.Mode.SRC);
        }

        relative_itemHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Section and item indexes are read when the row is tapped, not when it is bound,
                // so the current positions are used.
                int sectionIndex = item.getParentSection().getIndexInParent();
                int itemPosition = item.getIndexInParent();
                boolean isPreview = item.isPreview();
                contentIndexFragment.launchCoursePlayerForPosition(sectionIndex, itemPosition, isPreview);
            }
        });

        // The live badge shows only when a shared live video exists: green while it is in
        // progress, gray otherwise.
        if (item.getSharedLiveVideo() != null) {
            tvViewLive.setVisibility(View.VISIBLE);
            if (item.getSharedLiveVideo().isInProgress()) {
                tvViewLive.setTextColor(context.getResources().getColor(R.color.google_green_500));
            } else {
                tvViewLive.setTextColor(context.getResources().getColor(R.color.google_gray_500));
            }
        } else {
            tvViewLive.setVisibility(View.GONE);
        }

        if (item.isFavourited()) {
            imageViewFav.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the favourite icon's space, so the title layout
            // does not shift between items.
            imageViewFav.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * bindViews never assigns rootView, so this returns null unless setRootView was called.
     */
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
