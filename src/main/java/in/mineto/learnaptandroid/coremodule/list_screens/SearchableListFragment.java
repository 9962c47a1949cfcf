/*
 * Shows one paged, searchable list tab inside ViewAllListActivity, choosing the endpoint, the
 * model type and the grid cell type from the tab mode passed to newInstance. The host activity
 * registers the fragment in onAttach and supplies the query and the category and user ids.
 * searchForNewQuery resets the list and fetches page one, and the adapter's scroll-end callback
 * pulls later pages. Each page is fetched by a FetchNextPageAsync task on a background thread and
 * handed back on the main thread to onListPageLoaded, which adds a header or an empty-result card
 * on page one, then the items and a loading marker. The lockOnLoad and lastPageLoaded flags and
 * the loadedPages counter keep one fetch in flight and stop paging after a short page.
 */
package in.mineto.learnaptandroid.coremodule.list_screens;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.ViewAllListAdapter;
import in.mineto.learnaptandroid.coremodule.models.Category;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.CommonHomeItem;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.HomeCategories;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.utilities.CommonCardTitleOption;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.CommonRecyclerScreen;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchableListFragment extends Fragment implements ViewAllListAdapter.OnScrollEndReachedListener {
    private static final String ARG_TAB_TYPE = "tabType";
    private static final String ARG_IS_SEARCH_ONLY = "searchOnly";
    private static final String ARG_CATEGORY = "category_id";
    private static final String ARG_COLLECTION_ID = "collection_id";

    CommonRecyclerScreen crs;
    ViewAllListAdapter adapter;

    /**
     * True while a page request is in flight, so repeated scroll-end callbacks start no second
     * task. fetchNextPage sets it, and onListPageLoaded or an early return in fetchNextPage clears
     * it.
     */
    boolean lockOnLoad;
    /**
     * Set once a page comes back with fewer than PER_PAGE items. After that, fetchNextPage returns
     * without a request until a new search resets it.
     */
    boolean lastPageLoaded;
    /**
     * Backing list shared by the adapter and by the span lookup. searchForNewQuery replaces it
     * with a new list on each search, and the lookup reads the field, so it always sees the
     * current list.
     */
    List<IWRecyclerItem> recyclerItems;

    /**
     * Page size sent with every request, and the threshold for detecting the last page.
     */
    int PER_PAGE = 10;
    /**
     * Count of pages appended for the current query. The next request asks for page loadedPages +
     * 1, so page numbers start at 1.
     */
    int loadedPages;
    /**
     * Written by the background task from "total_entries" and read on the main thread for the tab
     * callback and the header title.
     */
    int resultsCount;

    private int tabTypeId;
    private ViewAllListActivity viewAllActivity;
    private ViewAllListActivity.TabType activeTabMode;

    boolean isSearchOnly;

    /**
     * Query of the last search that went through. It stays null until the first search, so the
     * first call to searchForNewQuery always proceeds.
     */
    String activeQuery = null;
    /**
     * Forces searchForNewQuery past its same-query check. It is cleared as soon as that check
     * passes.
     */
    boolean retryClicked = false;
    private int categoryId;
    private int collectionId;

    /**
     * Reused by the EXPANDED_HOME_CATEGORY fetch, which clears it and returns it as the page
     * result.
     */
    List<CommonHomeItem> commonHomeItems = new ArrayList<>();
    List<HomeCategories> receivedRecentItems = new ArrayList<>();
    FetchNextPageAsync fetchNextPageAsync;

    public SearchableListFragment() {
        // Required empty public constructor
    }

    /**
     * The mode is a TabType id, resolved in onCreate through TabType.getTabTypeForID. The two ids
     * go into the arguments bundle so they are still there when the system re-creates the
     * fragment.
     */
    public static SearchableListFragment newInstance(int mode, boolean isSearchOnly, int categoryId, int collectionId) {
        SearchableListFragment fragment = new SearchableListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAB_TYPE, mode);
        args.putBoolean(ARG_IS_SEARCH_ONLY, isSearchOnly);
        args.putInt(ARG_CATEGORY, categoryId);
        args.putInt(ARG_COLLECTION_ID, collectionId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as recyclerItems and the running task across
        // configuration changes. onCreate is then not run again, and onDestroy runs only when the
        // fragment is finally removed.
        setRetainInstance(true);
        if (getArguments() != null) {
            tabTypeId = getArguments().getInt(ARG_TAB_TYPE);
            isSearchOnly = getArguments().getBoolean(ARG_IS_SEARCH_ONLY, false);
            activeTabMode = ViewAllListActivity.TabType.getTabTypeForID(tabTypeId);
            // getInt returns 0 when an id is absent from the arguments.
            categoryId=getArguments().getInt(ARG_CATEGORY);
            collectionId=getArguments().getInt(ARG_COLLECTION_ID);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_searchable_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        crs = new CommonRecyclerScreen(getContext(), view);
        // viewAllActivity is set in onAttach, which runs before onViewCreated. Without it, there
        // is no query or ids to load with, so no listener, layout manager or search is set up.
        if (viewAllActivity != null) {
            setClickListener();
            setupLayoutManager();
            searchForNewQuery();
        }
    }

    private void setClickListener() {

        crs.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without this flag, a retry with an unchanged query would hit the early return in
                // searchForNewQuery and load nothing.
                retryClicked = true;
                searchForNewQuery();
            }
        });

        crs.setSwipeListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Rebuilding the layout manager also stops the refresh spinner and sets the screen
                // to DONE before the reload sets LOADING.
                setupLayoutManager();
                retryClicked = true;
                searchForNewQuery();
            }
        });
    }

    /**
     * Reads the query from the host activity's activeQuery field and restarts paging from page
     * one: it builds a new list and adapter, cancels any running fetch, resets the flags and
     * requests the first page.
     */
    public void searchForNewQuery() {
        if (viewAllActivity != null) {
            String viewQuery = viewAllActivity.activeQuery;

            // Reloads from page one only when the activity's query differs from the last one used
            // or retry or pull-to-refresh was used. Otherwise a repeated call with the same query
            // returns here.
            if (activeQuery == null || !activeQuery.equals(viewQuery) || retryClicked) {
                activeQuery = viewQuery;
                retryClicked = false;
            } else
                return;
            // activeQuery is already updated at this point. A later call with the same query
            // returns early unless retryClicked is set, which is why retry and refresh set it.
            if (!ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
                crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                Toast.makeText(getContext(), getResources().getString(R.string.error_fortrainer_connection_unavailable), Toast.LENGTH_SHORT).show();
                return;
            }
            // In search-only mode, an empty or null query leaves the current list and screen as
            // they are, and no request is made.
            if (isSearchOnly && (activeQuery == null || activeQuery.length() == 0))
                return;
            recyclerItems = new ArrayList<>();
            if (adapter != null)
                adapter.notifyDataSetChanged();

            adapter = new ViewAllListAdapter(getContext(), recyclerItems, this);
            loadedPages = 0;

            adapter.notifyDataSetChanged();
            crs.setScreen(CommonRecyclerScreen.ScreenMode.LOADING);
            // A cancelled AsyncTask does not run onPostExecute, so a page still loading for the
            // old query cannot be appended to the new list.
            forceStopBackgroundProcess();
            // Cleared after the cancel because the cancelled task will never reach
            // onListPageLoaded, which is what normally clears the lock.
            lockOnLoad = false;
            lastPageLoaded = false;
            crs.attachAdapter(adapter);
            fetchNextPage();

        } else {
            Toast.makeText(getContext(), "No activity found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Column count for the grid. Tile item types read it from integer resources, and any other
     * type, such as list rows or SPACE, gets a single column.
     */
    private int getSpanBasedOnMode() {
        IWRecyclerItem.ItemType iwItemType = getIwItemType();
        switch (iwItemType) {
            case COURSE_TILE:
                return getResources().getInteger(R.integer.maxtile_course_general);
            case COLLECTION_TILE:
                return getResources().getInteger(R.integer.maxtile_collection_general);
            case HOME_CATEGORIES_TILE:
                return getResources().getInteger(R.integer.maxtile_collection_general);
            default:
                return 1;
        }
    }

    //set layout manager to fragment recyclerview
    private void setupLayoutManager() {

        // Called from onViewCreated and on every pull-to-refresh, so a fresh GridLayoutManager
        // replaces the previous one each time.
        int span = getSpanBasedOnMode();
        GridLayoutManager llm = new GridLayoutManager(getContext(), span);
        setSpanSizeLookUpForLayoutManager(llm);
        crs.setLayoutManager(llm);
        crs.setSwipeRefreshing(false);
        crs.setScreen(CommonRecyclerScreen.ScreenMode.DONE);
    }


    //especially to display full width header items and loaders on screen
    private void setSpanSizeLookUpForLayoutManager(GridLayoutManager llm) {
        int maxSpan = llm.getSpanCount();
        // Tiles take one cell, and every other item type fills the whole row. For instance, with a
        // span count of 3, a header or loading marker takes all 3 cells while course tiles sit
        // three to a row.
        llm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                IWRecyclerItem item = recyclerItems.get(position);
                IWRecyclerItem.ItemType itemType = item.getItemType();
                switch (itemType) {

                    case SPACE:
                        return maxSpan;
                    case COURSE_TILE:
                    case COLLECTION_TILE:
                    case HOME_CATEGORIES_TILE:
                        return 1;
                    case FULL_SPAN_HEADER:
                    case MORE_LOADING:
                    case COME_BACK_LATER:
                    case COMPLETE_ACK:
                    case CARD_ACK:
                    case STANDALONE_CARD_HEADER:
                        return maxSpan;
                }
                return maxSpan;
            }
        });
    }


    /**
     * Cancels the running page task and drops the reference. When no task has been started yet,
     * the call on the null field throws, and the catch turns that into a printed stack trace, so
     * the method just returns.
     */
    private void forceStopBackgroundProcess() {
        try {
            fetchNextPageAsync.cancel(true);
            fetchNextPageAsync = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ViewAllListActivity.TabType getActiveTabMode() {
        return activeTabMode;
    }

    public void setActiveTabMode(ViewAllListActivity.TabType activeTabMode) {
        this.activeTabMode = activeTabMode;
    }

    public ViewAllListActivity getViewAllActivity() {
        return viewAllActivity;
    }

    public void setViewAllActivity(ViewAllListActivity viewAllActivity) {
        this.viewAllActivity = viewAllActivity;
    }


    //////////////Loading/fetch methods///////////////////////////
    @Override
    public void OnScrollEndReached() {
        fetchNextPage();
    }

    /**
     * Starts a background fetch of page loadedPages + 1 unless one is already running, there is no
     * connection, or the last page is already loaded.
     */
    private void fetchNextPage() {
        if (lockOnLoad) return;
        lockOnLoad = true;
        if (!ForTrainertUtil.isDataAdapterOn(getContext(), null) || lastPageLoaded) {
            lockOnLoad = false;
            // The RETRY screen replaces the list only when nothing has loaded yet. Once items are
            // shown, a failed fetch of a later page leaves them in place.
            if (!lastPageLoaded && loadedPages == 0)
                crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
            return;
        }
        fetchNextPageAsync = new FetchNextPageAsync();
        fetchNextPageAsync.execute(getContext());

    }

    /**
     * Runs on the main thread with one page of parsed models, or null when the fetch failed.
     */
    private void onListPageLoaded(List dataList) {
        lockOnLoad = false;
        // loadedPages is not incremented on failure, so the next attempt asks for the same page
        // number again.
        if (dataList == null) {
            //something went wrong...return from here and show reload button
            crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
            return;
        }
        loadedPages++;
        // With PER_PAGE of 10, a query with 23 results comes back as pages of 10, 10 and 3. The
        // third page sets this flag. With exactly 20 results, a third request returns 0 items,
        // which sets the flag and adds nothing.
        if (dataList.size() < PER_PAGE) {  //last page loaded avoid further fetch
            lastPageLoaded = true;
        }

        // On the first page, the activity is told the result count. Then an empty result gets a
        // "No result to show" card, and most modes get a count header, while FEATURED_COURSES,
        // RECENT_COURSES and EXPANDED_HOME_CATEGORY get no header.
        if (loadedPages == 1) {
            crs.setScreen(CommonRecyclerScreen.ScreenMode.DONE);
            viewAllActivity.onTabFirstPageFetched(activeTabMode, resultsCount);
            //search results calculations and visibility
            if (dataList.size() == 0) {
                IWRecyclerItem ack = new IWRecyclerItem(IWRecyclerItem.ItemType.CARD_ACK, "No result to show");
                recyclerItems.add(ack);
                adapter.notifyItemInserted(recyclerItems.size() - 1);
            }
            else if(!(activeTabMode.equals(ViewAllListActivity.TabType.FEATURED_COURSES))
                    && !(activeTabMode.equals(ViewAllListActivity.TabType.RECENT_COURSES))
                    && !(activeTabMode.equals((ViewAllListActivity.TabType.EXPANDED_HOME_CATEGORY)))){
                //calculate results title to be shown
                String resultTitle = getSearchResultTitle();
                CommonCardTitleOption cardHeaderOption = new CommonCardTitleOption(0, resultTitle, null);
                IWRecyclerItem header = new IWRecyclerItem(IWRecyclerItem.ItemType.STANDALONE_CARD_HEADER, cardHeaderOption);
                recyclerItems.add(header);
                adapter.notifyItemInserted(recyclerItems.size()-1);
            }
        } else {
            // Later pages first remove the loading marker added after the previous page, so it
            // stays the last row and appears only once.
            ForTrainertUtil.removeLoadingFromEnd(recyclerItems, adapter);
        }
        if (dataList.size() > 0)
            addItemsToRecyclerList(dataList);
        // The marker is appended only when more pages may follow. It occupies a full row through
        // the span lookup.
        if (!lastPageLoaded) {  //not last page so add loading more to end
            ForTrainertUtil.addLoadingMoreAtEnd(recyclerItems, adapter, false);
        }

    }

    /**
     * Converts a page of models into recycler items and appends them. The insert notice starts at
     * the old size, so rows already shown are not rebound.
     */
    private void addItemsToRecyclerList(List dataList) {
        int prevSize = recyclerItems.size();
        List<IWRecyclerItem> iwItems = new ArrayList<>();
        // Category and home-category modes use their model's own converters. Every other mode
        // wraps each object as-is with the type from getIwItemType.
        switch (activeTabMode) {
            case CATEGORY_CHILD_CATEGORIES:
                iwItems = Category.getIWItemsForCategories(dataList, false);
                break;
            case EXPANDED_HOME_CATEGORY:
                 iwItems = HomeCategories.getIWItemsForCategories(dataList, false);
                 break;
            case FEATURED_COURSES:
                iwItems=HomeCategories.getIWItemsForCategories(dataList, false);
                break;
            case RECENT_COURSES:
                iwItems=HomeCategories.getIWItemsForCategories(dataList, false);
                break;
            default:
                iwItems = getBasicRecyclerItems(dataList);
                break;
        }
        recyclerItems.addAll(iwItems);
        adapter.notifyItemRangeInserted(prevSize, iwItems.size());

    }

    /**
     * Each model object becomes one IWRecyclerItem of the tab's item type, in the order received.
     */
    private List<IWRecyclerItem> getBasicRecyclerItems(List dataList) {
        List<IWRecyclerItem> items = new ArrayList<>();
        IWRecyclerItem.ItemType iwItemType = getIwItemType();
        for (int i = 0; i < dataList.size(); i++) {
            IWRecyclerItem item = new IWRecyclerItem(iwItemType, dataList.get(i));
            items.add(item);
        }

        return items;
    }

    //////////////END of loading methods/////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast requires the host to be a ViewAllListActivity. If its tab types are not read
        // yet, the intent is parsed before this fragment registers itself.
        viewAllActivity = (ViewAllListActivity) context;
        if (viewAllActivity.activeTabTypes == null)
            viewAllActivity.readIntent();
        viewAllActivity.addSearchableFragment(this);
    }

    /**
     * Builds the header text from resultsCount, a noun chosen by mode and count, and the query
     * when there is one. For example, 3 results in CATEGORY_COURSES for the query java give "3
     * courses matched `java`".
     */
    private String getSearchResultTitle() {
        String title = resultsCount + "";
        switch (activeTabMode) {

            case CATEGORY_CHILD_CATEGORIES:
                if (resultsCount == 1)
                    title += " category";
                else
                    title += " categories";
                break;
            case RECENT_COURSES:
                if(resultsCount==1)
                    title+= " Recent";
                 else
                     title+= " Recent";
                    break;
            case FEATURED_COURSES:
              if(resultsCount==1)
                  title+= " Featured";
             else
                 title+= " Featured";
                break;
            case EXPANDED_HOME_CATEGORY:
                if(resultsCount==1)
                    title+= " course";
                else
                    title+= " courses";
                break;
            case CATEGORY_DESCENDANT_CATEGORIES:
                if (resultsCount == 1)
                    title += " category";
                else
                    title += " categories";
                break;
            case CATEGORY_COURSES:
                if (resultsCount == 1)
                    title += " course";
                else
                    title += " courses";
                break;
            case CATEGORY_COLLECTIONS:
                if (resultsCount == 1)
                    title += " collection";
                else
                    title += " collections";
                break;
            case USER_FAVOURITE_CATEGORIES:
                if (resultsCount == 1)
                    title += " category";
                else
                    title += " categories";
                break;
            case HOME_COLLECTIONS:
                if (resultsCount == 1)
                    title += " collection";
                else
                    title += " collections";
                break;
            case HOME_COURSES:
                if (resultsCount == 1)
                    title += " course";
                else
                    title += " courses";
                break;
            case COURSES_OF_COLLECTIONS:
                if (resultsCount == 1)
                    title += " course";
                else
                    title += " courses";
                break;

        }
        if (activeQuery != null && activeQuery.length() > 0)
            title += " matched `" + activeQuery + "`";
        return title;
    }

    ///// every view all fragment must provide an item type  ///////
    private IWRecyclerItem.ItemType getIwItemType() {
        // The type drives both the grid span and the item wrapping in getBasicRecyclerItems. A
        // mode with no case gets SPACE, which takes one column in getSpanBasedOnMode and a full
        // row in the span lookup.
        switch (activeTabMode) {

            case CATEGORY_CHILD_CATEGORIES:
                return IWRecyclerItem.ItemType.CATEGORY_LIST_ITEM;
            case RECENT_COURSES:
                return IWRecyclerItem.ItemType.HOME_CATEGORIES_TILE;

            case FEATURED_COURSES:
                 return IWRecyclerItem.ItemType.HOME_CATEGORIES_TILE;

            case EXPANDED_HOME_CATEGORY:
                 return IWRecyclerItem.ItemType.HOME_CATEGORIES_TILE;

            case CATEGORY_DESCENDANT_CATEGORIES:
                return IWRecyclerItem.ItemType.CATEGORY_LIST_ITEM;
            case CATEGORY_COURSES:
                return IWRecyclerItem.ItemType.COURSE_TILE;
            case CATEGORY_COLLECTIONS:
                return IWRecyclerItem.ItemType.COLLECTION_TILE;
            case USER_FAVOURITE_CATEGORIES:
                return IWRecyclerItem.ItemType.CATEGORY_LIST_ITEM;
            case HOME_COLLECTIONS:
                return IWRecyclerItem.ItemType.COLLECTION_TILE;
            case HOME_COURSES:
                return IWRecyclerItem.ItemType.COURSE_TILE;
            case COURSES_OF_COLLECTIONS:
                return IWRecyclerItem.ItemType.HOME_CATEGORIES_TILE;
            default:
                return IWRecyclerItem.ItemType.SPACE;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because the instance is retained, this runs only on the final destroy, not on rotation,
        // so a page in flight survives a configuration change.
        forceStopBackgroundProcess();
    }


    //listCalls and AsyncTasks must only be made here. this will make
    //this activity children compatible and efficient for layout change usage
    class FetchNextPageAsync extends AsyncTask<Context, Integer, List<?>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Calls the endpoint for the tab mode with the query, page loadedPages + 1 and PER_PAGE.
         * Object responses give "total_entries" for resultsCount and the array under a
         * mode-specific key, while RECENT_COURSES and FEATURED_COURSES get the array directly. Any
         * exception, such as a network error or a missing key, makes the method return null, which
         * onListPageLoaded shows as RETRY.
         */
        @Override
        protected List<?> doInBackground(Context... contexts) {
            Context context = contexts[0];
            try {
                JsonArray jsonArray = null;
                Type listType = null;
                switch (activeTabMode) {

                    case CATEGORY_CHILD_CATEGORIES:
                        JsonObject jo = RetrofitHelper.getRetrofitService(context).getCategoryChildrenCategoriesAsync(viewAllActivity.categoryID,
                                activeQuery, loadedPages + 1, PER_PAGE);
                        resultsCount = jo.get("total_entries").getAsInt();
                        jsonArray = jo.getAsJsonArray("sub_categories");
                        listType = new TypeToken<ArrayList<Category>>() {
                        }.getType();
                        break;
                    case RECENT_COURSES:
                         jsonArray = RetrofitHelper.getRetrofitService(context).getRecentAsync(
                                activeQuery,loadedPages+1,PER_PAGE);
                        listType= new TypeToken<ArrayList<CommonHomeItem>>(){}.getType();
                        break;
                    case EXPANDED_HOME_CATEGORY:
                        // Both shared lists are reset on each page. The returned page is the
                        // commonHomeItems field itself, filled with the items of each received
                        // category whose id equals categoryId. For example, with categories 4 and
                        // 7 received and categoryId 7, only the items of 7 are returned.
                        receivedRecentItems.clear();
                        commonHomeItems.clear();
                        jsonArray = RetrofitHelper.getRetrofitService(context).getExpandedCategoriesAsync(activeQuery,loadedPages+1,PER_PAGE);
                        Type type= new TypeToken<ArrayList<HomeCategories>>(){}.getType();
                        receivedRecentItems= new Gson().fromJson(jsonArray,type);
                        for (HomeCategories item: receivedRecentItems){
                            if(item.getId()==categoryId){
                                commonHomeItems.addAll(item.getCommonHomeItems());
                            }
                        }
                        return commonHomeItems;
                    case FEATURED_COURSES:
                        jsonArray=RetrofitHelper.getRetrofitService(context).getFeaturedAsync(activeQuery,loadedPages+1,PER_PAGE);
                        listType= new TypeToken<ArrayList<CommonHomeItem>>(){}.getType();
                        break;
                    case CATEGORY_DESCENDANT_CATEGORIES:
                        JsonObject jo3 = RetrofitHelper.getRetrofitService(context).getCategoryDescendantCategoriesAsync(viewAllActivity.categoryID,
                                activeQuery, loadedPages + 1, PER_PAGE);
                        resultsCount = jo3.get("total_entries").getAsInt();
                        jsonArray = jo3.getAsJsonArray("descendant_categories");
                        listType = new TypeToken<ArrayList<Category>>() {
                        }.getType();
                        break;
                    case CATEGORY_COURSES:
                        JsonObject jo2 = RetrofitHelper.getRetrofitService(context).getCategoryCoursesAsync(viewAllActivity.categoryID,
                                activeQuery, loadedPages + 1, PER_PAGE);
                        resultsCount = jo2.get("total_entries").getAsInt();
                        jsonArray = jo2.getAsJsonArray("courses");
                        listType = new TypeToken<ArrayList<Course>>() {
                        }.getType();
                        break;
                    case CATEGORY_COLLECTIONS:
                        JsonObject jo5 = RetrofitHelper.getRetrofitService(context).getCategoryCollectionsAsync(viewAllActivity.categoryID,
                                activeQuery, loadedPages + 1, PER_PAGE);
                        resultsCount = jo5.get("total_entries").getAsInt();
                        jsonArray = jo5.getAsJsonArray("collections");
                        listType = new TypeToken<ArrayList<Collection>>() {
                        }.getType();
                        break;
                    case USER_FAVOURITE_CATEGORIES:
                        JsonObject jo6 = RetrofitHelper.getRetrofitService(context).getFavCategoryAsync(viewAllActivity.userID,
                                activeQuery, loadedPages + 1, PER_PAGE);
                        resultsCount = jo6.get("total_entries").getAsInt();
                        jsonArray = jo6.getAsJsonArray("categories");
                        listType = new TypeToken<ArrayList<Category>>() {
                        }.getType();
                        break;
                    case HOME_COLLECTIONS:
                        JsonObject jo7 = RetrofitHelper.getRetrofitService(context).getHomeCollectionsAsync(
                                activeQuery, loadedPages + 1, PER_PAGE);
                        resultsCount = jo7.get("total_entries").getAsInt();
                        jsonArray = jo7.getAsJsonArray("collections");
                        listType = new TypeToken<ArrayList<Collection>>() {
                        }.getType();
                        break;
                    case HOME_COURSES:
                        JsonObject jo8 = RetrofitHelper.getRetrofitService(context).getHomeCoursesAsync(
                                activeQuery, loadedPages + 1, PER_PAGE);
                        resultsCount = jo8.get("total_entries").getAsInt();
                        jsonArray = jo8.getAsJsonArray("courses");
                        listType = new TypeToken<ArrayList<Course>>() {
                        }.getType();
                        break;
                    case COURSES_OF_COLLECTIONS:
                        JsonObject jo9= RetrofitHelper.getRetrofitService(context).getCoursesOfCollectionAsync(
                                activeQuery,collectionId,categoryId,loadedPages+1, PER_PAGE
                        );
                        // The items are parsed straight from "common_home_items".
                        resultsCount = jo9.get("total_entries").getAsInt();
                        // This mode parses and returns its page here, so it never reaches the
                        // shared parse below.
                        return new Gson().fromJson(jo9.getAsJsonArray("common_home_items"),new TypeToken<List<CommonHomeItem>>(){}.getType());


                }
                // Shared parse for the modes that break out of the switch, using the array and
                // element type picked in their case. If no case matched, jsonArray is still null,
                // and Gson returns null for a null element.
                Gson gson = new Gson();
                return gson.fromJson(jsonArray, listType);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(List<?> objects) {
            super.onPostExecute(objects);
            // onPostExecute runs on the main thread, so onListPageLoaded can safely touch the
            // adapter and views. It is not called for a cancelled task.
            onListPageLoaded(objects);

        }
    }


}
