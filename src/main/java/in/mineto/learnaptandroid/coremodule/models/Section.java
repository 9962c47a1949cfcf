/*
 * Holds one course section as parsed by Gson, together with UI state and links to its parent
 * course and to the list entries that display it. Completion is worked out rather than stored.
 * Until the items are loaded, it uses the server's live and completed counts. After
 * setItemsLoaded(true), it counts from the item list itself, and refreshCompletionState recomputes
 * the state. Static helpers map a section position to indexes in a player list where each section
 * takes a title slot followed by an item slot.
 */
package in.mineto.learnaptandroid.coremodule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.mineto.learnaptandroid.coremodule.models.items.Item;

import java.util.ArrayList;
import java.util.List;

public class Section {
    /**
     * Values of completionState, which is set only by refreshCompletionState and read through
     * getCompletionStat.
     */
    public static final int COMPLETION_NONE = 0,
            COMPLETION_PARTIAL = 1,
            COMPLETION_ALL = 2,
            COMPLETION_UNSPECIFIED = 3;

    @Expose
    private int id;

    @SerializedName("title")
    @Expose
    private String title;

    @Expose
    private int position;

    @SerializedName("description")
    @Expose
    private String description;


    @Expose
    private List<Item> items = new ArrayList<Item>();

    /**
     * Server-side counts, used by getLiveItemCount and getCompletedLiveItemsCount while
     * itemsLoaded is false.
     */
    @SerializedName("live_items_count")
    @Expose
    private int liveItemsCount;

    @SerializedName("completed_items_count")
    @Expose
    private int completedItemsCount;

    /**
     * Decides whether counts come from items or from the server fields; set it through
     * setItemsLoaded so the completion state is recomputed.
     */
    public boolean itemsLoaded = false;
    boolean isExpandedInDrawer = false;

    Course parentCourse;

    private IWRecyclerItem representedDrawerItem, representedIndexItem;

    boolean isExpandedInIndex = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public int getLiveItemsCount() {
        return liveItemsCount;
    }

    public void setLiveItemsCount(int liveItemsCount) {
        this.liveItemsCount = liveItemsCount;
    }

    private int getCompletedItemsCount() {
        return completedItemsCount;
    }

    public void setCompletedItemsCount(int completedItemsCount) {
        this.completedItemsCount = completedItemsCount;
    }

    public boolean isItemsLoaded() {
        return itemsLoaded;
    }

    public void setItemsLoaded(boolean itemsLoaded) {
        this.itemsLoaded = itemsLoaded;
        // Only a load triggers a recompute; clearing the flag leaves the last completionState as
        // it was.
        if (itemsLoaded) {
            refreshCompletionState();
        }
    }

    public boolean isExpandedInDrawer() {
        return isExpandedInDrawer;
    }

    public void setIsExpandedInDrawer(boolean isExpandedInDrawer) {
        this.isExpandedInDrawer = isExpandedInDrawer;
    }

    public CoursePlayerItem getRepresentedTitlePlayerItem() {
        return representedTitlePlayerItem;
    }

    public void setRepresentedTitlePlayerItem(CoursePlayerItem representedTitlePlayerItem) {
        this.representedTitlePlayerItem = representedTitlePlayerItem;
    }

    /**
     * Transient, so Gson skips it; getTitleLPItemIndex looks this entry up in the parent course's
     * player items.
     */
    private transient CoursePlayerItem representedTitlePlayerItem;

    public Course getParentCourse() {
        return parentCourse;
    }

    public void setParentCourse(Course parentCourse) {
        this.parentCourse = parentCourse;
    }

    public IWRecyclerItem getRepresentedDrawerItem() {
        return representedDrawerItem;
    }

    public void setRepresentedDrawerItem(IWRecyclerItem representedDrawerItem) {
        this.representedDrawerItem = representedDrawerItem;
    }

    public IWRecyclerItem getRepresentedIndexItem() {
        return representedIndexItem;
    }

    public void setRepresentedIndexItem(IWRecyclerItem representedIndexItem) {
        this.representedIndexItem = representedIndexItem;
    }

    public boolean isExpandedInIndex() {
        return isExpandedInIndex;
    }

    public void setIsExpandedInIndex(boolean isExpandedInIndex) {
        this.isExpandedInIndex = isExpandedInIndex;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Transient like the title player item, so Gson skips it.
     */
    private transient List<CoursePlayerItem> childPlayerItems;
    public List<CoursePlayerItem> getChildPlayerItems() {
        return childPlayerItems;
    }

    public void setChildPlayerItems(List<CoursePlayerItem> childPlayerItems) {
        this.childPlayerItems = childPlayerItems;
    }

    int visitItemIndex = 0;


    public int getCompletionStat() {
        return completionState;
    }

    /**
     * Stays COMPLETION_NONE until refreshCompletionState first runs.
     */
    int completionState = COMPLETION_NONE;

    /**
     * Compares the completed count with the live count; both come from items once they are loaded.
     * For example, 5 live and 2 completed gives PARTIAL, 5 and 5 gives ALL, and 0 live with 0
     * completed also gives ALL because the first test is >=.
     */
    public void refreshCompletionState() {
        if (getCompletedLiveItemsCount() >= getLiveItemCount()) {
            completionState = COMPLETION_ALL;
        } else if (getCompletedLiveItemsCount() == 0) {
            completionState = COMPLETION_NONE;
        } else if (getCompletedLiveItemsCount() < getLiveItemCount()) {
            completionState = COMPLETION_PARTIAL;
        } else {
            completionState = COMPLETION_UNSPECIFIED;
        }
    }
    public int getCompletedLiveItemsCount() {
        // A list that is loaded but empty also falls back to the server count, so such a section
        // keeps reporting completedItemsCount.
        if (!itemsLoaded || (items == null || items.size() <=0) ) {
            //Either items are not loaded or section has no items
            return completedItemsCount;
        } else {
            int count = 0;
            // Counts the loaded items whose isCompleted is true; 4 items with 1 completed returns
            // 1.
            for (Item item : items ) {
                if (item.isCompleted()) {
                    count++;
                }
            }
            return count;
        }
    }

    public int getVisitItemIndex() {
        return visitItemIndex;
    }

    public void setVisitItemIndex(int visitItemIndex) {
        this.visitItemIndex = visitItemIndex;
    }

    public int getIndexInParent() {
        if (getParentCourse() == null) {
            return -1;
        }
        // indexOf relies on equals, which Section does not override, so this finds this exact
        // instance; it gives -1 if the instance is not in the list.
        return getParentCourse().getSections().indexOf(this);
    }

    public int getTitleLPItemIndex() {
        if (getParentCourse() == null) {
            return -1;
        }
        // Position of this section's title entry in the course's flat player list; -1 if there is
        // no parent or the entry is not there.
        return getParentCourse().getCoursePlayerItems().indexOf(getRepresentedTitlePlayerItem());
    }


    public int getLiveItemCount() {
        // Once loaded, every item in the list counts as live, whatever liveItemsCount says.
        if (itemsLoaded) {
            return items.size();
        } else {
            return liveItemsCount;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Linear search by item id that returns the index within items, or -1 when the list is empty
     * or no id matches.
     */
    public int getItemPosition(int itemId) {
        if (items == null || items.size() <= 0) {
            return -1;
        }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == itemId) {
                return i;
            }
        }

        return -1;
    }

    public boolean isLastSectionInParentLesson() {
        // Expects a parent course to be set, and compares this section's index with the last index
        // of the parent's sections.
        return getIndexInParent() == (getParentCourse().getSections().size()-1);
    }

    public boolean isFirstSectionInParentCourse() {
        // True only at index 0; a section with no parent gets -1 and so returns false.
        return getIndexInParent() == (0);
    }

    /**
     * Gives the slot right after the section's title slot: position 3 gives 7, next to title slot
     * 6. Negative positions give -1.
     */
    public static int getPlayerSectionItemIndexForSectionPosition(int position) {
        if (position >= 0) {
            return (position * 2) + 1; //For all sections ahead, skip between the section title and the first item
        }
        return -1;
    }

    /**
     * Positions from 0 up map. Negative positions give -1. Example: position 3
     * gives 6.
     */
    public static int getPlayerTitleIndexForSectionPosition(int position) {
        if (position >= 0) {
            return (position * 2); //For all sections ahead, skip between the section title and the first item
        }
        return -1;
    }
}
