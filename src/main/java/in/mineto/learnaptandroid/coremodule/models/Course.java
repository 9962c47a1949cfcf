/*
 * Holds one course as Gson maps it from server JSON, along with the client state built around it:
 * attached screens, the cover bitmap and palette, the flat player list and the per-type item
 * lists. startFetchingItems lays out the player list from sections that are already set. A chain
 * of FetchSectionItemsAsync tasks then pulls section items one page at a time; each onPostExecute
 * merges its sections through considerFetchedSection and starts the next page until the queue is
 * empty. The fetch chain reads attachedHomeFragment throughout, so it must be attached before
 * fetching starts, and cleanup detaches it along with the loaded data. The launch helpers register
 * the course with ActiveCourseManager and pass only the returned index to the started activity,
 * while cover thumbnails load through Picasso into an inner target that records a download state
 * and derives the tile palette.
 */
package in.mineto.learnaptandroid.coremodule.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.graphics.Palette;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.AllReviewsActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivityFragment;
import in.mineto.learnaptandroid.coremodule.activities.payments.CheckoutActivity;
import in.mineto.learnaptandroid.coremodule.activities.payments.OrderProcessedActivity;
import in.mineto.learnaptandroid.coremodule.adapters.CourseIndexAdapter;
import in.mineto.learnaptandroid.coremodule.list_screens.ViewAllListActivity;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainerPalette;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.viewholders.CourseTileViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CoursesCollectionsScrollerViewHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements Rating.RatingSupporter so the rating screens can read and replace the rating stats
 * and the user's own rating through this object. updateSelfRating also pushes each change to any
 * attached home fragment and reviews screen.
 */
public class Course implements Rating.RatingSupporter {

    public static String TAG = "ItemFetch:";
    /**
     * Values stored in coverDownloadState. Only COVER_NOT_INITIATED (0) and COVER_STATE_FAILED (1)
     * let downLoadAndApplyTheme start a new download, so a load that is in progress or finished is
     * not requested again.
     */
    public static int COVER_STATE_FAILED = 1;
    public static int COVER_STATE_IN_PROGRESS = 2;
    public static int COVER_STATE_LOADED = 3;
    public static int COVER_NOT_INITIATED = 0;
    public static String KEY_COURSE_RECENT = "recentCourses";
    public static String EXTRA_COURSE = "extraCourse";
    public static String ARG_ACTIVE_COURSE_INDEX="courseActiveIndex";
    public static String  ARG_ITEM_POSITION="courseItemPosition";
    public static String  ARG_SECTION_POSITION="courseSectionPosition";
    public static String  ARG_SUB_ITEM_POSITION="courseSubItemPosition";


    @Expose
    public String checkoutScreenValidityTitle;

    /**
     * Separate from attachedCoursePlayer below. considerFetchedSection expands sections through
     * this field, while notifyAdapter refreshes the drawer through attachedCoursePlayer, so a
     * player gets both updates only when both fields are set.
     */
    transient CoursePlayerFragment attachedCoursePlayerFragment;
    /**
     * Moves to COVER_STATE_IN_PROGRESS in onPrepareLoad and to LOADED or FAILED in the Picasso
     * callbacks. A course without a thumbnail URL jumps straight to LOADED with the id-based
     * palette.
     */
    public int coverDownloadState = COVER_NOT_INITIATED;
    boolean bitmapFetchInProcess = false;
    /**
     * Read by isHasAccess, which chooses between the Start/Resume text and the price text in
     * setPriceInTextViews; updateSelfBasicData copies it from a refreshed copy.
     */
    @Expose
    @SerializedName("has_access")
    boolean hasAccess;
    /**
     * Written only by setIsAllowedAccess and setAllowedAccess. isAllowedAccess(Context) works out
     * its answer from paid and User.isPremiumUser instead of reading this field.
     */
    @Expose
    @SerializedName("is_allowed_access")
    private boolean isAllowedAccess;
    @Expose
    @SerializedName("category_obj")
    Category categoryObj;
    @Expose
    @SerializedName("promo_vdo_cipher_video")
    PromoRalroNiaPrivateVideo promoRalroNiaPrivateVideo;
    @Expose
    @SerializedName("show_promo_video")
    boolean isShowPromoVideo;
    /**
     * Together with currentItemID this marks the learner's position. isStarted treats both being 0
     * as never started, and setCurrentItemDetails updates both before reporting the item to the
     * server.
     */
    @Expose
    @SerializedName("current_section_id")
    private int currentSectionID;
    @Expose
    @SerializedName("current_item_id")
    private int currentItemID;
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("slug")
    private String slug;

    @Expose
    @SerializedName("short_description")
    private String shortDescription;

    @Expose
    @SerializedName("completed")
    private boolean completed;

    @Expose
    @SerializedName("favourited")
    boolean favourited;

    @Expose
    private boolean paid;
    @Expose
    private boolean published;

    @Expose
    @SerializedName("app_name")
    String appName;
    @Expose
    @SerializedName("enrolled")
    private boolean enrolled;
    @Expose
    @SerializedName("started")
    private boolean started;

    /**
     * Display strings from the server. setPriceInTextViews shows finalPriceDisplayValue to users
     * without access and shows the cancelled value struck through, with the cancelled colour
     * string passed to Color.parseColor.
     */
    @Expose
    private String finalPriceDisplayValue;
    @Expose
    private String finalPriceDisplayColor;
    @Expose
    private String cancelledPriceDisplayValue;
    @Expose
    private String cancelledPriceDisplayColor;
    @Expose
    @SerializedName("final_quiz_activated")
    private boolean finalQuizActivated;
    @Expose
    @SerializedName("part_of_collection")
    private boolean partOfCollection;

    @Expose
    @SerializedName("rating")
    private float rating;

    @Expose
    @SerializedName("rating_users_count")
    private int ratingUserCount;

    @Expose
    @SerializedName("publisher_name")
    String publisherName;

    /**
     * Stays 0 when the JSON has no count; updateSelfBasicData copies both counts from a refreshed
     * copy.
     */
    @Expose
    @SerializedName("views_count")
    public int viewsCount = 0;

    @Expose
    @SerializedName("users_count")
    public int usersCount = 0;

    @Expose
    @SerializedName("cover_image")
    private String coverImage;

    @Expose
    @SerializedName("course_sections_count")
    private int courseSectionsCount;

    @Expose
    @SerializedName("live_items_count")
    private int liveItemsCount;

    @Expose
    @SerializedName("completed_items_count")
    private int completedItemsCount;

    /**
     * Kept raw. getCoverImageThumbUrl rewrites it on every read for low ids, and
     * downLoadAndApplyTheme loads that rewritten form.
     */
    @Expose
    @SerializedName("cover_image_thumb_url")
    private String coverImageThumbUrl;

    /**
     * Null until a palette is set. Until then getCoverPalette falls back to a palette derived from
     * the course id without storing it.
     */
    public Palette coverPalette;

    @Expose
    @SerializedName("cover_image_url")
    private String coverImageUrl;

    @Expose
    private String facebookAppEventTrackingCurrencyCode;
    @Expose
    private Double facebookAppEventTrackingPrice;

    @Expose
    @SerializedName("owner")
    private User owner;

    @Expose
    @SerializedName("categories")
    private List<Category> categories;


    private RatingStat ratingStats;
    private String fullDescription;
    private boolean enrollInProgress;
    @Expose
    public Language language;
    @Expose
    public List<Feature> features = new ArrayList<>();
    /**
     * Used by notifyAdapter to refresh the player drawer after each fetched section. Being
     * transient, it is never part of the JSON form.
     */
    transient CoursePlayerFragment attachedCoursePlayer;

    /**
     * When set, considerFetchedSection notifies it about the row of each fetched section and in
     * that case also reads attachedHomeFragment, so both need to be attached together.
     */
    private transient CourseIndexAdapter attachedIndexAdapter;

    public CourseIndexAdapter getAttachedIndexAdapter() {
        return attachedIndexAdapter;
    }

    public void setAttachedIndexAdapter(CourseIndexAdapter attachedIndexAdapter) {
        this.attachedIndexAdapter = attachedIndexAdapter;
    }

    @SerializedName("collection")
    Collection parentCollection;
    @Expose
    private transient List<Section> sections = new ArrayList<>();

    /**
     * Flat list shown in the player: for each section a "sectionTitles" entry and then a
     * "sectionItems" entry, followed by one "courseEnd" entry at the end. Three sections therefore
     * give 7 entries. Each startFetchingItems call rebuilds it from scratch.
     */
    private List<CoursePlayerItem> coursePlayerItems;
    /**
     * Items grouped by type across the whole course, appended by addItemToTypeList as pages
     * arrive. A list left null, before resetTypeLists or after cleanup, drops the items meant for
     * it.
     */
    private List<Item> itemVideoList, itemImageList, itemPDFList, itemGalleryList, itemQuizList, itemQuestionList, itemReadsList;

    /**
     * Screens attached while they are shown and called back when ratings change or sections
     * arrive. Being transient, they never go into the JSON form.
     */
    transient CourseHomeActivityFragment attachedHomeFragment;
    transient AllReviewsActivity allReviewsActivity;

    @SerializedName("shareText")
    @Expose
    private String shareText;
    private List<User> contributors;

    /*Fetching objects*/
    int sectionPagesCount;
    /**
     * Queue of 1-based page numbers still to fetch, while sectionPagesCount holds the total page
     * count. The head is the page currently requested and is removed only in onPostExecute, after
     * its sections are merged.
     */
    List<Integer> sectionPageIndexToFetch;
    /**
     * Only one page request runs at a time. fetchNextSectionItemsFromServer cancels this task
     * before starting the next one, and cleanup and suspendAllOnGoingTask cancel it too.
     */
    transient FetchSectionItemsAsync fetchSectionItemsAsync;
    /**
     * Sections per page request. It sets the request size and also maps a page number back to
     * section positions.
     */
    public static int PER_PAGE_RESULT = 3;
    /**
     * Page that holds the target section, fetched first. cleanup resets it to 1, and
     * startFetchingItems keeps the previous value when the target position is -1.
     */
    int targetSectionPage = 1;
    /**
     * Kept in step with selfRated by updateSelfRating: a non-null rating sets the flag and null
     * clears it.
     */
    Rating selfRating;
    boolean selfRated = false;
    /**
     * Both counters are reset to 0 by startFetchingItems and cleanup. loadedPageNumber counts
     * merged pages and loadedSections counts merged sections.
     */
    private int loadedPageNumber = 0;
    private int loadedSections = 0;
    /**
     * Last progress update sent. updateCurrentItemToServer cancels it before starting another, so
     * only the newest item id is pending.
     */
    transient UpdateCurrentLPItemAsync updateCurrentLPItemAsync;
    /**
     * Set from onBitmapLoaded and drawn onto course tiles. It stays null for courses without a
     * thumbnail URL.
     */
    private Bitmap coverImageBitmap;
    private Category parentCategory;
    private transient CheckoutActivity attachedCheckoutActivity;
    private transient OrderProcessedActivity attachedOrderProcessedActivity;

    public CourseHomeActivityFragment getAttachedHomeFragment() {
        return attachedHomeFragment;
    }

    public void setAttachedHomeFragment(CourseHomeActivityFragment attachedHomeFragment) {
        this.attachedHomeFragment = attachedHomeFragment;
    }

    public int getCurrentItemID() {
        return currentItemID;
    }

    public void setCurrentItemID(int currentItemID) {
        this.currentItemID = currentItemID;
    }

    public int getCurrentSectionID() {
        return currentSectionID;

    }

    public void setCurrentSectionID(int currentSectionID) {
        this.currentSectionID = currentSectionID;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public CoursePlayerFragment getattachedCoursePlayer() {
        return attachedCoursePlayer;
    }

    public void setAttachedCoursePlayer(CoursePlayerFragment attachedCoursePlayer) {
        this.attachedCoursePlayer = attachedCoursePlayer;
    }

    public Bitmap getCoverImageBitmap() {
        return coverImageBitmap;
    }

    public void setCoverImageBitmap(Bitmap coverImageBitmap) {
        this.coverImageBitmap = coverImageBitmap;
    }

    /**
     * For ids below 635 this removes every occurrence of the first of "-dev", "-staging" or
     * "-test" found in the URL, checked in that order, so only one kind is removed. For example,
     * "a-dev-test.png" becomes "a-test.png". Ids of 635 and above, and a null URL, come back
     * unchanged.
     */
    public String getCoverImageThumbUrl() {
        String path = coverImageThumbUrl;
        if (id < 635) {
            if (path != null && path.contains("-dev")) {
                path = path.replaceAll("-dev", "");
            } else if (path != null && path.contains("-staging")) {
                path = path.replaceAll("-staging", "");
            } else if (path != null && path.contains("-test")) {
                path = path.replaceAll("-test", "");
            }
        }
        return path;
    }

    public void setCoverImageThumbUrl(String coverImageThumbUrl) {
        this.coverImageThumbUrl = coverImageThumbUrl;
    }

    /**
     * Without a stored palette it returns ForTrainerPalette's palette for getId(). That fallback
     * is computed again on each call and is not stored here.
     */
    public Palette getCoverPalette() {
        if (coverPalette == null) return ForTrainerPalette.getGeneralPaletteForID(getId());
        else return coverPalette;
    }

    /**
     * A palette with no muted swatch is rejected, because applyCourseThemeToSquareTile reads
     * getMutedSwatch().getRgb(). The stored palette is kept instead; if none is stored yet, the
     * id-based fallback is stored at this point.
     */
    public void setCoverPalette(Palette palette) {
        if (palette.getMutedSwatch() == null) {
            coverPalette = getCoverPalette();
        } else coverPalette = palette;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isFavourited() {
        return favourited;
    }

    public void setFavourited(boolean favourited) {
        this.favourited = favourited;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setIsAllowedAccess(boolean isAllowedAccess) {
        this.isAllowedAccess = isAllowedAccess;
    }

    /**
     * Free courses are always allowed, and a paid course is allowed only when User.isPremiumUser()
     * is true. Neither the context argument nor the isAllowedAccess field is read.
     */
    public boolean isAllowedAccess(Context context) {
        if (!paid) return true;
        else return User.isPremiumUser();
    }

    /**
     * The server flag wins when it is true. Otherwise any non-zero current section or item id
     * counts as started: started false with section 4 and item 0 gives true, and 0 with 0 gives
     * false.
     */
    @Override
    public boolean isStarted() {
        if (started) return started;
        if (currentItemID == 0 && currentSectionID == 0) return false;
        return true;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    @Override
    public RatingStat getRatingStat() {
        return ratingStats;
    }

    @Override
    public void updateRatingStat(RatingStat ratingStats) {
        this.ratingStats = ratingStats;
    }

    @Override
    public Rating getSelfRating() {
        return selfRating;
    }

    public void setSelfRating(Rating selfRating) {
        this.selfRating = selfRating;
    }

    /**
     * Updates the flag before the rating, then notifies the attached home fragment and reviews
     * screen so they redraw with the new values. Passing null marks the course as not rated.
     */
    @Override
    public void updateSelfRating(Rating selfRating) {
        if (selfRating != null) {
            setSelfRated(true);
        } else setSelfRated(false);
        setSelfRating(selfRating);
        if (attachedHomeFragment != null) {
            attachedHomeFragment.onCourseChanged();
        }
        if (allReviewsActivity != null)
            allReviewsActivity.onRatingUpdated();
    }

    @Override
    public boolean isSelfRated() {
        return selfRated;
    }

    public void setSelfRated(boolean selfRated) {
        this.selfRated = selfRated;
    }

    public void setAllowedAccess(boolean isAllowedAccess) {
        this.isAllowedAccess = isAllowedAccess;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The reviews screen registers here to receive onRatingUpdated calls from updateSelfRating. It
     * must call removeAllReviewScreen when it goes away so this object no longer refers to it.
     */
    @Override
    public void setAllReviewScreen(AllReviewsActivity allReviewsScreen) {
        allReviewsActivity = allReviewsScreen;
    }

    @Override
    public void removeAllReviewScreen() {
        allReviewsActivity = null;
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

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }


    public int getcourseSectionsCount() {
        return courseSectionsCount;
    }

    public void setcourseSectionsCount(int courseSectionsCount) {
        this.courseSectionsCount = courseSectionsCount;
    }


    public int getLiveItemsCount() {
        return liveItemsCount;
    }

    public void setLiveItemsCount(int liveItemsCount) {
        this.liveItemsCount = liveItemsCount;
    }

    public int getCompletedItemsCount() {
        return completedItemsCount;
    }

    public void setCompletedItemsCount(int completedItemsCount) {
        this.completedItemsCount = completedItemsCount;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appname) {
        this.appName = appname;
    }

    public CoursePlayerFragment getAttachedCoursePlayerFragment() {
        return attachedCoursePlayerFragment;
    }

    public void setAttachedCoursePlayerFragment(CoursePlayerFragment attachedCoursePlayerFragment) {
        this.attachedCoursePlayerFragment = attachedCoursePlayerFragment;
    }

    /**
     * Unlike the thumbnail getter, this removes "-dev" for every id, uses a literal replace and
     * leaves "-staging" and "-test" in place.
     */
    public String getCoverImageUrl() {
        String path = coverImageUrl;
        if (path != null && path.contains("-dev")) {
            path = path.replace("-dev", "");
        }
        return path;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }


    public List<Section> getSections() {
        return sections;
    }

    public void setSections(List<Section> sectionList) {
        this.sections = sectionList;
    }

    /**
     * Acts only when the tile's title text still equals this course's name, so a holder rebound to
     * another course while the image loaded is left alone. It then shows the bitmap and the
     * palette's muted colour. The nested downLoadAndApplyTheme call does nothing once the state is
     * COVER_STATE_LOADED, so the two methods do not loop.
     */
    private void applyCourseThemeToSquareTile(final Context context, CourseTileViewHolder holder) {
        if (holder.getTextViewCourseTitle().getText().equals(getName())) {
            holder.getImageViewCoverImage().setImageBitmap(getCoverImageBitmap());
            holder.getRelativeCoverHolder().setBackgroundColor(getCoverPalette().getMutedSwatch().getRgb());
            downLoadAndApplyTheme(context, holder);
        }
    }

    /**
     * Starts a download only from COVER_NOT_INITIATED or COVER_STATE_FAILED, so a failed load is
     * retried on the next call. A course without a thumbnail URL gets the id-based palette and
     * goes straight to COVER_STATE_LOADED with no bitmap.
     */
    private void downLoadAndApplyTheme(final Context context, CourseTileViewHolder holder) {
        if (coverDownloadState == COVER_NOT_INITIATED || coverDownloadState == COVER_STATE_FAILED) {
            if (getCoverImageThumbUrl() != null && getCoverImageThumbUrl().length() != 0) {
                try {
                    PicassoSquareTileTarget target = new PicassoSquareTileTarget(context, holder);
                    Picasso.with(context)
                            .load(getCoverImageThumbUrl())
                            .into(target);

                } catch (Exception e) {
                    // Only errors thrown while setting up the request land here; load failures
                    // arrive later through onBitmapFailed.
                    coverDownloadState = COVER_STATE_FAILED;
                    e.printStackTrace();
                }
            } else {
                setCoverPalette(ForTrainerPalette.getGeneralPaletteForID(getId()));
                coverDownloadState = COVER_STATE_LOADED;
            }
        }
    }

    /**
     * Picasso target for one tile. onPrepareLoad marks the download in progress and onBitmapFailed
     * marks it failed. onBitmapLoaded stores the bitmap, builds the palette and applies both to
     * the holder the target was created for.
     */
    private class PicassoSquareTileTarget implements Target {
        CourseTileViewHolder courseTileViewHolder;
        Context context;

        public PicassoSquareTileTarget(Context context, CourseTileViewHolder holder) {
            this.context = context;
            this.courseTileViewHolder = holder;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The state moves to LOADED before applyCourseThemeToSquareTile runs, so the
            // downLoadAndApplyTheme call inside it does not start the same download again.
            coverDownloadState = COVER_STATE_LOADED;
            setCoverImageBitmap(bitmap);
            // Palette.generate quantises the bitmap to at most 16 colours, and setCoverPalette
            // drops the result if it lacks a muted swatch.
            setCoverPalette(Palette.generate(bitmap, 16));
            applyCourseThemeToSquareTile(context, courseTileViewHolder);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            coverDownloadState = COVER_STATE_FAILED;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            coverDownloadState = COVER_STATE_IN_PROGRESS;
        }
    }

    /**
     * Passes the course as an ActiveCourseManager index rather than as the object. The intent
     * carries the target section and item ids plus the comment and reply ids for
     * CourseHomeActivity to open at. FLAG_ACTIVITY_NEW_TASK lets callers without an Activity
     * context start the screen.
     */
    public static void launchCoursePlayerOnItem(Context context, Course course, int sectionId, int itemId, int commentId, int replyId) {
        Intent intent = new Intent(context, CourseHomeActivity.class);
        int activeCourseIndex = ActiveCourseManager.addNewActiveCourse(course);
        intent.putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, activeCourseIndex);
        intent.putExtra(CourseHomeActivity.EXTRA_TARGET_SECTION_INDEX, sectionId);
        intent.putExtra(CourseHomeActivity.EXTRA_TARGET_ITEM_INDEX, itemId);

        intent.putExtra(CourseHomeActivity.EXTRA_TARGET_COMMENT_ID, commentId);
        intent.putExtra(CourseHomeActivity.EXTRA_TARGET_REPLY_ID, replyId);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Same as launchCoursePlayerOnItem but targets only a section, so the item, comment and reply
     * extras are absent.
     */
    public static void launchCoursePlayerOnSection(Context context, Course course, int sectionId) {
        Intent intent = new Intent(context, CourseHomeActivity.class);
        int activeCourseIndex = ActiveCourseManager.addNewActiveCourse(course);
        intent.putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, activeCourseIndex);
        intent.putExtra(CourseHomeActivity.EXTRA_TARGET_SECTION_INDEX, sectionId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity, because the cast and startActivityForResult with request
     * code 1000 send the checkout result back to that activity's onActivityResult.
     */
    public void launchForCoursePayment(Context context) {
        Intent intent = new Intent(context, CheckoutActivity.class);
        int activeCourseIndex = ActiveCourseManager.addNewActiveCourse(this);
        intent.putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, activeCourseIndex);
        intent.putExtra("isCourse", true);
        ((Activity) context).startActivityForResult(intent, 1000);
    }

    /**
     * Opens the order result screen with the status code and message it was given, and with the
     * gateway extra set to "VOUCHER_CODE".
     */
    public void launchForCourseResponse(Context context, String statusCode, String statusMessage) {
        Intent intent = new Intent(context, OrderProcessedActivity.class);
        int activeCourseIndex = ActiveCourseManager.addNewActiveCourse(this);
        intent.putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, activeCourseIndex);
        intent.putExtra("isCourse", true);
        intent.putExtra("orderStatusCode", statusCode);
        intent.putExtra("orderStatusMessage", statusMessage);
        intent.putExtra("PAYMENT_GATEWAY", "VOUCHER_CODE");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchCoursePlayerForCourse(Context context, Course course) {
        Intent intent = new Intent(context, CourseHomeActivity.class);
        int activeCourseIndex = ActiveCourseManager.addNewActiveCourse(course);
        intent.putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, activeCourseIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean isEnrolled() {
        return enrolled;
    }

    public void setEnrolled(boolean enrolled) {
        this.enrolled = enrolled;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * Opens the course home with "isPaid" set to true.
     */
    public void launchScreenCourse(Context context) {

        Intent intent = new Intent(context, CourseHomeActivity.class);
        int activeCourseIndex = ActiveCourseManager.addNewActiveCourse(this);
        intent.putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, activeCourseIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isPaid", true);
        context.startActivity(intent);
    }

    public void launchScreenCourseFromResponse(Context context) {

        Intent intent = new Intent(context, CourseHomeActivity.class);
        int activeCourseIndex = ActiveCourseManager.addNewActiveCourse(this);
        intent.putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, activeCourseIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With CLEAR_TOP, activities above an existing CourseHomeActivity in the task are finished
        // before it is shown.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isPaid", true);
        context.startActivity(intent);
    }

    /**
     * With 7 sections and PER_PAGE_RESULT 3 there are ceil(7/3) = 3 pages. A targetSectionPosition
     * of 5, which is 1-based as from getSectionPosition, gives page ceil(5/3) = 2, so pages are
     * fetched in the order 2, 1, 3. Sections must be set and attachedHomeFragment attached before
     * calling, because the fetch tasks read it.
     */
    public void startFetchingItems(Activity activity, int targetSectionPosition) {
        coursePlayerItems = new ArrayList<>();
        for (Section section : sections) {
            CoursePlayerItem sectionPlayerItem = new CoursePlayerItem("sectionTitles", section);
            coursePlayerItems.add(sectionPlayerItem);

            CoursePlayerItem sectionPlayerItemItems = new CoursePlayerItem("sectionItems", section);
            coursePlayerItems.add(sectionPlayerItemItems);

            // Every section starts unloaded and expanded. considerFetchedSection marks each one
            // loaded as its page arrives, and areAllSectionsLoaded checks those flags.
            section.setItemsLoaded(false);
            section.setIsExpandedInDrawer(true);
        }
        CoursePlayerItem sectionPlayerItem = new CoursePlayerItem("courseEnd", this);
        coursePlayerItems.add(sectionPlayerItem);

        // Dividing as doubles keeps the fraction for Math.ceil; integer 7 / 3 would give 2 and
        // lose the last partial page.
        double sectionsSize = sections.size();
        double perPageSize = PER_PAGE_RESULT;
        sectionPagesCount = Double.valueOf(Math.ceil(sectionsSize / perPageSize)).intValue();
        if (targetSectionPosition != -1) {
            double sectionIndex = targetSectionPosition;
            targetSectionPage = Double.valueOf(Math.ceil(sectionIndex / perPageSize)).intValue();
        }

        // the target page is fetched first, then the remaining pages in order
        sectionPageIndexToFetch = new ArrayList<>();
        sectionPageIndexToFetch.add(targetSectionPage);
        for (int i = 1; i <= sectionPagesCount; i++) {
            if (i != targetSectionPage)
                sectionPageIndexToFetch.add(i);
        }
        // Type lists and counters are cleared before the first request because each merged section
        // appends to them.
        resetTypeLists();
        resetSectionCompletedFlags();
        loadedPageNumber = 0;
        loadedSections = 0;
        fetchNextSectionItemsFromServer();
    }

    private void resetSectionCompletedFlags() {
        for (Section section : sections) {
            section.setItemsLoaded(false);
        }
    }

    /**
     * The queue head is left in place here and removed in onPostExecute, so if the running task is
     * cancelled by this call, the same page is requested again. Once the queue is empty, the
     * content index fragment is told that all items are loaded, which requires
     * attachedHomeFragment to still be set.
     */
    private void fetchNextSectionItemsFromServer() {
        if (fetchSectionItemsAsync != null) {
            fetchSectionItemsAsync.cancel(true);
        }
        if (sectionPageIndexToFetch.size() > 0) {
            fetchSectionItemsAsync = new FetchSectionItemsAsync();
            fetchSectionItemsAsync.execute(sectionPageIndexToFetch.get(0));
        }else{
            attachedHomeFragment.getContentIndexFragment().onAllCourseItemsLoaded();
        }
    }

    /**
     * Refreshes the whole player drawer through attachedCoursePlayer and does nothing when no
     * player or adapter is attached.
     */
    private void notifyAdapter() {
        if (attachedCoursePlayer != null && attachedCoursePlayer.getDrawerAdapter() != null)
            attachedCoursePlayer.getDrawerAdapter().notifyDataSetChanged();
    }

    /**
     * Finds the local section whose id matches the fetched one and moves the fetched items into
     * it, so objects already holding the local section see the items. The section then gets its
     * child player items and is marked loaded. After that, the player drawer expands it and the
     * content index adds it and redraws its row.
     */
    private void considerFetchedSection(Section fetchedSection) {

        int j;
        Section targetSection = null;
        for (j = 0; j < sections.size(); j++) {
            if (sections.get(j).getId() == fetchedSection.getId()) {
                targetSection = sections.get(j);
                break;
            }
        }
        targetSection.setItems(fetchedSection.getItems());

        targetSection.setParentCourse(this);
        List<CoursePlayerItem> coursePlayerItems = getPlayerItemsFromSectionItems(targetSection);
        targetSection.setChildPlayerItems(coursePlayerItems);

        int sectionTitleIndex = this.coursePlayerItems.indexOf(targetSection.getRepresentedTitlePlayerItem());
        targetSection.setItemsLoaded(true);

        if (attachedCoursePlayerFragment != null && attachedCoursePlayerFragment.getDrawerAdapter() != null) {
            attachedCoursePlayerFragment.expandSection(targetSection);
        }

        if (attachedIndexAdapter != null) {
            if(attachedHomeFragment.getContentIndexFragment()!=null){
                attachedHomeFragment.getContentIndexFragment().addSectionToList(targetSection);
            }
            attachedIndexAdapter.notifyItemChanged(attachedIndexAdapter.getRecyclerItems().indexOf(targetSection.getRepresentedIndexItem()));

        }
    }

    /**
     * Builds one player item per section item, in server order, linking each item to its player
     * item and its section and filing it by type. Question items first have
     * calculateAndSetPreviouslyCompleted run on them.
     */
    private List<CoursePlayerItem> getPlayerItemsFromSectionItems(Section section) {
        List<Item> sectionItems = section.getItems();
        List<CoursePlayerItem> coursePlayerItems = new ArrayList<>();
        for (int k = 0; k < sectionItems.size(); k++) {
            Item sectionItem = sectionItems.get(k);
            if(sectionItem.getItemType().equals("question")){
                sectionItem.getItemQuestion().calculateAndSetPreviouslyCompleted(sectionItem);
            }
            CoursePlayerItem localCoursePlayerItem = new CoursePlayerItem(sectionItem.getItemType(), sectionItem);
            sectionItem.setRepresentedPlayerItem(localCoursePlayerItem);
            sectionItem.setParentSection(section);
            addItemToTypeList(sectionItem);
            coursePlayerItems.add(localCoursePlayerItem);
        }
        return coursePlayerItems;
    }

    /**
     * The three video types in the switch share the video list, and "quiz" and "word_power" share
     * the quiz list. Any type not listed is added to no list.
     */
    private void addItemToTypeList(Item sectionItem) {
        List<Item> allItemsOfType = null;
        switch (sectionItem.getItemType()) {
            case ("video"): {
                allItemsOfType = getItemVideoList();
                break;
            }
            case ("vimeo_video"): {
                allItemsOfType = getItemVideoList();
                break;
            }
            case ("vdo_cipher_private_video"): {
                allItemsOfType = getItemVideoList();
                break;
            }
            case ("image_gallery"): {
                allItemsOfType = getItemGalleryList();
                break;
            }
            case ("image"): {
                allItemsOfType = getItemImageList();
                break;
            }
            case ("quiz"): {
                allItemsOfType = getItemQuizList();
                break;
            }
            case ("word_power"): {
                allItemsOfType = getItemQuizList();
                break;
            }
            case ("question"): {
                allItemsOfType = getItemQuestionList();
                break;
            }
            case ("text"): {
                allItemsOfType = getItemReadsList();
                break;
            }
            case ("pdf"): {
                allItemsOfType = getItemPDFList();
                break;
            }

        }
        if (allItemsOfType != null) allItemsOfType.add(sectionItem);
    }

    /**
     * Replaces every per-type list with a new empty one, so items from an earlier fetch do not
     * stay in the lists.
     */
    public void resetTypeLists() {
        itemQuizList = new ArrayList<>();
        itemVideoList = new ArrayList<>();
        itemImageList = new ArrayList<>();
        itemQuestionList = new ArrayList<>();
        itemReadsList = new ArrayList<>();
        itemGalleryList = new ArrayList<>();
        itemPDFList = new ArrayList<>();
    }

    /**
     * Returns the position of the section's title entry in the flat player list, or -1 from
     * indexOf when it is not there. Any exception, such as an index outside the sections list or
     * no player list yet, is printed and gives 0, the same value as the first entry.
     */
    public int getSectionTitleIndex(int sectionIndex) {
        int index = 0;
        try {
            index = coursePlayerItems.indexOf(sections.get(sectionIndex).getRepresentedTitlePlayerItem());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * Returns the 1-based position of the section with this id, or -1 when none matches. With
     * section ids 11, 42 and 57, id 42 gives 2. The 1-based value fits the page arithmetic in
     * startFetchingItems.
     */
    public int getSectionPosition(int sectionId) {
        int position = -1;

        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getId() == sectionId) {
                position = i + 1;
                break;
            }
        }

        return position;
    }


    /**
     * A course with no sections, or with sections set to null by cleanup, counts as not loaded.
     */
    public boolean areAllSectionsLoaded() {
        if (sections == null || sections.size() == 0) return false;
        for (Section section : sections) {
            if (!section.isItemsLoaded()) return false;
        }
        return true;
    }

    public List<Item> getItemVideoList() {
        return itemVideoList;
    }

    public void setItemVideoList(List<Item> itemVideoList) {
        this.itemVideoList = itemVideoList;
    }

    public List<Item> getItemGalleryList() {
        return itemGalleryList;
    }

    public void setItemGalleryList(List<Item> itemGalleryList) {
        this.itemGalleryList = itemGalleryList;
    }

    public List<Item> getItemImageList() {
        return itemImageList;
    }

    public void setItemImageList(List<Item> itemImageList) {
        this.itemImageList = itemImageList;
    }

    public List<Item> getItemQuizList() {
        return itemQuizList;
    }

    public void setItemQuizList(List<Item> itemQuizList) {
        this.itemQuizList = itemQuizList;
    }

    public List<Item> getItemQuestionList() {
        return itemQuestionList;
    }

    public void setItemQuestionList(List<Item> itemQuestionList) {
        this.itemQuestionList = itemQuestionList;
    }

    public List<Item> getItemReadsList() {
        return itemReadsList;
    }

    public void setItemReadsList(List<Item> itemReadsList) {
        this.itemReadsList = itemReadsList;
    }

    public List<Item> getItemPDFList() {
        return itemPDFList;
    }

    public void setItemPDFList(List<Item> itemPDFList) {
        this.itemPDFList = itemPDFList;
    }

    public List<CoursePlayerItem> getCoursePlayerItems() {
        return coursePlayerItems;
    }

    public void setCoursePlayerItems(List<CoursePlayerItem> coursePlayerItems) {
        this.coursePlayerItems = coursePlayerItems;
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

    public void setFinalPriceDisplayColor(String finalPriceDisplayColor) {
        this.finalPriceDisplayColor = finalPriceDisplayColor;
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

    public void setCancelledPriceDisplayColor(String cancelledPriceDisplayColor) {
        this.cancelledPriceDisplayColor = cancelledPriceDisplayColor;
    }

    @Override
    public float getRating() {
        return rating;
    }

    @Override
    public void setRating(float rating) {
        this.rating = rating;
    }

    @Override
    public int getRatingUserCount() {
        return ratingUserCount;
    }

    @Override
    public void setRatingUserCount(int ratingUserCount) {
        this.ratingUserCount = ratingUserCount;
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

    public Collection getParentCollection() {
        return parentCollection;
    }

    public void setParentCollection(Collection parentCollection) {
        this.parentCollection = parentCollection;
    }

    public boolean isFinalQuizActivated() {
        return finalQuizActivated;
    }

    public void setFinalQuizActivated(boolean finalQuizActivated) {
        this.finalQuizActivated = finalQuizActivated;
    }

    public boolean isPartOfCollection() {
        return partOfCollection;
    }

    public void setPartOfCollection(boolean partOfCollection) {
        this.partOfCollection = partOfCollection;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    /**
     * Cancels any page request in flight and drops the attached screens, the fetch state, the
     * sections and the derived lists. setSections and startFetchingItems must run again before
     * items can be used.
     */
    public void cleanup() {
        attachedCoursePlayer = null;
        attachedCoursePlayerFragment = null;
        attachedHomeFragment = null;
        sectionPagesCount = 0;
        targetSectionPage = 1;
        if (fetchSectionItemsAsync != null) {
            fetchSectionItemsAsync.cancel(true);
        }
        sectionPageIndexToFetch = null;
        loadedPageNumber = 0;
        loadedSections = 0;
        sections = null;
        coursePlayerItems = null;
        attachedIndexAdapter = null;
        itemVideoList = null;
        itemGalleryList = null;
        itemImageList = null;
        itemQuizList = null;
        itemQuestionList = null;
        itemReadsList = null;
    }

    /**
     * Refreshes summary fields from another copy of the same course and ignores a copy with a
     * different id. Loaded sections, player items, cover bitmap and palette, download state,
     * rating stats and own rating are not touched. parentCollection is taken only when none is set
     * yet.
     */
    public void updateSelfBasicData(Course course) {
        if (id != course.id) return;
        name = course.name;
        shortDescription = course.shortDescription;
        published = course.published;
        publisherName = course.publisherName;
        appName = course.appName;
        favourited = course.isFavourited();
        paid = course.paid;
        rating = course.rating;
        usersCount = course.usersCount;
        viewsCount = course.viewsCount;
        ratingUserCount = course.ratingUserCount;
        coverImage = course.coverImage;
        coverImageUrl = course.coverImageUrl;
        coverImageThumbUrl = course.coverImageThumbUrl;
        courseSectionsCount = course.courseSectionsCount;
        owner = course.owner;
        hasAccess = course.isHasAccess();
        categories = course.categories;
        currentItemID = course.currentItemID;
        currentSectionID = course.currentSectionID;
        enrolled=course.enrolled;
        isShowPromoVideo = course.isShowPromoVideo;
        categoryObj = course.categoryObj;
        finalPriceDisplayValue = course.finalPriceDisplayValue;
        finalPriceDisplayColor = course.finalPriceDisplayColor;
        cancelledPriceDisplayValue = course.cancelledPriceDisplayValue;
        cancelledPriceDisplayColor = course.cancelledPriceDisplayColor;
        finalQuizActivated = course.isFinalQuizActivated();
        partOfCollection = course.isPartOfCollection();
        if (parentCollection == null)
            parentCollection = course.getParentCollection();
        started = course.started;
        checkoutScreenValidityTitle = course.checkoutScreenValidityTitle;
    }

    /**
     * Cancels the page request without clearing the queue, so the page that was in flight stays at
     * its head. A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no further
     * page starts by itself.
     */
    public void suspendAllOnGoingTask() {
        if (fetchSectionItemsAsync != null) {
            if (!fetchSectionItemsAsync.isCancelled()) {
                fetchSectionItemsAsync.cancel(true);
            }
        }
    }

    public void refreshAllSectionCompletionState() {
        for (Section section : sections) {
            section.refreshCompletionState();
        }
    }

    /**
     * Counts items whose isCompleted is true. A null or empty list gives 0, and 5 items of which 2
     * are completed give 2.
     */
    public static int getCompletedCount(List<Item> itemList) {
        if (itemList == null || itemList.size() == 0) return 0;
        int completedCount = 0;
        for (Item item : itemList) {
            if (item.isCompleted()) completedCount++;
        }
        return completedCount;
    }

    /**
     * Compares by identity with the last item of the item's own section. A missing parent section
     * or an empty item list throws inside the try and gives false.
     */
    public boolean isLastItemOfSection(Item targetItem) {
        try {
            Item lastItemInSection = targetItem.getParentSection().getItems().get(targetItem.getParentSection().getItems().size() - 1);
            return lastItemInSection == targetItem;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Matches the item's section with equals against the last section and also requires the item
     * to be last in it. An empty or null sections list throws inside the try and gives false.
     */
    public boolean isLastItemOfCourse(Item targetItem) {
        try {
            Section lastSectionInCourse = getSections().get(getSections().size() - 1);
            return lastSectionInCourse.equals(targetItem.getParentSection()) && isLastItemOfSection(targetItem);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stores the position before updateCurrentItemToServer reads currentItemID, so the server
     * receives the new item id.
     */
    public void setCurrentItemDetails(Context context, int currentSectionID, int currentItemID) {
        this.currentSectionID = currentSectionID;
        this.currentItemID = currentItemID;
        updateCurrentItemToServer(context);
    }

    public void setStartedOnServer(final Context context) {
        // The Retrofit call is made with a Callback, so doInBackground only starts the request.
        // The local started flag becomes true only on success; a failure prints the error and
        // leaves the flag unchanged. Exceptions thrown while starting the call are swallowed.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object[] objects) {
                try {
                    RetrofitHelper.getRetrofitService(context).sendCoursePlayerStarted(getId(), "dummy", new Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject jsonObject, Response response) {
                            setStarted(true);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.printStackTrace();
                        }
                    });
                } catch (Exception e) {

                }
                return null;
            }
        }.execute();
    }

    /**
     * Reads the same field as getRatingStat and updateRatingStat from the interface.
     */
    public RatingStat getRatingStats() {
        return ratingStats;
    }

    public void setRatingStats(RatingStat ratingStat) {
        this.ratingStats = ratingStat;
    }

    public String getFullDescription() {
        return fullDescription;
    }

    public void setFullDescription(String fullDescription) {
        this.fullDescription = fullDescription;
    }

    public boolean isEnrollInProgress() {
        return enrollInProgress;
    }

    public void setEnrollInProgress(boolean enrollInProgress) {
        this.enrollInProgress = enrollInProgress;
    }

    private void onParentCollectionEnrolled() {
        if (getAttachedHomeFragment() != null) {
            getAttachedHomeFragment().onParentCollectionEnrolled();
        }
    }

    public Collection getParentCourse() {
        return parentCollection;
    }

    public void setParentCourse(Collection parentCollection) {
        this.parentCollection = parentCollection;
    }

    public Category getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(Category parentCategory) {
        this.parentCategory = parentCategory;
    }

    public List<User> getContributors() {
        return contributors;
    }

    public void setContributors(List<User> contributors) {
        this.contributors = contributors;
    }

    /**
     * Cancels the previous update task, then sends the current item unless its id is -1. The
     * context, course id and item id go in as untyped arguments that UpdateCurrentLPItemAsync
     * reads back by position.
     */
    public void updateCurrentItemToServer(final Context context) {
        try {
            if (updateCurrentLPItemAsync != null) {
                try {
                    updateCurrentLPItemAsync.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (currentItemID != -1) {
                updateCurrentLPItemAsync = new UpdateCurrentLPItemAsync();
                updateCurrentLPItemAsync.execute(context, getId(), currentItemID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects exactly three arguments in the order context, course id, item id. The ints arrive
     * boxed as Integer and are unboxed by the casts. Any failure, including a wrong argument type,
     * is printed and the task returns null.
     */
    class UpdateCurrentLPItemAsync extends AsyncTask<Object, Integer, Integer> {

        @Override
        protected Integer doInBackground(Object... objects) {
            try {
                Context context = (Context) objects[0];
                int courseId = (int) objects[1];
                int currentItemId = (int) objects[2];
                RetrofitHelper.getRetrofitService(context).updateCurrentLPItemIdAsync(courseId, currentItemId, "dummy");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * One execution fetches one page of sections with their items, taking the 1-based page number
     * as its only argument. On the main thread it merges the result through considerFetchedSection
     * and then chains the next page.
     */
    private class FetchSectionItemsAsync extends AsyncTask<Integer, String, List<Section>> {

        public FetchSectionItemsAsync() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With no context or no data connection the task cancels itself before the request.
            // AsyncTask then calls onCancelled rather than onPostExecute, so the chain stops with
            // the page still queued; when offline the user sees a toast.
            if (attachedHomeFragment.getContext() == null) cancel(true);
            if (attachedHomeFragment.getContext() != null && !ForTrainertUtil.isDataAdapterOn(attachedHomeFragment.getContext(), null)) {
                Toast.makeText(attachedHomeFragment.getContext(), attachedHomeFragment.getContext().getString(R.string.error_fortrainer_connection_unavailable), Toast.LENGTH_LONG).show();
                cancel(true);
            }
        }

        @Override
        protected List<Section> doInBackground(Integer... integers) {
            // The request runs synchronously here. A RetrofitError is logged and yields the empty
            // list, which onPostExecute handles like an empty page.
            int page = integers[0];
            List<Section> sections = new ArrayList<>();
            try {
                sections = RetrofitHelper.getRetrofitService(attachedHomeFragment.getContext())
                        .getSectionsWithItems(getId(), page, PER_PAGE_RESULT);
            } catch (RetrofitError e) {
                Log.e(TAG, "Could not parse sections");
                e.printStackTrace();
            }
            return sections;
        }

        @Override
        protected void onPostExecute(List<Section> fetchedSections) {
            // Stops without touching the queue or starting another page once the home screen no
            // longer has an active course.
            if (attachedHomeFragment.getContentIndexFragment()
                    .getCourseHomeFragment().getActiveCourse() == null)
                return;
            // An empty result, which includes a failed request, drops the queue head, so the call
            // at the end moves on to the next page.
            if (fetchedSections.size() != 0) {

                for (int k = 0; k < fetchedSections.size(); k++) {
                    // The drawer is notified after every merged section rather than once per page.
                    considerFetchedSection(fetchedSections.get(k));
                    notifyAdapter();
                    loadedSections++;
                }
                if (attachedHomeFragment != null && sectionPageIndexToFetch.size() != 0) {

                    // For page 2, with PER_PAGE_RESULT 3 and 7 sections, the loop collects
                    // positions 4, 5 and 6. Page 3 stops at the last section and collects only 7.
                    List<Integer> loadedSectionPositionsTemp = new ArrayList<>();

                    // 1-based positions of the course's sections covered by the page just loaded
                    for (int i = ((sectionPageIndexToFetch.get(0) - 1) * PER_PAGE_RESULT) + 1; i <= sectionPageIndexToFetch.get(0) * PER_PAGE_RESULT && i <= sections.size(); i++) {
                        loadedSectionPositionsTemp.add(i);
                        // When a collected section is the home screen's target section, its
                        // 1-based position becomes the target section position if no target item
                        // was given (-1). The 0-based index of the item whose id matches the
                        // target item id becomes the target item position.
                        if (sections.get(i - 1).getId() == attachedHomeFragment.getTargetSectionIndex()) {
                            Section section = sections.get(i - 1);
                            if (attachedHomeFragment.getTargetItemIndex() == -1) {
                                if (section.getId() == attachedHomeFragment.getTargetSectionIndex()) {
                                    attachedHomeFragment.setTargetSectionPosition(i);
                                }
                            }
                            for (int j = 0; j < sections.get(i - 1).getItems().size(); j++) {
                                if (sections.get(i - 1).getItems().get(j).getId() == attachedHomeFragment.getTargetItemIndex()) {
                                    attachedHomeFragment.setTargetItemPosition(j);
                                }
                            }
                        }
                    }
                    // Positions are reported and the head removed only after the loop, because the
                    // loop reads the page number from that head.
                    attachedHomeFragment.onSectionItemsLoaded(loadedSectionPositionsTemp);
                    sectionPageIndexToFetch.remove(0);
                    loadedPageNumber++;
                }
            } else if (sectionPageIndexToFetch.size() != 0) {
                sectionPageIndexToFetch.remove(0);
            }
            // Runs for both full and empty pages. It either starts the next page or, when the
            // queue is empty, signals that all items are loaded.
            fetchNextSectionItemsFromServer();
        }
    }

    public Category getCategoryObj() {
        return categoryObj;
    }

    public void setCategoryObj(Category categoryObj) {
        this.categoryObj = categoryObj;
    }

    /**
     * With access the text is "Resume" for a started, unfinished course and "Start" otherwise,
     * which includes a completed course. Without access it shows the server's final price text.
     * The view is made visible in every case.
     */
    public void setPriceInTextViews(TextView priceTextView) {
        if (isHasAccess()) {
            if (!isCompleted() && isStarted()) {
                (priceTextView).setText("Resume");
            } else {
                (priceTextView).setText("Start");
            }

        } else {
            (priceTextView).setText(finalPriceDisplayValue);
        }
        priceTextView.setVisibility(View.VISIBLE);
    }

    /**
     * The struck-through cancelled price is shown only to users without access, and only when the
     * server sent a value. Otherwise the view is hidden but keeps its space (INVISIBLE). A missing
     * or unparsable colour is caught, and the view keeps its current colour.
     */
    public void setPriceInTextViews(TextView priceTextView, TextView cancelledPriceTextView) {
        setPriceInTextViews(priceTextView);
        if (!isHasAccess() && cancelledPriceTextView != null) {
            cancelledPriceTextView.setPaintFlags(cancelledPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            try {
                cancelledPriceTextView.setTextColor(Color.parseColor(cancelledPriceDisplayColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cancelledPriceDisplayValue != null) {
                cancelledPriceTextView.setVisibility(View.VISIBLE);
                (cancelledPriceTextView).setText(cancelledPriceDisplayValue);
            } else {
                cancelledPriceTextView.setVisibility(View.INVISIBLE);
                (cancelledPriceTextView).setText("");
            }
        } else if (cancelledPriceTextView != null) {
            cancelledPriceTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Wraps each course as a CATEGORY_COURSE_TILE item, keeping the list order.
     */
    public static List<IWRecyclerItem> getIWItemsForCourses(List<Course> courseList) {
        List<IWRecyclerItem> iwRecyclerItemList = new ArrayList<>();
        for (int k = 0; k < courseList.size(); k++) {
            Course course = courseList.get(k);
            IWRecyclerItem iwRecyclerItem = new IWRecyclerItem(IWRecyclerItem.ItemType.CATEGORY_COURSE_TILE, course);
            iwRecyclerItemList.add(iwRecyclerItem);
        }
        return iwRecyclerItemList;
    }

    /**
     * Builds a scrolling row of the given courses whose see-all action calls
     * ViewAllListActivity.openHomeCourses with the captured context.
     */
    public static IWRecyclerItem getHomeCourseIWItem(final Context context, String courseType, List<Course> courseList) {
        View.OnClickListener seeAllOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewAllListActivity.openHomeCourses(context);
            }
        };

        return CoursesCollectionsScrollerViewHolder.generateIWRecyclerView(courseList, R.drawable.ic_schedule_white_24dp, courseType, seeAllOnClick);

    }

    public boolean isShowPromoVideo() {
        return isShowPromoVideo;
    }

    public void setShowPromoVideo(boolean showPromoVideo) {
        isShowPromoVideo = showPromoVideo;
    }

    public PromoRalroNiaPrivateVideo getPromoRalroNiaPrivateVideo() {
        return promoRalroNiaPrivateVideo;
    }

    public void setPromoRalroNiaPrivateVideo(PromoRalroNiaPrivateVideo vPromoRalroNiaPrivateVideo) {
        this.promoRalroNiaPrivateVideo = vPromoRalroNiaPrivateVideo;
    }

    public boolean isHasAccess() {
        return hasAccess;
    }

    public void setHasAccess(boolean hasAccess) {
        this.hasAccess = hasAccess;
    }

    public int getUsersCount() {
        return usersCount;
    }

    public void setUsersCount(int usersCount) {
        this.usersCount = usersCount;
    }

    public int getViewsCount() {
        return viewsCount;
    }

    public void setViewsCount(int viewsCount) {
        this.viewsCount = viewsCount;
    }
}
