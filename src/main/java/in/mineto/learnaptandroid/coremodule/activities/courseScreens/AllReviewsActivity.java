/*
 * Shows the reviews of one course or collection, chosen by a mode and an index passed in the
 * launch intent, in a recycler list. onCreate resolves the rating supporter through
 * ActiveCourseManager or ActiveCollectionManager and registers this screen with it. reloadData
 * resets the list and starts a chain: the stats request adds a stats card, then the self-rating
 * request adds the user's own card, then review pages are fetched one at a time by
 * FetchReviewsAsync. A "loading more" item is kept at the end while more content may come. The
 * recyclerItems list, the adapter, loadedReviewPages and the loadingInProgress and allPagesLoaded
 * flags are shared by the callbacks and the task, all of which run their list updates on the UI
 * thread.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.AllReviewsAdapter;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.Rating;
import in.mineto.learnaptandroid.coremodule.models.RatingStat;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCollectionManager;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.CommonCardTitleOption;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.viewholders.SelfRatingViewHolder;
import in.mineto.learnaptandroid.coremodule.views.CommonRecyclerScreen;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AllReviewsActivity extends AppCompatActivity {

    /**
     * The index extra points into the course manager or the collection manager, depending on the
     * mode extra.
     */
    public static String EXTRA_RATING_LISTENER_INDEX = "courseIndex";
    public static String EXTRA_ACTIVE_MODE = "mode";
    /**
     * These integer values travel in the intent; readIntent maps them onto the MODE enum, and any
     * other value leaves the mode UNSET.
     */
    public static int MODE_COLLECTION = 1;
    public static int MODE_COURSE = 0;
    AppCompatActivity activity;
    /**
     * Read from the intent, and also passed as the first option of the self-rating card.
     */
    int activeRatingSupporterIndex = 0;
    /**
     * Pages are 1-based: the next request asks for loadedReviewPages + 1, so after two pages page
     * 3 is fetched.
     */
    int loadedReviewPages = 0;
    int PER_PAGE = 10;
    /**
     * Starts true so fetchNextReviewPage does nothing until the self-rating callback clears it;
     * while true, overlapping page fetches are blocked.
     */
    boolean loadingInProgress = true;
    FetchReviewsAsync fetchReviewsAsync;
    IWRecyclerItem iwRatingHeader;
    IWRecyclerItem iwACK;
    MODE currentMode;
    private Rating.RatingSupporter ratingSupporter;
    AllReviewsAdapter adapter;

    List<IWRecyclerItem> recyclerItems;
    CommonRecyclerScreen commonRecyclerScreen;
    private boolean allPagesLoaded = false;

    public static void launchForCourse(Context context, int courseIndex) {
        Intent myIntent = new Intent(context, AllReviewsActivity.class);
        myIntent.putExtra(EXTRA_RATING_LISTENER_INDEX, courseIndex);
        myIntent.putExtra(EXTRA_ACTIVE_MODE, MODE_COURSE);
        // NEW_TASK lets a non-activity context start this screen.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(myIntent);
    }
    public static void launchForCollection(Context context, int collectionIndex) {
        Intent myIntent = new Intent(context, AllReviewsActivity.class);
        myIntent.putExtra(EXTRA_RATING_LISTENER_INDEX, collectionIndex);
        myIntent.putExtra(EXTRA_ACTIVE_MODE, MODE_COLLECTION);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(myIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_all_reviews);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        commonRecyclerScreen = new CommonRecyclerScreen(this, findViewById(R.id.relative_common_recycler_holder));

        // Kept so the anonymous callbacks can pass the activity as the self-rating card's payload.
        activity = this;

        // readIntent must run before reloadData, because the fetches depend on currentMode and
        // ratingSupporter. If the mode is UNSET, fetchStats sends no request.
        readIntent();

        setClickListener();

        reloadData();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setClickListener() {
        // Retry and swipe-to-refresh both restart the whole chain from the stats request.
        commonRecyclerScreen.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        commonRecyclerScreen.setSwipeListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
    }

    private void readIntent() {
        currentMode = MODE.UNSET;
        // Missing extras default to -1, which matches neither mode constant.
        activeRatingSupporterIndex = getIntent().getIntExtra(EXTRA_RATING_LISTENER_INDEX, -1);
        int activeMode = getIntent().getIntExtra(EXTRA_ACTIVE_MODE, -1);
        if (activeMode == MODE_COLLECTION){
            currentMode = MODE.COLLECTION;
            ratingSupporter = ActiveCollectionManager.getCollection(activeRatingSupporterIndex);
        }else if (activeMode == MODE_COURSE){
            currentMode = MODE.COURSE;
            ratingSupporter = ActiveCourseManager.getCourse(activeRatingSupporterIndex);
        }
        // With no known mode there is nothing to load, so the screen shows a toast and closes.
        if (currentMode == MODE.UNSET) {
            Toast.makeText(this, "Not active mode index found",
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Objects.requireNonNull(getSupportActionBar()).setSubtitle(ratingSupporter.getName());
        // Registers this screen with the supporter; finish unregisters it.
        ratingSupporter.setAllReviewScreen(this);

    }

    private void reloadData() {
        // A fresh list is built each time. The callbacks test membership against this new list, so
        // each reload gets at most one stats card and one self card.
        recyclerItems = new ArrayList<>();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The new adapter is built over the new list and attached before the loader item is added
        // to it.
        adapter = new AllReviewsAdapter(this, getBaseContext(), recyclerItems);
        commonRecyclerScreen.attachAdapter(adapter);
        commonRecyclerScreen.setScreen(CommonRecyclerScreen.ScreenMode.DONE);

        ForTrainertUtil.addLoadingMoreAtEnd(recyclerItems, adapter, false);

        loadedReviewPages = 0;
        loadingInProgress = true;
        allPagesLoaded = false;
        // On the first reload fetchReviewsAsync is still null, so the call throws and the catch
        // absorbs it. On later reloads it cancels any page task still in flight.
        try {
            fetchReviewsAsync.cancel(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }


        // The loader item stays at the end until the stats card replaces it.
        fetchStats();
    }

    IWRecyclerItem iwRateStatItem;

    /**
     * Each mode uses its own endpoint; UNSET sends nothing, so the chain never starts.
     */
    private void fetchStats() {
        if (currentMode == MODE.COURSE)
            RetrofitHelper.getRetrofitService(this).getCourseRatingStats(getRatingSupporter().getId(), ratingStatCallback);
        if (currentMode == MODE.COLLECTION)
            RetrofitHelper.getRetrofitService(this).getCollectionRatingStats(getRatingSupporter().getId(), ratingStatCallback);
    }

    private void fetchSelfRating() {
        if (currentMode == MODE.COURSE)
            RetrofitHelper.getRetrofitService(this).getCourseSelfRating(ratingSupporter.getId(),
                    selfRatingCallback);
        if (currentMode == MODE.COLLECTION)
            RetrofitHelper.getRetrofitService(this).getCollectionSelfRating(ratingSupporter.getId(),
                    selfRatingCallback);
    }

    IWRecyclerItem iwSelfRateItem;
    Callback<JsonObject> selfRatingCallback = new Callback<JsonObject>() {
        @Override
        public void success(JsonObject jsonObject, Response response) {
            // Ignore a response that does not belong to the current list's chain.
            if (!recyclerItems.contains(iwRateStatItem) || recyclerItems.contains(iwSelfRateItem)) {
                return;
            }

            //Check if user has its own rating
            boolean hasRated = jsonObject.get("has_rated").getAsBoolean();
            // When the user has rated, rating_status is parsed into a Rating, tied to the live
            // user and handed to the supporter before the card is built.
            if (hasRated) {
                JsonObject ratingStatObject = jsonObject.get("rating_status").getAsJsonObject();

                Rating rating = new Gson().fromJson(ratingStatObject, Rating.class);
                rating.setUser(User.getLiveUser(getBaseContext()));
                ratingSupporter.updateSelfRating(rating);

            }

            //Add self rating to list
            iwSelfRateItem = new IWRecyclerItem(IWRecyclerItem.ItemType.SELF_RATING, activity);
            // Options carry the supporter index first and the matching SelfRatingViewHolder mode
            // constant second.
            List<Object> options = new ArrayList<>();
            options.add(new Integer(activeRatingSupporterIndex));
            if (currentMode == MODE.COURSE) {
                options.add(SelfRatingViewHolder.MODE_COURSE);
            } else {
                options.add(SelfRatingViewHolder.MODE_COLLECTION);
            }
            iwSelfRateItem.setOptions(options);
            // The loader is removed before the card is added and put back afterwards, so the
            // loader always stays last.
            ForTrainertUtil.removeLoadingFromEnd(recyclerItems, adapter);
            recyclerItems.add(iwSelfRateItem);
            adapter.notifyDataSetChanged();

            //ADd loading afterwards
            ForTrainertUtil.addLoadingMoreAtEnd(recyclerItems, adapter, false);
            // Clearing the flag is what lets fetchNextReviewPage start the first page.
            loadingInProgress = false;

            //Fetch review pages
            fetchNextReviewPage();


        }

        @Override
        public void failure(RetrofitError error) {
            error.printStackTrace();
            // The chain stops here; only reloadData, through retry or swipe, starts it again.
            commonRecyclerScreen.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
        }
    };


    Callback<JsonObject> ratingStatCallback = new Callback<JsonObject>() {
        @Override
        public void success(JsonObject json, Response response) {
            // The current list already has its stats card.
            if (recyclerItems.contains(iwRateStatItem)) {
                return;
            }

            //Convert to rating stat object
            RatingStat ratingStat = new Gson().fromJson(json, RatingStat.class);
            // The supporter is updated first so the stats card shows the new numbers when it
            // binds.
            ratingSupporter.updateRatingStat(ratingStat);

            //Add ratingStat to list
            iwRateStatItem = new IWRecyclerItem(IWRecyclerItem.ItemType.RATING_STATS, getRatingSupporter());
            // Same loader swap as in the self-rating callback: remove, add the card, then re-add
            // the loader.
            ForTrainertUtil.removeLoadingFromEnd(recyclerItems, adapter);
            recyclerItems.add(iwRateStatItem);
            adapter.notifyDataSetChanged();

            //ADd loading afterwards
            ForTrainertUtil.addLoadingMoreAtEnd(recyclerItems, adapter, false);

            //Fetch self rating
            fetchSelfRating();


        }

        @Override
        public void failure(RetrofitError error) {
            error.printStackTrace();
            commonRecyclerScreen.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);

        }
    };

    public Rating.RatingSupporter getRatingSupporter() {
        return ratingSupporter;
    }

    public void setRatingSupporter(Rating.RatingSupporter ratingSupporter) {
        this.ratingSupporter = ratingSupporter;
    }

    /**
     * Rebinds only the cards present in the current list; indexOf returns -1 for cards absent from
     * it, including null ones.
     */
    public void onRatingUpdated() {
        //Refresh including self rating
        if (iwSelfRateItem != null && recyclerItems.indexOf(iwSelfRateItem) != -1) {
            adapter.notifyItemChanged(recyclerItems.indexOf(iwSelfRateItem));
        }
        if (iwRateStatItem != null && recyclerItems.indexOf(iwRateStatItem) != -1){
            adapter.notifyItemChanged(recyclerItems.indexOf(iwRateStatItem));
        }

        //Update ACK
        if (getRatingSupporter().getRatingUserCount() == 1 && recyclerItems.indexOf(iwACK) != -1){
            iwACK.setItem("Only you have rated.");
            adapter.notifyItemChanged(recyclerItems.indexOf(iwACK));
        }

    }

    public void fetchNextReviewPage() {
        // No new page starts while one is loading or after the final page. The method is public so
        // that other code can request the next page.
        if (!loadingInProgress && !allPagesLoaded) {
            fetchReviewsAsync = new FetchReviewsAsync();
            fetchReviewsAsync.execute();
        }
    }

    @Override
    public void finish() {
        // The supporter is null when the mode was UNSET, since readIntent finishes before
        // assigning it.
        if (ratingSupporter != null){
            ratingSupporter.removeAllReviewScreen();
        }
        super.finish();
    }

    /**
     * Runs the blocking page request off the UI thread; the list is changed only in onPostExecute,
     * back on the UI thread.
     */
    class FetchReviewsAsync extends AsyncTask<Object, Object, List<Rating>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Check network
            if (!ForTrainertUtil.isDataAdapterOn(getBaseContext(), null)) {
                commonRecyclerScreen.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                cancel(true);
            } else {
                loadingInProgress = true;
            }
        }


        @Override
        protected List<Rating> doInBackground(Object... params) {
            // Any exception, including a response without "ratings", leaves this null, which
            // onPostExecute treats as failure.
            List<Rating> ratings = null;

            try {
                JsonObject ratingsObject = null;
                if (currentMode == MODE.COURSE)
                    ratingsObject = RetrofitHelper.getRetrofitService(getBaseContext()).getCourseReviewsAsync(ratingSupporter.getId(), loadedReviewPages + 1, PER_PAGE);
                else if (currentMode == MODE.COLLECTION)
                    ratingsObject = RetrofitHelper.getRetrofitService(getBaseContext()).getCollectionReviewsAsync(ratingSupporter.getId(), loadedReviewPages + 1, PER_PAGE);

                // requireNonNull throws inside the try when no mode matched, so the result becomes
                // null.
                JsonArray jsonArray = Objects.requireNonNull(ratingsObject).get("ratings").getAsJsonArray();
                Type listType = new TypeToken<ArrayList<Rating>>() {
                }.getType();
                ratings = new Gson().fromJson(jsonArray, listType);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return ratings;
        }

        @Override
        protected void onPostExecute(List<Rating> ratings) {
            super.onPostExecute(ratings);

            //Remove loader
            ForTrainertUtil.removeLoadingFromEnd(recyclerItems, adapter);

            // On null, the loader is removed and the retry screen is shown. loadingInProgress stays
            // true, so no further page is fetched until reloadData.
            if (ratings != null) {
                // The "Reviews" header is added once, with the first page.
                if (loadedReviewPages == 0) {
                    CommonCardTitleOption titleOption = new CommonCardTitleOption(-1, "Reviews", null);
                    iwRatingHeader = new IWRecyclerItem(IWRecyclerItem.ItemType.STANDALONE_CARD_HEADER, titleOption);
                    recyclerItems.add(iwRatingHeader);
                    adapter.notifyItemInserted(recyclerItems.size() - 1);
                    // An empty first page ends paging. This early return skips the page count and
                    // the flag reset, so loadingInProgress stays true.
                    if (ratings.size() == 0) {
                        //Handle no rating available
                        iwACK = new IWRecyclerItem(IWRecyclerItem.ItemType.ACK, "No rating available.");
                        recyclerItems.add(iwACK);
                        adapter.notifyItemInserted(recyclerItems.size() - 1);
                        allPagesLoaded = true;
                        return;
                    }else if (ratings.size() == 1 && ratingSupporter.isSelfRated()){
                        iwACK = new IWRecyclerItem(IWRecyclerItem.ItemType.ACK, "Only you have rated.");
                        recyclerItems.add(iwACK);
                        adapter.notifyItemInserted(recyclerItems.size() - 1);
                        allPagesLoaded = true;
                        return;
                    }

                }

                if (ratings.size() > 0) {
                    // The old size is the start index of the range insert: with 5 items and 10
                    // ratings, positions 5 to 14 are inserted.
                    int prevItemCount = recyclerItems.size();
                    for (Rating rating : ratings) {
                        recyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.REGULAR_RATING, rating));
                    }
                    adapter.notifyItemRangeInserted(prevItemCount, ratings.size());
                }

                // A short page is the last one: 7 ratings out of 10 sets allPagesLoaded. A full
                // page re-adds the loader, and if the total is an exact multiple of 10, the next
                // page comes back empty and ends paging.
                if (ratings.size() < PER_PAGE) {
                    allPagesLoaded = true;
                } else {
                    //Add Loader
                    ForTrainertUtil.addLoadingMoreAtEnd(recyclerItems, adapter, false);
                }

                // The page count advances only on success, so a retry after a failure asks for the
                // same page.
                loadedReviewPages++;
                loadingInProgress = false;

            } else {
                commonRecyclerScreen.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
            }
        }
    }

    /**
     * UNSET holds until readIntent matches a mode extra.
     */
    enum MODE {
        COLLECTION,
        COURSE,
        UNSET
    }
}
