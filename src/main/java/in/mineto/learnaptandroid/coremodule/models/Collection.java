/*
 * Holds one course collection, filled by Gson from JSON keys named in SerializedName, together
 * with state built in the app such as the child course list, cover bitmap and palette, and the
 * user's own rating. Rating screens read and change its rating through the Rating.RatingSupporter
 * methods, and updateSelfRating pushes a change to whichever home activity, dashboard and
 * all-reviews screen have attached themselves through the setters. The launch methods register the
 * object with ActiveCollectionManager and pass only the returned index in an intent to the
 * collection home, checkout, 2Checkout and order-processed screens. Other helpers derive the
 * current course, completion counts, price or Start/Resume labels and recycler items from the
 * stored fields.
 */
package in.mineto.learnaptandroid.coremodule.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.TextView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.collectionScreens.CollectionHomeActivity;
import in.mineto.learnaptandroid.coremodule.activities.collectionScreens.CoursesListFragment;
import in.mineto.learnaptandroid.coremodule.activities.collectionScreens.DashboardFragment;
import in.mineto.learnaptandroid.coremodule.activities.collectionScreens.OverviewFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.AllReviewsActivity;
import in.mineto.learnaptandroid.coremodule.activities.payments.CheckoutActivity;
import in.mineto.learnaptandroid.coremodule.activities.payments.OrderProcessedActivity;
import in.mineto.learnaptandroid.coremodule.activities.payments.TwocheckoutActivity;
import in.mineto.learnaptandroid.coremodule.list_screens.ViewAllListActivity;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCollectionManager;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainerPalette;
import in.mineto.learnaptandroid.coremodule.viewholders.CoursesCollectionsScrollerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The overridden methods below (id, name, rating value and user count, rating stats, self rating,
 * started state and the all-reviews screen hooks) are what rating screens use, so they reach the
 * same fields as the plain getters and setters.
 */
public class Collection implements Rating.RatingSupporter {
    private static final String TAG = "CollectionTag";

    @Expose
    public Language language;

    @Expose
    @SerializedName("category")
    private String category;
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("category_obj")
    Category categoryObj;
    private String fullDescription;


    public static final String EXTRA_PARENT_COLLECTION_NAME = "parentCollectionName";

    @Expose
    public String checkoutScreenValidityTitle;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Filled through setChildCourses; getCurrentCourse and updateProgressStats treat null as no
     * courses loaded and do nothing with it.
     */
    private List<Course> childCourses;

    @Expose
    @SerializedName("short_description")
    private String shortDescription;

    @Expose
    @SerializedName("show_promo_video")
    boolean isShowPromoVideo;

    @Expose
    @SerializedName("promo_vdo_cipher_video")
    PromoRalroNiaPrivateVideo promoRalroNiaPrivateVideo;

    /**
     * Zero means no course has been started: isStarted returns false for it and getCurrentCourse
     * then falls back to the first child course.
     */
    @Expose
    @SerializedName("current_course_id")
    private int currentCourseId;

    @Expose
    @SerializedName("favourited")
    private boolean favourited;

    private boolean enrollInProgress;
    private Bitmap coverImageBitmap;

    @Expose
    @SerializedName("cover_image_url")
    private String coverImageUrl;

    @Expose
    @SerializedName("cover_image_thumb_url")
    private String coverImageThumbUrl;

    @Expose
    @SerializedName("rating")
    private float rating;

    @Expose
    @SerializedName("rating_users_count")
    private int ratingUsersCount;


    @Expose
    @SerializedName("published_courses_count")
    private int publishedCoursesCount;

    @Expose
    @SerializedName("publisher_name")
    private String publisherName;

    @Expose
    @SerializedName("paid")
    private boolean paid;

    @Expose
    @SerializedName("completed")
    private boolean completed;

    /**
     * Decides what setPriceInTextViews shows: with access the label is Start or Resume, without it
     * the final price and the struck-through cancelled price.
     */
    @Expose
    @SerializedName("has_access")
    boolean hasAccess;

    public boolean isHasAccess() {
        return hasAccess;
    }

    public void setHasAccess(boolean hasAccess) {
        this.hasAccess = hasAccess;
    }

    @Expose
    @SerializedName("enrolled")
    private boolean enrolled;


    @Expose
    @SerializedName("completed_courses_count")
    private int completedCoursesCount;

    @Expose
    public List<Feature> features = new ArrayList<>();

    @Expose
    private String finalPriceDisplayValue;
    @Expose
    private String finalPriceDisplayColor;
    @Expose
    private String cancelledPriceDisplayValue;
    @Expose
    private String cancelledPriceDisplayColor;

    @Expose
    private Double facebookAppEventTrackingPrice;
    @Expose
    private String facebookAppEventTrackingCurrencyCode;

    public boolean isShowPromoVideo() {
        return isShowPromoVideo;
    }

    public void setShowPromoVideo(boolean isShowPromoVideo) {
        this.isShowPromoVideo = isShowPromoVideo;
    }

    public PromoRalroNiaPrivateVideo getPromoRalroNiaPrivateVideo() {
        return promoRalroNiaPrivateVideo;
    }

    public void setPromoRalroNiaPrivateVideo(PromoRalroNiaPrivateVideo promoRalroNiaPrivateVideo) {
        this.promoRalroNiaPrivateVideo = promoRalroNiaPrivateVideo;
    }

    public boolean isEnrolled() {
        return enrolled;
    }

    public void setEnrolled(boolean enrolled) {
        this.enrolled = enrolled;
    }

    public Double getFacebookAppEventTrackingPrice() {
        return facebookAppEventTrackingPrice;
    }

    public void setFacebookAppEventTrackingPrice(Double facebookAppEventTrackingPrice) {
        this.facebookAppEventTrackingPrice = facebookAppEventTrackingPrice;
    }

    public String getFacebookAppEventTrackingCurrencyCode() {
        return facebookAppEventTrackingCurrencyCode;
    }

    public void setFacebookAppEventTrackingCurrencyCode(String facebookAppEventTrackingCurrencyCode) {
        this.facebookAppEventTrackingCurrencyCode = facebookAppEventTrackingCurrencyCode;
    }
    @Expose
    @SerializedName("shareText")
    String shareText;

    /**
     * Mirrors whether selfRating is non-null; updateSelfRating keeps the two in step, while
     * setSelfRating and setSelfRated on their own do not.
     */
    boolean selfRated=false;


    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Marked transient, as are the other attached screen fields, so Gson leaves these screen
     * references out of serialization.
     */
    transient AllReviewsActivity allReviewsActivity;

    @Override
    public void setAllReviewScreen(AllReviewsActivity allReviewsActivity) {
        this.allReviewsActivity=allReviewsActivity;
    }

    @Override
    public void removeAllReviewScreen() {
        this.allReviewsActivity=null;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public boolean isFavourited() {
        return favourited;
    }

    public void setFavourited(boolean favourited) {
        this.favourited = favourited;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getCoverImageThumbUrl() {
        return coverImageThumbUrl;
    }

    public void setCoverImageThumbUrl(String coverImageThumbUrl) {
        this.coverImageThumbUrl = coverImageThumbUrl;
    }

    /**
     * getRatingStat/updateRatingStat and getRatingStats/setRatingStats all read and write this one
     * field.
     */
    private RatingStat ratingStats;

    @Override
    public RatingStat getRatingStat() {
        return ratingStats;
    }

    @Override
    public void updateRatingStat(RatingStat ratingStats) {
        this.ratingStats=ratingStats;
    }

    private Rating selfRating;

    @Override
    public Rating getSelfRating() {
        return selfRating;
    }

    public void setSelfRating(Rating selfRating) {
        this.selfRating = selfRating;
    }

    @Override
    public void updateSelfRating(Rating rating) {
        // A null rating means the user's rating was removed, so selfRated becomes false; any
        // non-null rating sets it true.
        if(rating!=null){
            setSelfRated(true);
        }
        else {
            setSelfRated(false);
        }

        // The flag and the rating are stored before any screen is told, so a callback that reads
        // isSelfRated or getSelfRating sees the new values.
        setSelfRating(rating);
        // Each attached screen is notified only if it is still attached; a screen that has been
        // detached or cleared is skipped without error.
        if(attachedHomeActivity!=null) attachedHomeActivity.onRatingChanged();
        if(attachedDashboard!=null) attachedDashboard.refreshSelfRating();
        if(allReviewsActivity!=null) allReviewsActivity.onRatingUpdated();
    }

    @Override
    public boolean isSelfRated() {
        return selfRated;
    }

    public void setSelfRated(boolean selfRated) {
        this.selfRated = selfRated;
    }

    /**
     * For example currentCourseId 0 gives false and 17 gives true, whatever the completed flag
     * says.
     */
    @Override
    public boolean isStarted() {
        return currentCourseId != 0;
    }

    @Override
    public float getRating() {
        return this.rating;
    }

    @Override
    public void setRating(float rating) {
        this.rating = rating;
    }

    /**
     * Unlike the category string and categoryObj, which come from JSON, this is set in code by
     * getIWItemsForColletions when the collection is listed under a category.
     */
    private Category parentCategory;
    public Category getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(Category parentCategory) {
        this.parentCategory = parentCategory;
    }

    /**
     * Reads and writes the same ratingUsersCount field as getRatingUsersCount and
     * setRatingUsersCount.
     */
    @Override
    public int getRatingUserCount() {
        return ratingUsersCount;
    }

    @Override
    public void setRatingUserCount(int ratingUserCount) {
        this.ratingUsersCount=ratingUserCount;
    }

    public RatingStat getRatingStats() {
        return ratingStats;
    }

    public void setRatingStats(RatingStat ratingStats) {
        this.ratingStats = ratingStats;
    }

    /**
     * Kept so updateSelfRating can call onRatingChanged on the home screen; cleanup sets it back
     * to null.
     */
    private transient CollectionHomeActivity attachedHomeActivity;

    public CollectionHomeActivity getAttachedHomeActivity() {
        return attachedHomeActivity;
    }

    public void setAttachedHomeActivity(CollectionHomeActivity attachedHomeActivity) {
        this.attachedHomeActivity = attachedHomeActivity;
    }
    private transient OverviewFragment attachedOverviewFragment;

    private transient CheckoutActivity attachedCheckoutActivity;

    public void setAttachedCollectionActivity( CheckoutActivity collectionCheckoutScreenActivity){
        this.attachedCheckoutActivity = collectionCheckoutScreenActivity;

    }

    private transient OrderProcessedActivity attachedOrderProcessedActivity;

    public void setAttachedCollectionResponseActivity( OrderProcessedActivity orderProcessedActivity){
        this.attachedOrderProcessedActivity = orderProcessedActivity;

    }

    public Bitmap getCoverImageBitmap() {
        return coverImageBitmap;
    }

    public void setCoverImageBitmap(Bitmap coverImageBitmap) {
        this.coverImageBitmap = coverImageBitmap;
    }

    public int getRatingUsersCount() {
        return ratingUsersCount;
    }

    public void setRatingUsersCount(int ratingUsersCount) {
        this.ratingUsersCount = ratingUsersCount;
    }

    public int getPublishedCoursesCount() {
        return publishedCoursesCount;
    }

    public void setpublishedCoursesCount(int publishedCoursesCount) {
        this.publishedCoursesCount = publishedCoursesCount;
    }
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }
    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isCompleted() {
        return completed;
    }


    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getCurrentCourseId() {
        return currentCourseId;
    }

    public void setcurrentCourseId(int currentCourseId) {
        this.currentCourseId = currentCourseId;
    }


    public int getcompletedCoursesCount() {
        return completedCoursesCount;
    }

    public void setcompletedCoursesCount(int completedCoursesCount) {
        this.completedCoursesCount = completedCoursesCount;
    }

    public String getFullDescription() {
        return fullDescription;
    }

    public void setFullDescription(String fullDescription) {
        this.fullDescription = fullDescription;
    }

    public String getFinalPriceDisplayValue() {
        return finalPriceDisplayValue;
    }

    public void setFinalPriceDisplayValue(String finalPriceDisplayValue) {
        this.finalPriceDisplayValue = finalPriceDisplayValue;
    }

    public String getFinalPriceDisplayColor() {
        return finalPriceDisplayColor;
    }

    public void setFinalPriceDisplayColor(String color) {
        this.finalPriceDisplayColor = color;
    }

    public String getCancelledPriceDisplayValue() {
        return cancelledPriceDisplayValue;
    }

    public void setCancelledPriceDisplayValue(String cancelledPriceDisplayValue) {
        this.cancelledPriceDisplayValue = cancelledPriceDisplayValue;
    }

    public String getCancelledPriceDisplayColor() {
        return cancelledPriceDisplayColor;
    }

    public void setCancelledPriceDisplayColor(String color) {
        this.cancelledPriceDisplayColor = color;
    }



    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    /**
     * Possible values of coverDownloadState; they are plain ints, so any code comparing states
     * must use these numbers.
     */
    public static int COVER_NOT_INITIATED=0;
    public static int COVER_STATE_FAILED=1;
    public static int COVER_STATE_IN_PROGRESS=2;
    public static int COVER_STATE_LOADED=3;

    /**
     * Every new instance starts at COVER_NOT_INITIATED (0).
     */
    public int coverDownloadState =COVER_NOT_INITIATED;


    /**
     * Opens the collection home screen; the collection object is not put in the intent, only the
     * index ActiveCollectionManager returns for it.
     */
    public void launchCollectionScreen(Context context) {
        Intent intent = new Intent(context, CollectionHomeActivity.class);

        int collectionIndex = ActiveCollectionManager.addNewActiveCollection(this);

        intent.putExtra(ActiveCollectionManager.EXTRA_ACTIVE_COLLECTION_INDEX, collectionIndex);
        // NEW_TASK lets a Context that is not an Activity, such as an application context, start
        // the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isPaid",true);
        context.startActivity(intent);
    }

    /**
     * Same as launchCollectionScreen except that it also sets FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void launchCollectionScreenFromResponse(Context context) {
        Intent intent = new Intent(context, CollectionHomeActivity.class);

        int collectionIndex = ActiveCollectionManager.addNewActiveCollection(this);

        intent.putExtra(ActiveCollectionManager.EXTRA_ACTIVE_COLLECTION_INDEX, collectionIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setFlags replaces the whole flag set, so after this line the intent carries
        // FLAG_ACTIVITY_CLEAR_TOP alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isPaid",true);
        context.startActivity(intent);
    }



    /**
     * The context must be an Activity, since it is cast to one to call startActivityForResult; the
     * result comes back to that Activity's onActivityResult with request code 1000.
     */
    public void launchForCollectionPayment(Context context) {
        Intent intent = new Intent(context, CheckoutActivity.class);

        int collectionIndex = ActiveCollectionManager.addNewActiveCollection(this);
        intent.putExtra(ActiveCollectionManager.EXTRA_ACTIVE_COLLECTION_INDEX, collectionIndex);
        intent.putExtra("iscollection",true);
        ((Activity)context).startActivityForResult(intent,1000);
    }

    /**
     * Opens the order-processed screen for a voucher-code payment, passing the status code and
     * message unchanged and the gateway name VOUCHER_CODE.
     */
    public void launchForCollectionResponse(Context context,String pStatusCode,String pStatusMsg) {
        Intent intent = new Intent(context, OrderProcessedActivity.class);

        int collectionIndex = ActiveCollectionManager.addNewActiveCollection(this);
        intent.putExtra(ActiveCollectionManager.EXTRA_ACTIVE_COLLECTION_INDEX, collectionIndex);
        intent.putExtra("iscollection",true);
        intent.putExtra("orderStatusCode",pStatusCode);
        intent.putExtra("orderStatusMessage",pStatusMsg);
        intent.putExtra("PAYMENT_GATEWAY","VOUCHER_CODE");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * Opens the order-processed screen after a 2Checkout payment with the amount, transaction
     * date, order id, status code and message as string extras and the gateway name TWOCHECKOUT.
     */
    public void twoCheckoutCollectionResponse(Context context, String totalOrder, String txnDate, String orderId, String pStatusCode, String pStatusMsg) {
        Intent intent = new Intent(context, OrderProcessedActivity.class);

        int collectionIndex = ActiveCollectionManager.addNewActiveCollection(this);
        intent.putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, collectionIndex);
        intent.putExtra("TXNAMOUNT",totalOrder);
        intent.putExtra("TXNDATE",txnDate);
        intent.putExtra("iscollection",true);
        intent.putExtra("OrderId",orderId);
        intent.putExtra("orderStatusCode",pStatusCode);
        intent.putExtra("orderStatusMessage",pStatusMsg);
        intent.putExtra("PAYMENT_GATEWAY","TWOCHECKOUT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * The order argument must be non-null: its display total, display date-time and code are read
     * into extras for the 2Checkout screen.
     */
    public void twoCheckOutCollectionPayment(Context context, Order order) {
        Intent intent = new Intent(context,  TwocheckoutActivity.class);

        int collectionIndex = ActiveCollectionManager.addNewActiveCollection(this);
        intent.putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, collectionIndex);
        intent.putExtra("isCollection", true);
        intent.putExtra("orderTotalDisplay", order.getOrderTotalDisplay());
        intent.putExtra("displayDatetime", order.getDisplayDatetime());
        intent.putExtra("orderCode",order.getCode());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the checkout screen with EXTRA_AUTO_PAY set to true; it uses startActivity, not
     * startActivityForResult, so no result returns to the caller.
     */
    public void CollectionPaymentRetry(Context context) {
        Intent intent = new Intent(context, CheckoutActivity.class);

        int courseIndex = ActiveCollectionManager.addNewActiveCollection(this);
        intent.putExtra(ActiveCollectionManager.EXTRA_ACTIVE_COLLECTION_INDEX, courseIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_AUTO_PAY", true);
        intent.putExtra("iscollection",true);
        context.startActivity(intent);
    }

    /**
     * Sets four attached screen fields back to null so this object, which can stay registered with
     * ActiveCollectionManager, no longer holds those screens.
     */
    public void cleanup() {
        attachedHomeActivity = null;
        attachedDashboard = null;
        attachedCourseListFragment = null;
        attachedOverviewFragment=null;
    }

    public List<Course> getChildCourses() {
        return childCourses;
    }

    public void setChildCourses(List<Course> childCourses) {
        this.childCourses = childCourses;

    }

    /**
     * Returns null when childCourses is null or empty, or when currentCourseId is non-zero but
     * matches no child course's id.
     */
    public Course getCurrentCourse() {
        if (getChildCourses() != null && getChildCourses().size() > 0) {
            // Example: with children of ids 4, 9 and 12 and currentCourseId 0 the result is course
            // 4; with currentCourseId 9 the loop finds course 9; with 30 it returns null.
            if (getCurrentCourseId() == 0) { // if no currentCourse is set, mark first course as CurrentCourse
                return getChildCourses().get(0);
            } else {//previously set currentCourse should be retrieved
                List<Course> list = getChildCourses();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId() == getCurrentCourseId()) {
                        return list.get(i);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Copies server-side fields from a freshly loaded copy only when the ids match; for a
     * different id the call does nothing. Fields not assigned here, such as childCourses,
     * selfRating, ratingStats, the cover bitmap and palette and the attached screens, keep their
     * values. The argument must be non-null.
     */
    public void updateBasicDetails(Collection collection) {
        if ( id == collection.getId()) {
            this.name = collection.getName();
            this.shortDescription = collection.getShortDescription();
            this.favourited= collection.isFavourited();
            this.coverImageThumbUrl = collection.getCoverImageThumbUrl();
            this.coverImageUrl = collection.getCoverImageUrl();
            this.rating = collection.getRating();
            this.ratingUsersCount = collection.getRatingUsersCount();
            this.publishedCoursesCount = collection.getPublishedCoursesCount();
            this.category = collection.getCategory();
            this.publisherName = collection.getPublisherName();
            this.paid = collection.isPaid();
            this.hasAccess=  collection.isHasAccess();
            this.completed = collection.isCompleted();
            this.categoryObj=collection.getCategoryObj();
            this.currentCourseId= collection.getCurrentCourseId();
            this.isShowPromoVideo = collection.isShowPromoVideo();
            this.completedCoursesCount=collection.getcompletedCoursesCount();
            this.finalPriceDisplayValue=collection.getFinalPriceDisplayValue();
            this.finalPriceDisplayColor=collection.getFinalPriceDisplayColor();
            this.cancelledPriceDisplayValue=collection.getCancelledPriceDisplayValue();
            this.cancelledPriceDisplayColor=collection.getCancelledPriceDisplayColor();
            this.checkoutScreenValidityTitle=collection.checkoutScreenValidityTitle;

        }
    }

    private transient DashboardFragment attachedDashboard;

    public DashboardFragment getAttachedDashboard() {
        return attachedDashboard;
    }

    public void setAttachedDashboard(DashboardFragment attachedDashboard) {
        this.attachedDashboard = attachedDashboard;
    }

    public OverviewFragment getAttachedOverviewFragment() {
        return attachedOverviewFragment;
    }

    public void setAttachedOverviewFragment(OverviewFragment attachedOverviewFragment) {
        this.attachedOverviewFragment = attachedOverviewFragment;
    }

    public CoursesListFragment getAttachedCourseListFragment() {
        return attachedCourseListFragment;
    }

    public void setAttachedCourseListFragment(CoursesListFragment attachedCourseListFragment) {
        this.attachedCourseListFragment = attachedCourseListFragment;
    }

    private transient CoursesListFragment attachedCourseListFragment;

    /**
     * A collection with no published courses never counts as complete, even though 0 == 0;
     * otherwise for example 5 published and 5 completed gives true and 5 and 4 gives false.
     */
    public boolean areAllCoursesCompleted() {
        if (publishedCoursesCount == 0) {
            return false;
        }
        return publishedCoursesCount == completedCoursesCount;
    }

    /**
     * Recounts completedCoursesCount from the child courses' completed flags, which
     * areAllCoursesCompleted then reads.
     */
    public void updateProgressStats() {
        if (childCourses != null) {
            // The count is replaced only when the loaded list holds every published course. For
            // example 4 children against 4 published with 3 completed sets the count to 3, while 3
            // children against 4 published leaves the old count in place.
            if (childCourses.size() == publishedCoursesCount) {
                int completedCount = 0;
                for (Course course : childCourses) {
                    if (course.isCompleted()) {
                        completedCount++;
                    }
                }
                completedCoursesCount = completedCount;
            }

        }
    }

    public Palette coverPalette;

    /**
     * When no palette has been stored this returns the one ForTrainerPalette gives for this id,
     * without storing it.
     */
    public Palette getCoverPalette() {
        if (coverPalette == null) {
            return ForTrainerPalette.getGeneralPaletteForID(getId());
        }
        return coverPalette;
    }

    /**
     * The argument must be non-null, since getMutedSwatch is called on it straight away. In the
     * fallback branch the stored value is whatever getCoverPalette returns, so the palette from
     * ForTrainerPalette is then kept in the field.
     */
    public void setCoverPalette(Palette coverPalette) {
        // without a muted swatch, keep the current (or generated) palette
        if (coverPalette.getMutedSwatch() == null) {
            this.coverPalette = getCoverPalette();
        } else {
            this.coverPalette = coverPalette;
        }
    }

    public Category getCategoryObj() {
        return categoryObj;
    }

    public void setCategoryObj(Category categoryObj) {
        this.categoryObj = categoryObj;
    }
    /**
     * Example: with access, currentCourseId 12 and completed false the label is Resume; with
     * completed true, or currentCourseId 0, it is Start.
     */
    public void setPriceInTextViews(TextView priceView) {
        if (isHasAccess()) {
            if (isCompleted() || !isStarted()) {
                priceView.setText("Start");
            } else {
                priceView.setText("Resume");
            }
        } else {
            // Without access the label is the server-supplied finalPriceDisplayValue as it stands;
            // a null value leaves the view with no text, and the view is made visible in every
            // case.
            priceView.setText(finalPriceDisplayValue);
        }
        priceView.setVisibility(View.VISIBLE);
    }

    /**
     * The cancelled-price view may be null, in which case only the main price view is set.
     */
    public void setPriceInTextViews(TextView priceView, TextView cancelledPriceView) {
        setPriceInTextViews(priceView);
        if (!isHasAccess() && cancelledPriceView != null) {
            // Adds strike-through while keeping the flags already set on the view's paint.
            cancelledPriceView.setPaintFlags(cancelledPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // A non-null colour string must be one Color.parseColor accepts, such as "#RRGGBB", or it
            // throws. It is parsed even when the cancelled value is null.
            if (cancelledPriceDisplayColor != null) {
                cancelledPriceView.setTextColor(Color.parseColor(cancelledPriceDisplayColor));
            }
            // INVISIBLE, not GONE, keeps the view's space in the layout so the main price does not
            // move when no cancelled price exists.
            if (cancelledPriceDisplayValue != null) {
                cancelledPriceView.setVisibility(View.VISIBLE);
                cancelledPriceView.setText(cancelledPriceDisplayValue);
            } else {
                cancelledPriceView.setVisibility(View.INVISIBLE);
                cancelledPriceView.setText("");
            }
        } else if (cancelledPriceView != null) {
            cancelledPriceView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Wraps each collection, in list order, as a COLLECTION_TILE item. When a category is given,
     * it is also set as each collection's parent category, so the passed objects are changed. An
     * empty list gives an empty result.
     */
    public static List<IWRecyclerItem> getIWItemsForColletions(Category category, List<Collection> list) {
        List<IWRecyclerItem> iwItems = new ArrayList<>();
        for (int i=0; i < list.size(); i++) {
            Collection collection = list.get(i);
            IWRecyclerItem iwItem = new IWRecyclerItem(IWRecyclerItem.ItemType.COLLECTION_TILE, collection);
            if (category != null) {
                collection.setParentCategory(category);
            }
            iwItems.add(iwItem);
        }
        return iwItems;
    }
    /**
     * The name is the row title and the click handler opens the full home-collections list;
     * context and name are final so the anonymous listener can capture them.
     */
    public static IWRecyclerItem getHomeCollectionIWItem(final Context context,final String name, List<Collection> list) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewAllListActivity.openHomeCollections(context);
            }
        };

        // Building the row itself, with the collections, the schedule icon, the title and the
        // click handler, is left to CoursesCollectionsScrollerViewHolder.
        return CoursesCollectionsScrollerViewHolder.generateIWRecyclerView(
                list, R.drawable.ic_schedule_white_24dp, name,
                onClickListener);
    }

}
