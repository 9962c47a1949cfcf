/*
 * Binds a list row for an image item. When the item grants access, the row shows the content card,
 * header, description, count and action views, and loads a thumbnail with Picasso; otherwise it
 * shows only the paid card. bindItem stores the context and item in fields that loadImage reads
 * later, so loadImage (including the retry tap) only works after bindItem has run. Taps on the
 * action view or the thumbnail overlay go to the hosting fragment, cast to ItemFragment, which
 * opens the full-screen image and then marks the item auto-complete.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.views.ItemActionView;
import in.mineto.learnaptandroid.coremodule.views.ItemCountView;
import in.mineto.learnaptandroid.coremodule.views.ItemHeader;

/**
 * Holds view references found once in the constructor and rebinds them for each item, so every
 * bind sets visibility explicitly instead of relying on what a previous item left behind.
 */
public class ItemImageViewHolder extends RecyclerView.ViewHolder {

    CardView cardView;
    ImageView imageView_thumb;
    ProgressBar progressBar;
    RelativeLayout relative_thumbOverlay;
    ImageView imgRetry;
    CardView cardView_paid;
    LinearLayout retryLinearLayout;
    RelativeLayout relativeItemHeaderHolder;

    TextView textView_itemDesc;

    ItemCountView itemCountView;
    ItemActionView itemActionView;
    ItemHeader itemHeader;

    /**
     * Set by bindItem and used by Picasso in loadImage; it is null until the first bind.
     */
    Context context;

    /**
     * The item bound last; the retry listener reads this field when tapped, so after a rebind a
     * retry loads the new item's image.
     */
    Item item;

    /**
     * bindViews must run before the ItemHeader is built, because ItemHeader receives
     * relativeItemHeaderHolder, which is still null until bindViews assigns it.
     */
    public ItemImageViewHolder(View itemView)
    {
        super(itemView);
        bindViews(itemView);
        itemCountView = new ItemCountView(itemView);
        itemActionView = new ItemActionView(itemView);
        itemHeader = new ItemHeader(relativeItemHeaderHolder);
    }

    private void bindViews(View view)
    {
        this.relativeItemHeaderHolder = view.findViewById(R.id.relativeItemHeaderHolder);
        this.cardView = view.findViewById(R.id.cardView_item);
        this.imageView_thumb = view.findViewById(R.id.imageView_image_thumb);
        this.progressBar = view.findViewById(R.id.progressBar);
        this.relative_thumbOverlay = view.findViewById(R.id.relative_thumb_overlay);
        this.imgRetry = view.findViewById(R.id.img_retry);
        this.cardView_paid = view.findViewById(R.id.cardView_paid);
        this.retryLinearLayout = view.findViewById(R.id.retryLinearLayout);
        this.textView_itemDesc = view.findViewById(R.id.textView_itemDesc);
    }

    /**
     * iwItem.getItem() is cast to Item, so any other type throws ClassCastException here.
     * holderFragment is only cast to ItemFragment inside the click listeners, so a different
     * fragment type fails at tap time rather than at bind time.
     */
    public void bindItem(Context context, Fragment holderFragment, IWRecyclerItem iwItem)
    {
        this.context = context;
        this.item = (Item) iwItem.getItem();

        if(this.item.isHasAccess()) {
            this.cardView_paid.setVisibility(View.GONE);
            this.cardView.setVisibility(View.VISIBLE);
            this.itemHeader.bindItem(context, this.item, holderFragment);

            this.imgRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    loadImage();
                }
            });

            this.loadImage();

            // A null or empty description hides the text view, so a reused row does not keep the
            // previous item's text.
            if(this.item.getDescription() != null && !this.item.getDescription().isEmpty()) {
                this.textView_itemDesc.setText(this.item.getDescription());
                this.textView_itemDesc.setVisibility(View.VISIBLE);
            }
            else
                this.textView_itemDesc.setVisibility(View.GONE);

            this.itemCountView.bindItem(this.item);
            this.itemActionView.bindItem(context, this.item);

            // Both the action view and the overlay open the full-screen image first and then mark
            // the item auto-complete.
            this.itemActionView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((ItemFragment) holderFragment).openFullScreenImage();
                    ((ItemFragment) holderFragment).markAutoComplete();
                }
            });

            this.relative_thumbOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ItemFragment) holderFragment).openFullScreenImage();
                    ((ItemFragment) holderFragment).markAutoComplete();
                }
            });
        }
        else
        {
            // Without access only the two cards change visibility; header, listeners and image are
            // not rebound.
            this.cardView_paid.setVisibility(View.VISIBLE);
            this.cardView.setVisibility(View.GONE);
        }
    }

    private void loadImage()
    {
        // Only the presence of the image URL is checked here; the request below fetches the
        // thumbnail URL, or the image URL when there is no thumbnail. getItemImage() must be non-null.
        if(this.item.getItemImage().getImageUrl() != null && this.item.getItemImage().getImageUrl().length() != 0)
        {
            // Loading state: the overlay and spinner show and the image stays hidden until Picasso
            // reports success. The retry layout is hidden so that an earlier failure does not
            // linger.
            this.relative_thumbOverlay.setVisibility(View.VISIBLE);
            this.imageView_thumb.setVisibility(View.GONE);
            this.retryLinearLayout.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            this.imgRetry.setVisibility(View.VISIBLE);
            String thumbUrl = this.item.getItemImage().getImageThumbUrl();
            // Example: a thumb URL of "" with a full URL present makes the request use the full
            // image URL.
            if(thumbUrl == null || thumbUrl.length() == 0)
                thumbUrl = this.item.getItemImage().getImageUrl();
            // The Callback toggles the three views: on success the image shows and the spinner and
            // retry layout hide; on error the image and spinner hide and the retry layout shows.
            Picasso.with(this.context)
                    .load(thumbUrl)
                    .into(imageView_thumb, new Callback() {
                        @Override
                        public void onSuccess() {
                            imageView_thumb.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            retryLinearLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            imageView_thumb.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            retryLinearLayout.setVisibility(View.VISIBLE);
                        }
                    });
        }
        else
        {
            // With no image URL, the spinner, overlay and retry icon are hidden; imageView_thumb
            // and retryLinearLayout keep whatever visibility they had before.
            this.progressBar.setVisibility(View.GONE);
            this.relative_thumbOverlay.setVisibility(View.GONE);
            this.imgRetry.setVisibility(View.GONE);
        }


    }
}
