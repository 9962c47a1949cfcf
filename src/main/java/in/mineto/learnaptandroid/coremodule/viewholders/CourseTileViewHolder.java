/*
 * Binds one course to a tile in a RecyclerView: title, prices, rating, cover image, and a tap that
 * opens the course's home screen. attachCourse drives the bind: it loads a fade-in animation,
 * fills the text, loads the cover through Picasso and attaches the click listener. A second path,
 * applyLessonThemeToSquareTile with downLoadAndApplyTheme and the inner PicassoSquareTileTarget,
 * caches the cover bitmap and a color palette on the Course and tracks the download through
 * Course.coverDownloadState. The target fades the image in using the animation that attachCourse
 * loads. Comparing the title text with the course name tells whether the holder still shows the
 * same course.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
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
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainerPalette;

public class CourseTileViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "CourseTileHolder";

    LinearLayout courseTileHolder, linearDetails;
    ConstraintLayout relativeCoverHolder;
    ImageView imageViewCoverImage;
    TextView textViewCourseTitle;
    RelativeLayout relativeBottom;
    TextView tvFinalPrice, tvCancelledPrice;
    RelativeLayout relativeRating;
    ImageView ratingStar1;
    TextView textViewRating;
    /**
     * Loaded on each attachCourse; PicassoSquareTileTarget starts it after hiding the cover.
     */
    Animation fadeIn;

    CardView relative_course_card;


    public CourseTileViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View view){
        relative_course_card=view.findViewById(R.id.card_view_course);

        courseTileHolder = view.findViewById(R.id.course_tile_holder);
        relativeCoverHolder = view.findViewById(R.id.relative_cover_holder);
        imageViewCoverImage = view.findViewById(R.id.imageview_course_cover_image);
        linearDetails = view.findViewById(R.id.linear_details);
        textViewCourseTitle = view.findViewById(R.id.textview_course_title);
        relativeBottom = view.findViewById(R.id.relative_bottom);
        tvFinalPrice = view.findViewById(R.id.tv_final_price);
        tvCancelledPrice = view.findViewById(R.id.tv_cancelled_price);
        relativeRating = view.findViewById(R.id.relative_rating);
        textViewRating = view.findViewById(R.id.textView_rating);
        ratingStar1= view.findViewById(R.id.ratingStar1);

    }
    public void attachCourse(Context context, Course currentCourse){
        getTextViewCourseTitle().setText(currentCourse.getName());

        fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_primarychooser);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // The target hides the cover before starting this animation, so making it visible
                // at the start lets the fade reveal the new bitmap.
                imageViewCoverImage.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Course fills both price views itself.
        currentCourse.setPriceInTextViews(tvFinalPrice, tvCancelledPrice);

        // Only a positive rating is shown; INVISIBLE keeps the rating's space, so the tile layout
        // does not shift.
        if (currentCourse.getRating()>0f){
            relativeRating.setVisibility(View.VISIBLE);
            textViewRating.setText(""+currentCourse.getRating());
        } else {
            relativeRating.setVisibility(View.INVISIBLE);
        }

        setCoverImage(context, currentCourse);
        addClickListenerToSquareTile(context, currentCourse);

    }

    /**
     * A null or empty thumbnail URL hides the cover view. Otherwise Picasso loads the image straight into
     * it.
     */
    private void setCoverImage(Context context, Course currentCourse){
        if (currentCourse.getCoverImageThumbUrl()!=null && currentCourse.getCoverImageThumbUrl().length()!=0){
            getImageViewCoverImage().setVisibility(View.VISIBLE);
            Picasso.with(context).load(currentCourse.getCoverImageThumbUrl()).into(imageViewCoverImage);
        } else {
            imageViewCoverImage.setVisibility(View.GONE);
        }
    }


    /**
     * Uses the bitmap and palette cached on the course when the title shows this course; with no
     * cached bitmap it sets a null bitmap and starts a download that fills the cache later.
     */
    private void applyLessonThemeToSquareTile(Context context, Course currentCourse){

        // Text equality with the name is the check that the holder still shows this course.
        if (getTextViewCourseTitle().getText().equals(currentCourse.getName())){
            getImageViewCoverImage().setImageBitmap(currentCourse.getCoverImageBitmap());
            getRelativeCoverHolder().setBackgroundColor(currentCourse.getCoverPalette().getMutedSwatch().getRgb());
            if (currentCourse.getCoverImageBitmap()==null){
                downLoadAndApplyTheme(context, currentCourse);
            }
        }
    }

    private void downLoadAndApplyTheme(Context context, Course course){
        // Downloads start only from the not-initiated or failed states, so an in-progress or
        // loaded cover is not fetched twice, while a failure lets a later bind retry.
        if (course.coverDownloadState==Course.COVER_NOT_INITIATED
                || course.coverDownloadState==Course.COVER_STATE_FAILED){
            if (course.getCoverImageThumbUrl()!=null && course.getCoverImageThumbUrl().length()>0){
                try {
                    PicassoSquareTileTarget picassoSquareTileTarget =new
                            PicassoSquareTileTarget(context, course);
                    // keep a strong reference so the target is not garbage collected
                    imageViewCoverImage.setTag(picassoSquareTileTarget);
                    Picasso.with(context)
                            .load(course.getCoverImageThumbUrl())
                            .into(picassoSquareTileTarget);
                } catch (Exception e){
                    // An exception while starting the load marks the cover failed, so a later call
                    // can try again.
                    course.coverDownloadState=Course.COVER_STATE_FAILED;
                    e.printStackTrace();
                }

            } else {
                // Without a URL there is nothing to download, so a palette derived from the course
                // ID is stored and the cover counts as loaded.
                course.setCoverPalette(ForTrainerPalette.getGeneralPaletteForID(course.getId()));
                course.coverDownloadState=Course.COVER_STATE_LOADED;
            }
        }
    }

    /**
     * Context and course are captured at bind time; rebinding replaces the listener.
     */
    public void addClickListenerToSquareTile(final Context context, final Course currentCourse){
        getCourseTileHolder().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                CourseHomeActivity.openCourse(context, currentCourse);
            }
        });
    }

    public LinearLayout getCourseTileHolder() {
        return courseTileHolder;
    }

    public static String getTAG() {
        return TAG;
    }

    public ConstraintLayout getRelativeCoverHolder() {
        return relativeCoverHolder;
    }

    public ImageView getImageViewCoverImage() {
        return imageViewCoverImage;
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
     * Picasso target that records download progress on the Course. When the bitmap arrives, it
     * caches the bitmap with its palette and fades it in if the holder still shows that course.
     */
    private class PicassoSquareTileTarget implements Target {
        Context context;
        Course course;

        public PicassoSquareTileTarget(Context context, Course course){
            this.context=context;
            this.course=course;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            course.coverDownloadState=Course.COVER_STATE_LOADED;
            course.setCoverImageBitmap(bitmap);
            // Palette.generate with 16 limits the palette to at most 16 colors.
            course.setCoverPalette(Palette.generate(
                    bitmap,
                    16));
            // only apply if this holder still shows the same course
            if (getTextViewCourseTitle().getText().equals(course.getName())){
                // Hidden first so the fade-in, whose start callback makes the view visible,
                // reveals the new bitmap.
                imageViewCoverImage.setVisibility(View.INVISIBLE);
                imageViewCoverImage.setImageBitmap(bitmap);

                imageViewCoverImage.startAnimation(fadeIn);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // The failed state lets downLoadAndApplyTheme start another attempt.
            course.coverDownloadState=Course.COVER_STATE_FAILED;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Marking the download in progress stops downLoadAndApplyTheme from starting a second
            // one.
            course.coverDownloadState=Course.COVER_STATE_IN_PROGRESS;
        }
    }
}
