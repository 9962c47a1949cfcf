/*
 * Binds a Collection to a catalog card. The views are looked up once in the constructor.
 * attachCollection then fills in the title, rating, cover thumbnail, a background colour derived
 * from the collection id, prices and a course-count label, and attaches a click that opens the
 * collection screen. Each conditional sets its view in both branches, so a recycled card does not
 * keep visibility from an earlier collection.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainerPalette;

public class CollectionViewHolder extends RecyclerView.ViewHolder {


    ConstraintLayout relativeCollectionCard;
    CardView cardViewCollection;
    LinearLayout collectionTileHolder;
    ConstraintLayout relativeCoverHolder;
    ImageView imageViewCoverImage;
    TextView textviewCourseCount;

    LinearLayout linearDetails;  // Bottom half where details are put tha arent on the image.
    RelativeLayout relativeTop;
    TextView textViewCollectionTitle;
    RelativeLayout relativeBottom;  // Contains price
    TextView tvFinalPrice;
    TextView tvCancelledPrice;
    RelativeLayout relativeRating;
    TextView textViewRating;
    ImageView ratingStar1;

    public CollectionViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {

        relativeCollectionCard = itemView.findViewById(R.id.relative_collection_card);
        cardViewCollection = itemView.findViewById(R.id.cardview_collection);
        collectionTileHolder = itemView.findViewById(R.id.collection_tile_holder);
        relativeCoverHolder = itemView.findViewById(R.id.relative_cover_holder);
        imageViewCoverImage = itemView.findViewById(R.id.imageview_cover_image);
        textviewCourseCount = itemView.findViewById(R.id.textview_course_count);
        linearDetails = itemView.findViewById(R.id.linear_details);
        relativeTop = itemView.findViewById(R.id.relative_top);
        textViewCollectionTitle = itemView.findViewById(R.id.textView_collection_title);
        relativeBottom = itemView.findViewById(R.id.relative_bottom);
        tvFinalPrice = itemView.findViewById(R.id.tv_final_price);
        tvCancelledPrice = itemView.findViewById(R.id.tv_cancelled_price);
        relativeRating = itemView.findViewById(R.id.relative_rating);
        textViewRating = itemView.findViewById(R.id.textView_rating);
        ratingStar1 = itemView.findViewById(R.id.ratingStar1);

    }


    public void attachCollection(final Context context, final Collection collection) {


        textViewCollectionTitle.setText(collection.getName());
        // A rating of 0 or below hides the row with INVISIBLE rather than GONE, so it keeps its
        // space and the card layout does not shift.
        if (collection.getRating() > 0) {
            relativeRating.setVisibility(View.VISIBLE);
            textViewRating.setText("" + collection.getRating());
        } else {
            relativeRating.setVisibility(View.INVISIBLE);
        }

        // A null or empty URL collapses the image with GONE, leaving only the cover holder's
        // background colour visible.
        if (collection.getCoverImageThumbUrl() != null && collection.getCoverImageThumbUrl().length() != 0) {
            imageViewCoverImage.setVisibility(View.VISIBLE);
            Picasso.with(context).load(collection.getCoverImageThumbUrl()).into(imageViewCoverImage);
        } else {
            imageViewCoverImage.setVisibility(View.GONE);
        }
        // The palette lookup is wrapped so that any exception is printed and the cover background
        // keeps whatever colour it already had.
        try {
            relativeCoverHolder.setBackgroundColor(ForTrainerPalette.getGeneralPaletteForID(collection.getId()).getMutedSwatch().getRgb());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Collection writes both the final price and the cancelled price into these views
        // itself.
        collection.setPriceInTextViews(tvFinalPrice, tvCancelledPrice);


        // Perform click Listener for Collection Tile holder.


        collectionTileHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collection.launchCollectionScreen(context);
            }
        });

        // setting collection details
        if (collection.getPublishedCoursesCount() == 1) {
            textviewCourseCount.setText(collection.getPublishedCoursesCount() + " Course");
        } else if (collection.getPublishedCoursesCount() == 0) {
            textviewCourseCount.setText("No Courses ");
        } else {
            textviewCourseCount.setText(collection.getPublishedCoursesCount() + " Courses ");
        }
    }
}
