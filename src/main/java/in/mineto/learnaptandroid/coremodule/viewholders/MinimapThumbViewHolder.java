/*
 * Binds one numbered thumbnail in the image gallery's minimap strip. bindImageItem loads the
 * thumbnail and sets a click listener that scrolls the gallery fragment to this position. It also
 * shows the 1-based number and picks selected or normal styling by comparing the position with the
 * fragment's current image index.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.imageGalleryPlayer.ImageGalleryPlayerFragment;
import in.mineto.learnaptandroid.coremodule.models.items.ItemImage;

public class MinimapThumbViewHolder extends RecyclerView.ViewHolder {

    RelativeLayout relative_thumbHolder;
    ImageView imageView_thumb;
    TextView textViewNumber;

    public MinimapThumbViewHolder(View itemView) {
        super(itemView);

        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        imageView_thumb = itemView.findViewById(R.id.imageView_thumb);
        relative_thumbHolder = itemView.findViewById(R.id.relative_thumbHolder);
        textViewNumber = itemView.findViewById(R.id.textView_number);
    }

    /**
     * position is the zero-based adapter index and must match the gallery's indexing, because it
     * is both compared with getCurrentImageIndex and passed to scrollToPosition.
     */
    public void bindImageItem(Context context, ItemImage image, ImageGalleryPlayerFragment holderFragment, int position) {
        setThumbNail(context, image.getImageThumbUrl());
        setThumbClickListener(holderFragment, position);
        setNumber(position);
        setNumberStyling(context,holderFragment,position);
    }

    private void setNumberStyling(Context context, ImageGalleryPlayerFragment holderFragment, int position) {
        // Both branches set the background and the text colour, so a recycled holder drops the
        // selected look of its previous position. Example: with current index 2, only the holder
        // bound at position 2, labelled "#3", is highlighted.
        if (holderFragment.getCurrentImageIndex() == position) {
            textViewNumber.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.oval_minimap_selected_bg));
            textViewNumber.setTextColor(context.getResources().getColor(R.color.white_text));
        } else {
            textViewNumber.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.oval_minimap_bg));
            textViewNumber.setTextColor(context.getResources().getColor(R.color.google_gray_600));
        }
    }

    private void setNumber(int position) {
        // Turns the zero-based position into a one-based label: position 0 shows "#1".
        textViewNumber.setText("#"+(position+1));
    }

    private void setThumbClickListener(final ImageGalleryPlayerFragment holderFragment, final int position) {
        relative_thumbHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holderFragment.scrollToPosition(position);
            }
        });
    }

    private void setThumbNail(Context context, String imageUrl) {
        // Any exception thrown while starting the load is printed, and the thumbnail is left as it
        // was.
        try {
            Picasso.with(context)
                    .load(imageUrl)
                    .into(imageView_thumb);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
