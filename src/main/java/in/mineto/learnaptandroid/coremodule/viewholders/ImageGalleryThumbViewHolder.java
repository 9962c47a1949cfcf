/*
 * Drives one thumbnail slot of the gallery card. It loads the thumbnail URL with Picasso and wires
 * a tap that opens the gallery at the slot's own index. ImageGalleryCardViewHolder calls
 * showMoreOverlay on the last grid slot to show how many images are hidden.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemImageGalleryFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.models.items.ItemImage;

public class ImageGalleryThumbViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView_thumb;
    RelativeLayout relative_thumbHolder;
    RelativeLayout relativeViewMore;
    TextView textViewMore;
    CardView cardView_paid;

    public ImageGalleryThumbViewHolder(View itemView){
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View rootView){
        imageView_thumb = rootView.findViewById(R.id.imageView_thumb);
        relative_thumbHolder = rootView.findViewById(R.id.relative_thumbHolder);
        textViewMore = rootView.findViewById(R.id.textView_viewMore);
        relativeViewMore = rootView.findViewById(R.id.relative_viewMore);
        cardView_paid = rootView.findViewById(R.id.cardView_paid);
    }

    /**
     * imageIndex is the image's position in the gallery's child list; the tap listener passes it
     * on unchanged to launchGalleryAt.
     */
    public void bindImageItem(Context context, final ItemImage itemImage, Fragment holderFragment,int imageIndex){
        setThumbNail(context,itemImage.getImageThumbUrl());
        setThumbClickListener(holderFragment,imageIndex);
    }

    /**
     * Marks the item auto-completed before opening the gallery at this slot's position. For any
     * other fragment type no listener is set.
     */
    private void setThumbClickListener(final Fragment holderFragment, final int position){
        if(holderFragment instanceof ItemImageGalleryFragment) {
            relative_thumbHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ItemFragment)holderFragment).markAutoComplete();
                    ((ItemImageGalleryFragment)holderFragment).launchGalleryAt(position);
                }
            });
        }
    }

    private void setThumbNail(Context context,String imageUrl){
        try {
            // Picasso loads asynchronously. This catch only covers exceptions thrown while the
            // request is set up, and it prints them instead of passing them on.
            Picasso.with(context).load(imageUrl).into(imageView_thumb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMoreOverlay(int currentIndex, int totalCount){
        relativeViewMore.setVisibility(View.VISIBLE);
        // Counts the images after the current slot, e.g. slot index 7 of 10 images gives "+2".
        String msg = "+" +( totalCount - currentIndex - 1);
        textViewMore.setText(msg);
    }


}
