/*
 * Lists the categories of one collection, each as a row of its courses, inside a
 * CommonRecyclerScreen with pull-to-refresh and retry. The collection is found through an index
 * kept in the fragment arguments and looked up in ActiveCollectionManager, and the fragment
 * registers itself on that collection in onCreate. Each reset discards the old rows and adapter,
 * shows a single loading row and runs LoadHomeCourseCardAsync. onPreExecute cancels the task and
 * shows retry when there is no network, doInBackground fetches the first page of categories, and
 * onPostExecute fills the list and notifies the collection's home activity. Starting a new load
 * and onDestroyView both cancel the previous task, so its onPostExecute does not touch the rebuilt
 * list.
 */
package in.mineto.learnaptandroid.coremodule.activities.collectionScreens;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.CollectionCoursesListAdapter;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.HomeCategories;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCollectionManager;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.CommonRecyclerScreen;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CoursesListFragment extends Fragment {
    private static final String ARG_ACTIVE_COLLECTION_INDEX = "param1";
    CollectionCoursesListAdapter adapter;
    NestedScrollView nestedScrollView;
    List<IWRecyclerItem> iwRecyclerItemList;
    /**
     * Holds the categories of the current load; it is emptied at each reset and filled in
     * onPostExecute.
     */
    List<HomeCategories> homeCategories = new ArrayList<>();
    CommonRecyclerScreen crs;
    /**
     * The task in flight, kept so it can be cancelled before a new load or when the view is
     * destroyed.
     */
    transient LoadHomeCourseCardAsync loadHomeCourseCardAsync;
    private int activeCollectionIndex;

    /**
     * The index goes into the arguments so it is restored when the system recreates the fragment.
     */
    public static CoursesListFragment newInstance(int activeCollectionIndex) {
        CoursesListFragment fragment = new CoursesListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ACTIVE_COLLECTION_INDEX, activeCollectionIndex);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View v) {
        nestedScrollView = v.findViewById(R.id.nestedScrollView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens only when arguments exist and the lookup returns a collection; a
        // failed lookup leaves the fragment unregistered.
        if (getArguments() != null) {
            activeCollectionIndex = getArguments().getInt(ARG_ACTIVE_COLLECTION_INDEX);
            Collection activeCollection = getActiveCollection();
            if (activeCollection != null)
                activeCollection.setAttachedCourseListFragment(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_courses_list, container, false);
        bindViews(v);
        // crs must exist before onViewCreated, which installs listeners and starts the first load
        // through it.
        crs = new CommonRecyclerScreen(getContext(), v);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setOnClickListener();
        resetScreen();
    }

    private void setOnClickListener() {
        // Retry reruns the full reset, which also rebuilds the adapter.
        crs.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetScreen();
            }
        });
    }

    /**
     * Returns null whenever the index lookup throws. The callers below check the result for
     * null.
     */
    public Collection getActiveCollection() {
        try {
            return ActiveCollectionManager.getCollection(activeCollectionIndex);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        // Cancelling keeps onPostExecute from writing into an adapter whose views are gone.
        if (loadHomeCourseCardAsync != null)
            loadHomeCourseCardAsync.cancel(true);
        super.onDestroyView();
    }

    /**
     * Whether or not the network is up, a pull-to-refresh listener that reruns this method is
     * installed and the list is rebuilt; a missing connection is handled later, in onPreExecute.
     */
    private void resetScreen() {
        if (ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
            crs.setSwipeListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            resetScreen();
                        }
                    }
            );
            setRecyclerViewAndAdapter();
        } else {
            crs.setSwipeListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    resetScreen();
                }
            });
            setRecyclerViewAndAdapter();
        }
    }

    private void setRecyclerViewAndAdapter() {
        // Clears the categories list before a new load.
        homeCategories.clear();
        // LOADING is set and at once replaced by DONE, so while fetching, the visible state is the
        // list holding the single loading row.
        crs.setScreen(CommonRecyclerScreen.ScreenMode.LOADING);
        crs.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        // A new list and adapter replace the old ones, so rows from an earlier load are dropped
        // rather than merged.
        iwRecyclerItemList = new ArrayList<>();
        iwRecyclerItemList.add(new IWRecyclerItem(IWRecyclerItem.ItemType.MORE_LOADING, null));
        adapter = new CollectionCoursesListAdapter(getContext(), iwRecyclerItemList);
        crs.attachAdapter(adapter);
        crs.setScreen(CommonRecyclerScreen.ScreenMode.DONE);
        loadHomeCourseCard();
    }

    private void loadHomeCourseCard() {
        try {
            // Cancelling the previous task keeps a slow earlier request from appending its rows to
            // the list just rebuilt.
            if (loadHomeCourseCardAsync != null)
                loadHomeCourseCardAsync.cancel(true);
            loadHomeCourseCardAsync = new LoadHomeCourseCardAsync(getContext());
            loadHomeCourseCardAsync.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Cancels the task when there is no network connection
    private void cancelCallIfRequired(AsyncTask asyncTask) {

        // The loading row and the screen are fixed here because after cancel(true) onPostExecute,
        // the usual cleanup, will not run.
        if (!ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
            ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItemList, adapter);
            crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
            asyncTask.cancel(true);
        }
    }

    private class LoadHomeCourseCardAsync extends AsyncTask<Void, Void, List<HomeCategories>> {

        /**
         * Context captured at creation; doInBackground uses it for the service and for resources.
         */
        private Context context;

        LoadHomeCourseCardAsync(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ForTrainertUtil.addLoadingMoreAtEnd(iwRecyclerItemList, adapter, false);
            // A cancel here happens before doInBackground runs, so onPostExecute is not called;
            // the loading row is removed and the retry screen shown instead.
            cancelCallIfRequired(this);
        }

        @Override
        protected List<HomeCategories> doInBackground(Void... params) {
            List<HomeCategories> loadedCategories = new ArrayList<>();
            // Any exception, including a null active collection or a failed request, is caught and
            // yields an empty list, which onPostExecute shows as the no-course row.
            try {
                // Requests page 1 with the page size from the scrollableCourseCollectionNo
                // resource; the call returns the array directly, so it blocks this background
                // thread until the response arrives.
                JsonArray responseJsonArr = RetrofitHelper.getRetrofitService(context)
                        .getCollectionExpandedCategoriesAsync(getActiveCollection().getId(), null, 1, context.getResources().getInteger(R.integer.scrollableCourseCollectionNo));
                Type listType = new TypeToken<ArrayList<HomeCategories>>() {
                }.getType();
                List<HomeCategories> result = new Gson().fromJson(responseJsonArr, listType);
                if (result.size() > 0)
                    loadedCategories.addAll(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return loadedCategories;
        }

        @Override
        protected void onPostExecute(List<HomeCategories> homeCategoriesList) {
            super.onPostExecute(homeCategoriesList);
            ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItemList, adapter);
            homeCategories.addAll(homeCategoriesList);
            Collection activeCollection = getActiveCollection();
            // An empty result, from no categories or from any failure in doInBackground, shows a
            // single acknowledgement row instead.
            if (homeCategoriesList.isEmpty()) {
                iwRecyclerItemList.add(new IWRecyclerItem(IWRecyclerItem.ItemType.ACK, "No Course added yet."));
                adapter.notifyItemInserted(iwRecyclerItemList.size() - 1);
            }
            // Rows are appended one at a time, and each is notified at the then-last position,
            // size - 1.
            for (HomeCategories homeCategories : homeCategoriesList) {
                ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItemList, adapter);
                // Categories without items add no row and do not notify the adapter.
                if (!homeCategories.getCommonHomeItems().isEmpty() && activeCollection != null) {
                    iwRecyclerItemList.add(HomeCategories.getCollectionCategoriesIWItem(context, homeCategories.getId(), homeCategories.getNameWithAncestors(), homeCategories.getCommonHomeItems(), homeCategories.isShowViewAllScreen(), activeCollection.getId()));
                    adapter.notifyItemInserted(iwRecyclerItemList.size() - 1);
                }
            }
            // Runs once after all categories are handled, also when the result is empty.
            if (activeCollection != null && activeCollection.getAttachedHomeActivity() != null)
                activeCollection.getAttachedHomeActivity().onAllCourseListCompleted();

        }
    }

}
