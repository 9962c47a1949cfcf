/*
 * Gson model for a home-screen category, plus helpers that turn category data into recycler items
 * for the home list. getIWItemsForCategories wraps each item as a category tile with option flags.
 * The other three builders each pass the items, a clock icon and the title to
 * CoursesCollectionsScrollerViewHolder.generateIWRecyclerView, together with a click listener.
 * Each listener captures its arguments when it is built, and on a tap picks which screen to open
 * from the title, the ancestor name and the show-view-all flag.
 */
package in.mineto.learnaptandroid.coremodule.models;

import android.content.Context;
import android.view.View;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.list_screens.ViewAllListActivity;
import in.mineto.learnaptandroid.coremodule.viewholders.CoursesCollectionsScrollerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeCategories extends CommonHomeItem {
    public static String EXTRA_ID = "categoryID";
    public static String EXTRA_NAME = "name";

    /**
     * These three titles are matched by exact, case-sensitive equality in getHomeCategoriesIWItem;
     * a title that differs even in case falls through to the view-all or child-category path.
     */
    public static final String EXTRA_FEATURED_COURSE = "Featured";
    public static final String EXTRA_RECENT_COURSE = "Recent";
    public static final String EXTRA_MY_ENROLLMENTS = "My Enrollments";

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("common_home_items")
    private List<CommonHomeItem> commonHomeItems = new ArrayList<>();

    @Expose
    @SerializedName("name_with_ancestors")
    private String nameWithAncestors;

    /**
     * Has the same meaning as the isShowViewAllScreen parameters of the builders below: true sends
     * taps to the view-all list screen rather than the child-category screen.
     */
    @Expose
    @SerializedName("show_view_all_screen")
    private boolean isShowViewAllScreen;

    /**
     * These fields are declared as Object, so Gson fills them with whatever generic shape the JSON
     * holds (a String, a Double, a map or a list), and callers must check the runtime type before
     * use.
     */
    @Expose
    @SerializedName("collection_name")
    private Object collectionName;
    @Expose
    @SerializedName("sub_categories_name")
    private Object subCategoriesName;
    @Expose
    @SerializedName("hidden")
    private boolean hidden;
    @Expose
    @SerializedName("display_path")
    private Object displayPath;
    @Expose
    @SerializedName("icon_image_url")
    private Object iconImageUrl;
    @Expose
    @SerializedName("cover_image_url")
    private String coverImageUrl;
    @Expose
    @SerializedName("cover_image_thumb_url")
    private String coverImageThumbUrl;
    @Expose
    @SerializedName("coming_soon")
    private boolean comingSoon;
    @Expose
    @SerializedName("coming_soon_image")
    private SharedImage comingSoonImage;
    @Expose
    @SerializedName("sub_title")
    private Object subTitle;
    @Expose
    @SerializedName("ancestors_display_text")
    private Object ancestorsDisplayText;

    /**
     * Wraps each item in its own HOME_CATEGORIES_TILE item whose options list always starts with
     * isShowViewAllScreen; an empty input gives an empty result.
     */
    public static List<IWRecyclerItem> getIWItemsForCategories(List<CommonHomeItem> commonHomeItems, boolean isShowViewAllScreen) {
        List<IWRecyclerItem> iWItems = new ArrayList<>();

        for (int i = 0; i < commonHomeItems.size(); i++) {
            CommonHomeItem commonHomeItem = commonHomeItems.get(i);
            IWRecyclerItem child = new IWRecyclerItem(IWRecyclerItem.ItemType.HOME_CATEGORIES_TILE, commonHomeItem);
            List<Object> options = new ArrayList<>();
            options.add(isShowViewAllScreen);

            // Only the last item gets a second option, true, which marks the end of the run. For
            // three items with the flag false, the options are [false], [false] and [false, true];
            // a single item gets [flag, true].
            if (i == commonHomeItems.size() - 1) {
                options.add(true);
            }
            child.setOptions(options);
            iWItems.add(child);
        }
        return iWItems;
    }

    /**
     * Builds the scroller for a top-level home section. The listener created here captures
     * context, id and title, so the context stays referenced for as long as the returned item.
     */
    public static IWRecyclerItem getHomeCategoriesIWItem(final Context context, final int id, final String title, List<CommonHomeItem> commonHomeItems, final boolean isShowViewAllScreen) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fixed Featured, Recent and My Enrollments sections always open the category
                // item list, whatever isShowViewAllScreen says; any other title uses the flag to
                // choose between the full search and the child-category screen.
                if (title.equals(EXTRA_FEATURED_COURSE) || title.equals(EXTRA_RECENT_COURSE) || title.equals(EXTRA_MY_ENROLLMENTS)) {
                    ViewAllListActivity.openCategoryItems(context, id, title);
                } else {
                    if (isShowViewAllScreen) {
                        ViewAllListActivity.openCategoryFullSearch(context, id, title, null, null);
                    } else {
                        Category.launchChildCategoryScreen(context, id, title, null);
                    }
                }
            }
        };
        // All three builders pass the same clock icon, so their sections differ only in items,
        // title and tap behaviour.
        return CoursesCollectionsScrollerViewHolder.generateIWRecyclerView(commonHomeItems, R.drawable.ic_schedule_white_24dp, title, onClickListener);
    }

    public static IWRecyclerItem getChildCategoriesIWItem(final Context context, final int id, final String title, final String nameWithAncestors, List<CommonHomeItem> commonHomeItems, final boolean isShowViewAllScreen) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null nameWithAncestors sends the tap to the category's course list and ignores
                // isShowViewAllScreen. Otherwise the flag chooses the full search or the
                // child-category screen, which here receives the ancestor name instead of null.
                if (nameWithAncestors != null) {
                    if (isShowViewAllScreen) {
                        ViewAllListActivity.openCategoryFullSearch(context, id, title, null, null);
                    } else {
                        Category.launchChildCategoryScreen(context, id, title, nameWithAncestors);
                    }
                } else {
                    ViewAllListActivity.openHomeCategoryCourses(context, id, title, null, null);
                }
            }
        };
        return CoursesCollectionsScrollerViewHolder.generateIWRecyclerView(commonHomeItems, R.drawable.ic_schedule_white_24dp, title, onClickListener);
    }

    public static IWRecyclerItem getCollectionCategoriesIWItem(final Context context, final int id, final String title, List<CommonHomeItem> commonHomeItems, final boolean isShowViewAllScreen, final int collectionId) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // collectionId is used only on the view-all path; the child-category path opens by
                // category id and title alone.
                if (isShowViewAllScreen) {
                    ViewAllListActivity.openCollectionsCourses(context, id, title, collectionId);
                } else {
                    Category.launchChildCategoryScreen(context, id, title, null);
                }
            }
        };
        return CoursesCollectionsScrollerViewHolder.generateIWRecyclerView(commonHomeItems, R.drawable.ic_schedule_white_24dp, title, onClickListener);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CommonHomeItem> getCommonHomeItems() {
        return commonHomeItems;
    }

    public void setCommonHomeItems(List<CommonHomeItem> commonHomeItems) {
        this.commonHomeItems = commonHomeItems;
    }

    public String getNameWithAncestors() {
        return nameWithAncestors;
    }

    public void setNameWithAncestors(String nameWithAncestors) {
        this.nameWithAncestors = nameWithAncestors;
    }

    public boolean isShowViewAllScreen() {
        return isShowViewAllScreen;
    }

    public void setShowViewAllScreen(boolean showViewAllScreen) {
        isShowViewAllScreen = showViewAllScreen;
    }

    public Object getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(Object collectionName) {
        this.collectionName = collectionName;
    }

    public Object getSubCategoriesName() {
        return subCategoriesName;
    }

    public void setSubCategoriesName(Object subCategoriesName) {
        this.subCategoriesName = subCategoriesName;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public Object getDisplayPath() {
        return displayPath;
    }

    public void setDisplayPath(Object displayPath) {
        this.displayPath = displayPath;
    }

    public Object getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(Object iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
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

    public boolean isComingSoon() {
        return comingSoon;
    }

    public void setComingSoon(boolean comingSoon) {
        this.comingSoon = comingSoon;
    }

    public SharedImage getComingSoonImage() {
        return comingSoonImage;
    }

    public void setComingSoonImage(SharedImage comingSoonImage) {
        this.comingSoonImage = comingSoonImage;
    }

    public Object getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(Object subTitle) {
        this.subTitle = subTitle;
    }

    public Object getAncestorsDisplayText() {
        return ancestorsDisplayText;
    }

    public void setAncestorsDisplayText(Object ancestorsDisplayText) {
        this.ancestorsDisplayText = ancestorsDisplayText;
    }
}
