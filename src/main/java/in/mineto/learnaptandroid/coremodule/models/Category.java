/*
 * Holds one category as parsed by Gson from JSON keys given in the @SerializedName annotations,
 * together with its nested subcategories, collections, courses and ancestor categories. Label
 * getters fill in fallback text when the parsed name is blank. The static helpers do three jobs:
 * they wrap category lists as IWRecyclerItem rows whose option lists carry position flags, they
 * start CategoryActivity with intent extras keyed by the EXTRA constants, and they build
 * horizontal course or collection scrollers whose "view all" click opens ViewAllListActivity with
 * the same category fields.
 */
package in.mineto.learnaptandroid.coremodule.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.categoryScreens.CategoryActivity;
import in.mineto.learnaptandroid.coremodule.list_screens.ViewAllListActivity;
import in.mineto.learnaptandroid.coremodule.viewholders.CoursesCollectionsScrollerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class Category {

    /**
     * Unlike the keys below, these two are not final, so reassigning either one changes the extra
     * key written by both launch methods in this class.
     */
    public static String EXTRA_ID = "categoryID";
    public static String EXTRA_NAME = "name";
    public static final String EXTRA_ANCESTORS_PATH = "categoryAncestorPath";

    public static final String EXTRA_COLLECTION_ID = "collectionID";
    public static final String EXTRA_COLLECTION_NAME = "categoryCollectionName";
    public static final String EXTRA_COURSE_NAME = "categoryCourseName";
    public static final String EXTRA_JCATEGORY = "category";
    public static final String EXTRA_SUBCATEGORIESNAME = "subcategoriesName";
    public static final String EXTRA_SUBTITLE = "categorySubtitle";

    private static final String TAG = "CategoryTag";

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @SerializedName("sub_categories_name")
    private String subCategoriesName;

    @Expose
    @SerializedName("sub_title")
    private String subTitle;

    @Expose
    @SerializedName("ancestors_display_text")
    private String ancestorsDisplayText;

    @Expose
    @SerializedName("collection_name")
    private String collectionName;

    @Expose
    @SerializedName("icon_image_url")
    private String iconImageUrl;

    @Expose
    @SerializedName("cover_image_url")
    private String coverImageUrl;

    @Expose
    @SerializedName("cover_image_thumb_url")
    private String coverImageThumbUrl;

    /**
     * Has no initializer, unlike the three lists below, so it stays null unless the parsed data or
     * a caller sets it.
     */
    @Expose
    @SerializedName("ancestors")
    private List<Category> ancestors;

    /**
     * Starts as an empty list so a category made with the no-arg constructor returns an empty
     * list, not null, until a setter or the parsed data replaces it; the same holds for
     * collections and courses.
     */
    @Expose
    @SerializedName("sub_categories")
    private List<Category> subCategories = new ArrayList<Category>();

    @Expose
    @SerializedName("collections")
    private List<Collection> collections = new ArrayList<Collection>();

    @Expose
    @SerializedName("courses")
    private List<Course> courses = new ArrayList<Course>();

    @Expose
    @SerializedName("show_view_all_screen")
    private boolean isShowViewAllScreen;

    @Expose
    @SerializedName("coming_soon")
    private boolean isComingSoon;

    @SerializedName("coming_soon_image")
    private SharedImage comingSoonImage;

    @SerializedName("marked_as_favourite")
    private boolean isMarkedAsFavourite;

    private Category parentCategory;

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

    /**
     * Trims before testing, so null, "" and "   " all fall back to "Subcategories", while " Topics
     * " is returned untrimmed as " Topics ".
     */
    public String getSubCategoriesName() {
        if (subCategoriesName != null && subCategoriesName.trim().length() > 0)
            return subCategoriesName;
        else
            return "Subcategories";
    }

    public void setSubCategoriesName(String subCategoriesName) {
        this.subCategoriesName = subCategoriesName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Blank or whitespace-only values give the singular "Collection"; this value is what the
     * launch methods pass as the collection name and what the collection scroller uses as its
     * title.
     */
    public String getCollectionName() {
        if (collectionName != null && collectionName.trim().length() > 0)
            return collectionName;
        else
            return "Collection";
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public List<Category> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<Category> subCategories) {
        this.subCategories = subCategories;
    }

    public List<Collection> getCollections() {
        return collections;
    }

    public void setCollections(List<Collection> collections) {
        this.collections = collections;
    }

    public List<Course> getCourses() {
        return courses;
    }

    public void setCourses(List<Course> courses) {
        this.courses = courses;
    }

    /**
     * Differs from getCollectionName in two ways: it does not trim, so "  " is returned as-is, and
     * its fallback for null or "" is the plural "Collections".
     */
    public String getReadableCollectionName() {
        return (collectionName != null && collectionName.length() != 0) ? collectionName : "Collections";
    }

    public String getAncestorsDisplayText() {
        return ancestorsDisplayText;
    }

    public void setAncestorsDisplayText(String ancestorsDisplayText) {
        this.ancestorsDisplayText = ancestorsDisplayText;
    }

    public boolean isMarkedAsFavourite() {
        return isMarkedAsFavourite;
    }

    public void setMarkedAsFavourite(boolean markedAsFavourite) {
        isMarkedAsFavourite = markedAsFavourite;
    }

    public Category getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(Category parentCategory) {
        this.parentCategory = parentCategory;
    }

    public boolean isComingSoon() {
        return isComingSoon;
    }

    public void setComingSoon(boolean comingSoon) {
        isComingSoon = comingSoon;
    }

    public SharedImage getComingSoonImage() {
        return comingSoonImage;
    }

    public void setComingSoonImage(SharedImage comingSoonImage) {
        this.comingSoonImage = comingSoonImage;
    }

    public boolean isShowViewAllScreen() {
        return isShowViewAllScreen;
    }

    public void setShowViewAllScreen(boolean showViewAllScreen) {
        isShowViewAllScreen = showViewAllScreen;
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

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    /**
     * Callback for code that changes which category is primary; it receives the new primary
     * category.
     */
    public interface OnPrimaryUpdateListener{

        public void onPrimaryCategoryUpdated(Category primaryCategory);

    }

    /***************************************** Static Utility Methods ****************************************/

    public static List<IWRecyclerItem> getIWItemsForCategories(List<Category> categories, boolean isRunnerItem){
        // Each row gets a two-element option list, [isRunnerItem, isLast]. For three categories
        // with isRunnerItem false, the rows get [false,false], [false,false] and [false,true]. An
        // empty input returns an empty list, and a null input throws on size().
        List<IWRecyclerItem> iwItems = new ArrayList<>();
        for (int i=0;i<categories.size();i++) {
            Category category = categories.get(i);
            IWRecyclerItem iwItem = new IWRecyclerItem(IWRecyclerItem.ItemType.CATEGORY_LIST_ITEM, category);
            List<Object> iwOptions = new ArrayList<>();
            iwOptions.add(isRunnerItem);
            // Only the final index is marked true, which lets the row renderer treat the last row
            // differently, for example by dropping a divider.
            if (i==categories.size()-1)
                iwOptions.add(true);
            else
                iwOptions.add(false);
            iwItem.setOptions(iwOptions);
            iwItems.add(iwItem);
        }
        return iwItems;
    }

    public static List<IWRecyclerItem> getIWItemsForPrimaryChooserCategories(List<Category> categories){
        // Unlike getIWItemsForCategories, only the last tile gets an option list, holding the
        // single value true; the other tiles never have setOptions called.
        List<IWRecyclerItem> iwItems = new ArrayList<>();
        for (int i=0;i<categories.size();i++) {
            Category category = categories.get(i);
            IWRecyclerItem iwItem = new IWRecyclerItem(IWRecyclerItem.ItemType.CATEGORY_PRIMARYCHOOSER_TILE, category);
            if (i==categories.size()-1){
                List<Object> iwOptions = new ArrayList<>();
                iwOptions.add(true);
                iwItem.setOptions(iwOptions);
            }
            iwItems.add(iwItem);
        }
        return iwItems;
    }

    public static void launchCategoryScreen(Context context, Category category){
        // The collection and subcategory names go through their getters, so the receiving screen
        // gets the fallback labels rather than null when the parsed values are blank.
        Intent childCategoryIntent = new Intent(context, CategoryActivity.class);
        childCategoryIntent.putExtra(EXTRA_ID, category.getId());
        childCategoryIntent.putExtra(EXTRA_NAME, category.getName());
        childCategoryIntent.putExtra(EXTRA_COLLECTION_NAME, category.getCollectionName());
        childCategoryIntent.putExtra(EXTRA_SUBCATEGORIESNAME, category.getSubCategoriesName());
        // setFlags replaces any existing flags. NEW_TASK lets this method start the activity from
        // a non-Activity context such as the application context.
        childCategoryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        childCategoryIntent.putExtra(EXTRA_SUBTITLE, category.getSubTitle());
        childCategoryIntent.putExtra(EXTRA_ANCESTORS_PATH, category.getAncestorsDisplayText());
        context.startActivity(childCategoryIntent);
    }

    /**
     * Sends only the id, name and ancestor path, with no collection name, subcategory name,
     * subtitle or NEW_TASK flag. The receiving screen sees those extras as absent, and the caller
     * should pass an Activity context.
     */
    public static void launchChildCategoryScreen(Context context, int categoryID, String catName, String catAncestors){
        Intent childCategoryIntent = new Intent(context, CategoryActivity.class);
        childCategoryIntent.putExtra(EXTRA_ID, categoryID);
        childCategoryIntent.putExtra(EXTRA_NAME, catName);
        childCategoryIntent.putExtra(EXTRA_ANCESTORS_PATH, catAncestors);
        context.startActivity(childCategoryIntent);
    }

    public static IWRecyclerItem getCourseScrollerIWItem(final Context context, final Category category, List<Course> courses){
        // Context and category are final because the anonymous listener captures them. The
        // listener reads the category's fields at click time, not when the scroller is built.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewAllListActivity.openCategoryCourses(context, category.getId(), category.getName(), category.getCollectionName(), category.getSubCategoriesName());
            }
        };
        // The title is always the literal "Courses". The category's own labels only reach the
        // "view all" screen, through the click handler.
        return CoursesCollectionsScrollerViewHolder.generateIWRecyclerView(courses, R.drawable.ic_lesson_black_48dp, "Courses", onClickListener);
    }

    public static IWRecyclerItem getCollectionScrollerIWItem(final Context context, final Category category, List<Collection> collections){
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewAllListActivity.openCategoryCollections(context, category.getId(), category.getName(), category.getCollectionName(), category.getSubCategoriesName());
            }
        };
        // The title comes from getCollectionName, so a category with a blank collection name shows
        // "Collection" here. The same name is passed on to the "view all" screen.
        return CoursesCollectionsScrollerViewHolder.generateIWRecyclerView(collections, R.drawable.ic_collections_bookmark_white_24dp, category.getCollectionName(), onClickListener);
    }
}
