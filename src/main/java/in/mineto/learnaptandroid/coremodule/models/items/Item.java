/*
 * Models one study item of a course, filled from the server's JSON by Gson, with @SerializedName
 * giving the JSON keys. The itemType string decides which nested payload matters. The icon,
 * fallback title and thumbnail helpers all switch on it. Completion and favourite changes are sent
 * through RetrofitHelper on AsyncTasks whose callbacks run on the main thread and roll the local
 * flags back when a request fails. Position queries and every server call go through parentSection
 * and its course, so that link must be set for them to work.
 */
package in.mineto.learnaptandroid.coremodule.models.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.CoursePlayerItem;
import in.mineto.learnaptandroid.coremodule.models.Section;
import in.mineto.learnaptandroid.coremodule.models.SharedDocument;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.ItemActionView;

import java.util.ArrayList;
import java.util.List;

public class Item {

    /**
     * Values of itemType as they arrive under the item_type key; the switches below compare
     * against these exact strings.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_LIVE_VIDEO = "live_video";
    public static final String TYPE_WORD_POWER = "word_power";
    public static final String TYPE_PDF = "pdf";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_VIMEO_VIDEO = "vimeo_video";
    public static final String TYPE_VDO_VIDEO = "vdo_cipher_private_video";
    public static final String TYPE_QUESTION = "question";
    public static final String TYPE_QUIZ = "quiz";
    public static final String TYPE_IMAGE_GALLERY = "image_gallery";

    /**
     * Fallback labels for untitled items. Both private video labels read "Private Video", but
     * getItemTitleText gives a VdoCipher item READABLE_TYPE_VIDEO instead.
     */
    public static final String READABLE_TYPE_TEXT = "Read";
    public static final String READABLE_TYPE_LIVE_VIDEO = "live video";
    public static final String READABLE_TYPE_WORD_POWER = "Word power quiz";
    public static final String READABLE_TYPE_PDF = "PDF file";
    public static final String READABLE_TYPE_IMAGE = "Image";
    public static final String READABLE_TYPE_VIDEO = "Video";
    public static final String READABLE_TYPE_VIMEO_VIDEO = "Private Video";
    public static final String READABLE_TYPE_VDO_VIDEO = "Private Video";
    public static final String READABLE_TYPE_QUESTION = "Question";
    public static final String READABLE_TYPE_QUIZ = "Quiz";
    public static final String READABLE_TYPE_IMAGE_GALLERY = "Image Gallery";
    public static final String READABLE_TYPE_LINK = "Reference Link";

    private static final String TAG = "ITEM_TAG";
    public static final String EXTRA_ITEM_ID = "itemID";
    boolean areAllCommentsLoaded = false;

    @Expose
    private int id;
    @Expose
    private String title;
    @Expose
    private String description;
    @Expose
    @SerializedName("parent_id")
    private int parentId;
    @Expose
    @SerializedName("item_type_id")
    private int itemTypeId;

    @Expose
    @SerializedName("type_id")
    private int typeId;

    /**
     * Selects the payload and the helper branches. getTypeThumbIcon, getItemTitleText,
     * getItemThumbURL and the swipe check dereference it, so it must be non-null; a switch on a
     * null String throws NullPointerException.
     */
    @Expose
    @SerializedName("item_type")
    private String itemType;
    @Expose
    @SerializedName("comments_count")
    private int commentsCount;
    @Expose
    @SerializedName("views_count")
    private int viewsCount;
    @Expose
    @SerializedName("recommendations_count")
    private int recommendationsCount;
    @Expose
    @SerializedName("completed")
    private boolean completed;
    @Expose
    @SerializedName("marked_as_uncompleted")
    private boolean markedAsUncompleted;

    @Expose
    @SerializedName("preview")
    private boolean isPreview;
    @Expose
    @SerializedName("has_access")
    private boolean isHasAccess;

    @Expose
    @SerializedName("favourited")
    private boolean favourited;

    @Expose
    @SerializedName("favourited_users_count")
    private int favouritedUserCount;

    /**
     * Server calls take the course id from parentSection's course, not from this field.
     */
    @Expose
    @SerializedName("parent_course")
    private Course parentCourse;

    public boolean isHasAccess() {
        return isHasAccess;
    }

    public void setHasAccess(boolean hasAccess) {
        isHasAccess = hasAccess;
    }

    @Expose
    @SerializedName("shareable_link")
    private String shareableLink;

    /**
     * Type-specific payloads. getItemTitleText and getItemThumbURL read the one matching itemType
     * without a null check, so that payload must be present for those types.
     */
    @Expose
    @SerializedName("item_text")
    ItemText itemText;

    public boolean isPreview() {
        return isPreview;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    @Expose
    private SharedDocument sharedDocument;

    @Expose
    @SerializedName("item_video")
    ItemVideo itemVideo;

    @Expose
    @SerializedName("item_vdo_cipher_private_video")
    ItemVdoVideo itemVdoVideo;

    @Expose
    SharedVimeoVideo sharedVimeoVideo;

    @Expose
    SharedLiveVideo sharedLiveVideo;
    @Expose
    @SerializedName("item_image")
    ItemImage itemImage;

    @Expose
    @SerializedName("parent_section")
    Section parentSection;

    @Expose
    @SerializedName("question")
    ItemQuestion itemQuestion;

    @Expose
    @SerializedName("quiz")
    ItemQuiz itemQuiz;

    @Expose
    @SerializedName("image_gallery")
    ItemImageGallery itemImageGallery;

    @Expose
    @SerializedName("position")
    private int position;

    /**
     * Filled by callers page by page, with commentLoadedPage counting pages so far. It stays null
     * until set or until addCommentAtTop creates it.
     */
    private List<Comment> comments;

    private int commentLoadedPage;

    /**
     * Gson skips transient fields by default, so this link to the player entry is set only in
     * code.
     */
    private transient CoursePlayerItem representedPlayerItem;

    public Section getParentSection() {
        return parentSection;
    }

    public void setParentSection(Section parentSection) {
        this.parentSection = parentSection;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getViewsCount() {
        return viewsCount;
    }

    public void setViewsCount(int viewsCount) {
        this.viewsCount = viewsCount;
    }

    public int getRecommendationsCount() {
        return recommendationsCount;
    }

    public void setRecommendationsCount(int recommendationsCount) {
        this.recommendationsCount = recommendationsCount;
    }

    public boolean isAreAllCommentsLoaded() {
        return areAllCommentsLoaded;
    }

    public void setAreAllCommentsLoaded(boolean areAllCommentsLoaded) {
        this.areAllCommentsLoaded = areAllCommentsLoaded;
    }

    public ItemText getItemText() {
        return itemText;
    }

    public void setItemText(ItemText itemText) {
        this.itemText = itemText;
    }

    public void setSharedDocument(SharedDocument sharedDocument) {
        this.sharedDocument = sharedDocument;
    }

    public SharedDocument getSharedDocument() {
        return sharedDocument;
    }

    public ItemVideo getItemVideo() {
        return itemVideo;
    }

    public void setItemVideo(ItemVideo itemVideo) {
        this.itemVideo = itemVideo;
    }

    public ItemVdoVideo getItemVdoVideo() {
        return itemVdoVideo;
    }

    public void setItemVdoVideo(ItemVdoVideo itemVdoVideo) {
        this.itemVdoVideo = itemVdoVideo;
    }

    public SharedVimeoVideo getSharedVimeoVideo() {
        return sharedVimeoVideo;
    }

    public SharedLiveVideo getSharedLiveVideo() {
        return sharedLiveVideo;
    }

    public void setSharedLiveVideo(SharedLiveVideo sharedLiveVideo) {
        this.sharedLiveVideo = sharedLiveVideo;
    }

    public void setSharedVimeoVideo(SharedVimeoVideo sharedVimeoVideo) {
        this.sharedVimeoVideo = sharedVimeoVideo;
    }

    public ItemImage getItemImage() {
        return itemImage;
    }

    public void setItemImage(ItemImage itemImage) {
        this.itemImage = itemImage;
    }

    public ItemImageGallery getItemImageGallery() {
        return itemImageGallery;
    }

    public void setItemImageGallery(ItemImageGallery itemImageGallery) {
        this.itemImageGallery = itemImageGallery;
    }

    public ItemQuestion getItemQuestion() {
        return itemQuestion;
    }

    public void setItemQuestion(ItemQuestion itemQuestion) {
        this.itemQuestion = itemQuestion;
    }

    public ItemQuiz getItemQuiz() {
        return itemQuiz;
    }

    public void setItemQuiz(ItemQuiz itemQuiz) {
        this.itemQuiz = itemQuiz;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setItemTypeId(int itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public CoursePlayerItem getRepresentedPlayerItem() {
        return representedPlayerItem;
    }

    public void setRepresentedPlayerItem(CoursePlayerItem representedPlayerItem) {
        this.representedPlayerItem = representedPlayerItem;
    }

    public boolean isMarkedAsUncompleted() {
        return markedAsUncompleted;
    }

    public void setMarkedAsUncompleted(boolean markedAsUncompleted) {
        this.markedAsUncompleted = markedAsUncompleted;
    }

    /**
     * Lazy fallback: when the JSON had no link, the site URL from RetrofitHelper is stored in the
     * field. Later calls return it without touching the context, and setShareableLink replaces it.
     */
    public String getShareableLink(Context context) {
        if (shareableLink == null) {
            shareableLink = RetrofitHelper.appWebsiteUrl(context);
        }
        return shareableLink;
    }

    public void setShareableLink(String shareableLink) {
        this.shareableLink = shareableLink;
    }

    public boolean isFavourited() {
        return favourited;
    }

    public void setFavourited(boolean favourited) {
        this.favourited = favourited;
    }

    public int getFavouritedUserCount() {
        return favouritedUserCount;
    }

    public void setFavouritedUserCount(int favouritedUserCount) {
        this.favouritedUserCount = favouritedUserCount;
    }

    /**
     * Maps itemType to a drawable id. The video, live, VdoCipher and Vimeo types share the film
     * icon, and any unknown type falls back to the text icon.
     */
    public Drawable getTypeThumbIcon(Context context) {
        int drawableId;
        switch (getItemType()) {
            case Item.TYPE_TEXT:
                drawableId = R.drawable.ic_description_black_24dp;
                break;
            case Item.TYPE_IMAGE:
                drawableId = R.drawable.ic_image_black_24dp;
                break;
            case Item.TYPE_VIDEO:
            case Item.TYPE_LIVE_VIDEO:
                drawableId = R.drawable.ic_theaters_black_24dp;
                break;
            case Item.TYPE_PDF:
                drawableId = R.drawable.ic_pdf;
                break;
            case Item.TYPE_WORD_POWER:
                drawableId = R.drawable.ic_flash_white;
                break;
            case Item.TYPE_QUESTION:
                drawableId = R.drawable.ic_question_black;
                break;
            case Item.TYPE_IMAGE_GALLERY:
                drawableId = R.drawable.ic_collections_black_24dp;
                break;
            case Item.TYPE_QUIZ:
                drawableId = R.drawable.ic_quiz_black_filled;
                break;
            case Item.TYPE_VDO_VIDEO:
            case Item.TYPE_VIMEO_VIDEO:
                drawableId = R.drawable.ic_theaters_black_24dp;
                break;
            default:
                drawableId = R.drawable.ic_description_black_24dp;

        }
        return context.getResources().getDrawable(drawableId);
    }

    /**
     * Picks the title source by type: question items use a title taken from the question's HTML,
     * quiz items use the quiz title, and the rest use the title field. Null or empty text then
     * becomes a type label. For example, an untitled vdo_cipher_private_video item shows "Video",
     * an untitled vimeo_video shows "Private Video", and an unknown type shows "Study Item".
     */
    public String getItemTitleText() {
        String text;
        if (getItemType().equals(TYPE_QUESTION)) {
            text = ForTrainertUtil.getTitleFromHTML(getItemQuestion().getText());
        } else if (getItemType().equals(TYPE_QUIZ)) {
            text = getItemQuiz().getTitle();
        } else {
            text = title;
        }

        if (text == null || text.isEmpty()) {
            // use type title
            switch (getItemType()) {
                case TYPE_TEXT:
                    text = READABLE_TYPE_TEXT;
                    break;
                case TYPE_IMAGE:
                    text = READABLE_TYPE_IMAGE;
                    break;
                case TYPE_VIDEO:
                case TYPE_VDO_VIDEO:
                    text = READABLE_TYPE_VIDEO;
                    break;
                case TYPE_VIMEO_VIDEO:
                    text = READABLE_TYPE_VIMEO_VIDEO;
                    break;
                case TYPE_LIVE_VIDEO:
                    text = READABLE_TYPE_LIVE_VIDEO;
                    break;
                case TYPE_WORD_POWER:
                    text = READABLE_TYPE_WORD_POWER;
                    break;
                case TYPE_QUESTION:
                    text = READABLE_TYPE_QUESTION;
                    break;
                case TYPE_IMAGE_GALLERY:
                    text = READABLE_TYPE_IMAGE_GALLERY;
                    break;
                case TYPE_QUIZ:
                    text = READABLE_TYPE_QUIZ;
                    break;
                default:
                    text = "Study Item";
            }
        }

        return text;

    }

    /**
     * Only image and video items yield a URL: the image URL or the YouTube thumbnail. Every other
     * type returns null, which callers must handle.
     */
    public String getItemThumbURL() {
        String url = null;
        switch (getItemType()) {
            case Item.TYPE_IMAGE:
                url = getItemImage().getImageUrl();
                break;
            case Item.TYPE_VIDEO:
                url = getItemVideo().getYoutubeThumbnailUrl();
                break;
        }
        return url;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public int getCommentLoadedPage() {
        return commentLoadedPage;
    }

    public void setCommentLoadedPage(int commentLoadedPage) {
        this.commentLoadedPage = commentLoadedPage;
    }

    public Course getParentCourse() {
        return parentCourse;
    }

    public void setParentCourse(Course parentCourse) {
        this.parentCourse = parentCourse;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * For an explicit user choice. Marking uncompleted sets markedAsUncompleted, which stops
     * isEligibleForAutoCompletion from completing the item again automatically; marking completed
     * clears it. Both flags change before the request.
     */
    public void setManuallyCompletedAndUpdateServer(Context context, boolean setCompleted) {

        setMarkedAsUncompleted(!setCompleted);
        setCompleted(setCompleted);
        setCompletedOnServer(context);
    }

    /**
     * Leaves markedAsUncompleted untouched, which is why the automatic paths below use this
     * method.
     */
    public void setCompletedAndUpdateServer(Context context, boolean setCompleted) {
        setCompleted(setCompleted);
        setCompletedOnServer(context);
    }

    /**
     * The local flags are already updated when this runs. A failed request sets the completed flag
     * back, unless it was changed again meanwhile.
     */
    private void setCompletedOnServer(Context context) {
        // Each call starts its own task. The task sends the completed value it reads when its
        // background step runs, not the value at the time of this call.
        new UpdateCompletionState().execute(context, this);
    }

    /**
     * Item declares no equals, so indexOf matches this exact instance; an item absent from the
     * list gives -1. Without a parent section it reports 0, the same as a first item.
     */
    public int getIndexInParent() {
        return getParentSection() != null ? getParentSection().getItems().indexOf(this) : 0;
    }

    /**
     * Index 0 keeps the newest comment first; commentsCount is not changed here.
     */
    public void addCommentAtTop(Comment comment) {
        if (comments == null) comments = new ArrayList<>();
        comments.add(0, comment);
    }

    /**
     * Automatic completion applies only to items neither completed nor explicitly marked
     * uncompleted.
     */
    public boolean isEligibleForAutoCompletion() {
        return !isMarkedAsUncompleted() && !isCompleted();
    }

    /**
     * Swiping completes only text and image items; other types rely on markAutoComplete or a
     * manual choice.
     */
    public boolean isEligibleForAutoCompletionOnSwipe() {
        if (isEligibleForAutoCompletion()) {
            if (itemType.equals(Item.TYPE_TEXT) || itemType.equals(Item.TYPE_IMAGE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The favourite flag is not changed before the request. The task sets it on success. On
     * failure with a view, it sets the flag false, lowers favouritedUserCount by one and redraws
     * the icon, so the count stays balanced only if it was raised when the tap was shown.
     */
    public void markAsFavoriteToServer(Context context, ItemActionView itemActionView) {
        MarkFavAsync async = new MarkFavAsync();
        async.setContext(context);
        async.execute(itemActionView);
    }

    public void markAsUnfavoriteToServer(Context context, ItemActionView itemActionView) {
        MarkUnfavAsync async = new MarkUnfavAsync();
        async.setContext(context);
        async.execute(itemActionView);
    }

    /**
     * Unlike getIndexInParent, this needs a parent section and throws NullPointerException without
     * one. With 5 items it is true at index 4; with an empty list, -1 equals 0 - 1, so it is true.
     */
    public boolean isLastItemInParentSection() {
        return getIndexInParent() == getParentSection().getItems().size() - 1;

    }

    public boolean isFirstItemInParentSection() {
        return getIndexInParent() == 0;
    }

    /**
     * Completed items are not eligible, so revisiting one sends nothing.
     */
    public void markAutoCompleteOnFirstVisit(Context context) {
        if (isEligibleForAutoCompletionOnSwipe()) {
            setCompletedAndUpdateServer(context, true);
        }
    }

    public void markAutoComplete(Context context) {

        if (isEligibleForAutoCompletion()) {
            setCompletedAndUpdateServer(context, true);
        }
    }


    /**
     * Sends this item's completed flag for its course. The arguments must be {Context, Item}. The
     * course id comes from the parent section's course, so both must be set; otherwise the call
     * throws and the completed flag is set back.
     */
    class UpdateCompletionState extends AsyncTask<Object, Integer, Error> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
         * the main thread.
         */
        Item item;
        boolean sentCompleted;

        @Override
        protected Error doInBackground(Object... objects) {
            // The flag is read here, off the main thread, and kept in sentCompleted so
            // onPostExecute can tell whether it changed since.
            Context context = (Context) objects[0];
            Item item = (Item) objects[1];
            this.item = item;
            if (item != null) {
                sentCompleted = item.isCompleted();
                try {
                    RetrofitHelper.getRetrofitService(context).updateItemCompletionState(item.getParentSection().getParentCourse().getId(), item.getId(), sentCompleted);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new Error(e);
                }

            }
            // A null result means the request went through or there was no item.
            return null;
        }

        @Override
        protected void onPostExecute(Error error) {
            // Example: true is sent, the request fails and the flag is still true, so it becomes
            // false. If the user already set it back to false, nothing changes.
            // markedAsUncompleted is never rolled back.
            if (error != null && item != null && item.isCompleted() == sentCompleted) {
                item.setCompleted(!sentCompleted);
            }
        }

    }

    /**
     * An inner class, so it reads the enclosing item's ids and writes its favourite fields. The
     * context must be set before execute because onPreExecute uses it before any parameter
     * arrives.
     */
    class MarkFavAsync extends AsyncTask<ItemActionView, String, Boolean> {
        ItemActionView itemActionView = null;
        Context context;
        public void setContext(Context context) {
            this.context = context;
        }
        /**
         * Without a data connection it shows a toast and cancels. A cancelled AsyncTask calls
         * onCancelled instead of onPostExecute, so the flags and count stay as they were.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!ForTrainertUtil.isDataAdapterOn(context, null)) {
                Toast.makeText(context, "Please turn on data adapter",
                        Toast.LENGTH_SHORT).show();
                cancel(true);
            }
        }


        @Override
        protected Boolean doInBackground(ItemActionView... params) {
            // The view is kept for a rollback. A missing parent section or course throws inside
            // the try, and that counts as failure like a network error.
            this.itemActionView = params[0];

            try {
                RetrofitHelper.getRetrofitService(context).markItemAsFavouriteAsync(getParentSection().getParentCourse().getId(), Item.this.getId(), null);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Failure forces the flag false. When a view was passed, it also lowers the count by
            // one, for example 13 back to 12, and redraws the icon as not favourited.
            if (success) {
                setFavourited(true);
            } else {
                setFavourited(false);

                if (itemActionView != null) {
                    setFavouritedUserCount(Item.this.getFavouritedUserCount() - 1);
                    itemActionView.refreshFavouriteIcon(false);
                    Toast.makeText(context, "Could not mark " + " as favourite.", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Mirror of MarkFavAsync. On failure the item is favourited again, and with a view the count
     * rises by one and the icon shows favourited.
     */
    class MarkUnfavAsync extends AsyncTask<ItemActionView, String, Boolean> {
        ItemActionView itemActionView = null;
        Context context;

        public void setContext(Context context) {
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!ForTrainertUtil.isDataAdapterOn(context, null)) {
                Toast.makeText(context, "Please turn on data adapter",
                        Toast.LENGTH_SHORT).show();
                cancel(true);
            }
        }

        @Override
        protected Boolean doInBackground(ItemActionView... params) {
            this.itemActionView = params[0];
            try {
                RetrofitHelper.getRetrofitService(context).markItemAsUnfavouriteAsync(getParentSection().getParentCourse().getId(), Item.this.getId());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                setFavourited(false);
            } else {
                setFavourited(true);

                if (itemActionView != null) {
                    setFavouritedUserCount(Item.this.getFavouritedUserCount() + 1);
                    itemActionView.refreshFavouriteIcon(true);
                    Toast.makeText(context, "Could not mark " + " as unfavourite.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
