/*
 * Binds a video list item whose thumbnail comes from the item's YouTube thumbnail URL. With
 * access, bindItem shows the content card and fills the header, thumbnail, description, counts and
 * actions; without access it shows only the paid card. Tapping either the action view or the
 * thumbnail overlay calls playVideo on the holding fragment, which therefore must be an
 * ItemFragment.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.views.ItemActionView;
import in.mineto.learnaptandroid.coremodule.views.ItemCountView;
import in.mineto.learnaptandroid.coremodule.views.ItemHeader;

public class ItemVideoViewHolder extends RecyclerView.ViewHolder {

    RelativeLayout relativeItemHeaderHolder;

    CardView cardView;
    ImageView imageView_thumb;
    ProgressBar progressBar;
    RelativeLayout relative_thumbOverlay;
    CardView cardView_paid;

    TextView textViewDesc;

    ItemCountView itemCountView;
    ItemActionView itemActionView;
    ItemHeader itemHeader;


    /**
     * bindViews must run before ItemHeader is created, since the header is built on the holder
     * view that bindViews finds.
     */
    public ItemVideoViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);

        itemCountView = new ItemCountView(itemView);
        itemActionView = new ItemActionView(itemView);
        itemHeader = new ItemHeader(relativeItemHeaderHolder);
    }

    private void bindViews(View itemView) {

        relativeItemHeaderHolder = itemView.findViewById(R.id.relativeItemHeaderHolder);

        cardView = itemView.findViewById(R.id.cardView_item);
        imageView_thumb = itemView.findViewById(R.id.imageView_image_thumb);
        progressBar =  itemView.findViewById(R.id.progressBar);
        relative_thumbOverlay = itemView.findViewById(R.id.relative_video_thumb_overlay);

        cardView_paid = itemView.findViewById(R.id.cardView_paid);

        textViewDesc = itemView.findViewById(R.id.textView_itemDesc);
    }

    public void bindItem(Context context, final Fragment holderFragment, final Item item) {
        // Both branches set the visibility of the two cards, so a recycled holder does not show
        // the previous item's access state.
        if (item.isHasAccess()) {
            cardView.setVisibility(View.VISIBLE);
            cardView_paid.setVisibility(View.GONE);
            itemHeader.bindItem(context, item, holderFragment);

            // Null and empty URLs are treated alike: the overlay and the progress bar are hidden,
            // and playback can then start only from the action view.
            if (item.getItemVideo().getYoutubeThumbnailUrl() != null &&
                    item.getItemVideo().getYoutubeThumbnailUrl().length() != 0) {
                Picasso.with(context).load(item.getItemVideo().getYoutubeThumbnailUrl()).into(imageView_thumb);
                relative_thumbOverlay.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                relative_thumbOverlay.setVisibility(View.GONE);
            }


            // The description view is hidden rather than left blank when the text is null or
            // empty.
            if (item.getDescription() != null && !item.getDescription().isEmpty()) {
                textViewDesc.setText(item.getDescription());
                textViewDesc.setVisibility(View.VISIBLE);
            } else {
                textViewDesc.setVisibility(View.GONE);
            }

            itemCountView.bindItem(item);
            itemActionView.bindItem(context, item);
            // playVideo takes no arguments, so nothing from this item is passed to the fragment by
            // either listener.
            itemActionView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ItemFragment) holderFragment).playVideo();
                }
            });
            relative_thumbOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ItemFragment) holderFragment).playVideo();
                }
            });
        } else {
            // Without access no content view is bound and no listener is set in this call.
            cardView.setVisibility(View.GONE);
            cardView_paid.setVisibility(View.VISIBLE);
        }
    }
}
