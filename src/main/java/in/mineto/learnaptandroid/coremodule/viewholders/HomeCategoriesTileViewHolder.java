/*
 * Fills one home-screen tile for a course, collection or category, chosen by a string item type,
 * and wires a click to the matching screen. attachCourse switches between the course/collection
 * layout and the category layout, loads cover thumbnails with Picasso, and then calls
 * addClickListenerToSquareTile. applyLessonThemeToSquareTile, downLoadAndApplyTheme and the inner
 * PicassoSquareTileTarget cache a cover bitmap and palette on the model and move its
 * coverDownloadState between not-initiated, in-progress, loaded and failed. Because holders are
 * reused, several steps first check that the title text still matches the item.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.categoryScreens.CategoryComingSoonActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.list_screens.ViewAllListActivity;
import in.mineto.learnaptandroid.coremodule.models.Category;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.CommonHomeItem;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainerPalette;

import java.util.Objects;

public class HomeCategoriesTileViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "CourseTileHolder";

    /**
     * Holds R.id.card_view_course. The view with id relative_course_card is held by
     * rlCourseCollectionScreen instead.
     */
    CardView relative_course_card;
    LinearLayout courseTileHolder;
    LinearLayout categoryTileHolder;
    ConstraintLayout relativeCoverHolder;
    ImageView imageViewCategoryCoverImage,imageViewCourseCoverImage;
    LinearLayout linearDetails;
    TextView textViewCourseTitle;
    RelativeLayout relativeBottom,relativeRating,rlCourseCollectionScreen, rlCategoryScreen;
    TextView tvCancelledPrice;
    TextView tvFinalPrice;
    ConstraintLayout relativeCoverText;
    TextView tvCategoryName,textViewRating,tvCourseCount;

    ImageView imageViewCourseCount,ratingStar1;
    LinearLayout llCourseCountHolder;
    /**
     * Loaded only in the Course branch of attachCourse, so it is null until the first course bind
     * and keeps its earlier value when the holder is later bound to a collection or category.
     */
    Animation fadeIn;

    public HomeCategoriesTileViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView){
        relative_course_card = itemView.findViewById(R.id.card_view_course);
        courseTileHolder =itemView.findViewById(R.id.course_tile_holder);
        categoryTileHolder=itemView.findViewById(R.id.category_tile_holder);
        relativeCoverHolder =itemView.findViewById(R.id.relative_cover_holder);
        imageViewCategoryCoverImage =itemView.findViewById(R.id.imageview_category_cover_image);
        imageViewCourseCoverImage=itemView.findViewById(R.id.imageview_course_cover_image);
        linearDetails=itemView.findViewById(R.id.linear_details);
        textViewCourseTitle=itemView.findViewById(R.id.textview_course_title);
        relativeBottom=itemView.findViewById(R.id.relative_bottom);
        tvFinalPrice=itemView.findViewById(R.id.tv_final_price);
        relativeRating=itemView.findViewById(R.id.relative_rating);
        textViewRating=itemView.findViewById(R.id.textView_rating);
        ratingStar1=itemView.findViewById(R.id.ratingStar1);
        tvCourseCount=itemView.findViewById(R.id.textview_course_count);
        imageViewCourseCount=itemView.findViewById(R.id.image_course_count);
        llCourseCountHolder=itemView.findViewById(R.id.ll_course_count_holder);
        tvCancelledPrice=itemView.findViewById(R.id.tv_cancelled_price);
        rlCourseCollectionScreen=itemView.findViewById(R.id.relative_course_card);
        rlCategoryScreen=itemView.findViewById(R.id.relative_category_card);
        tvCategoryName=itemView.findViewById(R.id.tv_category_name);
    }

    /**
     * The type string must be exactly Course, Collection or Category; any other value changes no
     * view and attaches no click listener. Each branch sets visibility both ways, because the
     * holder may still show an earlier item of another type.
     */
    public void attachCourse(final Context context, final CommonHomeItem commonHomeItem) {
        if(commonHomeItem.getCommonHomeItemType().equals("Course")){
            rlCourseCollectionScreen.setVisibility(View.VISIBLE);
            rlCategoryScreen.setVisibility(View.GONE);
            tvCourseCount.setVisibility(View.GONE);
            llCourseCountHolder.setVisibility(View.GONE);
            getTextViewCourseTitle().setText(commonHomeItem.getCourse().getName());
            // Its listener makes the course cover visible when the animation starts;
            // PicassoSquareTileTarget starts this animation on a loaded cover.
            fadeIn= AnimationUtils.loadAnimation(context,R.anim.fade_in_primarychooser);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    imageViewCourseCoverImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
                 // Only a null or empty URL hides the cover image.
                 if(commonHomeItem.getCourse().getCoverImageThumbUrl() != null && commonHomeItem.getCourse().getCoverImageThumbUrl().length()!=0){
                    imageViewCourseCoverImage.setVisibility(View.VISIBLE);
                     Picasso.with(context).load(commonHomeItem.getCourse().getCoverImageThumbUrl()).into(imageViewCourseCoverImage);
                }else {
                    imageViewCourseCoverImage.setVisibility(View.GONE);
                }


            // The model writes its own price into the final and cancelled price views.
            commonHomeItem.getCourse().setPriceInTextViews(tvFinalPrice,tvCancelledPrice);
            if (commonHomeItem.getCourse().getRating() > 0) {
                relativeRating.setVisibility(View.VISIBLE);
                textViewRating.setText("" + commonHomeItem.getCourse().getRating());

            } else {
                // INVISIBLE rather than GONE keeps the rating's space in the layout.
                relativeRating.setVisibility(View.INVISIBLE);
            }
        }else if(commonHomeItem.getCommonHomeItemType().equals("Collection")){
            // Collections reuse the course layout but show the course-count row that the Course
            // branch hides.
            rlCourseCollectionScreen.setVisibility(View.VISIBLE);
            rlCategoryScreen.setVisibility(View.GONE);
            tvCourseCount.setVisibility(View.VISIBLE);
            llCourseCountHolder.setVisibility(View.VISIBLE);
            getTextViewCourseTitle().setText(commonHomeItem.getCollection().getName());
            if (commonHomeItem.getCollection().getRating() > 0) {
                relativeRating.setVisibility(View.VISIBLE);
                textViewRating.setText("" + commonHomeItem.getCollection().getRating());

            } else {
                relativeRating.setVisibility(View.INVISIBLE);
            }
            if(commonHomeItem.getCollection().getCoverImageThumbUrl() != null && commonHomeItem.getCollection().getCoverImageThumbUrl().length()!=0){
                imageViewCourseCoverImage.setVisibility(View.VISIBLE);
                Picasso.with(context).load(commonHomeItem.getCollection().getCoverImageThumbUrl()).into(imageViewCourseCoverImage);
            }else {
                imageViewCourseCoverImage.setVisibility(View.GONE);
            }
            commonHomeItem.getCollection().setPriceInTextViews(tvFinalPrice,tvCancelledPrice);

            // A count of 1 gives "1 Course", 0 gives "No Courses " and 5 gives "5 Courses ", the
            // last two with a trailing space.
            if(commonHomeItem.getCollection().getPublishedCoursesCount() == 1){
                tvCourseCount.setText(commonHomeItem.getCollection().getPublishedCoursesCount()+" Course");
            }else if (commonHomeItem.getCollection().getPublishedCoursesCount() == 0){
                tvCourseCount.setText("No Courses ");
            }else {
                tvCourseCount.setText(commonHomeItem.getCollection().getPublishedCoursesCount()+" Courses ");
            }
        }
        else if (commonHomeItem.getCommonHomeItemType().equals("Category")){
            rlCategoryScreen.setVisibility(View.VISIBLE);
            rlCourseCollectionScreen.setVisibility(View.GONE);
            // A category with a cover shows only the image; without a cover, its name is shown as
            // text in that place.
            if(commonHomeItem.getCategory().getCoverImageThumbUrl() != null && commonHomeItem.getCategory().getCoverImageThumbUrl().length()!=0){
                imageViewCategoryCoverImage.setVisibility(View.VISIBLE);
                tvCategoryName.setVisibility(View.GONE);
                Picasso.with(context).load(commonHomeItem.getCategory().getCoverImageThumbUrl()).into(imageViewCategoryCoverImage);
            }else {
                imageViewCategoryCoverImage.setVisibility(View.GONE);
                tvCategoryName.setVisibility(View.VISIBLE);
                tvCategoryName.setText(commonHomeItem.getCategory().getName());
            }
        }
        // Runs after every branch, including when none matched, in which case it sets no listener.
        addClickListenerToSquareTile(context, commonHomeItem);
    }

    //Utility
    private void strikeThroughText(TextView textview) {
        textview.setPaintFlags(textview.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
    }

    //apply background to tile
    private void applyLessonThemeToSquareTile(Context context, CommonHomeItem commonHomeItem) {
        if(commonHomeItem.getCommonHomeItemType().equals("Course")){
            if (getTextViewCourseTitle().getText().equals(commonHomeItem.getCourse().getName())){
                getImageViewCoverImage().setImageBitmap(commonHomeItem.getCourse().getCoverImageBitmap());
                // The course's cover palette must already be set and have a muted swatch, because
                // the colour is read from it directly.
                getRelativeCoverHolder().setBackgroundColor(commonHomeItem.getCourse().getCoverPalette().getMutedSwatch().getRgb());
                if(commonHomeItem.getCourse().getCoverImageBitmap() == null) {
                    downLoadAndApplyTheme(context, commonHomeItem);
                }
            }
        }else if (commonHomeItem.getCommonHomeItemType().equals("Collection")){
            if (getTextViewCourseTitle().getText().equals(commonHomeItem.getCollection().getName())){
                getImageViewCoverImage().setImageBitmap(commonHomeItem.getCollection().getCoverImageBitmap());
                // Collections take the colour from the general palette for their id, not from the
                // cached cover palette. requireNonNull throws if that palette has no muted swatch.
                getRelativeCoverHolder().setBackgroundColor(((Palette.Swatch) Objects.requireNonNull(ForTrainerPalette.getGeneralPaletteForID(commonHomeItem.getCollection().getId()).getMutedSwatch())).getRgb());
                if(commonHomeItem.getCollection().getCoverImageBitmap() == null) {
                    downLoadAndApplyTheme(context, commonHomeItem);
                }
            }
        }
    }

    /**
     * Starts a fetch only from the not-initiated or failed state, so an in-progress or loaded
     * cover is not requested twice. With no thumbnail URL nothing is fetched: the general palette
     * for the item's id becomes its cover palette, and the state is marked loaded with no bitmap.
     */
    private void downLoadAndApplyTheme(Context context, CommonHomeItem commonHomeItem) {
        if(commonHomeItem.getCommonHomeItemType().equals("Course")){
            if (commonHomeItem.getCourse().coverDownloadState == Course.COVER_NOT_INITIATED || commonHomeItem.getCourse().coverDownloadState == Course.COVER_STATE_FAILED ){
                if (commonHomeItem.getCourse().getCoverImageThumbUrl()!= null&& commonHomeItem.getCourse().getCoverImageThumbUrl().length()!=0){
                    try {
                        PicassoSquareTileTarget picassoSquareTileTarget = new PicassoSquareTileTarget(context,commonHomeItem);
                        // Picasso keeps only a weak reference to a Target, so storing it as the
                        // view's tag keeps it alive until the callback arrives.
                        imageViewCategoryCoverImage.setTag(picassoSquareTileTarget);
                        Picasso.with(context).load(commonHomeItem.getCourse().getCoverImageThumbUrl()).into(picassoSquareTileTarget);
                    }catch (Exception e){
                        commonHomeItem.getCourse().coverDownloadState = Course.COVER_STATE_FAILED ;
                        e.printStackTrace();
                    }
                }else {
                    commonHomeItem.getCourse().setCoverPalette(ForTrainerPalette.getGeneralPaletteForID(commonHomeItem.getCourse().getId()));
                    commonHomeItem.getCourse().coverDownloadState =Course.COVER_STATE_LOADED;
                }
            }
        }else if (commonHomeItem.getCommonHomeItemType().equals("Collection")){
            if (commonHomeItem.getCollection().coverDownloadState == Collection.COVER_NOT_INITIATED || commonHomeItem.getCollection().coverDownloadState == Collection.COVER_STATE_FAILED ){
                if (commonHomeItem.getCollection().getCoverImageThumbUrl()!= null&& commonHomeItem.getCollection().getCoverImageThumbUrl().length()!=0){
                    try {
                        PicassoSquareTileTarget picassoSquareTileTarget = new PicassoSquareTileTarget(context,commonHomeItem);
                        imageViewCategoryCoverImage.setTag(picassoSquareTileTarget);
                        Picasso.with(context).load(commonHomeItem.getCollection().getCoverImageThumbUrl()).into(picassoSquareTileTarget);
                    }catch (Exception e){
                        commonHomeItem.getCollection().coverDownloadState = Collection.COVER_STATE_FAILED ;
                        e.printStackTrace();
                    }
                }else {
                    commonHomeItem.getCollection().setCoverPalette(ForTrainerPalette.getGeneralPaletteForID(commonHomeItem.getCollection().getId()));
                    commonHomeItem.getCollection().coverDownloadState =Collection.COVER_STATE_LOADED;
                }
            }
        }

    }


    /**
     * Receives the cover load for one model. It updates the model's coverDownloadState and caches
     * the bitmap and palette on the model, whatever the holder shows by then.
     */
    private class PicassoSquareTileTarget implements Target {

        Context context;
        CommonHomeItem commonHomeItem;
        public PicassoSquareTileTarget(Context context, CommonHomeItem model) {
            this.context = context;
            this.commonHomeItem = model;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if(commonHomeItem.getCommonHomeItemType().equals("Course")){
                commonHomeItem.getCourse().coverDownloadState = Course.COVER_STATE_LOADED;
                commonHomeItem.getCourse().setCoverImageBitmap(bitmap);
                // Palette.generate builds the palette from at most 16 colours of the bitmap.
                commonHomeItem.getCourse().setCoverPalette(Palette.generate(bitmap,16));
                // The bitmap reaches the view only if the title still shows this course, since the
                // holder may have been rebound while the load ran. The view is set invisible
                // before the bitmap is applied, and fadeIn runs only if a course bind has loaded
                // it.
                if (getTextViewCourseTitle().getText().equals(commonHomeItem.getCourse().getName())){
                    imageViewCategoryCoverImage.setVisibility(View.INVISIBLE);
                    imageViewCategoryCoverImage.setImageBitmap(bitmap);
                    if (fadeIn!=null){
                        imageViewCategoryCoverImage.startAnimation(fadeIn);
                    }
                }
            }else if (commonHomeItem.getCommonHomeItemType().equals("Collection")){
                commonHomeItem.getCollection().coverDownloadState = Collection.COVER_STATE_LOADED;
                commonHomeItem.getCollection().setCoverImageBitmap(bitmap);
                commonHomeItem.getCollection().setCoverPalette(Palette.generate(bitmap,16));
                if (getTextViewCourseTitle().getText().equals(commonHomeItem.getCollection().getName())){
                    imageViewCategoryCoverImage.setVisibility(View.INVISIBLE);
                    imageViewCategoryCoverImage.setImageBitmap(bitmap);
                    if (fadeIn!=null){
                        imageViewCategoryCoverImage.startAnimation(fadeIn);
                    }
                }
            }
        }
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            if(commonHomeItem.getCommonHomeItemType().equals("Course")){
                commonHomeItem.getCourse().coverDownloadState = Course.COVER_STATE_FAILED;
            }else if (commonHomeItem.getCommonHomeItemType().equals("Collection")){
                commonHomeItem.getCollection().coverDownloadState = Collection.COVER_STATE_FAILED;
            }
        }
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            if(commonHomeItem.getCommonHomeItemType().equals("Course")){
                commonHomeItem.getCourse().coverDownloadState = Course.COVER_STATE_IN_PROGRESS;
            }else if (commonHomeItem.getCommonHomeItemType().equals("Collection")){
                commonHomeItem.getCollection().coverDownloadState = Collection.COVER_STATE_IN_PROGRESS;
            }
        }
    }
    //add click listener to square tile
    private void addClickListenerToSquareTile(final Context context, final CommonHomeItem commonHomeItem) {
        if(commonHomeItem.getCommonHomeItemType().equals("Course")){
            getCourseTileHolder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CourseHomeActivity.openCourse(context, commonHomeItem.getCourse());
                }
            });
        }else if (commonHomeItem.getCommonHomeItemType().equals("Collection")){
            getCourseTileHolder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commonHomeItem.getCollection().launchCollectionScreen(context);
                }
            });
        }else if (commonHomeItem.getCommonHomeItemType().equals("Category")){
            getCategoryTileHolder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A coming-soon category opens the coming-soon screen. Otherwise the
                    // category's showViewAllScreen flag picks either the full list search or the
                    // child category screen.
                    if (commonHomeItem.getCategory().isComingSoon()){
                        CategoryComingSoonActivity.launchForCategoryComingSoonActivity(context,commonHomeItem.getCategory());
                    }else {
                        if (commonHomeItem.getCategory().isShowViewAllScreen()){
                            ViewAllListActivity.openCategoryFullSearch(context,commonHomeItem.getCategory().getId(),commonHomeItem.getCategory().getName(),null,null);
                        }else {
                            Category.launchChildCategoryScreen(context,commonHomeItem.getCategory().getId(),commonHomeItem.getCategory().getName(),null);
                        }
                    }
                }
            });
        }
    }

    //getters
    public LinearLayout getCourseTileHolder() {
        return courseTileHolder;
    }

    public LinearLayout getCategoryTileHolder() {
        return categoryTileHolder;
    }

    public ConstraintLayout getRelativeCoverHolder() {
        return relativeCoverHolder;
    }

    /**
     * Returns the category cover view, which is where applyLessonThemeToSquareTile and
     * PicassoSquareTileTarget draw cover bitmaps, even for courses and collections.
     */
    public ImageView getImageViewCoverImage() {
        return imageViewCategoryCoverImage;
    }

    public TextView getTextViewCourseTitle() {
        return textViewCourseTitle;
    }

    public RelativeLayout getRelativeBottom() {
        return relativeBottom;
    }

    public TextView getTvFinalPrice() {
        return tvFinalPrice;
    }

    public RelativeLayout getRelativeRating() {
        return relativeRating;
    }

    public ImageView getRatingStar1() {
        return ratingStar1;
    }

    /**
     * Static, so the log tag can be read without a holder.
     */
    public static String getTAG() {
        return TAG;
    }
}
