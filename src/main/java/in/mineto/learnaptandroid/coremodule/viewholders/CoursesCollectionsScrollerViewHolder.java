/*
 * Turns home-screen data into a horizontally scrolling row of tiles and binds that row to a view.
 * The static generateIWRecyclerView wraps a mixed list of courses, collections and home items into
 * one COURSES_COLLECTIONS_SCROLLER item. Its payload is the tile list from getScrollingIWItems,
 * and its first option holds the card title settings. When the row is shown, bindIWitem reads both
 * parts back: setHeader takes option 0 for the title card, and the payload feeds a new
 * HorizontalScrollerAdapter. smoothRefresh compares a course list by id against
 * currentRecentCourseList and sends per-item adapter notifications.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.HorizontalScrollerAdapter;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.CommonHomeItem;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.utilities.CommonCardTitleOption;

import java.util.ArrayList;
import java.util.List;

public class CoursesCollectionsScrollerViewHolder  extends RecyclerView.ViewHolder {

    ConstraintLayout cardTitleHolder;
    LinearLayout linearHolder;
    RecyclerView recyclerView;
    HorizontalScrollerAdapter scrollerAdapter;
    Context context;
    List<Course> currentRecentCourseList = null;
    CommonCardTitleViewHolder cardTitleViewHolder;

    public CoursesCollectionsScrollerViewHolder(View itemView) {
        super(itemView);

        bindViews(itemView);
        // This must follow bindViews, because cardTitleHolder is only found there and would
        // otherwise be null when handed to the title holder.
        cardTitleViewHolder = new CommonCardTitleViewHolder(cardTitleHolder);
    }

    /*Static methods for getting home index ready*/
    public static IWRecyclerItem generateIWRecyclerView(List<?> dataItems, int optionId, String optionTitle, View.OnClickListener listener) {
        // The payload is the converted tile list, which bindIWitem later casts back to
        // List<IWRecyclerItem>.
        IWRecyclerItem recyclerItem = new IWRecyclerItem(IWRecyclerItem.ItemType.COURSES_COLLECTIONS_SCROLLER, getScrollingIWItems(dataItems));
        CommonCardTitleOption titleOptions = new CommonCardTitleOption(optionId, optionTitle, listener);
        List<Object> params = new ArrayList<>();
        // Title settings go in at index 0 because setHeader reads exactly that slot.
        params.add(titleOptions);
        recyclerItem.setOptions(params);

        return recyclerItem;
    }

    /**
     * Maps each element to a tile by its runtime type and keeps the order. Elements of any other
     * type, including null, fail every instanceof test and are dropped, so [Course, String,
     * Collection] yields two tiles: COURSE_TILE then COLLECTION_TILE.
     */
    public static List<IWRecyclerItem> getScrollingIWItems(List<?> itemList) {
        List<IWRecyclerItem> recyclerItems = new ArrayList<>();
        for (Object obj : itemList) {
            if (obj instanceof Course) {
                recyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.COURSE_TILE, (Course) obj));
            } else if (obj instanceof Collection) {
                recyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.COLLECTION_TILE, (Collection) obj));
            } else if (obj instanceof CommonHomeItem) {
                recyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.HOME_CATEGORIES_TILE, (CommonHomeItem) obj));
            }
        }
        return recyclerItems;
    }

    private void bindViews(View itemView) {
        linearHolder = itemView.findViewById(R.id.linear_collection_holder);
        cardTitleHolder = itemView.findViewById(R.id.cardTitleHolder);
        recyclerView = itemView.findViewById(R.id.recyclerView);
    }

    public void bindIWitem(Context context, IWRecyclerItem recyclerItem) {
        setHeader(context, recyclerItem);

        this.context = context;
        // A fresh adapter is built on every bind, so a recycled holder never shows the previous
        // row's tiles; the payload must be the list built by getScrollingIWItems.
        scrollerAdapter = new HorizontalScrollerAdapter(context, (List<IWRecyclerItem>) recyclerItem.getItem());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(scrollerAdapter);
    }

    private void setHeader(Context context, IWRecyclerItem recyclerItem) {
        CommonCardTitleOption titleOptions = null;
        // Any failure here, such as no options, an empty list or a first option of another type,
        // is swallowed; titleOptions then stays null and is passed to bind as is.
        try {
            titleOptions = (CommonCardTitleOption) recyclerItem.getOptions().get(0);
        } catch (Exception e) {

        }
        cardTitleViewHolder.bind(context, titleOptions);
    }

    private void smoothRefresh(List<Course> newCourseList) {
        if (currentRecentCourseList == null)
            return;

        //find removed items
        for (int i = currentRecentCourseList.size() - 1; i >= 0; i--) {
            Course c = currentRecentCourseList.get(i);
            boolean remove = true;
            for (int j = 0; j < newCourseList.size(); j++) {
                Course newCourse = newCourseList.get(j);
                if (newCourse.getId() == c.getId()) {
                    remove = false;
                    break;
                }
            }
            if (remove) {
                currentRecentCourseList.remove(i);
                scrollerAdapter.notifyItemRemoved(i);
            }
        }

        //find and insert ADDED and MOVED items
        for (int i = 0; i < newCourseList.size(); i++) {
            Course newCourse = newCourseList.get(i);
            int indexInOldList = getCourseIndexInList(currentRecentCourseList, newCourse);

            if (indexInOldList == -1) {
                currentRecentCourseList.add(i, newCourse);
                scrollerAdapter.notifyItemInserted(i);
            } else {
                if (indexInOldList != i) {
                    currentRecentCourseList.remove(indexInOldList);
                    currentRecentCourseList.add(i, newCourse);
                    scrollerAdapter.notifyItemMoved(indexInOldList, i);
                }
            }
        }

        recyclerView.scrollToPosition(0);
    }

    /**
     * Linear search by id that returns the first matching position, or -1 when no course shares
     * the id.
     */
    private int getCourseIndexInList(List<Course> courseList, Course courseToFind) {
        int c = -1;
        for (int i = 0; i < courseList.size(); i++) {
            Course course = courseList.get(i);
            if (course.getId() == courseToFind.getId())
                return i;
        }
        return c;
    }

}
