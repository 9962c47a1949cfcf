/*
 * Shows a course's overview as a recycler list that is filled in four network steps, each started
 * only after the previous one succeeds. The steps are overview details, rating stats, the user's
 * own rating, then a few sample reviews. Each step is an AsyncTask that parses JSON on a
 * background thread into item fields and appends those items to the shared list on the UI thread.
 * A loading row is kept at the end between steps. Any failure, or no data connection, switches the
 * CommonRecyclerScreen to its retry state, and retry restarts the whole chain from the first step.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.AllReviewsActivity;
import in.mineto.learnaptandroid.coremodule.adapters.OverviewAdapter;
import in.mineto.learnaptandroid.coremodule.models.Category;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.Feature;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.Language;
import in.mineto.learnaptandroid.coremodule.models.Rating;
import in.mineto.learnaptandroid.coremodule.models.RatingStat;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.CommonCardTitleOption;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.viewholders.SelfRatingViewHolder;
import in.mineto.learnaptandroid.coremodule.views.CommonRecyclerScreen;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Holds one card item per section; a field stays null when its section has no data, and null
 * sections are skipped when the list is built.
 */
public class CourseOverviewFragment extends Fragment {
    private static final String ARG_COURSE_ACTIVE_ID = "activeID";
    /**
     * Wraps the recycler and switches between its loading, done and retry states; it is built in
     * onCreateView, so every task relies on onCreateView having run first.
     */
    CommonRecyclerScreen crs;
    /**
     * Backing list shared with overviewAdapter; tasks append to it only in onPostExecute, so all
     * changes happen on the UI thread.
     */
    List<IWRecyclerItem> recyclerItems;
    OverviewAdapter overviewAdapter;
    RelativeLayout relativeCRS;
    /**
     * Index into ActiveCourseManager that picks the course whose id is used by every request.
     */
    private int activeCourseIndex;
    private CourseHomeActivityFragment courseHomeFragment;
    IWRecyclerItem iwFeatures;
    IWRecyclerItem iwCategory;
    IWRecyclerItem iwLanguage;
    IWRecyclerItem iwEducator;
    List<IWRecyclerItem> iwContributorItems;
    IWRecyclerItem iwFullDesc;
    IWRecyclerItem iwCourse;
    IWRecyclerItem iwRatingSelf;
    IWRecyclerItem iwRatingStats;
    IWRecyclerItem iwReviewHeader;
    List<IWRecyclerItem> iwReviewItems;
    IWRecyclerItem iwScrollToContent;

    public CourseOverviewFragment() {
    }

    /**
     * Stores the index in the arguments Bundle rather than a field, so onCreate can read it back
     * even when the system recreates the fragment.
     */
    public static CourseOverviewFragment newInstance(int activeIndex) {
        CourseOverviewFragment fragment = new CourseOverviewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COURSE_ACTIVE_ID, activeIndex);
        fragment.setArguments(args);
        return fragment;
    }


    private void bindViews(View v) {
        relativeCRS = v.findViewById(R.id.relative_common_recycler_holder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activeCourseIndex = getArguments().getInt(ARG_COURSE_ACTIVE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_overview, container, false);
        bindViews(view);
        // The screen wrapper is built around the holder view found by bindViews, so bindViews must
        // run first.
        crs = new CommonRecyclerScreen(getContext(), relativeCRS);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the loading state before the first request and registers retry to rerun the full
        // chain from the overview step.
        crs.setScreen(CommonRecyclerScreen.ScreenMode.LOADING);
        crs.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchDataOver();
            }
        });
        fetchDataOver();
    }

    /**
     * Starts a new empty list and adapter for each attempt so a retry does not append onto rows
     * left by an earlier attempt. The item fields are not cleared here and keep whatever an
     * earlier attempt set.
     */
    private void fetchDataOver() {
        recyclerItems = new ArrayList<>();
        overviewAdapter = new OverviewAdapter(getContext(), recyclerItems, OverviewAdapter.MODE_COURSE);
        crs.attachAdapter(overviewAdapter);
        fetchOverviewData();
    }

    /**
     * Each fetch method starts a new task instance, because an AsyncTask can be executed only
     * once.
     */
    private void fetchOverviewData() {
        try {
            new FetchOverviewDataAsync().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchRatingStatsData() {
        try {
            new FetchRatingStatsDataAsync().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchSelfRatingData() {
        try {
            new FetchSelfRatingAsync().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchReviews() {
        try {
            new FetchSampleReviewAsync().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CourseHomeActivityFragment getCourseHomeFragment() {
        return courseHomeFragment;
    }

    public void setCourseHomeFragment(CourseHomeActivityFragment courseHomeFragment) {
        this.courseHomeFragment = courseHomeFragment;
    }

    /**
     * Refreshes the rating cards in place; indexOf returns -1 while a card is not yet in the list,
     * and then no refresh is requested.
     */
    public void refreshRatingCards() {
        if (iwRatingSelf != null) {
            if (recyclerItems.indexOf(iwRatingSelf) != -1)
                overviewAdapter.notifyItemChanged(recyclerItems.indexOf(iwRatingSelf));
        }
        if (iwRatingStats != null) {
            if (recyclerItems.indexOf(iwRatingStats) != -1)
                overviewAdapter.notifyItemChanged(recyclerItems.indexOf(iwRatingStats));
        }
    }

    /**
     * Only the self-rating card is redrawn, because the playback state can change what that card
     * shows.
     */
    public void onCoursePlayerStarted() {
        if (iwRatingSelf != null) {
            if (recyclerItems.indexOf(iwRatingSelf) != -1)
                overviewAdapter.notifyItemChanged(recyclerItems.indexOf(iwRatingSelf));
        }
    }

    public void refreshCourseCategoryCard() {
        if (iwCourse != null) {
            if (recyclerItems.indexOf(iwCourse) != -1)
                overviewAdapter.notifyItemChanged(recyclerItems.indexOf(iwCourse));
        }
    }

    /**
     * Looks up the course again on every call, so all requests and updates follow the current
     * entry at activeCourseIndex.
     */
    private Course getCourse() {
        return ActiveCourseManager.getCourse(activeCourseIndex);
    }

    /**
     * Passes the click to the home fragment attached to the course; any exception, such as one
     * from a missing course or fragment, is printed and ignored.
     */
    public void onShowContentClicked() {
        try {
            getCourse().getAttachedHomeFragment().onShowContentClicked();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getactiveCourseIndex() {
        return activeCourseIndex;
    }

    public void setactiveCourseIndex(int activeCourseIndex) {
        this.activeCourseIndex = activeCourseIndex;
    }

    /**
     * Lets the inner task classes hand the fragment itself to an item, since inside a task `this`
     * refers to the task.
     */
    private CourseOverviewFragment getSelf() {
        return this;
    }

    /**
     * First step of the chain: loads overview details and, on success, starts the rating stats
     * step.
     */
    class FetchOverviewDataAsync extends AsyncTask<Object, Object, RetrofitError> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With no data connection the task shows retry and cancels itself before any request
            // is made. A cancelled task gets onCancelled instead of onPostExecute, so the chain
            // stops here.
            if (ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
                crs.setScreen(CommonRecyclerScreen.ScreenMode.LOADING);
            } else {
                crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                this.cancel(true);
            }
        }

        @Override
        protected RetrofitError doInBackground(Object... objects) {
            try {
                JsonObject jsonObject = RetrofitHelper.getRetrofitService(getContext())
                        .getCourseOverviewDetails(getCourse().getId());
                Gson gson = new Gson();
                if (jsonObject.has("features") && !jsonObject.get("features").isJsonNull()) {
                    Type type = new TypeToken<ArrayList<Feature>>() {
                    }.getType();
                    List<Feature> list = gson.fromJson(jsonObject.get("features").getAsJsonArray(), type);
                    // An empty features array adds no summary card.
                    if (!list.isEmpty()) {
                        iwFeatures = new IWRecyclerItem(IWRecyclerItem.ItemType.PRODUCT_OVERVIEW_SUMMARY_CARD, list);
                    }
                }
                if (jsonObject.has("category") && !jsonObject.get("category").isJsonNull()) {
                    Category c = gson.fromJson(jsonObject.getAsJsonObject("category"), Category.class);
                    // A category is kept only if it has a non-empty name; for example, a name of
                    // "" leaves iwCategory unset.
                    if (c.getName() != null && c.getName().length() > 0) {
                        getCourse().setParentCategory(c);
                        iwCategory = new IWRecyclerItem(IWRecyclerItem.ItemType.OVERVIEW_CATEGORY, getCourse());
                    }
                }
                if (jsonObject.has("language") && !jsonObject.get("language").isJsonNull()) {
                    Language language = gson.fromJson(jsonObject.getAsJsonObject("language"), Language.class);
                    if (language != null) {
                        getCourse().language = language;
                        iwLanguage = new IWRecyclerItem(IWRecyclerItem.ItemType.OVERVIEW_LANGUAGE, getCourse());
                    }
                }
                if (jsonObject.has("full_description") && !jsonObject.get("full_description").isJsonNull()) {
                    // getAsString is reached only after the null check above, because calling it
                    // on a JSON null would throw.
                    String fulldesc = jsonObject.get("full_description").getAsString();
                    if (fulldesc != null && fulldesc.length() > 0) {
                        getCourse().setFullDescription(fulldesc);
                        iwFullDesc = new IWRecyclerItem(IWRecyclerItem.ItemType.FULL_DATA_VIEW, getCourse());
                    }
                }

                // The scroll-to-content card is created on every successful parse, whatever the
                // response contains.
                iwScrollToContent = new IWRecyclerItem(IWRecyclerItem.ItemType.SCROLL_COURSES_CONTENT, getSelf());
                if (jsonObject.has("collection") && !jsonObject.get("collection").isJsonNull()) {
                    Collection c = gson.fromJson(jsonObject.getAsJsonObject("collection"), Collection.class);
                    if (c != null) {
                        // An existing parent collection on the course is kept; the parsed one
                        // fills it only when none is set. The collection card is added in both
                        // cases.
                        if (getCourse().getParentCollection() == null) {
                            getCourse().setParentCollection(c);
                        }
                        iwCourse = new IWRecyclerItem(IWRecyclerItem.ItemType.OVERVIEW_COLLECTION, getCourse());
                    }
                }
            } catch (RetrofitError r) {
                return r;
            } catch (Exception e) {
                e.printStackTrace();
                this.cancel(true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(RetrofitError retrofitError) {
            super.onPostExecute(retrofitError);
            // Cards are added in a fixed order that differs from the parse order: features, full
            // description, scroll-to-content, collection, category, language, educator, then
            // contributors. Each insert reports position size minus one, the index of the row just
            // appended.
            if (retrofitError == null) {
                crs.setScreen(CommonRecyclerScreen.ScreenMode.DONE);

                if (iwFeatures != null) {
                    recyclerItems.add(iwFeatures);
                    overviewAdapter.notifyItemInserted(recyclerItems.size() - 1);
                }

                if (iwFullDesc != null) {
                    recyclerItems.add(iwFullDesc);
                    overviewAdapter.notifyItemInserted(recyclerItems.size() - 1);
                }

                if (iwScrollToContent != null) {
                    recyclerItems.add(iwScrollToContent);
                    overviewAdapter.notifyItemInserted(recyclerItems.size() - 1);
                }

                if (iwCourse != null) {
                    recyclerItems.add(iwCourse);
                    overviewAdapter.notifyItemInserted(recyclerItems.size() - 1);
                }

                if (iwCategory != null) {
                    recyclerItems.add(iwCategory);
                    overviewAdapter.notifyItemInserted(recyclerItems.size() - 1);
                }

                if (iwLanguage != null) {
                    recyclerItems.add(iwLanguage);
                    overviewAdapter.notifyItemInserted(recyclerItems.size() - 1);
                }

                if (iwEducator != null) {
                    recyclerItems.add(iwEducator);
                    overviewAdapter.notifyItemInserted(recyclerItems.size() - 1);
                }

                if (iwContributorItems != null && iwContributorItems.size() > 0) {
                    for (IWRecyclerItem item : iwContributorItems) {
                        recyclerItems.add(item);
                        overviewAdapter.notifyItemInserted(recyclerItems.size() - 1);
                    }
                }

                // Leaves a loading row at the end while the next steps run; each later step
                // removes it before adding its own rows.
                ForTrainertUtil.addLoadingMoreAtEnd(recyclerItems, overviewAdapter, false);
                fetchRatingStatsData();
            } else {
                retrofitError.printStackTrace();
                crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
            }
        }

        /**
         * Reached when the task was cancelled, either from onPreExecute or after a non-network
         * exception.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
        }
    }

    /**
     * Third step of the chain: reads whether the user has rated the course, adds the self-rating
     * card, then starts the reviews step.
     */
    class FetchSelfRatingAsync extends AsyncTask<Object, Object, RetrofitError> {
        Rating selfRatingObj;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
            } else {
                crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                this.cancel(true);
            }
        }

        @Override
        protected RetrofitError doInBackground(Object... objects) {
            try {
                JsonObject jsonObject = RetrofitHelper.getRetrofitService(getContext())
                        .getCourseSelfRatingAsync(getCourse().getId());
                // A rating object is built only when has_rated is true; otherwise selfRatingObj
                // stays null. The card is still created, so the user can rate from it.
                if (jsonObject.get("has_rated").getAsBoolean()) {
                    JsonObject obj = jsonObject.get("rating_status").getAsJsonObject();
                    selfRatingObj = new Gson().fromJson(obj, Rating.class);
                    // The response holds no user for the own rating, so the live user is attached
                    // to it here.
                    selfRatingObj.setUser(User.getLiveUser(getContext()));
                }
                // The card options are the course index followed by the course mode; the view
                // holder reads them in this order.
                iwRatingSelf = new IWRecyclerItem(IWRecyclerItem.ItemType.SELF_RATING, getActivity());
                List<Object> list = new ArrayList<>();
                list.add(new Integer(activeCourseIndex));
                list.add(SelfRatingViewHolder.MODE_COURSE);
                iwRatingSelf.setOptions(list);
            } catch (RetrofitError r) {
                r.printStackTrace();
                return r;
            } catch (Exception e) {
                e.printStackTrace();
                this.cancel(true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(RetrofitError retrofitError) {
            super.onPostExecute(retrofitError);
            if (null == retrofitError) {
                if (iwRatingSelf != null) {
                    // Removes the loading row before appending, so the card lands where the loader
                    // was; the loader is then put back below it for the reviews step.
                    ForTrainertUtil.removeLoadingFromEnd(recyclerItems, overviewAdapter);
                    // The course's self rating is updated only when a rating came back, so a user
                    // who has not rated keeps the course's current value.
                    if (selfRatingObj != null && getCourse() != null) {
                        getCourse().updateSelfRating(selfRatingObj);
                    }
                    recyclerItems.add(iwRatingSelf);
                    overviewAdapter.notifyItemInserted(recyclerItems.size() - 1);
                    ForTrainertUtil.addLoadingMoreAtEnd(recyclerItems, overviewAdapter, false);
                }
                fetchReviews();
            } else {
                retrofitError.printStackTrace();
                crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
        }
    }

    /**
     * Last step of the chain: fetches page 1 of reviews with a page size of 5 and shows up to four
     * reviews written by other users.
     */
    class FetchSampleReviewAsync extends AsyncTask<Object, Object, RetrofitError> {

        List<Rating> ratings;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
            } else {
                crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                this.cancel(true);
            }
        }

        @Override
        protected RetrofitError doInBackground(Object... objects) {
            try {
                JsonObject jsonObject = RetrofitHelper.getRetrofitService(getContext())
                        .getCourseReviewsAsync(getCourse().getId(), 1, 5);
                JsonArray jsonArray = jsonObject.get("ratings").getAsJsonArray();
                Type type = new TypeToken<ArrayList<Rating>>() {
                }.getType();
                ratings = new Gson().fromJson(jsonArray, type);
            } catch (RetrofitError r) {
                return r;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(RetrofitError retrofitError) {
            super.onPostExecute(retrofitError);
            try {
                if (null == retrofitError) {
                    // This step does not add a loading row back, so the list ends with the last
                    // review or with the previous card.
                    ForTrainertUtil.removeLoadingFromEnd(recyclerItems, overviewAdapter);
                    // Skip the section when the only review is the live user's own
                    if (ratings != null && ratings.size() > 0 && (ratings.size() != 1 || ratings.get(0).getUser().getId() != User.getLiveUserCachedID())) {

                        CommonCardTitleOption cardHeaderOption = new CommonCardTitleOption(-1, "Reviews",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Opens all reviews using the index held by the home
                                        // fragment, so setCourseHomeFragment must have been called
                                        // before this click.
                                        AllReviewsActivity.launchForCourse(getContext(), getCourseHomeFragment().getActiveCourseIndex());
                                    }
                                });
                        iwReviewHeader = new IWRecyclerItem(IWRecyclerItem.ItemType.STANDALONE_CARD_HEADER, cardHeaderOption);
                        recyclerItems.add(iwReviewHeader);
                        overviewAdapter.notifyItemInserted(recyclerItems.size() - 1);

                        iwReviewItems = new ArrayList<IWRecyclerItem>();
                        // Skips the live user's own review and stops at four. Example: five
                        // ratings with the second from the live user gives items 1, 3, 4 and 5.
                        // The one-rating case where that rating is the user's own is excluded
                        // above, so the header never appears without any review under it.
                        for (int i = 0; i < ratings.size() && iwReviewItems.size() < 4; i++) {
                            Rating rating = ratings.get(i);
                            if (rating.getUser().getId() != User.getLiveUserCachedID()) {
                                iwReviewItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.REGULAR_RATING, rating));
                            }
                        }
                        recyclerItems.addAll(iwReviewItems);
                        // The start of the inserted range is found after addAll. Example: 6 rows
                        // plus 3 reviews gives size 9, so the range starts at 9 - 3 = 6 with a
                        // count of 3.
                        overviewAdapter.notifyItemRangeInserted(recyclerItems.size() - iwReviewItems.size(), iwReviewItems.size());
                    }
                } else {
                    retrofitError.printStackTrace();
                    crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                }
            } catch (Exception ex) {
                crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Second step of the chain: loads the rating distribution, adds the stats card, then starts
     * the self-rating step.
     */
    class FetchRatingStatsDataAsync extends AsyncTask<Object, Object, RetrofitError> {
        RatingStat ratingStatObj;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
            } else {
                crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                this.cancel(true);
            }
        }

        @Override
        protected RetrofitError doInBackground(Object... objects) {
            try {
                JsonObject jsonObject = RetrofitHelper.getRetrofitService(getContext())
                        .getCourseRatingStatsAsync(getCourse().getId());
                ratingStatObj = new Gson().fromJson(jsonObject, RatingStat.class);
                iwRatingStats = new IWRecyclerItem(IWRecyclerItem.ItemType.RATING_STATS, getCourse());
            } catch (Exception e) {
                // Only network errors are returned. Any other exception returns null, so
                // onPostExecute still goes on to the next step; the stats card is then added only
                // if iwRatingStats was set on this or an earlier attempt.
                if (e instanceof RetrofitError)
                    return (RetrofitError) e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(RetrofitError retrofitError) {
            super.onPostExecute(retrofitError);
            try {
                if (null == retrofitError) {
                    ForTrainertUtil.removeLoadingFromEnd(recyclerItems, overviewAdapter);
                    if (iwRatingStats != null) {
                        // The parsed stats are stored on the course, and the stats card reads them
                        // from there.
                        getCourse().updateRatingStat(ratingStatObj);
                        List<Object> list = new ArrayList<>();
                        // The first option is the click listener that opens the full reviews
                        // screen; it uses the home fragment's index, so that fragment must be set
                        // first.
                        list.add(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AllReviewsActivity.launchForCourse(getContext(), getCourseHomeFragment().getActiveCourseIndex());
                            }
                        });
                        iwRatingStats.setOptions(list);
                        recyclerItems.add(iwRatingStats);
                        overviewAdapter.notifyItemInserted(recyclerItems.size() - 1);
                    }
                    // Adds the loader back before starting the self-rating step, which removes it
                    // again when its result arrives.
                    ForTrainertUtil.addLoadingMoreAtEnd(recyclerItems, overviewAdapter, false);
                    fetchSelfRatingData();
                } else {
                    retrofitError.printStackTrace();
                    crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Checks crs before use, because this handler also catches errors raised while the
                // list was being updated.
                if (crs != null)
                    crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
            }
        }
    }
}
