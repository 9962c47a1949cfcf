/*
 * Shows the signed-in user's profile card and a card of recent enrollments in a recycler list,
 * loading them one step at a time. reloadHomeData clears the step flags and the item list,
 * attaches a fresh adapter and calls loadNextCard. loadNextCard works as a small state machine: it
 * fetches user details through a Retrofit callback, then recent items through an AsyncTask, and
 * each step calls loadNextCard again when it succeeds until both flags are set. The
 * isLoadingInProgress flag keeps a second chain from starting while one runs. Failure paths clear
 * that flag and show the error panel, so the error button, the recycler's retry action or a swipe
 * refresh can start over.
 */
package in.mineto.learnaptandroid.coremodule.activities.homescreen;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import in.mineto.learnaptandroid.coremodule.models.CommonHomeItem;
import in.mineto.learnaptandroid.coremodule.models.HomeCategories;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.CommonRecyclerScreen;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;


public class UserProfileFragment extends Fragment {

    private static final String TAG = "HomeFragment";

    /**
     * Set only in onAttach, and only when the attached Context is an Activity; the views, helpers
     * and adapter all use this reference.
     */
    private Activity context;

    MainHomeAdapter mainHomeAdapter = null;
    /**
     * Set when loadNextCard starts a step and cleared when the chain completes or fails;
     * reloadHomeData returns early while it is true.
     */
    boolean isLoadingInProgress = false;
    /**
     * Becomes true once both cards are loaded. It decides whether an error switches the recycler
     * screen to RETRY or only stops the refresh spinner, and whether onResume refreshes.
     */
    boolean isInitLoadCompleted = false;
    boolean loadingPendingOnAttach = false;
    /**
     * Step flags read in order by loadNextCard: profile first, then recent items.
     */
    boolean isUserProfileDetailsLoaded = false;
    boolean isHomeRecentLoaded = false;
    transient LoadHomeRecentCardAsync loadHomeRecentCardAsync;
    IWRecyclerItem iwHomeRecentCard;
    /**
     * Backing list shared with mainHomeAdapter; each reload replaces it with a new list, and the
     * steps append to it and notify the adapter.
     */
    List<IWRecyclerItem> iwRecyclerItemList;
    IWRecyclerItem iwUserProfileCard;
    /**
     * Filled by the background task and returned as its result; loadNextCard clears it before each
     * fetch so a repeated load does not duplicate entries.
     */
    List<CommonHomeItem> recentCategories = new ArrayList<>();

    CommonRecyclerScreen crs;
    RelativeLayout loadingPanelInfo;
    RelativeLayout loadingPanel;
    LinearLayout llError;
    ImageView imgError;
    TextView tvError;
    Button bnError;

    /**
     * Must run before anything else touches these views, which is why onCreateView calls it. The
     * CommonRecyclerScreen is built with the Activity stored in onAttach, so attach has to come
     * first.
     */
    private void bindViews(View view) {
        crs = new CommonRecyclerScreen(context, view);

        loadingPanelInfo = view.findViewById(R.id.loadingPanelInfo);
        llError = view.findViewById(R.id.ll_error);
        imgError = view.findViewById(R.id.img_error);
        tvError = view.findViewById(R.id.tv_error);
        bnError = view.findViewById(R.id.bn_error);
        loadingPanel = view.findViewById(R.id.loadingPanel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile1, parent, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters here: the retry listener is set first, then the guard is cleared so
        // the new view always starts a load, and resetScreen starts that load.
        setRetryListener();
        isLoadingInProgress = false;
        loadingPanel.setVisibility(View.VISIBLE);
        resetScreen();
        setClickListener();
    }

    private void setClickListener() {
        bnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadHomeData();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.context = (Activity) context;
        }
    }

    private void setRetryListener() {
        crs.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard is cleared before resetScreen so that reloadHomeData proceeds even if
                // the previous chain left it set.
                isLoadingInProgress = false;
                resetScreen();
            }
        });
    }

    /**
     * Hides the loading panel, makes swipe-to-refresh call back into this method, and starts a
     * reload in either network state; the offline handling happens in loadNextCard.
     */
    private void resetScreen() {
        if (ForTrainertUtil.isDataAdapterOn(context, null)) {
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

    private void reloadHomeData() {
        // The error panel is hidden even when the call is then ignored because a load is already
        // running.
        llError.setVisibility(View.GONE);
        if (isLoadingInProgress)
            return;

        crs.setScreen(CommonRecyclerScreen.ScreenMode.LOADING);

        isInitLoadCompleted = false;
        isUserProfileDetailsLoaded = false;
        isHomeRecentLoaded = false;

        iwUserProfileCard = null;
        iwHomeRecentCard = null;

        iwRecyclerItemList = new ArrayList<>();

        if (mainHomeAdapter != null)
            mainHomeAdapter.notifyDataSetChanged();
        mainHomeAdapter = new MainHomeAdapter(context, iwRecyclerItemList);
        crs.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        crs.attachAdapter(mainHomeAdapter);
        // The screen switches to DONE at once, so the empty list is visible while cards are
        // appended as they arrive.
        crs.setScreen(CommonRecyclerScreen.ScreenMode.DONE);


        loadNextCard();
    }

    /**
     * Each call runs at most one step: the user details if they are not loaded, otherwise the
     * recent items, otherwise it marks the load complete and clears the guard and the spinner.
     */
    private void loadNextCard() {
        try {

            if (!ForTrainertUtil.isDataAdapterOn(context, null)) {
                // When offline, the error panel shows on a first load (with RETRY) or during a
                // swipe refresh (which is stopped). In both cases the guard clears so a later
                // retry can run.
                if (crs.isSwipeRefreshing() || !isInitLoadCompleted) {
                    llError.setVisibility(View.VISIBLE);
                    if (!isInitLoadCompleted)
                        crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                    crs.setSwipeRefreshing(false);
                }
                isLoadingInProgress = false;
                return;
            }
        } catch (Exception e) {
            // If the network check throws, the load is marked pending and nothing else changes.
            loadingPendingOnAttach = true;
            e.printStackTrace();
            return;
        }

        loadingPendingOnAttach = false;

        isLoadingInProgress = true;

        if (!isUserProfileDetailsLoaded) {
            loadUserSpecificDetails();
        } else if (!isHomeRecentLoaded) {
            loadingPanel.setVisibility(View.GONE);
            recentCategories.clear();
            loadHomeRecentCard();
        } else {
            isInitLoadCompleted = true;
            isLoadingInProgress = false;
            loadingPanel.setVisibility(View.GONE);
            crs.setSwipeRefreshing(false);
        }
    }

    /**
     * Fetches the live user's details by id. On success it appends a USER_PROFILE item, marks the
     * step done and continues the chain. When offline at this point, no request is made.
     */
    private void loadUserSpecificDetails() {
        int userId = User.getLiveUser(context).getId();
        if (ForTrainertUtil.isDataAdapterOn(context, null)) {
            RetrofitHelper.getRetrofitService(context).getUserDetails(userId, new Callback<User>() {
                @Override
                public void success(User user, Response response) {
                    iwRecyclerItemList.add(new IWRecyclerItem(IWRecyclerItem.ItemType.USER_PROFILE, user));
                    mainHomeAdapter.notifyDataSetChanged();
                    isUserProfileDetailsLoaded = true;
                    loadNextCard();
                }

                @Override
                public void failure(RetrofitError error) {
                    // On userdetails failure, clear the guard and show the error so a retry can start
                    isLoadingInProgress = false;
                    llError.setVisibility(View.VISIBLE);
                    if (!isInitLoadCompleted)
                        crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                    crs.setSwipeRefreshing(false);
                }
            });
        }
    }

    private void loadHomeRecentCard() {
        try {
            // The task is built with getActivity(), not the stored context; exceptions from
            // creating or starting it are only printed.
            loadHomeRecentCardAsync = new LoadHomeRecentCardAsync(getActivity());
            loadHomeRecentCardAsync.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only during the first load, and only when the network is off, this cancels the given task,
     * switches to RETRY and clears the guard and the spinner. A cancelled AsyncTask does not
     * deliver onPostExecute, so the chain stops until a retry.
     */
    private void cancelCallIfRequired(AsyncTask asyncTask) {
        if (!isInitLoadCompleted) {
            if (!ForTrainertUtil.isDataAdapterOn(context, null)) {
                crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                asyncTask.cancel(true);
                isLoadingInProgress = false;
                crs.setSwipeRefreshing(false);
            }
        }
    }

    /**
     * Fetches the recent items off the main thread. onPreExecute and onPostExecute run on the main
     * thread and touch the views and the shared list.
     */
    class LoadHomeRecentCardAsync extends AsyncTask<Void, Void, List<CommonHomeItem>> {

        private Context context;

        LoadHomeRecentCardAsync(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The loading row is appended only on a first load without a swipe spinner, so
            // pull-to-refresh does not show two indicators.
            if (!isInitLoadCompleted && !crs.isSwipeRefreshing())
                ForTrainertUtil.addLoadingMoreAtEnd(iwRecyclerItemList, mainHomeAdapter, false);

            cancelCallIfRequired(this);
        }

        @Override
        protected List<CommonHomeItem> doInBackground(Void... aVoid) {

            try {
                // Blocking Retrofit call; its count argument comes from the
                // scrollableCourseCollectionNo integer resource. The JSON array is parsed into
                // CommonHomeItem objects through a Gson TypeToken.
                JsonArray jsonArray = RetrofitHelper.getRetrofitService(context).getRecentAsync(null, 1, context.getResources().getInteger(R.integer.scrollableCourseCollectionNo));
                Type listType = new TypeToken<ArrayList<CommonHomeItem>>() {
                }.getType();
                List<CommonHomeItem> homeItems = new Gson().fromJson(jsonArray, listType);
                recentCategories.addAll(homeItems);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception returns null, which onPostExecute treats as failure.
                return null;
            }
            return recentCategories;
        }

        @Override
        protected void onPostExecute(List<CommonHomeItem> commonHomeItems) {
            super.onPostExecute(commonHomeItems);

            // On failure the loading row is removed, the guard is cleared, the error is shown and
            // the spinner stops; the screen mode is left unchanged.
            if (commonHomeItems == null) {
                ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItemList, mainHomeAdapter);
                isLoadingInProgress = false;
                llError.setVisibility(View.VISIBLE);
                crs.setSwipeRefreshing(false);
                return;
            }

            // The step is marked loaded even for an empty result. With zero items no card is
            // added, and loadNextCard then reaches completion.
            isHomeRecentLoaded = true;
            ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItemList, mainHomeAdapter);

            if (commonHomeItems.size() > 0 && iwHomeRecentCard == null) {
                ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItemList, mainHomeAdapter);
                iwRecyclerItemList.add(HomeCategories.getHomeCategoriesIWItem(context, 0, "My Enrollments", commonHomeItems, false));
                // The card is appended, so its index is size minus one; for example, after the
                // profile item the list size is 2 and index 1 is reported.
                mainHomeAdapter.notifyItemInserted(iwRecyclerItemList.size() - 1);
            }
            loadNextCard();
        }

    }

    /**
     * doInBackground does nothing; the task only defers onPostExecute to a later turn of the main
     * thread.
     */
    class UpdateScreenSilently extends AsyncTask<String, String, String> {

        Context context;

        public UpdateScreenSilently(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The state is checked on the main thread because a reload may have started after
            // updateScreen queued this task.
            if (isInitLoadCompleted && !isLoadingInProgress) {
                isUserProfileDetailsLoaded = true;
                isHomeRecentLoaded = true;

            }
            if (!isLoadingInProgress) {
                reloadHomeData();
            }

        }
    }

    /**
     * Runs from onResume, and only after a completed, idle load, so returning to the screen
     * refreshes its data.
     */
    private void updateScreen() {
        if (isInitLoadCompleted && !isLoadingInProgress)
            new UpdateScreenSilently(getActivity()).execute(new String[1]);
    }

    @Override
    public void onResume() {
        super.onResume();

        updateScreen();
    }
}
