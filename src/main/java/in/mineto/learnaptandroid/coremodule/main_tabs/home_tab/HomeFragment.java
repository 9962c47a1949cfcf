/*
 * Builds a scrolling home list of cards by loading them one after another: a banner pager, a
 * "Recent" row, a "Featured" row, then one row per course category, and finally asks the server
 * for integrations and passes them to the host activity. Each AsyncTask appends its card to the
 * shared iwRecyclerItemList and calls loadNextCard from onPostExecute. loadNextCard starts the
 * first card whose loaded flag is still false, so the flags both record progress and drive the
 * chain. reloadHomeData begins a run by clearing the flags, list and adapter. onAttach must run
 * first, because the views and resetScreen use the context and listener it stores.
 */
package in.mineto.learnaptandroid.coremodule.main_tabs.home_tab;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.MainHomeAdapter;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.models.Banner;
import in.mineto.learnaptandroid.coremodule.models.CommonHomeItem;
import in.mineto.learnaptandroid.coremodule.models.HomeCategories;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.integrations.Integration;
import in.mineto.learnaptandroid.coremodule.utilities.CurrencyChangeBroadcastReceiver;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainerApplication;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.CommonRecyclerScreen;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registered with the application as its currency listener on every resume, so a change of
 * currency rebuilds the whole home list through resetScreen.
 */
public class HomeFragment extends Fragment implements CurrencyChangeBroadcastReceiver.CurrencyListener {

    private static final String TAG = "HomeFragment";
    /**
     * True while a chain of card loads is running; reloadHomeData returns early while it is set,
     * and it is cleared when the chain finishes, is cancelled or stops on a failed check in
     * loadNextCard.
     */
    private boolean isLoadingInProgress = false;
    /**
     * Becomes true only when all four cards have finished; until then a failed check shows the
     * full-screen retry state, and updateScreen does nothing.
     */
    private boolean isInitLoadCompleted = false;
    /**
     * Set when ForTrainertUtil.isDataAdapterOn throws inside loadNextCard, and cleared when a card
     * load goes ahead.
     */
    private boolean loadingPendingOnAttach = false;
    private Activity context;
    private boolean isLoaded = false;
    private StartActivity startActivity;
    private IntegrationsLoadedListener integrationsLoadedListener;

    private RelativeLayout loadingPanel;
    private LinearLayout llError;
    private Button bnError;
    private ImageView imgError;
    private TextView tvError;

    public CommonRecyclerScreen crs;
    private boolean isHomeCategoryRowLoaded = false;
    private boolean isBannerLoaded;
    private boolean isHomeRecentLoaded = false;
    private boolean isHomeFeaturedLoaded = false;
    private IWRecyclerItem crBannerPager;
    /**
     * Banners from the latest fetch, filtered in onPostExecute; kept between runs, so a failed
     * fetch returns the previous list.
     */
    private List<Banner> loadedBanners = null;
    private IWRecyclerItem iwHomeCourseCard;
    private IWRecyclerItem iwHomeRecentCard;
    private IWRecyclerItem iwHomeFeaturedCard;
    /**
     * Backing list of the adapter; replaced with a new list on each reload, and the tasks append
     * cards to it in load order.
     */
    private List<IWRecyclerItem> iwRecyclerItemList;
    /**
     * Result lists that the background tasks append to and return; loadNextCard clears each one
     * just before its task runs, so a failed fetch yields an empty list rather than stale rows.
     */
    private List<HomeCategories> homeCategories = new ArrayList<>();
    private List<CommonHomeItem> recentCategories = new ArrayList<>();
    private List<CommonHomeItem> featuredCategories = new ArrayList<>();
    private MainHomeAdapter mainHomeAdapter = null;
    private ArrayList<Integration> integrations = new ArrayList<>();
    
    /**
     * One instance per task type, recreated by createAsyncTaskInstances at the start of each
     * reload because an AsyncTask instance can be executed only once.
     */
    transient FetchBannersAsync fetchBannersAsync;
    transient LoadHomeCourseCardAsync loadHomeCourseCardAsync;
    transient LoadHomeFeaturedCardAsync loadHomeFeaturedCardAsync;
    transient LoadHomeRecentCardAsync loadHomeRecentCardAsync;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // CommonRecyclerScreen is built with the activity stored by onAttach, which runs before
        // this in the fragment lifecycle.
        View view = inflater.inflate(R.layout.fragment_category_home, container, false);
        crs = new CommonRecyclerScreen(context, view);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRetryListener();
        // Clearing the flag first means a chain left marked as running by an earlier view cannot
        // block the reload that resetScreen starts below.
        isLoadingInProgress = false;
        loadingPanel.setVisibility(View.VISIBLE);
        resetScreen();
        setClickListener();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    private void bindViews(View view) {
        loadingPanel = view.findViewById(R.id.loadingPanel);
        llError = view.findViewById(R.id.ll_error);
        imgError = view.findViewById(R.id.img_error);
        tvError = view.findViewById(R.id.tv_error);
        bnError = view.findViewById(R.id.bn_error);
    }

    /**
     * Implemented by the host activity and cast in onAttach; resetIntegrations is called at the
     * start of each resetScreen, and the other two report the outcome of loadIntegrations.
     */
    public interface IntegrationsLoadedListener {
        void processIntegrations(ArrayList<Integration> integrations);

        void resetIntegrations();

        void failedToLoadIntegrations();
    }

    /**
     * Keeps the activity both as context and as IntegrationsLoadedListener; an activity that does
     * not implement the interface fails here with a ClassCastException, and a non-Activity context
     * leaves both fields unset.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.context = (Activity) context;
            try {
                integrationsLoadedListener = (IntegrationsLoadedListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement OnCompleteListener");
            }
        }
    }

    @Override
    public void onResume() {
        // Each resume re-registers this fragment for currency changes and, when a full load has
        // already finished, refreshes the adapter through updateScreen.
        super.onResume();
        ForTrainerApplication.getInstance().setCurrencyListener(this);
        updateScreen();
    }

    /**
     * Fresh instances are needed because AsyncTask.execute throws IllegalStateException on an
     * instance that has already run; the load methods below would swallow that and the chain would
     * stall.
     */
    private void createAsyncTaskInstances() {
        fetchBannersAsync = new FetchBannersAsync(getActivity());
        loadHomeRecentCardAsync = new LoadHomeRecentCardAsync(getActivity());
        loadHomeCourseCardAsync = new LoadHomeCourseCardAsync(getActivity());
        loadHomeFeaturedCardAsync = new LoadHomeFeaturedCardAsync(getActivity());
    }

    @Override
    public void onCurrencyChange(String newCurrencyCode) {
        resetScreen();
    }

    /**
     * The error button reloads directly without resetting integrations; loadNextCard has already
     * cleared isLoadingInProgress when it shows this error, so the reload is not blocked.
     */
    private void setClickListener() {
        bnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadHomeData();
            }
        });

    }

    /**
     * Retry clears isLoadingInProgress first so the reload started by resetScreen is never skipped
     * by the early return in reloadHomeData.
     */
    private void setRetryListener() {
        crs.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLoadingInProgress = false;
                resetScreen();
            }
        });
    }

    /**
     * Clears the host's integrations, hides the loading panel, makes pull-to-refresh call back
     * into this method and starts a reload; both branches of the check do the same steps.
     */
    private void resetScreen() {
        // reset integrations
        integrationsLoadedListener.resetIntegrations();
        if (!ForTrainertUtil.isDataAdapterOn(context, null)) {
            loadingPanel.setVisibility(View.GONE);
            crs.setSwipeListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    resetScreen();
                }
            });
            reloadHomeData();
        } else {
            loadingPanel.setVisibility(View.GONE);
            crs.setSwipeListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    resetScreen();
                }
            });

            reloadHomeData();


        }
    }

    /**
     * The early return keeps a running chain from being restarted, but the error row is hidden and
     * the task instances replaced before that check.
     */
    private void reloadHomeData() {
        createAsyncTaskInstances();
        llError.setVisibility(View.GONE);
        if (isLoadingInProgress) {
            return;
        }
        // All card flags are cleared and the list, adapter and layout manager replaced, so the run
        // rebuilds every card from the first one.
        crs.setScreen(CommonRecyclerScreen.ScreenMode.LOADING);
        isInitLoadCompleted = false;
        isBannerLoaded = false;
        isHomeCategoryRowLoaded = false;
        isHomeFeaturedLoaded = false;
        isHomeRecentLoaded = false;
        crBannerPager = null;
        iwHomeCourseCard = null;
        iwHomeRecentCard = null;
        iwHomeFeaturedCard = null;
        iwRecyclerItemList = new ArrayList<>();
        if (mainHomeAdapter != null) {
            mainHomeAdapter.notifyDataSetChanged();
        }
        mainHomeAdapter = new MainHomeAdapter(context, iwRecyclerItemList);
        crs.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        crs.attachAdapter(mainHomeAdapter);
        crs.setScreen(CommonRecyclerScreen.ScreenMode.DONE);
        // Example: with every flag false, this call loads banners; each onPostExecute sets its
        // flag and calls loadNextCard again, giving banners, Recent, Featured, categories, and a
        // fifth call that finishes the run.
        loadNextCard();
    }



    private void loadNextCard() {
        try {
            // When the check fails the chain stops: the error row appears if the user is pulling
            // to refresh or the first load is unfinished, and an unfinished first load also
            // switches to the retry screen.
            if (!ForTrainertUtil.isDataAdapterOn(context, null)) {
                if (crs.isSwipeRefreshing() || !isInitLoadCompleted) {
                    llError.setVisibility(View.VISIBLE);
                    if (!isInitLoadCompleted) {
                        crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                    }
                    crs.setSwipeRefreshing(false);
                }
                isLoadingInProgress = false;
                return;
            }
        } catch (Exception e) {
            // If the check itself throws, the chain stops without touching the views and the flag
            // records it.
            loadingPendingOnAttach = true;
            e.printStackTrace();
            return;
        }
        loadingPendingOnAttach = false;
        isLoadingInProgress = true;

        // The order of these branches is the order the cards appear in the list, since each task
        // appends at the end.
        if (!isBannerLoaded) {
            loadBannerPagerCard();
        } else if (!isHomeRecentLoaded) {
            loadingPanel.setVisibility(View.GONE);
            // Each result list is cleared on the main thread before its task starts, because the
            // task appends to it from the background thread.
            recentCategories.clear();
            loadHomeRecentCard();
        } else if (!isHomeFeaturedLoaded) {
            featuredCategories.clear();
            loadHomeFeaturedCard();
        } else if (!isHomeCategoryRowLoaded) {
            homeCategories.clear();
            loadHomeCourseCard();
        } else {
            // All four flags are set: the first load is done, the refresh indicator stops and
            // integrations are requested once per completed run.
            isInitLoadCompleted = true;
            isLoadingInProgress = false;
            loadingPanel.setVisibility(View.GONE);
            crs.setSwipeRefreshing(false);
            loadIntegrations();
        }
    }

    /**
     * Each of these four wrappers only logs an exception from execute; in that case onPostExecute
     * never runs and the chain stops with isLoadingInProgress still true.
     */
    private void loadHomeFeaturedCard() {
        try {
            loadHomeFeaturedCardAsync.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadHomeRecentCard() {
        try {
            loadHomeRecentCardAsync.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBannerPagerCard() {
        try {
            fetchBannersAsync.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadHomeCourseCard() {
        try {
            loadHomeCourseCardAsync.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onPreExecute of the Recent, Featured and category tasks. During the first load a
     * failed check switches to retry and cancels the task; a cancelled AsyncTask delivers to
     * onCancelled instead of onPostExecute, so loadNextCard is not called again.
     */
    private void cancelCallIfRequired(AsyncTask asyncTask) {
        if (!isInitLoadCompleted && !ForTrainertUtil.isDataAdapterOn(context, null)) {
            crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
            asyncTask.cancel(true);
            isLoadingInProgress = false;
            crs.setSwipeRefreshing(false);
        }
    }

    /**
     * Runs only after a completed run with nothing loading; the task does no background work and
     * just applies the change on the main thread.
     */
    private void updateScreen() {
        if (isInitLoadCompleted && !isLoadingInProgress) {
            // The one-element array only fills the varargs parameter; doInBackground ignores it.
            new UpdateScreenSilently().execute(new String[1]);
        }
    }

    class UpdateScreenSilently extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            // The state is checked again on the main thread because a reload may have
            // started after updateScreen queued this task.
            if (isInitLoadCompleted && !isLoadingInProgress) {
                // Reasserts every loaded flag; after a finished run they are already true, since
                // reloadHomeData is the only place that clears them.
                isHomeCategoryRowLoaded = true;
                isBannerLoaded = true;
                isHomeRecentLoaded = true;
                isHomeFeaturedLoaded = true;
            }
            // mainHomeAdapter is set here because this task is only started after a completed run,
            // which reloadHomeData began by creating the adapter.
            if (!isLoadingInProgress) {
                mainHomeAdapter.notifyDataSetChanged();
            }
        }
    }

    private void loadIntegrations() {
        // Runs at the end of each completed run; when the check fails no request is made and the
        // listener hears nothing, so integrations stay as resetIntegrations left them.
        if (ForTrainertUtil.isDataAdapterOn(context, null)) {
            RetrofitHelper.getRetrofitService(context).fetchHomeIntegrations(new Callback<ArrayList<Integration>>() {
                @Override
                public void success(ArrayList<Integration> integrationsList, Response response) {
                    integrationsLoadedListener.processIntegrations(integrationsList);
                }

                @Override
                public void failure(RetrofitError error) {
                    integrationsLoadedListener.failedToLoadIntegrations();
                    error.printStackTrace();
                }
            });
        }
    }


    /**
     * Fetches the first page of featured items and appends a single "Featured" row; the page size
     * comes from the scrollableCourseCollectionNo integer resource.
     */
    class LoadHomeFeaturedCardAsync extends AsyncTask<Void, Void, List<CommonHomeItem>> {
        private Context context;

        LoadHomeFeaturedCardAsync(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading row is added only during the first load and not while pull-to-refresh
            // already shows its own indicator.
            if (!isInitLoadCompleted && !crs.isSwipeRefreshing()) {
                ForTrainertUtil.addLoadingMoreAtEnd(iwRecyclerItemList, mainHomeAdapter, false);
            }

            cancelCallIfRequired(this);
        }

        @Override
        protected List<CommonHomeItem> doInBackground(Void... params) {
            try {
                // Synchronous Retrofit call on the background thread returning raw JSON, which
                // Gson maps through a TypeToken because a generic list type cannot be passed as a
                // plain class.
                JsonArray featuredArray = RetrofitHelper.getRetrofitService(context).getFeaturedAsync(
                        null, 1, this.context.getResources().getInteger(R.integer.scrollableCourseCollectionNo));

                Type requestType = new TypeToken<ArrayList<CommonHomeItem>>() {
                }.getType();
                List<CommonHomeItem> featured = new Gson().fromJson(featuredArray, requestType);
                featuredCategories.addAll(featured);

            } catch (Exception e) {
                // Failures are only logged; the shared list, cleared before execute, is returned
                // as is, so a failed fetch produces no row.
                e.printStackTrace();
            }

            return featuredCategories;
        }

        @Override
        protected void onPostExecute(List<CommonHomeItem> featured) {
            super.onPostExecute(featured);
            // The flag is set even when nothing was fetched, so an empty or failed card is skipped
            // and the chain moves on rather than retrying.
            isHomeFeaturedLoaded = true;
            ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItemList, mainHomeAdapter);
            if (featured.size() > 0 && iwHomeFeaturedCard == null) {
                ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItemList, mainHomeAdapter);
                // The row gets id 0 and no view-all screen; since it is appended, it lands after
                // Recent.
                iwRecyclerItemList.add(HomeCategories.getHomeCategoriesIWItem(context,
                        0, "Featured", featured, false));
                mainHomeAdapter.notifyItemInserted(iwRecyclerItemList.size() - 1);
            }
            loadNextCard();
        }
    }

    /**
     * Same flow as the featured task, for the "Recent" row, which loadNextCard starts right after
     * banners.
     */
    class LoadHomeRecentCardAsync extends AsyncTask<Void, Void, List<CommonHomeItem>> {
        private Context context;

        LoadHomeRecentCardAsync(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isInitLoadCompleted && !crs.isSwipeRefreshing()) {
                ForTrainertUtil.addLoadingMoreAtEnd(iwRecyclerItemList, mainHomeAdapter, false);
            }

            cancelCallIfRequired(this);

        }

        @Override
        protected List<CommonHomeItem> doInBackground(Void... params) {
            try {
                JsonArray recentArray = RetrofitHelper.getRetrofitService(context).getRecentAsync(
                        null, 1, this.context.getResources().getInteger(R.integer.scrollableCourseCollectionNo));
                Type requestType = new TypeToken<ArrayList<CommonHomeItem>>() {
                }.getType();
                List<CommonHomeItem> recent = new Gson().fromJson(recentArray, requestType);

                recentCategories.addAll(recent);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return recentCategories;
        }

        @Override
        protected void onPostExecute(List<CommonHomeItem> result) {
            super.onPostExecute(result);
            isHomeRecentLoaded = true;
            ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItemList, mainHomeAdapter);
            // Row added with id 0, title Recent and no view-all screen, then announced at its new
            // last index.
            if (result.size() > 0 && iwHomeRecentCard == null) {
                ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItemList, mainHomeAdapter);
                iwRecyclerItemList.add(HomeCategories.getHomeCategoriesIWItem(context,
                        0, "Recent", result, false));
                mainHomeAdapter.notifyItemInserted(iwRecyclerItemList.size() - 1);
            }
            loadNextCard();
        }
    }

    /**
     * Loads category rows, each carrying its own items, and appends one card per category that has
     * items.
     */
    private class LoadHomeCourseCardAsync extends AsyncTask<Void, Void, List<HomeCategories>> {
        private Context context;

        LoadHomeCourseCardAsync(Context context) {
            this.context = context;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isInitLoadCompleted && !crs.isSwipeRefreshing()) {
                ForTrainertUtil.addLoadingMoreAtEnd(iwRecyclerItemList, mainHomeAdapter, false);
            }

            cancelCallIfRequired(this);

        }

        @Override
        protected List<HomeCategories> doInBackground(Void... params) {

            try {
                JsonArray homeCategoryJsonArray = RetrofitHelper.getRetrofitService(context).getExpandedCategoriesAsync
                        (null, 1, this.context.getResources().getInteger(R.integer.scrollableCourseCollectionNo));
                Type requestType = new TypeToken<ArrayList<HomeCategories>>() {
                }.getType();

                List<HomeCategories> categories = new Gson().fromJson(homeCategoryJsonArray, requestType);
                // Categories are added only when the parsed list is non-empty; any exception
                // leaves homeCategories as loadNextCard cleared it.
                if (categories.size() > 0) {
                    homeCategories.addAll(categories);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return homeCategories;
        }

        @Override
        protected void onPostExecute(List<HomeCategories> result) {
            super.onPostExecute(result);
            isHomeCategoryRowLoaded = true;

            ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItemList, mainHomeAdapter);
            // Rows keep the server's order and each insert is announced separately. Example: three
            // categories whose second has no items add two cards.
            for (HomeCategories home : result) {
                if (iwHomeCourseCard == null) {
                    ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItemList, mainHomeAdapter);
                    if (!home.getCommonHomeItems().isEmpty()) {
                        iwRecyclerItemList.add(HomeCategories.getHomeCategoriesIWItem(context,
                                home.getId(), home.getNameWithAncestors(), home.getCommonHomeItems(),
                                home.isShowViewAllScreen()));
                        mainHomeAdapter.notifyItemInserted(iwRecyclerItemList.size() - 1);
                    }
                }

            }

            loadNextCard();
        }
    }

    /**
     * Loads the banner pager that heads the list; unlike the other tasks it does not call
     * cancelCallIfRequired, so a failed check does not cancel it.
     */
    private class FetchBannersAsync extends AsyncTask<Void, Void, List<Banner>> {

        private final Context mContext;

        FetchBannersAsync(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isInitLoadCompleted && !crs.isSwipeRefreshing()) {
                ForTrainertUtil.addLoadingMoreAtEnd(iwRecyclerItemList, mainHomeAdapter, false);
            }
            // If a banner card already exists, it is rebuilt from the cached loadedBanners, the
            // flag is set and the next card starts at once, before this task's own fetch.
            if (crBannerPager != null) {
                ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItemList, mainHomeAdapter);
                crBannerPager = null;
                crBannerPager = new IWRecyclerItem(IWRecyclerItem.ItemType.BANNER_PAGER, loadedBanners, getActivity());
                iwRecyclerItemList.add(crBannerPager);
                mainHomeAdapter.notifyItemInserted(iwRecyclerItemList.size() - 1);
                isBannerLoaded = true;
                loadNextCard();
            }
        }

        @Override
        protected List<Banner> doInBackground(Void... params) {
            try {
                // A RetrofitError leaves loadedBanners at its previous value, so the task returns
                // the last banners, or null if none were fetched before.
                loadedBanners = RetrofitHelper.getRetrofitService(mContext).getBannersList();
            } catch (RetrofitError e) {
                Log.e("ERROR", "Could not parse banners");
                e.printStackTrace();
            }
            return loadedBanners;
        }

        @Override
        protected void onPostExecute(List<Banner> result) {
            ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItemList, mainHomeAdapter);
            // Non-empty results are filtered by Banner.getSupportedBannerSubList before a card is
            // built; a null or empty result instead removes any banner card already in the list.
            if (result != null && result.size() > 0) {
                loadedBanners = Banner.getSupportedBannerSubList(result);
                // A banner card already in the list is replaced by one built from the filtered
                // list; otherwise a new card is appended, which on a fresh run makes it the first
                // card.
                if (crBannerPager != null && iwRecyclerItemList.contains(crBannerPager)) {
                    int position = iwRecyclerItemList.indexOf(crBannerPager);
                    crBannerPager = new IWRecyclerItem(IWRecyclerItem.ItemType.BANNER_PAGER, loadedBanners, getActivity());
                    iwRecyclerItemList.remove(position);
                    mainHomeAdapter.notifyItemRemoved(position);
                    iwRecyclerItemList.set(0, crBannerPager);
                    mainHomeAdapter.notifyItemInserted(position);
                } else {
                    crBannerPager = new IWRecyclerItem(IWRecyclerItem.ItemType.BANNER_PAGER, loadedBanners, getActivity());
                    iwRecyclerItemList.add(crBannerPager);
                    mainHomeAdapter.notifyItemInserted(iwRecyclerItemList.size() - 1);
                }
            } else {
                if (crBannerPager != null && iwRecyclerItemList.contains(crBannerPager)) {
                    int position = iwRecyclerItemList.indexOf(crBannerPager);
                    iwRecyclerItemList.remove(position);
                    mainHomeAdapter.notifyItemRemoved(position);
                }
            }
            // Marked loaded whether or not banners arrived, so the chain moves on to the Recent
            // row.
            isBannerLoaded = true;
            loadNextCard();
        }
    }
}
