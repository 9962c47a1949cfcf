/*
 * Shows one tab of a search screen (courses, collections or categories, chosen by an int argument)
 * as a paged grid or list, working with its host TabbedSearchActivity. A query update rebuilds the
 * list and adapter; a page is then fetched on an AsyncTask, but only while the tab is visible, and
 * later pages load on scroll end until a page comes back shorter than PER_PAGE. The first page
 * also carries result counts for every tab type, which are reported to the activity, and a count
 * map pushed by the activity can mark this tab empty early. The flags isSearchPending, lockOnLoad,
 * lastPageLoaded and loadedPages are shared by the UI callbacks and the task, and gate every
 * fetch. In overlay mode the fragment searches with an empty query on its own and does not report
 * back.
 */
package in.mineto.learnaptandroid.coremodule.activities.tabbedSearch;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.CommonRecyclerScreen;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the adapter's scroll-end callback so reaching the bottom of the list can request the
 * next page.
 */
public class TabbedSearchFragment extends Fragment implements ViewAllListAdapter.OnScrollEndReachedListener {

    private static final String TAG = "tabbedSearch";
    /**
     * Bundle key under which newInstance stores the tab id, so the id is restored when the system
     * recreates the fragment.
     */
    private static final String SEARCH_TYPE_ID = "param1";

    /**
     * Converted to a SearchTabType by getActiveSearchType, which decides the endpoint, JSON key,
     * item type and span.
     */
    private int searchTypeID;

    /**
     * Assigned in onAttach; onCreate uses it at once, which relies on Android attaching the
     * fragment before creating it.
     */
    private TabbedSearchActivity tabbedSearchActivity;

    CommonRecyclerScreen crs;

    /**
     * Filled by readSearchCounts from the first page's response and passed to the activity in
     * onFirstPageReceived.
     */
    int coursesCount, collectionCount, categoriesCount, usersCount, organizationsCount;

    ViewAllListAdapter adapter;
    /**
     * Same list instance the adapter renders; the span size lookup indexes into it, so items must
     * only be added or removed together with an adapter notification.
     */
    List<IWRecyclerItem> recyclerItems;

    boolean isOverlayFragment = false;
    /**
     * True from a query update until the first page arrives or the count map shows zero results;
     * while true, scroll-end events do not fetch.
     */
    boolean isSearchPending;

    /**
     * Keeps at most one page request running; set in fetchNextPage and cleared on its early
     * return, in onListPageLoaded and in onQueryUpdated.
     */
    boolean lockOnLoad;
    FetchNextPageAsync fetchNextPageAsync;
    boolean lastPageLoaded;
    /**
     * Pages received for the current query; the next request asks for page loadedPages + 1, and
     * zero marks the first request, the one that reads counts.
     */
    int loadedPages;
    /**
     * Page size; any page with fewer items than this is treated as the last.
     */
    int PER_PAGE = 10;
    String activeQuery = null;
    boolean retryClicked = false;
    HashMap<TabbedSearchActivity.SearchTabType, Integer> tabResultHashMap;


    public static TabbedSearchFragment newInstance(int param1) {
        TabbedSearchFragment fragment = new TabbedSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SEARCH_TYPE_ID, param1);
        fragment.setArguments(bundle);
        return fragment;
    }

    public TabbedSearchFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            searchTypeID = getArguments().getInt(SEARCH_TYPE_ID);
            // Registers this instance with the activity under its tab type so the activity can
            // route query and count updates to it.
            tabbedSearchActivity.registerTabbedFragment(this, getActiveSearchType());

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tabbed_search, container, false);
        crs = new CommonRecyclerScreen(getContext(), v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The retry listener and grid layout are set before any query runs, so the adapter
        // attached later already has its layout manager.
        addClickListener();
        setupLayoutManager();

        // An overlay tab starts its own empty-query search; otherwise the activity is told the
        // view exists and drives the query from there.
        if(isOverlayFragment){
            onQueryUpdated();
        }else{
            tabbedSearchActivity.onFragmentViewCreated(getActiveSearchType());
        }
    }

    private void setupLayoutManager() {
        int span = getSpanBasedOnMode();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), span);
        setSpanSizeLookUpForLayoutManager(layoutManager);
        crs.setLayoutManager(layoutManager);
    }

    /**
     * Tile tabs use a column count from integer resources; category and any other tabs use a
     * single column.
     */
    private int getSpanBasedOnMode() {

        switch (getIwItemType()) {
            case COURSE_TILE:
                return getResources().getInteger(R.integer.maxtile_course_general);

            case COLLECTION_TILE:
                return getResources().getInteger(R.integer.maxtile_collection_general);

            default:
                return 1;
        }
    }

    public String getActiveQuery() {
        return activeQuery;
    }

    public void setActiveQuery(String activeQuery) {
        this.activeQuery = activeQuery;
    }

    /**
     * Tiles take one cell, while space, header, loading and any other item types take a whole row;
     * for example, with a span of 3 the loading row spans 3 cells and sits alone at the end.
     */
    private void setSpanSizeLookUpForLayoutManager(final GridLayoutManager layoutManager) {

        final int maxSpanCount = layoutManager.getSpanCount();

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the field at lookup time, so the lookup follows the new list after
                // onQueryUpdated replaces it.
                switch (recyclerItems.get(position).getItemType()) {
                    case COURSE_TILE:
                    case COLLECTION_TILE:
                        return 1;

                    case SPACE:
                    case FULL_SPAN_HEADER:
                    case MORE_LOADING:
                        return maxSpanCount;
                }

                return maxSpanCount;
            }
        });
    }

    private void addClickListener() {
        // Retry runs the whole query update again, resetting the list rather than resuming a page.
        crs.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQueryUpdated();
            }
        });
    }


    public TabbedSearchActivity.SearchTabType getActiveSearchType() {
        return TabbedSearchActivity.SearchTabType.getTypeForID(searchTypeID);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // A host that is not a TabbedSearchActivity fails here with a ClassCastException.
        tabbedSearchActivity = (TabbedSearchActivity) context;
    }

    public void onQueryUpdated() { // maps as new query update
        if (isOverlayFragment){
            activeQuery = "";
        }else{
            activeQuery = tabbedSearchActivity.getActiveSearchText();
        }

        // Set before the connection check, so a tab left on the retry screen still counts as
        // pending.
        isSearchPending = true; //query has updated, now have to fetch results in this tab

        if (!ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
            crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
            Toast.makeText(getContext(), getResources().getString(R.string.error_fortrainer_connection_unavailable), Toast.LENGTH_SHORT).show();
            return;
        }

        // A fresh list and adapter replace the previous query's; loadedPages goes back to zero so
        // the next request asks for page 1.
        recyclerItems = new ArrayList<>();
        if (adapter != null) adapter.notifyDataSetChanged();
        adapter = new ViewAllListAdapter(getContext(), recyclerItems, TabbedSearchFragment.this);
        loadedPages = 0;

        // Cancelling the running task keeps its late result out of the new list, because a
        // cancelled AsyncTask does not call onPostExecute.
        forceStopBackgroundProcess();

        if (adapter != null)
            adapter.notifyDataSetChanged();
        crs.attachAdapter(adapter);

        // The loading row is the only item until the first page arrives.
        ForTrainertUtil.addLoadingMoreAtEnd(recyclerItems, adapter, false);
        crs.setScreen(CommonRecyclerScreen.ScreenMode.DONE);
        // Cleared here because a cancelled task never reaches onListPageLoaded, which would
        // otherwise leave the lock set.
        lockOnLoad = false;
        lastPageLoaded = false;

        searchNewQueryIfVisibleAndPending();
    }

    /**
     * Hidden tabs keep the query pending and fetch later, when setUserVisibleHint reports them
     * visible.
     */
    private void searchNewQueryIfVisibleAndPending() {
        if(isSearchPending){
            if(getUserVisibleHint()) {// only if selected
                fetchNextPage();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) // if this fragment is visible from swipe, search new query if it was haulted during invisible state
            searchNewQueryIfVisibleAndPending();
    }

    public boolean isOverlayFragment() {
        return isOverlayFragment;
    }

    public void setOverlayFragment(boolean overlayFragment) {
        isOverlayFragment = overlayFragment;
    }

    @Override
    public void OnScrollEndReached() {
        // While the first page is pending, only the query path may fetch, so scrolling cannot
        // start a second first-page request.
        if(!isSearchPending){//search pending wlll not trigger next page load, only activity replies can trigger filling
            fetchNextPage();
        }
    }


    /**
     * With no connection or after the last page it releases the lock and returns; the retry screen
     * appears only when nothing has loaded yet.
     */
    private void fetchNextPage() {
        if (lockOnLoad) return;
        lockOnLoad = true;

        if (!ForTrainertUtil.isDataAdapterOn(getContext(), null) || lastPageLoaded) {
            lockOnLoad = false;
            if (!lastPageLoaded && loadedPages == 0)
                crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
            return;
        }

        // A new task is created per page and kept in the field so a query update or onDestroy can
        // cancel it.
        fetchNextPageAsync = new FetchNextPageAsync();
        fetchNextPageAsync.execute(getContext());
    }

    private void onListPageLoaded(List list) {
        lockOnLoad = false;

        // A null list means the request or parsing threw inside doInBackground.
        if (list == null) {
            crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);

            // The activity hears of the failure only when this tab is the type it is tracking.
            if (tabbedSearchActivity.getTrackableType() == getActiveSearchType()) {
                tabbedSearchActivity.onCallFailed();
            }
            return;
        }

        loadedPages++;

        // With PER_PAGE 10, a 7-item page ends paging; a full 10-item page allows another request,
        // and if that one returns 0 items it becomes the last page.
        if (list.size() < PER_PAGE) {
            // i.e. this is last page or there is no single result
            lastPageLoaded = true;
        }

        // The loading row is removed before new items are added and re-added afterwards, so it
        // always stays last.
        ForTrainertUtil.removeLoadingFromEnd(recyclerItems, adapter);

        // The first page switches the screen to its loaded state, clears the pending flag, adds a
        // no-result marker if empty, and reports the counts unless this is an overlay.
        if (loadedPages == 1) { // this fragment has completed loading first time load
            crs.setScreen(CommonRecyclerScreen.ScreenMode.DONE);
            isSearchPending = false;

            if (list.size() == 0) {
                IWRecyclerItem noResultItem = new IWRecyclerItem(IWRecyclerItem.ItemType.NO_SEARCH_RESULT_ACK, this);
                recyclerItems.add(noResultItem);
                adapter.notifyItemInserted(recyclerItems.size() - 1);
            }

            if (!isOverlayFragment) {
                tabbedSearchActivity.onFirstPageReceived(activeQuery, getActiveSearchType(), coursesCount, collectionCount, categoriesCount, usersCount, organizationsCount);
            }
        }



        if(list.size() > 0){
            addItemsToRecyclerList(list);
        }

        if (!lastPageLoaded) {
            ForTrainertUtil.addLoadingMoreAtEnd(recyclerItems, adapter, false);
        }
    }

    /**
     * When no task has been started, the field is null and the resulting NullPointerException is
     * swallowed by the empty catch.
     */
    private void forceStopBackgroundProcess() {
        try {
            fetchNextPageAsync.cancel(true);
            fetchNextPageAsync = null;
        } catch (Exception e) {
        }
    }

    /**
     * Wraps each result in an item of this tab's type and notifies only the appended range; for
     * example, 10 existing rows plus 10 results inserts positions 10 to 19.
     */
    private void addItemsToRecyclerList(List list) { // add results to adapter
        List<IWRecyclerItem> currentItems = new ArrayList<>();
        IWRecyclerItem.ItemType itemType = getIwItemType();

        for (int i = 0; i < list.size(); i++) {
            currentItems.add(new IWRecyclerItem(itemType, list.get(i)));
        }

        int offset = recyclerItems.size();
        recyclerItems.addAll(currentItems);

        adapter.notifyItemRangeInserted(offset, currentItems.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        forceStopBackgroundProcess();
    }

    /**
     * Tabs other than the three search types get SPACE, which the span lookup draws at full width.
     */
    private IWRecyclerItem.ItemType getIwItemType() {
        IWRecyclerItem.ItemType itemType;
        switch (getActiveSearchType()) {
            case TAB_COURSES:
                itemType = IWRecyclerItem.ItemType.COURSE_TILE;
                break;

            case TAB_COLLECTIONS:
                itemType = IWRecyclerItem.ItemType.COLLECTION_TILE;
                break;

            case TAB_CATEGORIES:
                itemType = IWRecyclerItem.ItemType.CATEGORY_LIST_ITEM;
                break;

            default:
                itemType = IWRecyclerItem.ItemType.SPACE;
                break;
        }
        return itemType;
    }

    /**
     * Overlay tabs ignore the map; otherwise it is kept for getSearchTypeResultCountMap.
     */
    public void onResultCountReceived(HashMap<TabbedSearchActivity.SearchTabType, Integer> searchTypeIntegerHashMap) {
        if (isOverlayFragment) return;

        this.tabResultHashMap = searchTypeIntegerHashMap;
        // A zero count for this tab while its first page is still pending ends paging and shows
        // the no-result marker without waiting for the request.
        if (tabResultHashMap.get(getActiveSearchType()) == 0 && isSearchPending) { // means active search type didnt return any result
            isSearchPending = false;
            lastPageLoaded = true;
            ForTrainertUtil.removeLoadingFromEnd(recyclerItems, adapter);
            IWRecyclerItem noResultItem = new IWRecyclerItem(IWRecyclerItem.ItemType.NO_SEARCH_RESULT_ACK, this);
            recyclerItems.add(noResultItem);
            adapter.notifyItemInserted(recyclerItems.size() - 1);
        }
    }

    class FetchNextPageAsync extends AsyncTask<Context, Integer, List> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List doInBackground(Context... params) {
            JsonObject jsonObject = null;
            List list = null;
            Context context = params[0];
            JsonArray jArr = null;
            Type type = null;
            if (isOverlayFragment){
                activeQuery = "";// no query is needed for overlay fragment
            }else{
                activeQuery = tabbedSearchActivity.getActiveSearchText();
            }

            try {
                switch (getActiveSearchType()) {
                    case TAB_COURSES: {

                        jsonObject = RetrofitHelper.getRetrofitService(context).getTabbedSearchCourses(
                                activeQuery,
                                tabbedSearchActivity.isNeedToTrackHistory(),
                                loadedPages + 1,
                                PER_PAGE
                        );

                        jArr = jsonObject.getAsJsonArray("courses");
                        type = new TypeToken<ArrayList<Course>>() {
                        }.getType();
                        break;
                    }
                    case TAB_COLLECTIONS: {

                        jsonObject = RetrofitHelper.getRetrofitService(context).getTabbedSearchCollections(
                                activeQuery,
                                tabbedSearchActivity.isNeedToTrackHistory(),
                                loadedPages + 1,
                                PER_PAGE
                        );

                        jArr = jsonObject.getAsJsonArray("collections");
                        type = new TypeToken<ArrayList<Collection>>() {
                        }.getType();
                        break;
                    }

                    case TAB_CATEGORIES: {

                        jsonObject = RetrofitHelper.getRetrofitService(context).getTabbedSearchCategories(
                                activeQuery,
                                tabbedSearchActivity.isNeedToTrackHistory(),
                                loadedPages + 1,
                                PER_PAGE
                        );

                        jArr = jsonObject.getAsJsonArray("categories");
                        type = new TypeToken<ArrayList<Category>>() {
                        }.getType();
                        break;
                    }


                }
                // Counts are read only from the first page's response.
                if(loadedPages == 0) {
                    readSearchCounts(jsonObject);
                }


                // Gson turns the JSON array into an ArrayList of the chosen model type, returned
                // as a raw List.
                list = new Gson().fromJson(jArr, type);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return list;
        }

        @Override
        protected void onPostExecute(List list) {
            super.onPostExecute(list);
            onListPageLoaded(list);
        }
    }

    /**
     * Reads each count in order; if a key is missing, the exception stops the rest, which keep
     * their previous values.
     */
    private void readSearchCounts(JsonObject jsonObject) {
        try{
            coursesCount = jsonObject.get("courses_count").getAsInt();
            collectionCount = jsonObject.get("collections_count").getAsInt();
            categoriesCount = jsonObject.get("categories_count").getAsInt();
            usersCount = jsonObject.get("users_count").getAsInt();
            organizationsCount = jsonObject.get("organizations_count").getAsInt();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null until the activity has sent a count map, and always for overlay tabs, which
     * ignore it.
     */
    public HashMap<TabbedSearchActivity.SearchTabType, Integer> getSearchTypeResultCountMap() {
        return tabResultHashMap;
    }

    /**
     * Forwards a tapped tab type to the activity, which scrolls to that tab; ignored when not
     * attached.
     */
    public void onOptionalTypeClicked(TabbedSearchActivity.SearchTabType searchTabType) {
        if(tabbedSearchActivity != null) {
            tabbedSearchActivity.scrollToTabType(searchTabType);
        }
    }

    /**
     * Forwards a request to edit the query to the activity; ignored when not attached.
     */
    public void onEditQueryRequested() {
        if(tabbedSearchActivity != null){
            tabbedSearchActivity.onEditQueryRequested();
        }
    }
}
