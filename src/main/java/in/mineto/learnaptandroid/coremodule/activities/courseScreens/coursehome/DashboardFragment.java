package in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.CourseDashboardAdapter;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.Rating;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainerRetrofitService;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.viewholders.SelfRatingViewHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the course dashboard as a grid of cards. setCourseHomeFragment must be called before the
 * view is created, because the host is dereferenced there without a null check.
 */
public class DashboardFragment extends Fragment{
    boolean flagStats   ;
    boolean flagMyReport;
    private ProgressDialog dialog;
    ProgressBar progressBar;
    ImageView imageViewRetryButton;
    RecyclerView recyclerView;
    List<IWRecyclerItem> recyclerItemList;
    CourseDashboardAdapter courseDashboardAdapter;
    Course activeCourse;
    Context mContext;
    boolean flagDashboardDetails;
    IWRecyclerItem iwReportSummary;
    IWRecyclerItem iwSelfRating;
    LinearLayout linearPaid ;
    private TextView tvPaidMessage ;
    private TextView textTapHere;

    private void bindViews(View view){
        recyclerView     = view.findViewById(R.id.recyclerView)             ;
        imageViewRetryButton  = view.findViewById(R.id.imageview_retry)           ;
        progressBar                   = view.findViewById(R.id.progressbar_loading);
        linearPaid                    = view.findViewById(R.id.linearPaid);
        tvPaidMessage                 = view.findViewById(R.id.tv_PaidMessage );
        textTapHere                   =  view.findViewById(R.id.text_tap_here);

    }

    /**
     * @return the CourseHomeActivityFragment hosting this dashboard
     */
    public CourseHomeActivityFragment getCourseHomeFragment() {
        return courseHomeFragment;
    }

    /**
     * @param courseHomeFragment the CourseHomeActivityFragment hosting this dashboard
     */
    public void setCourseHomeFragment(CourseHomeActivityFragment courseHomeFragment) {
        this.courseHomeFragment = courseHomeFragment;
    }

    CourseHomeActivityFragment courseHomeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so courseHomeFragment and the flags are
        // kept. Views are still inflated and bound again in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_overview, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
               // Throws if setCourseHomeFragment was never called.
               activeCourse = courseHomeFragment.getActiveCourse();
        loadData();
        setClickListener();
    }

    private void setClickListener() {
        linearPaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseHomeFragment.onFABClicked();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }
    /** Takes the active course again from the hosting fragment and reloads the dashboard */
    public void reloadData(){
        activeCourse = courseHomeFragment.getActiveCourse();
        loadData();
    }

    /**
     * First it adds the default loader card and resets all card flags to not loaded,
     * then loads the cards and sets the enroll / purchase message
     */
    public void loadData(){
        // Each load builds a fresh list with the loader card as its only item.
        // removeLoadingFromEnd later takes that loader card off the end.
        recyclerItemList = new ArrayList<>();
        recyclerItemList.add(new IWRecyclerItem(IWRecyclerItem.ItemType.MORE_LOADING,null));
        // A new adapter and layout manager are built on every load, so both stay on the same new
        // list.
        setUpAdapterAndRecyclerView();

        // Flags must be cleared before loadNextCard, or the dashboard details would not be fetched
        // again.
        resetAllFlags();
        excludeCards();
        loadNextCard();
        // When the user has access, neither message is changed.
        if(activeCourse != null) {
            if (!activeCourse.isHasAccess() && !activeCourse.isPaid()) {
                tvPaidMessage.setText(R.string.free_course_enroll_description);
                textTapHere.setText(R.string.tap_here_to_enroll);
            } else if (!activeCourse.isHasAccess() && activeCourse.isPaid()) {
                tvPaidMessage.setText(R.string.paid_course_purchase_description);
                textTapHere.setText(R.string.tap_here_to_purchase);

            }else if(!activeCourse.isHasAccess()){
                tvPaidMessage.setText(R.string.paid_course_purchase_description);
                textTapHere.setText(R.string.tap_here_to_purchase);
            }
        }
    }

    private void excludeCards() {
        //Add code to exclude a report summary or a card if not required
    }

    /**
     * Loads the next card that has not been loaded yet
     */
    private void loadNextCard() {
        //Load dashboard details if they have not been loaded yet
        if (courseHomeFragment != null && courseHomeFragment.getActiveCourse() != null && !flagDashboardDetails) {
            fetchDashBoardDetails();

        }
        //add more functions based on the required card flags, like my active card report


    }

    /**
     * This adds a my Report summary Card on the recycler view
     */
    private void addMyReportSummary() {
        // Called only from the success path. After a failed fetch the paid banner keeps its
        // current visibility.
        if(activeCourse.isHasAccess()){
            linearPaid.setVisibility(View.GONE);
            iwReportSummary = new IWRecyclerItem(IWRecyclerItem.ItemType.COURSE_REPORT_SUMMARY,activeCourse);
            recyclerItemList.add(iwReportSummary);
            // The card was appended, so its position is the last index.
            courseDashboardAdapter.notifyItemInserted(recyclerItemList.size()-1);
            flagMyReport = true;
        }
        else linearPaid.setVisibility(View.VISIBLE);

    }

    /**
     * Used in loadData to reset all flags
     */
    private void resetAllFlags() {
        flagMyReport = false;
        flagDashboardDetails = false;
        flagStats               = false;

    }


    /**
     * setup the recycler view and initialize adapter and layout manager
     */
    private void setUpAdapterAndRecyclerView() {
        setRecyclerView();
        courseDashboardAdapter = new CourseDashboardAdapter(mContext, this,  recyclerItemList);
        recyclerView.setAdapter(courseDashboardAdapter);
    }


    /**
     * setup the recycler view and initialize adapter and layout manager */
    private void setRecyclerView() {
        // The column count is a resource value, so it can differ by configuration.
        int numberOfColumns = getResources().getInteger(R.integer.maxtile_course_general);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), numberOfColumns);
        setSpanSizeLookUpForLayoutManager(layoutManager, recyclerItemList);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * This function decides how recycler view should decide spans in case of already existing card present or not
     * @param layoutManager   GridLayout manager for the recycler view
     * @param IWRecyclerItemList list of recycler item for which current span needs to measured*/

    private void setSpanSizeLookUpForLayoutManager(final GridLayoutManager layoutManager, final List<IWRecyclerItem> IWRecyclerItemList) {
        // The span count is read once. Related-course items take one column, and every other item
        // fills the whole row.
        final int maxSpan = layoutManager.getSpanCount();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (IWRecyclerItemList.get(position).getItemType()) {
                    //add cases for items that have to take up only one span
                    case RELATED_COURSE:
                        return 1;
                    default:
                         return maxSpan;
                }
            }
        });
    }

    /**
     * Loads dashboard details and current self rating status
     */
    private void fetchDashBoardDetails() {
        ForTrainerRetrofitService retrofitService = RetrofitHelper.getRetrofitService(mContext);
        final List<IWRecyclerItem> requestItemList = recyclerItemList;
        try {

            retrofitService.getCourseDashboardDetails(courseHomeFragment.getActiveCourse().getId(), new Callback<JsonObject>() {
                @Override
                public void success(JsonObject s, Response response) {
                    try {
                        if (requestItemList != recyclerItemList) return;
                        // The loader is removed first, so the self-rating card goes to index 0 and
                        // the report summary ends up last.
                        ForTrainertUtil.removeLoadingFromEnd(recyclerItemList, courseDashboardAdapter);
                        // A missing "has_rated" throws, and the exception is caught below. The
                        // loader is already gone at that point, and the flag stays false.
                        boolean hasRated = s.get("has_rated").getAsBoolean();
                        activeCourse.setSelfRated(hasRated);
                        if (hasRated) {
                            JsonObject selfRatingObject = s.get("rating_status").getAsJsonObject();
                            Rating rating = new Gson().fromJson(selfRatingObject, Rating.class);
                            // The parsed rating is attributed to the current live user.
                            rating.setUser(User.getLiveUser(getContext()));
                            activeCourse.setSelfRating(rating);
                        }
                        iwSelfRating = new IWRecyclerItem(IWRecyclerItem.ItemType.SELF_RATING, courseHomeFragment.getActivity());
                        List<Object> options = new ArrayList<>();
                        // Options are ordered as the course index, then the mode.
                        options.add(new Integer(courseHomeFragment.getActiveCourseIndex()));
                        options.add(SelfRatingViewHolder.MODE_COURSE);
                        iwSelfRating.setOptions(options);
                        recyclerItemList.add(0, iwSelfRating);
                        courseDashboardAdapter.notifyItemInserted(0);
                        addMyReportSummary();
                        // Set before loadNextCard so the details are not requested again.
                        flagDashboardDetails = true;
                        loadNextCard();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    if (requestItemList != recyclerItemList) return;
                    ForTrainertUtil.removeLoadingFromEnd(recyclerItemList, courseDashboardAdapter);
                    flagDashboardDetails = true;
                    loadNextCard();
                    //TODO Retry code may be required
                }
            });
        } catch (Exception e) {
            // Only errors raised while issuing the request land here. Errors from the response go
            // to failure().
            e.printStackTrace();
        }
    }

    /**
     * Refresh the adapter(Course dashboard Adapter) on resume
     */
    @Override
    public void onResume() {
        super.onResume();
        // The view may not exist yet. Rebinding all cards picks up course changes made while the
        // fragment was paused.
        if (recyclerView != null) {
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Takes a list a courses and returns a list of recycler items
     *
     * @param items the list of courses
     * @return the list of courses as IWRecyclerItem
     **/
    private List<IWRecyclerItem> getCourseAsIWitemList(List<Course> items) {

        List<IWRecyclerItem> relatedCourseItems = new ArrayList<>();
        // A null list yields an empty result.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                relatedCourseItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.RELATED_COURSE, items.get(i)));

            }
        }
        return relatedCourseItems;

    }

    public void onCourseLoaded() {
        if (courseDashboardAdapter != null && recyclerItemList.indexOf(iwReportSummary) != -1) {
            courseDashboardAdapter.notifyItemChanged(recyclerItemList.indexOf(iwReportSummary));
        }
    }

    public void refreshSelfRatingItem() {
        // The index check skips items that belong to a list from an earlier load.
        if (courseDashboardAdapter != null && iwSelfRating != null && recyclerItemList.indexOf(iwSelfRating) !=-1) {
            courseDashboardAdapter.notifyItemChanged(recyclerItemList.indexOf(iwSelfRating));
        }
    }
}
