/*
 * Shows a gallery item as a card with a header, an action view, an optional description and a grid
 * of at most two rows of thumbnail slots. bindGalleryItem must run first, because it sets the
 * context, the inflater, the row width and the item that the other methods read. placeEmptyHolders
 * sizes the grid from the total image count. refreshImages then fills the slots from whatever
 * child images are loaded so far. Each call to refreshImages resumes at nextToLoadItemIndex, so
 * repeated calls bind only images added since the last one.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemImageGalleryFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.views.ItemActionView;
import in.mineto.learnaptandroid.coremodule.views.ItemHeader;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryCardViewHolder extends RecyclerView.ViewHolder {
    CardView cardViewItem;
    LinearLayout linearThumbRow1, linearThumbRow2,relativeDetails;
    RelativeLayout relativeLayoutItemHeader;
    Item item;
    ItemImageGalleryFragment imageGalleryFragment;
    Context context;
    ItemActionView itemActionView;
    ItemHeader itemHeader;
    List<ImageGalleryThumbViewHolder> imageGalleryThumbViewHolders ;
    int maxInSingleRow;
    LayoutInflater inflater;
    /**
     * Index of the first loaded child image not yet bound to a slot; placeEmptyHolders resets it
     * to 0 on each bind.
     */
    int nextToLoadItemIndex;
    CardView cardView_paid;
    TextView textViewDesc;

    public ImageGalleryCardViewHolder(View itemView){
        super(itemView);
        bindViews(itemView);
        itemActionView = new ItemActionView(itemView);
        itemHeader = new ItemHeader(relativeLayoutItemHeader);
    }

    /**
     * Number of thumbnail rows. Together with maxInSingleRow it caps the slot count, e.g. 4 per
     * row gives 8 slots.
     */
    int numberOfRows = 2;

    private void bindViews(View rootView){
        cardViewItem = rootView.findViewById(R.id.cardView_item);
        relativeDetails = rootView.findViewById(R.id.relative_details);
        linearThumbRow1 = rootView.findViewById(R.id.linearThumbRow1);
        linearThumbRow2 = rootView.findViewById(R.id.linearThumbRow2);
        relativeLayoutItemHeader = rootView.findViewById(R.id.relativeItemHeaderHolder);
        cardView_paid = rootView.findViewById(R.id.cardView_paid);
        textViewDesc = rootView.findViewById(R.id.textView_itemDesc);
    }

    public void bindGalleryItem(Context context, IWRecyclerItem iwRecyclerItem, ItemImageGalleryFragment imageGalleryFragment){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageGalleryFragment = imageGalleryFragment;
        // Read from resources on every bind, so placeEmptyHolders always lays out rows with the
        // current per-row count.
        this.maxInSingleRow = context.getResources().getInteger(R.integer.imageThumbInRow);

        item = (Item) iwRecyclerItem.getItem();
        itemHeader.bindItem(context,item,imageGalleryFragment);
        itemActionView.bindItem(context,item);
        setActionClick(imageGalleryFragment);

        // placeEmptyHolders must come first. It rebuilds the holder list and resets the index that
        // refreshImages reads, so a recycled card starts again from slot 0.
        placeEmptyHolders();
        refreshImages();

        if (item.getDescription() != null && !item.getDescription().isEmpty()) {
            textViewDesc.setText(item.getDescription());
            textViewDesc.setVisibility(View.VISIBLE);
        } else {
            textViewDesc.setVisibility(View.GONE);
        }

        // The card is attached to the gallery before the next child images are requested.
        item.getItemImageGallery().setAttachedCardViewHolder(this);
        item.getItemImageGallery().fetchNextChildImages(imageGalleryFragment);
    }

    public void refreshImages(){
        try{

            // Binds loaded images from where the last call stopped. If more images are loaded than
            // slots exist, get(i) throws and the catch ends the loop quietly with the index left
            // at the slot count. Example: 8 slots and 12 loaded images bind indexes 0 to 7, then
            // stop at 8.
            for(int i = nextToLoadItemIndex;i<item.getItemImageGallery().getChildImages().size();i++){
                imageGalleryThumbViewHolders.get(i).bindImageItem(context,item.getItemImageGallery().getChildImages().get(i),imageGalleryFragment,i);
                nextToLoadItemIndex++;
            }
        }catch(Exception ex){}

    }

    private void placeEmptyHolders(){
        // Uses the total image count, not the loaded children, so every slot exists before its
        // image arrives.
        int imageCount = item.getItemImageGallery().getImagesCount();
        this.imageGalleryThumbViewHolders = new ArrayList<>();
        nextToLoadItemIndex = 0;

        linearThumbRow1.setWeightSum(maxInSingleRow);
        linearThumbRow2.setWeightSum(maxInSingleRow);

        // Clears the thumbnails of a previous bind. Row 2 is made visible again because an earlier
        // bind may have hidden it.
        linearThumbRow1.removeAllViews();
        linearThumbRow2.removeAllViews();
        linearThumbRow2.setVisibility(View.VISIBLE);

        for(int i = 0;i<imageCount && i< maxInSingleRow *numberOfRows;i ++){
            View childView = inflater.inflate(R.layout.layout_imagegallery_thumb, cardViewItem, false);
            childView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1));

            ImageGalleryThumbViewHolder imageGalleryThumbViewHolder = new ImageGalleryThumbViewHolder(childView);
            imageGalleryThumbViewHolders.add(imageGalleryThumbViewHolder);

            if(i< maxInSingleRow){
                linearThumbRow1.addView(childView);
            }if(i>= maxInSingleRow){
                linearThumbRow2.addView(childView);
            }

            // The last slot placed decides how the grid is finished. Examples with 4 per row: 10
            // images stop at i=7 and show "+2"; 8 images stop at i=7 with no overlay; 4 images
            // hide row 2; 2 images add 2 padding views to row 1; 6 images add 2 to row 2. With 0
            // images nothing is placed and row 2 stays visible.
            if(i == imageCount-1 || i==maxInSingleRow *2 -1){
                if(i == maxInSingleRow *2 -1){
                    if(imageCount > maxInSingleRow *2){
                        imageGalleryThumbViewHolder.showMoreOverlay(i,imageCount);
                    }
                }
                else if(i == maxInSingleRow -1){
                    linearThumbRow2.setVisibility(View.GONE);
                }
                else if(i< maxInSingleRow -1){
                    putDummies(linearThumbRow1, maxInSingleRow -(i+1));
                }
                else if(i<maxInSingleRow *2 -1){
                    putDummies(linearThumbRow2, maxInSingleRow *2 -(i+1));
                }
            }
        }
    }

    private void putDummies(LinearLayout linearLayout, int numberOfDummies){
        for(int j=0;j<numberOfDummies;j++){
            linearLayout.addView(new View(context));
        }
    }

    /**
     * The listener is set only when the fragment is an ItemImageGalleryFragment. On click it casts
     * the fragment to ItemFragment to mark auto-completion, then opens the gallery at the first
     * image.
     */
    private void setActionClick(final Fragment holderFragment){
       if(holderFragment instanceof ItemImageGalleryFragment) {
           itemActionView.setClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   ((ItemFragment)holderFragment).markAutoComplete();
                   ((ItemImageGalleryFragment)holderFragment).launchGalleryAt(0);
               }
           });
       }
    }

}
