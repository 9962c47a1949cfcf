/*
 * Holds an image gallery item and loads its images into childImages page by page.
 * fetchNextChildImages starts a FetchChildAsync unless one is running or all pages are in. The
 * task requests page loadedChildPages + 1 of PER_PAGE_RESULTS images, appends them on the main
 * thread and notifies any attached card view holder and player fragment. Each successful page
 * starts the next one until the gallery is complete, and then the attached views are released. A
 * failed page stops the chain and asks the fragment to offer a retry.
 */
package in.mineto.learnaptandroid.coremodule.models.items;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemImageGalleryFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.imageGalleryPlayer.ImageGalleryPlayerFragment;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.viewholders.ImageGalleryCardViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ItemImageGallery {
    private static final String TAG = "ImageGalleryItem";
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("images_count")
    private int imagesCount;


    /**
     * Created by the first successful page, so getChildImages returns null before that unless a
     * caller set it.
     */
    private List<ItemImage> childImages;
    /**
     * Page size for each request and the limit for a short last page; it is static, so one value
     * serves all galleries.
     */
    static int PER_PAGE_RESULTS = 10;
    boolean areAllChildImagesFetched = false;
    /**
     * Count of appended pages. The next request asks for this plus one, so pages start at 1.
     */
    int loadedChildPages = 0;
    private transient ImageGalleryCardViewHolder attachedCardViewholder;
    private transient ImageGalleryPlayerFragment attachedGalleryPlayerFragment;

    /**
     * Set in onPreExecute and cleared in onPostExecute, both on the main thread, so calls from
     * that thread cannot overlap two page requests.
     */
    boolean isFetchInProgess = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImagesCount() {
        return imagesCount;
    }

    public void setImagesCount(int imagesCount) {
        this.imagesCount = imagesCount;
    }

    public List<ItemImage> getChildImages() {
        return childImages;
    }

    public void setChildImages(List<ItemImage> childImages) {
        this.childImages = childImages;
    }

    /**
     * While a page is loading or after the last page, this does nothing, so repeated calls start
     * no second request.
     */
    public void fetchNextChildImages(ItemImageGalleryFragment galleryFragment) {
        if (!isFetchInProgess && !areAllChildImagesFetched) {
            new FetchChildAsync().execute(galleryFragment);

        }
    }

    public boolean areAllChildImagesFetched() {
        return areAllChildImagesFetched;
    }

    public void setAllChildImagesFetched(boolean allChildImagesFetched) {
        areAllChildImagesFetched = allChildImagesFetched;
    }

    public void setAttachedCardViewHolder(ImageGalleryCardViewHolder cardViewHolder) {
        this.attachedCardViewholder = cardViewHolder;
    }

    public ImageGalleryCardViewHolder getAttachedCardViewholder() {
        return attachedCardViewholder;
    }

    public ImageGalleryPlayerFragment getAttachedGalleryPlayerFragment() {
        return attachedGalleryPlayerFragment;
    }

    public void setAttachedGalleryPlayerFragment(ImageGalleryPlayerFragment attachedGalleryPlayerFragment) {
        this.attachedGalleryPlayerFragment = attachedGalleryPlayerFragment;
    }

    class FetchChildAsync extends AsyncTask<ItemImageGalleryFragment, Integer, Boolean> {
        ItemImageGalleryFragment galleryFragment = null;
        int itemsBeforeCall = 0;
        List<ItemImage> fetchedImages = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isFetchInProgess = true;

        }

        @Override
        protected Boolean doInBackground(ItemImageGalleryFragment... params) {
            this.galleryFragment = params[0];
            try {
                // The course id comes from ActiveCourseManager through the fragment's active
                // course index, not from the gallery. Any failure here, including a missing
                // course, lands in the catch and reports false.
                int currentCourseId = ActiveCourseManager.getCourse(galleryFragment.getActiveCourseIndex()).getId();
                int thisGalleryId = ItemImageGallery.this.getId();
                JsonArray imageJsonArray =
                        RetrofitHelper.getRetrofitService(galleryFragment.getContext()).getChildImagesOfGalleryAsync(currentCourseId, thisGalleryId, loadedChildPages + 1, PER_PAGE_RESULTS);
                Type type = new TypeToken<ArrayList<ItemImage>>() {
                }.getType();
                List<ItemImage> images = new Gson().fromJson(imageJsonArray, type);
                // An empty page counts as a short last page, so it marks the gallery complete.
                if (images != null) {
                    fetchedImages = images;
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Cleared before the chained call below, which fetchNextChildImages would otherwise
            // ignore.
            isFetchInProgess = false;
            if (success) {
                if (childImages == null) {
                    childImages = new ArrayList<>();
                } else {
                    itemsBeforeCall = childImages.size();
                }
                childImages.addAll(fetchedImages);
                loadedChildPages++;
                // Completion needs the loaded total to reach images_count, or a page shorter than
                // PER_PAGE_RESULTS. Example: 23 images arrive as pages of 10, 10 and 3.
                if (childImages.size() >= imagesCount || fetchedImages.size() < PER_PAGE_RESULTS) {
                    areAllChildImagesFetched = true;
                }
                if (attachedCardViewholder != null) {
                    attachedCardViewholder.refreshImages();
                }

                if (attachedGalleryPlayerFragment != null) {
                    attachedGalleryPlayerFragment.onNewItemsLoaded();
                }
                // galleryFragment is reused for every chained page. Once complete, the attached
                // views are dropped so the gallery no longer notifies or holds them.
                if (!areAllChildImagesFetched) {
                    fetchNextChildImages(galleryFragment);
                } else {
                    attachedCardViewholder = null;
                    attachedGalleryPlayerFragment = null;
                }
            } else {
                // Any failure leaves it to the fragment to offer a retry.
                galleryFragment.setRetry();
            }
        }
    }
}
