/*
 * Shows one or more tabbed, searchable lists (categories, courses, collections and similar) in a
 * ViewPager, picking the tabs from a screen-type number passed in the launching Intent. The static
 * open methods build those Intents, and onCreate then binds views, reads the extras into fields,
 * builds the pager adapter from activeTabTypes and finally wires the search bar, so each step
 * depends on the fields set by the one before. Each tab is a SearchableListFragment; fragments
 * register through addSearchableFragment and report their first-page result counts through
 * onTabFirstPageFetched, which relabels the tabs and can switch to a non-empty tab. Submitting or
 * cancelling a search updates activeQuery and tells every registered fragment to search again.
 */
package in.mineto.learnaptandroid.coremodule.list_screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Category;
import in.mineto.learnaptandroid.coremodule.views.CustomAppBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Every launch goes through one of the static open methods, which put an EXTRA_SCREEN_TYPE value
 * in the Intent; readCurrentScreenMode turns that number back into a ScreenType.
 */
public class ViewAllListActivity extends AppCompatActivity {

    //region Constant
    public static String EXTRA_SCREEN_TYPE = "screenType";
    public static String EXTRA_LANDING_TAB = "landingTabType";
    //endregion

    //region enum for SearchOption
    enum SearchOption {NONE, PROGRESS, GO, CANCEL}
    //endregion

//region Enums ScreenType and TabType
    public enum ScreenType {
        /**
         * The numbers run 1 to 12 in declaration order and are what travel in the Intent extra;
         * getTypeForID must be kept in step with them when a constant is added.
         */
        CATEGORY_MASTER_SEARCH(1),
        CATEGORY_ALL_CHILD_CATEGORY(2),
        CATEGORY_ALL_COURSES(3),
        CATEGORY_ALL_COLLECTION(4),
        USER_FAVOURITE_CATEGORIES(5),
        HOME_COURSES(6),
        HOME_COLLECTIONS(7),
        HOME_EVENTS(8),
        RECENT_COURSES(9),
        FEATURED_COURSES(10),
        EXPANDED_CATEGORY(11),
        COURSES_OF_COLLECTIONS(12);

        /**
         * Integer written into and read back from the Intent, e.g. HOME_COURSES travels as 6.
         */
        private final int value;

        ScreenType(int value) {
            this.value = value;
        }

        /**
         * Maps an Intent number back to its constant; any number outside 1 to 12, including the -1
         * used when the extra is absent, falls through to HOME_COLLECTIONS.
         */
        public static ScreenType getTypeForID(int ordinal) {
            switch (ordinal) {
                case 1:
                    return CATEGORY_MASTER_SEARCH;
                case 2:
                    return CATEGORY_ALL_CHILD_CATEGORY;
                case 3:
                    return CATEGORY_ALL_COURSES;
                case 4:
                    return CATEGORY_ALL_COLLECTION;

                case 5:
                    return USER_FAVOURITE_CATEGORIES;
                case 6:
                    return HOME_COURSES;
                case 7:
                    return HOME_COLLECTIONS;
                case 8:
                    return HOME_EVENTS;
                case 9:
                    return RECENT_COURSES;
                case 10:
                    return FEATURED_COURSES;
                case 11:
                    return EXPANDED_CATEGORY;
                case 12:
                    return COURSES_OF_COLLECTIONS;
                default:
                    return HOME_COLLECTIONS;


            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Identifies one tab's content; the id is what each SearchableListFragment receives and what
     * EXTRA_LANDING_TAB carries, and the title is the default tab label.
     */
    public enum TabType {
        /**
         * Several constants share a title (four read "Categories" or "Courses"), so the title
         * alone does not identify a tab; CATEGORY_CHILD_CATEGORIES is relabelled with
         * categorySubcategoriesName in getPageTitle.
         */
        CATEGORY_DESCENDANT_CATEGORIES(1, "Categories"),
        CATEGORY_COURSES(2, "Courses"),
        CATEGORY_COLLECTIONS(3, "Collections"),
        CATEGORY_CHILD_CATEGORIES(4, "Categories"),
        USER_FAVOURITE_CATEGORIES(5, "Categories"),
        HOME_COURSES(6, "Courses"),
        HOME_COLLECTIONS(7, "Collections"),
        HOME_EVENTS(8, "Events"),
        RECENT_COURSES(9, "Recent"),
        FEATURED_COURSES(10, "Featured"),
        EXPANDED_HOME_CATEGORY(11,  "Courses"),
        COURSES_OF_COLLECTIONS(12, "Courses");

        private final int id;
        private final String title;

        TabType(int value, String title) {
            this.id = value;
            this.title = title;
        }

        /**
         * Unknown ids fall back to HOME_COURSES, unlike ScreenType, whose fallback is
         * HOME_COLLECTIONS.
         */
        public static TabType getTabTypeForID(int tabID) {
            switch (tabID) {
                case 1:
                    return CATEGORY_DESCENDANT_CATEGORIES;
                case 2:
                    return CATEGORY_COURSES;
                case 3:
                    return CATEGORY_COLLECTIONS;
                case 4:
                    return CATEGORY_CHILD_CATEGORIES;
                case 5:
                    return USER_FAVOURITE_CATEGORIES;
                case 6:
                    return HOME_COURSES;
                case 7:
                    return HOME_COLLECTIONS;
                case 8:
                    return HOME_EVENTS;
                case 9:
                    return RECENT_COURSES;
                case 10:
                    return FEATURED_COURSES;
                case 11:
                    return EXPANDED_HOME_CATEGORY;
                case 12:
                    return COURSES_OF_COLLECTIONS;
                default:
                    return HOME_COURSES;
            }
        }


        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
//endregion

    //region Variable initialization
    List<SearchableListFragment> searchableListFragments;
    /**
     * Latest result count for each active tab, reset to 0 before every new search;
     * scrollToNotBlankScreen reads it to find a tab that has rows.
     */
    HashMap<TabType, Integer> tabResultCountHashMap;
    /**
     * Created in setupPagerAdapter; refreshHashMap and onTabFirstPageFetched use its getPageTitle
     * to rebuild tab labels.
     */
    PagerAdapter pagerAdapter;

    RelativeLayout relativeHeaderSearch ;
    ImageView imgSrc ;
    EditText editTextSearch ;
    RelativeLayout relativeOptionHolder ;
    ImageView imageOptionGo ;
    ImageView imageOptionCancel ;
    View searchOverlay ;
    ProgressBar searchProgress;
    TabLayout tabLayout;
    ViewPager viewPager;
    RelativeLayout relativeCustomAppbar;
    CustomAppBar customAppBar;


    ScreenType currentScreenType;
    /**
     * Order of tabs in the pager: list index equals pager position equals TabLayout tab index,
     * which the label and scroll code rely on.
     */
    List<TabType> activeTabTypes;

    String activeQuery;
    /**
     * totalTabsCount is fixed in prepareHashMap; resultReportedTabsCount counts first-page reports
     * since the last refreshHashMap and is compared against it.
     */
    int totalTabsCount, resultReportedTabsCount;



    int categoryID;
    /**
     * The initial "Subcategories" value is overwritten whenever readCategory runs, which then
     * restores the same default if the extra is null or empty.
     */
    String categoryName, categoryCollectionName,
            categorySubcategoriesName = "Subcategories";
    int userID;
    String organizationName;


    String userFullName ;
    boolean searchOnly;
    boolean hideSearchBar;
    int collectionID;

    /**
     * -1 means no landing tab was requested, matching the default used in readLandingTabID.
     */
    int landingTabID = -1;

    //endregion

    //region Static methods to open list screens.
    // openCategoryMasterSearch
    public static void openCategoryFullSearch(final Context context, int iCategoryID, String sCategoryName,
                                              String sCollectionName, String sSubcategories) {
        Intent intent = new Intent(context, ViewAllListActivity.class);
        // NEW_TASK lets these helpers start the activity from a Context that is not itself an
        // Activity.
        intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
        // Category screens pass the category id and name plus the collection and subcategory
        // labels, which readCategory reads back under the same keys.
        intent.putExtra(ViewAllListActivity.EXTRA_SCREEN_TYPE, ScreenType.CATEGORY_MASTER_SEARCH.getValue());
        intent.putExtra(Category.EXTRA_ID, iCategoryID);
        intent.putExtra(Category.EXTRA_NAME, sCategoryName);
        intent.putExtra("categoryCollectionName", sCollectionName);
        intent.putExtra("subcategoriesName", sSubcategories);

        context.startActivity(intent);
    }

    // openCategoryAllCourses
    public static void openCategoryCourses(final Context context, int iCategoryID, String sCategoryName,
                                           String sCollectionName, String sSubcategories) {
        Intent intent = new Intent(context, ViewAllListActivity.class);
        intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ViewAllListActivity.EXTRA_SCREEN_TYPE, ScreenType.CATEGORY_ALL_COURSES.getValue());
        intent.putExtra(Category.EXTRA_ID, iCategoryID);
        intent.putExtra(Category.EXTRA_NAME, sCategoryName);
        intent.putExtra("categoryCollectionName", sCollectionName);
        intent.putExtra("subcategoriesName", sSubcategories);

        context.startActivity(intent);
    }
    // openChildCategories
    public static void openCategoryChildCategories(final Context context, int iCategoryID, String sCategoryName,
                                                   String sCollectionName, String sSubcategories) {
        Intent intent = new Intent(context, ViewAllListActivity.class);
        intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ViewAllListActivity.EXTRA_SCREEN_TYPE, ScreenType.CATEGORY_ALL_CHILD_CATEGORY.getValue());
        intent.putExtra(Category.EXTRA_ID, iCategoryID);
        intent.putExtra(Category.EXTRA_NAME, sCategoryName);
        intent.putExtra("categoryCollectionName", sCollectionName);
        intent.putExtra("subcategoriesName", sSubcategories);

        context.startActivity(intent);
    }
    // openCategoryCollections
    public static void openCategoryCollections(final Context context, int iCategoryID, String sCategoryName,
                                               String sCollectionName, String sSubcategories) {
        Intent intent = new Intent(context, ViewAllListActivity.class);
        intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ViewAllListActivity.EXTRA_SCREEN_TYPE, ScreenType.CATEGORY_ALL_COLLECTION.getValue());
        intent.putExtra(Category.EXTRA_ID, iCategoryID);
        intent.putExtra(Category.EXTRA_NAME, sCategoryName);
        intent.putExtra("categoryCollectionName", sCollectionName);
        intent.putExtra("subcategoriesName", sSubcategories);

        context.startActivity(intent);
    }

    // openHomeCourses
    public static void openHomeCourses (final Context context) {
        Intent intent = new Intent(context, ViewAllListActivity.class);
        intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ViewAllListActivity.EXTRA_SCREEN_TYPE, ScreenType.HOME_COURSES.getValue());
        // Home screens also name a landing tab; with a single tab this resolves to position 0.
        intent.putExtra(ViewAllListActivity.EXTRA_LANDING_TAB, TabType.HOME_COURSES.getId());

        context.startActivity(intent);
    }
    // openHomeCollections
    public static void openHomeCollections (final Context context) {
        Intent intent = new Intent(context, ViewAllListActivity.class);
        intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ViewAllListActivity.EXTRA_SCREEN_TYPE, ScreenType.HOME_COLLECTIONS.getValue());
        intent.putExtra(ViewAllListActivity.EXTRA_LANDING_TAB, TabType.HOME_COLLECTIONS.getId());

        context.startActivity(intent);
    }
    // openRecentList
    public static void openCategoryItems (final Context context, int iCategoryID, String sName) {
        Intent intent = new Intent(context, ViewAllListActivity.class);
        intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
        // sName must be non-null; only the exact text "Recent" opens RECENT_COURSES, any other
        // name opens FEATURED_COURSES.
        if (sName.equals("Recent")) {
            intent.putExtra(ViewAllListActivity.EXTRA_SCREEN_TYPE, ScreenType.RECENT_COURSES.getValue());
        } else {
            intent.putExtra(ViewAllListActivity.EXTRA_SCREEN_TYPE, ScreenType.FEATURED_COURSES.getValue());
        }

        intent.putExtra(Category.EXTRA_ID, iCategoryID);
        intent.putExtra(Category.EXTRA_NAME, sName);

        context.startActivity(intent);
    }
    // openExpandedCategory
    public static void openHomeCategoryCourses (final Context context, int iCategoryID, String sName,
                                            String sCollectionName, String sSubcategories) {
        Intent intent = new Intent(context, ViewAllListActivity.class);
        intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ViewAllListActivity.EXTRA_SCREEN_TYPE, ScreenType.EXPANDED_CATEGORY.getValue());
        intent.putExtra(Category.EXTRA_ID, iCategoryID);
        intent.putExtra(Category.EXTRA_NAME, sName);
        intent.putExtra("categoryCollectionName", sCollectionName);
        intent.putExtra("subcategoriesName", sSubcategories);


        context.startActivity(intent);
    }
    // open for courses of collection
    public static void openCollectionsCourses (final Context context, int iCategoryID, String sName, int iCollectionID) {
        Intent intent = new Intent(context, ViewAllListActivity.class);
        intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(ViewAllListActivity.EXTRA_SCREEN_TYPE, ScreenType.COURSES_OF_COLLECTIONS.getValue());
        intent.putExtra(Category.EXTRA_ID, iCategoryID);
        intent.putExtra(Category.EXTRA_NAME, sName);
        // Read back in readCategory and forwarded to every fragment by PagerAdapter.getItem; other
        // screens get -1 there.
        intent.putExtra("collectionID", iCollectionID);


        context.startActivity(intent);
    }
//endregion

    //region View binding
    private void bindViews() {
        // Must run right after setContentView and before readIntent or setupPagerAdapter, since
        // later steps touch tabLayout, viewPager and the search views.
        relativeHeaderSearch  = findViewById(R.id.relative_header_search) ;
        imgSrc  = findViewById(R.id.imgSrc) ;
        editTextSearch  = findViewById(R.id.editText_search) ;
        relativeOptionHolder  = findViewById(R.id.relative_optionHolder) ;
        imageOptionGo  = findViewById(R.id.image_option_go) ;
        imageOptionCancel  = findViewById(R.id.image_option_cancel) ;
        searchOverlay  = findViewById(R.id.viewSearchOverlay) ;
        searchProgress  = findViewById(R.id.search_progress);
        tabLayout  = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        relativeCustomAppbar = findViewById(R.id.relativeCustomAppbar);
    }
    //endregion

    //region Activity Primary Functions
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_list);

        bindViews();

        // Wraps the app bar layout; setTitleSubtitle fills it once the screen type and category or
        // user fields are known.
        customAppBar = new CustomAppBar(findViewById(R.id.relativeCustomAppbar));

        // readIntent has to come before setupPagerAdapter because the adapter's count, titles and
        // fragment arguments all come from activeTabTypes and the fields it fills.
        readIntent();

        setupPagerAdapter();


        // Runs after the adapter exists so scrollToLandingScreen can move the pager to a real
        // page.
        initialSetup();
    }

    private void setupPagerAdapter(){

        // The adapter reads the activity's fields directly, so later changes to activeTabTypes
        // would change what it reports.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(),  this);
        viewPager.setAdapter(pagerAdapter);
        // With more than one tab the limit equals the tab count, so every tab's fragment is kept
        // alive at once and each can report its first-page count.
        if (activeTabTypes.size()>1) {
            viewPager.setOffscreenPageLimit(activeTabTypes.size());
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setupWithViewPager(viewPager);
        } else if (activeTabTypes.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            // Reached when the screen type adds no tab in readIntent, e.g. HOME_EVENTS; the pager
            // then stays empty.
            Toast.makeText(this,"No active tab found", Toast.LENGTH_SHORT).show();
        }
    }

    public void readIntent() {
        readCurrentScreenMode();
        readLandingTabID();
        // Rebuilt on each call so a second call does not append duplicate tabs.
        activeTabTypes = new ArrayList<ViewAllListActivity.TabType>();
        // Each branch chooses the tabs and which extras to read; a screen type without a case,
        // such as HOME_EVENTS, leaves the list empty.
        switch (currentScreenType) {
            // Master search shows three tabs in this order: Collections at position 0, Courses at
            // 1, descendant Categories at 2.
            case CATEGORY_MASTER_SEARCH:
                searchOnly = false;
                readCategory();
                activeTabTypes.add(ViewAllListActivity.TabType.CATEGORY_COLLECTIONS);
                activeTabTypes.add(ViewAllListActivity.TabType.CATEGORY_COURSES);
                activeTabTypes.add(ViewAllListActivity.TabType.CATEGORY_DESCENDANT_CATEGORIES);
                break;
            case CATEGORY_ALL_CHILD_CATEGORY:
                // Child-category screens also hide the search header; initialSetup acts on this
                // flag.
                hideSearchBar = true;
                readCategory();
                activeTabTypes.add(ViewAllListActivity.TabType.CATEGORY_CHILD_CATEGORIES);
                break;
            case CATEGORY_ALL_COURSES:
                readCategory();
                activeTabTypes.add(ViewAllListActivity.TabType.CATEGORY_COURSES);
                break;
            case CATEGORY_ALL_COLLECTION:
                readCategory();
                activeTabTypes.add(ViewAllListActivity.TabType.CATEGORY_COLLECTIONS);
                break;
            case USER_FAVOURITE_CATEGORIES:
                readUser();
                activeTabTypes.add(ViewAllListActivity.TabType.USER_FAVOURITE_CATEGORIES);
                break;
            case HOME_COLLECTIONS:
                activeTabTypes.add(ViewAllListActivity.TabType.HOME_COLLECTIONS);
                break;
            case HOME_COURSES:
                activeTabTypes.add(TabType.HOME_COURSES);
                break;
            case RECENT_COURSES:
                readCategory();
                activeTabTypes.add(TabType.RECENT_COURSES);
                break;
            case FEATURED_COURSES:
                readCategory();
                activeTabTypes.add(TabType.FEATURED_COURSES);
                break;
            case EXPANDED_CATEGORY:
                readCategory();
                activeTabTypes.add(TabType.EXPANDED_HOME_CATEGORY);
                break;
            case COURSES_OF_COLLECTIONS:
                readCategory();
                activeTabTypes.add(TabType.COURSES_OF_COLLECTIONS);
                break;
        }

        // Must follow the switch because it sizes the count map from the finished tab list.
        prepareHashMap();
    }

    private void readLandingTabID() {
        // Home screens supply this extra; category screens do not, so it stays -1 for them.
        landingTabID = getIntent().getIntExtra(EXTRA_LANDING_TAB, -1);
    }

    private void scrollToLandingScreen(){
        try {
            // Checks every tab and moves to each match, so if two tabs shared an id the later one
            // would win.
            if (landingTabID != -1) {
                for (int i = 0; i < activeTabTypes.size(); i++) {
                    TabType tabType = activeTabTypes.get(i);
                    if (tabType.getId() == landingTabID) {
                        viewPager.setCurrentItem(i);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while moving the pager is only logged, leaving the first tab shown.
            ex.printStackTrace();
        }
    }

    private void prepareHashMap() {
        // Fixed here; onTabFirstPageFetched waits until this many reports have arrived.
        totalTabsCount = activeTabTypes.size();
        tabResultCountHashMap = new HashMap<ViewAllListActivity.TabType, Integer>();
        for (TabType type :activeTabTypes){
            tabResultCountHashMap.put(type,0);
        }
    }

    private void refreshHashMap() {
        // Starting a new search restarts the report count, so the all-tabs check in
        // onTabFirstPageFetched applies to the new query.
        resultReportedTabsCount = 0;
        if (tabLayout.getVisibility() == View.VISIBLE) {
            for (int i = 0; i< activeTabTypes.size(); i++) {
                // Each visible tab label becomes its title plus a "(~~)" second line until that
                // tab reports a new count.
                tabLayout.getTabAt(i).setText(pagerAdapter.getPageTitle(i)+"\n(~~)");
            }
        }

        for (TabType type :activeTabTypes){
            tabResultCountHashMap.put(type,0);
        }
    }


    public void onTabFirstPageFetched(TabType fromTab, int resultCount){

        // Called from the fragments; stores the count and rewrites only the matching tab label,
        // e.g. Courses with 5 rows reads "Courses\n(5)".
        tabResultCountHashMap.put(fromTab, resultCount);
        resultReportedTabsCount++;

        if (tabLayout.getVisibility() == View.VISIBLE) {
            for (int i = 0; i< activeTabTypes.size(); i++) {
                if (activeTabTypes.get(i) == fromTab) {
                    tabLayout.getTabAt(i).setText(pagerAdapter.getPageTitle(i)+"\n("+resultCount+")");
                }
            }
        }

        // Fires only when the report count equals the tab total exactly, and never for a single
        // tab, so one-tab screens stay put; e.g. master search checks after the third report.
        if ((resultReportedTabsCount == totalTabsCount) && (totalTabsCount != 1)) {
            //if all tabs have fetched data scroll to a not blank screen.
            scrollToNotBlankScreen();
        }

    }

    private void scrollToNotBlankScreen() {

        // Reads the count for the page now showing; if it is above 0 nothing moves.
        TabType currentLoadedScreenType = activeTabTypes.get(viewPager.getCurrentItem());
        int currentResultCount = tabResultCountHashMap.get(currentLoadedScreenType);
        if (currentResultCount > 0) {
            //no need of scroll, current screen is not blank.
            return;
        } else {
            //try to scroll to not blank tab.

            for (int i=0; i<activeTabTypes.size(); i++) {
                // Picks the first tab in list order with rows, e.g. counts 0, 5, 2 on master
                // search move to Courses at position 1.
                TabType tabType = activeTabTypes.get(i);
                int tabResultCount = tabResultCountHashMap.get(tabType);
                if (tabResultCount>0) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }

            // Every active tab reported zero rows, so the pager stays where it is.
            Toast.makeText(this, "No result found.", Toast.LENGTH_SHORT).show();
        }

    }


    private void readCurrentScreenMode() {
        // -1 marks a missing extra; after the toast and back press it still maps to
        // HOME_COLLECTIONS through getTypeForID, so the rest of onCreate runs with that screen
        // type.
        int intentExtraScreenTypeID = getIntent().getIntExtra(EXTRA_SCREEN_TYPE, -1);
        if (intentExtraScreenTypeID == -1) {
            Toast.makeText(this, "No active mode in intent", Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
        currentScreenType = ScreenType.getTypeForID(intentExtraScreenTypeID);
    }
    //endregion

    //region Initial UI setup and populating fields
    private void initialSetup() {
        setTitleSubtitle();
        setClickListeners();
        addKeyBoardSearchAction();

        // Done before the search setup so the landing page is already selected when the keyboard
        // and search state change.
        scrollToLandingScreen(); //scroll to right tab if any specified.

        // perform search related work only if required.
        if (searchOnly) {
            // searchOnly opens the screen with the keyboard up and the search field active;
            // otherwise the keyboard starts hidden and the overlay covers the field.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            activateSearch();
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            deactivateSearch();
        }

        if (hideSearchBar) {
            //Unset scroll flags from toolBar to remove scrolling feature
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) relativeCustomAppbar.getLayoutParams();
            // Clearing the scroll flags stops the app bar from scrolling away; the cast needs the
            // app bar layout's parent to be an AppBarLayout.
            params.setScrollFlags(0);
            relativeHeaderSearch.setVisibility(View.GONE);
        }

        // Registered last, so the setText("") done by deactivateSearch or clearQuery above does
        // not trigger the watcher during setup.
        addTextChangeListener();
    }

    private void setTitleSubtitle() {
        // "Collections" is only the starting value; each case below overwrites it, and the default
        // case sets an empty title.
        String title = "Collections";
        String subtitle = "";
        switch (currentScreenType) {
            case CATEGORY_MASTER_SEARCH:
                title = categoryName;
                break;
            case CATEGORY_ALL_CHILD_CATEGORY:
                title = categorySubcategoriesName;
                subtitle = categoryName;
                break;
            case CATEGORY_ALL_COURSES:
                title = "Courses";
                subtitle = categoryName;
                break;
            case CATEGORY_ALL_COLLECTION:
                title = "Collections";
                subtitle = categoryName;
                break;
            case USER_FAVOURITE_CATEGORIES:
                title = "Favourite categories";
                subtitle = userFullName;
                break;
            case HOME_COLLECTIONS:
                title = "Collections";
                break;
            case HOME_COURSES:
                title = "Courses";
                break;

            case RECENT_COURSES:
                title = "Recent";

                break;
            case FEATURED_COURSES:
                title = "Featured";

                break;

            case EXPANDED_CATEGORY:
                title = "Courses";
                subtitle = categoryName;
                break;

            case COURSES_OF_COLLECTIONS:
                title = "Courses";
                subtitle = categoryName;
                break;
            default:
                title = "";
                break;
        }

        customAppBar.setDetails(this, title, subtitle);
    }
//endregion

    //region pager-adapter
    class PagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Back reference to the hosting activity; the overridden methods read activeTabTypes and
         * the category fields from the enclosing instance.
         */
        ViewAllListActivity viewAllListActivity;
        
        //constructor
        public PagerAdapter(FragmentManager fragmentManager, ViewAllListActivity viewAllListActivity) {
            super(fragmentManager);
            this.viewAllListActivity = viewAllListActivity;
        }

        //override abstract methods
        @Override
        public Fragment getItem(int position) {
            // Each page gets a fresh fragment built from the tab id, searchOnly flag, categoryID
            // and collectionID; the fragment state adapter may rebuild pages, so anything a page
            // needs must come from these arguments.
            return SearchableListFragment.newInstance(activeTabTypes.get(position).getId(),
                                                        searchOnly,
                                                        categoryID,
                                                        collectionID);
        }

        @Override
        public int getCount() {
            return activeTabTypes.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Child-category tabs use the caller-supplied subcategory label instead of the enum
            // title.
            if ( activeTabTypes.get(position) == TabType.CATEGORY_CHILD_CATEGORIES) {
                return categorySubcategoriesName;
            } else {
                return activeTabTypes.get(position).getTitle();
            }
        }
    }
    //endregion

    //region fetch category details from intent
    public void readCategory() {
        // Missing int extras become -1 and missing strings null; categoryName may therefore be
        // null in titles.
        categoryID = getIntent().getIntExtra(Category.EXTRA_ID, -1);
        categoryName = getIntent().getStringExtra(Category.EXTRA_NAME);
        categoryCollectionName = getIntent().getStringExtra("categoryCollectionName");
        categorySubcategoriesName = getIntent().getStringExtra("subcategoriesName");
        collectionID = getIntent().getIntExtra("collectionID", -1);


        // Keeps the tab label and title from being empty when the caller passed no subcategory
        // name.
        if (categorySubcategoriesName == null || categorySubcategoriesName.length() ==0) {
            categorySubcategoriesName = "Subcategories";
        }
    }

    //fetch user info from received intent
    public void readUser() {
        // Reads keys that differ from the Category extras; absent values give -1 and null.
        userID = getIntent().getIntExtra("extraUserID", -1);
        userFullName = getIntent().getStringExtra("extraFullName");
    }

    public void addSearchableFragment(SearchableListFragment fragment) {
        // The list is created lazily, so it stays null until the first fragment registers;
        // notifyAllSearchableFragmentForQuery checks for that.
        if (searchableListFragments == null) {
            searchableListFragments = new ArrayList<SearchableListFragment>();
        }

        searchableListFragments.add(fragment);
    }
    //endregion

    //region add action on search text changed
    private void addTextChangeListener() {
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text such as "  " trims to length 0 but is not empty, so it
                // falls to the last branch and shows no option.
                if (s.toString().trim().length() > 0) {
                    showSearchOption(SearchOption.GO);
                } else if (s.length() == 0) {
                    if (!searchOnly) {
                        showSearchOption(SearchOption.CANCEL);
                    } else {
                        showSearchOption(SearchOption.NONE);
                    }
                } else {
                    showSearchOption(SearchOption.NONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    //endregion

    //region setClickListeners for search options components
    private void setClickListeners() {

        // While search is inactive the overlay covers the disabled field, so tapping it is what
        // turns search on.
        searchOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activateSearch();
            }
        });

        imageOptionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deactivateSearch();
            }
        });

        imageOptionGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGoClicked();
            }
        });
    }

    private void onGoClicked() {
        // Only a non-blank query is submitted; blank input is cleared and a toast is shown
        // instead.
        if (editTextSearch.getText().toString().trim().length() != 0) {
            String query = editTextSearch.getText().toString().trim();
            activeQuery = query;
            // Writing the trimmed text back fires the text watcher, which would show Go, so the
            // option set just below must come after this.
            editTextSearch.setText(query);
            // Selecting the whole query lets the next typing replace it.
            editTextSearch.setSelection(0, editTextSearch.length());
            if (!searchOnly) {
                showSearchOption(SearchOption.CANCEL);
            } else {
                showSearchOption(SearchOption.NONE);
            }

            hideKeyBoard();
            // Counts and tab labels are reset before the fragments are told to search, so their
            // reports count toward the new query.
            refreshHashMap();

            notifyAllSearchableFragmentForQuery();
        } else {
            // Clearing the field also lets the text watcher pick the option shown for empty text.
            editTextSearch.setText("");
            Toast.makeText(this, "Enter a valid search term.", Toast.LENGTH_SHORT).show();
        }
    }

    private void notifyAllSearchableFragmentForQuery(){
        // Null entries are skipped, and before any fragment has registered nothing is notified.
        if (searchableListFragments != null) {
            for (SearchableListFragment fragment: searchableListFragments) {
                if (fragment != null) {
                    fragment.searchForNewQuery();
                }

            }
        }
    }

    private void deactivateSearch() {
        // clearQuery opens the keyboard, and hideKeyBoard below closes it again, so the net result
        // is a closed keyboard.
        clearQuery();
        editTextSearch.setEnabled(false);
        editTextSearch.setText("");
        searchOverlay.setVisibility(View.VISIBLE);
        relativeOptionHolder.setVisibility(View.GONE);
        hideKeyBoard();

        // The query is cleared before the fragments are notified, so the search they rerun uses
        // the empty query.
        activeQuery = "";

        notifyAllSearchableFragmentForQuery();
    }

    private void activateSearch() {
        // Removing the overlay lets taps reach the field, which is enabled and focused here.
        searchOverlay.setVisibility(View.GONE);
        openKeyboard();
        editTextSearch.setEnabled(true);
        editTextSearch.requestFocus();
        relativeOptionHolder.setVisibility(View.VISIBLE);
        if (!searchOnly) {
            showSearchOption(SearchOption.CANCEL);
        } else {
            showSearchOption(SearchOption.NONE);
        }
    }

    private void showSearchOption(SearchOption option) {
        // Everything is hidden first so at most one of Go, Cancel or progress is visible after the
        // switch.
        hideAllSearchOptions();
        switch (option) {
            case NONE:
                relativeOptionHolder.setVisibility(View.GONE);
                break;
            case PROGRESS:
                relativeOptionHolder.setVisibility(View.VISIBLE);
                searchProgress.setVisibility(View.VISIBLE);
                break;
            case GO:
                relativeOptionHolder.setVisibility(View.VISIBLE);
                imageOptionGo.setVisibility(View.VISIBLE);
                break;
            case CANCEL:
                relativeOptionHolder.setVisibility(View.VISIBLE);
                imageOptionCancel.setVisibility(View.VISIBLE);
                break;
        }

    }

    private void hideAllSearchOptions() {

        imageOptionCancel.setVisibility(View.GONE);
        imageOptionGo.setVisibility(View.GONE);
        searchProgress.setVisibility(View.GONE);
    }
    //endregion

    //region Keyboard related Functions
    public void addKeyBoardSearchAction() {
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled and consumed; other actions return
                // false and keep their default handling.
                if (actionID == EditorInfo.IME_ACTION_SEARCH) {
                    if (editTextSearch.getText().toString().trim().length() > 0) {
                        onGoClicked();
                    } else {
                        Toast.makeText(getBaseContext(), "Enter a valid search term.", Toast.LENGTH_SHORT).show();
                        editTextSearch.setText("");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void clearQuery() {
        editTextSearch.setText("");
        // Opens the keyboard and looks for focus on the field after clearing it; deactivateSearch
        // calls this first and hides the keyboard afterwards.
        openKeyboard();
        editTextSearch.findFocus();
    }

    private void openKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // requireNonNull throws if the input method service is unavailable rather than continuing
        // silently.
        Objects.requireNonNull(inputMethodManager).showSoftInput(editTextSearch, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Two hide requests are made with different flags against the field's window token.
        Objects.requireNonNull(inputMethodManager).hideSoftInputFromWindow(editTextSearch.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        inputMethodManager.hideSoftInputFromWindow(editTextSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    //endregion


}
