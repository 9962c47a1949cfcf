/*
 * Shows one category's screen. The launching intent supplies the category, the app bar shows its
 * name and subtitle, and a background task fetches its child categories and appends one list row
 * per child that has items. resetScreen is the single restart path: it runs on creation, from the
 * retry image, from the error button and on swipe-to-refresh, and it rebuilds the item list and
 * adapter with one loading row before starting a fresh task. The task and the activity share
 * iwRecyclerItemList, adapter and homeCategories, and the task only touches them from its
 * main-thread callbacks. onCreate must bind views before wiring listeners, and must read the
 * intent before building the app bar or loading, since both read currentCategory.
 */
package in.mineto.learnaptandroid.coremodule.activities.categoryScreens;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.CategoryActivityAdapter;
import in.mineto.learnaptandroid.coremodule.list_screens.ViewAllListActivity;
import in.mineto.learnaptandroid.coremodule.models.Category;
import in.mineto.learnaptandroid.coremodule.models.HomeCategories;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.CommonRecyclerScreen;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends AppCompatActivity implements Category.OnPrimaryUpdateListener {
    private static final String TAG = "CategoryActivity";

    Context context;
    Category currentCategory;
    /**
     * Running loader, kept so that a new load can cancel the previous one before it starts.
     */
    transient LoadHomeCourseCardAsync loadHomeCourseCardAsync;
    TextView textViewCategoryTitle;
    TextView textViewSubtitle;
    RelativeLayout relativeMarkfav;
    ImageView imageViewStar;
    ImageView imageViewUp;
    RecyclerView recyclerView;
    ImageView imageViewRetryButton;
    ProgressBar progressBar;
    RelativeLayout relativeRecyclerHolder;
    LinearLayout llError;
    ImageView imgError;
    TextView tvError;
    Button bnError;
    RelativeLayout loadingPanel;
    FloatingActionButton fab;
    CommonRecyclerScreen crs;
    CategoryActivityAdapter adapter;
    boolean showDetailsLoaded = false;
    /**
     * Children received by the last successful load; cleared on every rebuild and filled in
     * onPostExecute.
     */
    List<HomeCategories> homeCategories = new ArrayList<>();
    /**
     * Backing list of the current adapter. It is replaced by a new list on each rebuild, and the
     * task reads whatever list the field holds when its callbacks run.
     */
    List<IWRecyclerItem> iwRecyclerItemList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_category);
        crs = CommonRecyclerScreen.setupWithActivity(this);
        bindViews();
        setOnClickListener();
        readIntent();
        setupAppBar();
        resetScreen();
    }

    private void bindViews() {
        textViewCategoryTitle = findViewById(R.id.textView_category_title);
        textViewSubtitle = findViewById(R.id.textView_subTitle);
        relativeMarkfav = findViewById(R.id.relative_markFavourite);
        imageViewStar = findViewById(R.id.imageView_star);
        imageViewUp = findViewById(R.id.upButton);
        recyclerView = findViewById(R.id.recyclerView);
        imageViewRetryButton = findViewById(R.id.imageview_retry);
        progressBar = findViewById(R.id.progressbar_loading);
        relativeRecyclerHolder = findViewById(R.id.relative_common_recycler_holder);
        llError = findViewById(R.id.ll_error);
        imgError = findViewById(R.id.img_error);
        tvError = findViewById(R.id.tv_error);
        bnError = findViewById(R.id.bn_error);
        loadingPanel = findViewById(R.id.loadingPanel);
        fab = findViewById(R.id.fab);
    }

    private void setOnClickListener() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full search for this category with the id, name, collection name and
                // sub-category names read from the intent; any of these may be null, or 0 for the
                // id, if the extra was absent.
                ViewAllListActivity.openCategoryFullSearch(getBaseContext(), currentCategory.getId(), currentCategory.getName(), currentCategory.getCollectionName(), currentCategory.getSubCategoriesName());
            }
        });
        // Both the retry image and the error button restart the whole load through resetScreen.
        imageViewRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetScreen();
            }
        });
        bnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetScreen();
            }
        });
    }

    /**
     * Both branches of the isDataAdapterOn check hide the loading panel, make swipe-to-refresh
     * call back into this method, and rebuild the list, so a refresh always starts from an empty
     * list.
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
            setRecyclerViewAndAdapter();
        } else {
            loadingPanel.setVisibility(View.GONE);
            crs.setSwipeListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    resetScreen();
                }
            });
            setRecyclerViewAndAdapter();
        }
    }

    /**
     * Rebuilds the list from scratch. The adapter starts with a single MORE_LOADING row so a
     * spinner shows while the task runs, and loadHomeCourseCard then replaces that row with
     * results.
     */
    private void setRecyclerViewAndAdapter() {
        llError.setVisibility(View.GONE);
        // When isDataAdapterOn is false during a swipe refresh, the error layout is shown and the
        // refresh indicator is stopped here; the load below still starts, and cancelCallIfRequired
        // handles that case.
        if (!ForTrainertUtil.isDataAdapterOn(context, null)) {
            if (crs.isSwipeRefreshing()) {
                llError.setVisibility(View.VISIBLE);
                crs.setSwipeRefreshing(false);
            }
        }
        /**
         * Clearing categories
         * */
        homeCategories.clear();
        crs.setScreen(CommonRecyclerScreen.ScreenMode.LOADING);
        crs.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        // A new list and adapter are created each time rather than cleared, so rows from an
        // earlier load are dropped along with the old list.
        iwRecyclerItemList = new ArrayList<>();
        iwRecyclerItemList.add(new IWRecyclerItem(IWRecyclerItem.ItemType.MORE_LOADING, null));
        adapter = new CategoryActivityAdapter(this, iwRecyclerItemList);
        crs.attachAdapter(adapter);
        crs.setScreen(CommonRecyclerScreen.ScreenMode.DONE);
        loadHomeCourseCard();
    }

    /**
     * Reads the category details passed in the launching intent.
     * */
    private void readIntent() {
        currentCategory = new Category();
        currentCategory.setName(getIntent().getStringExtra(Category.EXTRA_NAME));
        currentCategory.setId(getIntent().getIntExtra(Category.EXTRA_ID, 0));
        currentCategory.setCollectionName(getIntent().getStringExtra("categoryCollectionName"));
        currentCategory.setSubCategoriesName(getIntent().getStringExtra("subcategoriesName"));
        currentCategory.setSubTitle(getIntent().getStringExtra("categorySubtitle"));
        currentCategory.setAncestorsDisplayText(getIntent().getStringExtra("categoryAncestorPath"));
    }

    /**
     * The ancestor path takes precedence over the subtitle, and a subtitle that is null or only
     * whitespace hides the subtitle view entirely. The favourite control is always hidden on this
     * screen.
     */
    private void setupAppBar() {
        textViewCategoryTitle.setText(currentCategory.getName());
        if (currentCategory.getAncestorsDisplayText() != null) {
            textViewSubtitle.setText(currentCategory.getAncestorsDisplayText());
            textViewSubtitle.setSelected(true);
        } else if (currentCategory.getSubTitle() != null && currentCategory.getSubTitle().trim().length() > 0) {
            textViewSubtitle.setText(currentCategory.getSubTitle());
        } else {
            textViewSubtitle.setVisibility(View.GONE);
        }
        imageViewUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        relativeMarkfav.setVisibility(View.GONE);
    }

    /**
     * Cancelling the earlier task matters because a cancelled AsyncTask gets onCancelled instead
     * of onPostExecute, so it cannot append stale rows to the freshly rebuilt list. Exceptions
     * while starting are only logged.
     */
    private void loadHomeCourseCard() {
        try {
            if (loadHomeCourseCardAsync != null) {
                loadHomeCourseCardAsync.cancel(true);
            }
            loadHomeCourseCardAsync = new LoadHomeCourseCardAsync(context);
            loadHomeCourseCardAsync.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onPreExecute. When isDataAdapterOn is false, it stops the refresh indicator,
     * removes the loading row that was just added, shows the error layout and cancels the task, so
     * onPostExecute is not called for it. Otherwise it does nothing.
     */
    private void cancelCallIfRequired(AsyncTask asyncTask) {
        if (!ForTrainertUtil.isDataAdapterOn(context, null)) {
            crs.setSwipeRefreshing(false);
            ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItemList, adapter);
            llError.setVisibility(View.VISIBLE);
            asyncTask.cancel(true);
            return;
        }
    }

    /**
     * Fetches the current category's expanded child categories off the main thread and turns them
     * into list rows.
     */
    private class LoadHomeCourseCardAsync extends AsyncTask<Void, Void, List<HomeCategories>> {
        /**
         * Context used for the service call, for the integer resource and for building rows; the
         * activity passes itself.
         */
        private Context context;

        LoadHomeCourseCardAsync(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A loading row is appended before the isDataAdapterOn check, which removes it again
            // when the check fails.
            ForTrainertUtil.addLoadingMoreAtEnd(iwRecyclerItemList, adapter, false);
            cancelCallIfRequired(this);
        }

        @Override
        protected List<HomeCategories> doInBackground(Void... voids) {
            try {
                // Calls the service with the current category id and with the
                // scrollableCourseCollectionNo integer resource as the last argument; the reply is
                // a JSON array that Gson maps to HomeCategories objects.
                JsonArray response = RetrofitHelper.getRetrofitService(context).getChildExpandedCategoriesAsync(currentCategory.getId(), null, 1, context.getResources().getInteger(R.integer.scrollableCourseCollectionNo));
                Type listType = new TypeToken<ArrayList<HomeCategories>>() { }.getType();
                List<HomeCategories> result = new Gson().fromJson(response, listType);
                if (result.size() > 0) {
                    // Results are returned to onPostExecute, which copies them into the shared
                    // homeCategories field on the main thread; if the call throws, the exception
                    // is logged and null is returned.
                    return result;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
            // An empty reply gives an empty list, not null, so onPostExecute adds no rows and
            // shows no error. Null is kept for failures, and that includes a null parse result,
            // because its size call throws into the catch.
            return new ArrayList<HomeCategories>();
        }

        @Override
        protected void onPostExecute(List<HomeCategories> homeCategories) {
            super.onPostExecute(homeCategories);

            // The loading row is removed first, so results are appended after it is gone and the
            // failure path leaves no spinner behind.
            ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItemList, adapter);
            if (homeCategories == null) {
                llError.setVisibility(View.VISIBLE);
                crs.setSwipeRefreshing(false);
                return;
            }
            // The parameter shadows the field of the same name, hence the qualified access.
            // Results are added without clearing, relying on the rebuild having cleared the field.
            CategoryActivity.this.homeCategories.addAll(homeCategories);
            // Only children with at least one home item get a row. For example, with three
            // children where the second has no items, two rows are appended, and
            // notifyItemInserted is called with each new last index.
            for (HomeCategories homeCategory : homeCategories) {
                ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItemList, adapter);
                if (!homeCategory.getCommonHomeItems().isEmpty()) {
                    iwRecyclerItemList.add(HomeCategories.getChildCategoriesIWItem(context, homeCategory.getId(), homeCategory.getName(), homeCategory.getNameWithAncestors(), homeCategory.getCommonHomeItems(), homeCategory.isShowViewAllScreen()));
                    adapter.notifyItemInserted(iwRecyclerItemList.size() - 1);
                }
            }
        }
    }

    /**
     * Shows exactly one of the progress bar, retry image and recycler view for the given mode;
     * hideAll runs first so the previous mode's view never stays visible.
     */
    private void setScreen(ScreenMode screenMode) {
        hideAll();
        switch (screenMode) {
            case LOADING:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case RETRY:
                imageViewRetryButton.setVisibility(View.VISIBLE);
                break;
            case DONE:
                recyclerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void hideAll() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        imageViewRetryButton.setVisibility(View.GONE);
    }

    /**
     * Modes for this activity's own setScreen, separate from CommonRecyclerScreen.ScreenMode,
     * which is used with crs.
     */
    enum ScreenMode {
        LOADING, RETRY, DONE
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPrimaryCategoryUpdated(Category primaryCategory) {
    }
}
