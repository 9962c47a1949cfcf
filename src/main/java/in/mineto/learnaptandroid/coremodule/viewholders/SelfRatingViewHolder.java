/*
 * Binds a list row that shows the logged-in user's own rating of one course or collection.
 * bindIWItem reads the host activity, an index and a mode from the recycler item.
 * setRatingSupporter then looks the target up by index in ActiveCourseManager or
 * ActiveCollectionManager and hands off to the matching branch. Each branch shows the rated card
 * (stars, posted time, optional review), or the unrated card whose five stars open DialogSelfRate
 * preset to that star count, or hides both. The constructor must finish bindViews before building
 * rating5StarsView, and bindIWItem must run before any card is shown.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hbb20.GThumb;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCollectionManager;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.views.DialogSelfRate;
import in.mineto.learnaptandroid.coremodule.views.Rating5StarsView;

public class SelfRatingViewHolder extends RecyclerView.ViewHolder{

    /**
     * These are boxed Integer constants, but currentMode is a primitive int, so a test such as
     * currentMode == MODE_COURSE unboxes and compares values: 0 for course, 1 for collection.
     */
    public static Integer MODE_COURSE = 0;
    public static Integer MODE_COLLECTION = 1;


    AppCompatActivity appCompatActivity;
    int currentMode;
    /**
     * Position of the course or collection in its active manager, read from options slot 0. It is
     * passed unchanged to the manager lookup and to every DialogSelfRate launch.
     */
    int activeRatingSupportedIndex;
    Course currentCourse;
    Collection currentCollection;
    LinearLayout linearSelfRateStarHolder;  //-- for unrated
    RelativeLayout relativeHolderStar1,relativeHolderStar2,relativeHolderStar3,relativeHolderStar4,relativeHolderStar5;
    ImageView imageViewStar1,imageViewStar2,imageViewStar3,imageViewStar4,imageViewStar5;
    Context mContext;
    /**
     * Draws the star row of the rated card. It wraps linear5StarHolder, is created once per holder
     * and is reused on every bind.
     */
    Rating5StarsView rating5StarsView;
    LinearLayout linear5StarHolder;  //-- for rated
    ImageView imageViewEditRating;
    CardView cardUnrated,cardRated;
    GThumb gthumbUnrated,gthumbRated;
    TextView textViewUnratedUserFullName,textViewRatedUserFullName,textViewRatedTime,textViewRateThis, textViewReview;

    private User currentUser;

    public SelfRatingViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
        // Must follow bindViews, because until then linear5StarHolder is still null and the stars
        // view would receive null.
        rating5StarsView  = new Rating5StarsView(linear5StarHolder);
    }

    private void bindViews(View v) {
        cardUnrated = v.findViewById(R.id.cardViewUnrated);
        gthumbUnrated = v.findViewById(R.id.gthumbUnrated);
        textViewUnratedUserFullName = v.findViewById(R.id.textViewUnratedUserFullName);

        linearSelfRateStarHolder = v.findViewById(R.id.linearSelfRateStarHolder);
        relativeHolderStar1 = v.findViewById(R.id.relativeHolderStar1);
        imageViewStar1 = v.findViewById(R.id.imageViewStar1);
        relativeHolderStar2 = v.findViewById(R.id.relativeHolderStar2);
        imageViewStar2 = v.findViewById(R.id.imageViewStar2);
        relativeHolderStar3 = v.findViewById(R.id.relativeHolderStar3);
        imageViewStar3 = v.findViewById(R.id.imageViewStar3);
        relativeHolderStar4 = v.findViewById(R.id.relativeHolderStar4);
        imageViewStar4 = v.findViewById(R.id.imageViewStar4);
        relativeHolderStar5 = v.findViewById(R.id.relativeHolderStar5);
        imageViewStar5 = v.findViewById(R.id.imageViewStar5);

        cardRated = v.findViewById(R.id.cardViewRated);
        gthumbRated = v.findViewById(R.id.gthumbRated);
        textViewRatedUserFullName = v.findViewById(R.id.textViewRatedUserFullName);
        textViewRatedTime = v.findViewById(R.id.textViewRatedTime);
        textViewReview = v.findViewById(R.id.textViewReview);

        imageViewEditRating = v.findViewById(R.id.imageViewEditRating);
        linear5StarHolder = v.findViewById(R.id.linear5StarHolder);

        textViewRateThis = v.findViewById(R.id.textView_rateThis);
    }

    /**
     * Expects getItem() to be an AppCompatActivity and getOptions() to hold at least two Integers,
     * the index and then the mode. Anything else throws on the casts or the list access, and a
     * null option throws when unboxed into the int fields. mContext and currentUser are refreshed
     * here because the holder is recycled across rows.
     */
    public void bindIWItem(Context context,IWRecyclerItem currentIWRecyclerItem){
        mContext = context;
        // The live user supplies the avatar and full name for both the rated and the unrated card.
        currentUser = User.getLiveUser(context);
        AppCompatActivity appCompatActivity = (AppCompatActivity) currentIWRecyclerItem.getItem();
        this.appCompatActivity = appCompatActivity;
        this.activeRatingSupportedIndex = (Integer) currentIWRecyclerItem.getOptions().get(0); //get the active id
        this.currentMode  = (Integer) currentIWRecyclerItem.getOptions().get(1);
        setRatingSupporter();
        setRateThisText();
    }

    /**
     * A mode other than 0 or 1 sets no text, so a recycled row keeps the label from its previous
     * bind.
     */
    private void setRateThisText() {
        if (currentMode == MODE_COURSE){
            textViewRateThis.setText("Rate this Course");
        }
        if (currentMode == MODE_COLLECTION){
            textViewRateThis.setText("Rate this Collection");
        }
    }

    /**
     * Only modes 0 and 1 do anything; any other value leaves both cards with their previous
     * visibility.
     */
    private void setRatingSupporter() {
        if (currentMode == MODE_COURSE){
            currentCourse = ActiveCourseManager.getCourse(this.activeRatingSupportedIndex);
            getRatingsForCourse();
        }
        if (currentMode == MODE_COLLECTION){
            //set the components for collection
            currentCollection = ActiveCollectionManager.getCollection(this.activeRatingSupportedIndex);
            getRatingsForCollection();
        }
    }

    /**
     * Collections need access only. A self-rated collection gets the rated card, any other
     * accessible one gets the unrated card, and a null or inaccessible collection hides both.
     */
    private void getRatingsForCollection() {
        if (currentCollection != null && currentCollection.isHasAccess() ) {
            if (currentCollection != null && currentCollection.isSelfRated()) {  //rated
                // Both cards are set explicitly each time because the recycled row may still show
                // the other one.
                cardUnrated.setVisibility(View.GONE);
                cardRated.setVisibility(View.VISIBLE);
                gthumbRated.loadThumbForName(currentUser.getProfileImageThumbUrl(), currentUser.getFirstName(), currentUser.getLastName());
                textViewRatedUserFullName.setText(currentUser.getFullName());
                rating5StarsView.setRatingStars(mContext, currentCollection.getSelfRating().getRatingStars());
                textViewRatedTime.setText(currentCollection.getSelfRating().getPostedAt());
                String rawReview = currentCollection.getSelfRating().getReview();
                // The review is shown trimmed, and only when something is left after trimming: "
                // Great course " shows as "Great course", while null or "   " hides the view. The
                // GONE branch matters because a recycled row may carry a visible review from
                // another item.
                if (rawReview != null && rawReview.trim().length()>0){
                    textViewReview.setVisibility(View.VISIBLE);
                    textViewReview.setText(rawReview.trim());
                }else{
                    textViewReview.setVisibility(View.GONE);
                }

            } else {  //not rated
                cardUnrated.setVisibility(View.VISIBLE);
                cardRated.setVisibility(View.GONE);

                // Each star opens the collection dialog with its own position as the preset count,
                // from 1 for the first star to 5 for the fifth. These listeners are replaced on
                // every unrated bind.
                imageViewStar1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogSelfRate.launchCollectionRateDialog(appCompatActivity, activeRatingSupportedIndex, 1);
                    }
                });
                imageViewStar2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogSelfRate.launchCollectionRateDialog(appCompatActivity, activeRatingSupportedIndex, 2);
                    }
                });
                imageViewStar3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogSelfRate.launchCollectionRateDialog(appCompatActivity, activeRatingSupportedIndex, 3);
                    }
                });
                imageViewStar4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogSelfRate.launchCollectionRateDialog(appCompatActivity, activeRatingSupportedIndex, 4);
                    }
                });
                imageViewStar5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogSelfRate.launchCollectionRateDialog(appCompatActivity, activeRatingSupportedIndex, 5);
                    }
                });
                gthumbUnrated.loadThumbForName(currentUser.getProfileImageThumbUrl(), currentUser.getFirstName(), currentUser.getLastName());
                textViewUnratedUserFullName.setText(currentUser.getFullName());

            }
        }else{
            // Returning here skips the edit and card listeners below, which are attached only
            // after a rated or unrated card has been shown.
            cardUnrated.setVisibility(View.GONE);
            cardRated.setVisibility(View.GONE);
            return;
        }
        // Reached from both the rated and the unrated branch. The edit icon and a tap on the
        // unrated card itself open the dialog with 0 instead of a star count.
        imageViewEditRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSelfRate.launchCollectionRateDialog(appCompatActivity, activeRatingSupportedIndex,0);
            }
        });
        cardUnrated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSelfRate.launchCollectionRateDialog(appCompatActivity, activeRatingSupportedIndex,0);
            }
        });
    }

    /**
     * Courses add one gate beyond access: the course must be started or already self-rated. For
     * example, an accessible course that is neither started nor rated fails the inner test, so
     * both cards are hidden and no listeners are set.
     */
    private void getRatingsForCourse() {
        if (currentCourse!=null && currentCourse.isHasAccess() ){
            if (currentCourse!=null && (currentCourse.isStarted() || currentCourse.isSelfRated())) {
                // isSelfRated decides between the cards, so a course that is both started and
                // rated gets the rated card.
                if (currentCourse.isSelfRated()) {

                    //Rated Case
                    cardUnrated.setVisibility(View.GONE);
                    cardRated.setVisibility(View.VISIBLE);
                    gthumbRated.loadThumbForName(currentUser.getProfileImageThumbUrl(), currentUser.getFirstName(), currentUser.getLastName());
                    textViewRatedUserFullName.setText(currentUser.getFullName());
                    // The star count and posted time come from the course's self rating, which is
                    // read without a null check once isSelfRated is true.
                    rating5StarsView.setRatingStars(mContext,currentCourse.getSelfRating().getRatingStars());
                    textViewRatedTime.setText(currentCourse.getSelfRating().getPostedAt());
                    String rawReview = currentCourse.getSelfRating().getReview();
                    // Same trim rule as the collection branch: only a non-blank review is shown,
                    // in trimmed form.
                    if (rawReview != null && rawReview.trim().length()>0){
                        textViewReview.setVisibility(View.VISIBLE);
                        textViewReview.setText(rawReview.trim());
                    }else{
                        textViewReview.setVisibility(View.GONE);
                    }
                } else {
                    //Unrated Case
                    cardUnrated.setVisibility(View.VISIBLE);
                    cardRated.setVisibility(View.GONE);

                    // Same star-to-count mapping as for collections, but these stars launch the
                    // course dialog.
                    imageViewStar1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogSelfRate.launchCourseRateDialog(appCompatActivity, activeRatingSupportedIndex, 1);
                        }
                    });
                    imageViewStar2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogSelfRate.launchCourseRateDialog(appCompatActivity, activeRatingSupportedIndex, 2);
                        }
                    });
                    imageViewStar3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogSelfRate.launchCourseRateDialog(appCompatActivity, activeRatingSupportedIndex, 3);
                        }
                    });
                    imageViewStar4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogSelfRate.launchCourseRateDialog(appCompatActivity, activeRatingSupportedIndex, 4);
                        }
                    });
                    imageViewStar5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogSelfRate.launchCourseRateDialog(appCompatActivity, activeRatingSupportedIndex, 5);
                        }
                    });
                    gthumbUnrated.loadThumbForName(currentUser.getProfileImageThumbUrl(), currentUser.getFirstName(), currentUser.getLastName());
                    textViewUnratedUserFullName.setText(currentUser.getFullName());
                }
            } else {
                cardRated.setVisibility(View.GONE);
                cardUnrated.setVisibility(View.GONE);
                return;
            }

            // Runs for both rated and unrated courses. The edit icon and the unrated card open the
            // course dialog with 0 as the count.
            imageViewEditRating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogSelfRate.launchCourseRateDialog(appCompatActivity, activeRatingSupportedIndex,0);
                }
            });
            cardUnrated.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogSelfRate.launchCourseRateDialog(appCompatActivity, activeRatingSupportedIndex,0);
                }
            });
        }else{
            // With no course or no access, both cards are hidden and the method returns before any
            // listener is attached.
            cardUnrated.setVisibility(View.GONE);
            cardRated.setVisibility(View.GONE);
            return;
        }
    }
}
