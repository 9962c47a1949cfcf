/*
 * Shows one user's profile and courses as cards in a recycler list. onCreate reads user_id from
 * the launching intent, then resetScreen and reloadHomeData clear the list and attach a fresh
 * adapter. loadNextCard then steps through a fixed sequence: the profile card from a Retrofit
 * callback, then the course card from an AsyncTask, then it marks the first load complete. Each
 * finished step calls loadNextCard again, and isLoadingInProgress stops a second reload from
 * starting while one runs. On resume after a completed load, only the course step runs again, and
 * the course card is replaced or inserted when the course ids changed.
 */
package in.mineto.learnaptandroid.coremodule.activities.homescreen;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.MainHomeAdapter;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.SharedImage;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.CommonRecyclerScreen;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserProfileActivity extends AppCompatActivity {
    private static final String TAG = "HomeFragment";
    ImageView imgProfile;

    Button bnError;
    ImageView imageViewButtonUp;
    ImageView imgError;
    LinearLayout llError;
    TextView tvError;
    TextView tvName;
    TextView tvEmail;
    TextView tvMobileNumber;
    RelativeLayout loadingPanel,loadingPanelInfo,rlImage;
    Context context;
    LinearLayout rlBasicInfo,relativeHeader;
    ScrollView scrollView;

    CommonRecyclerScreen crs;
    MainHomeAdapter mainHomeAdapter = null;
    List<IWRecyclerItem> iwRecyclerItemList;
    IWRecyclerItem iwUserProfileCard;
    IWRecyclerItem iwHomeCourseCard;
    List<Course> loadedHomeCourses = null;
    /**
     * Set to true when loadNextCard starts a step. Cleared on profile failure, on retry, on no
     * connection, and after the last step. While it is true, reloadHomeData returns early.
     */
    boolean isLoadingInProgress = false;
    /**
     * True once both cards have been fetched. After that, the course task updates its card in
     * place instead of appending it behind a loading row.
     */
    boolean isInitLoadCompleted = false;
    /**
     * Set when the connectivity check in loadNextCard throws, and cleared whenever a step actually
     * starts.
     */
    boolean loadingPendingOnAttach = false;
    /**
     * Together with isUserProfileDetailsLoaded, these step flags are checked in order by
     * loadNextCard to pick the next card to fetch.
     */
    boolean isHomeCourseLoaded = false;
    boolean isUserProfileDetailsLoaded = false;

    private int user_id;
    private SharedImage profileImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        crs = CommonRecyclerScreen.setupWithActivity(this);
        relativeHeader = findViewById(R.id.relative_header);
        imageViewButtonUp = findViewById(R.id.imageView_buttonUp);

        loadingPanelInfo = findViewById(R.id.loadingPanelInfo);

        llError = findViewById(R.id.ll_error);
        imgError = findViewById(R.id.img_error);
        tvError = findViewById(R.id.tv_error);
        bnError = findViewById(R.id.bn_error);
        loadingPanel = findViewById(R.id.loadingPanel);
        readIntent();
        isLoadingInProgress = false;

        loadingPanel.setVisibility(View.VISIBLE);

        resetScreen();
        setClickListener();
    }

    private void readIntent() {
        Intent intent = getIntent();
       // Defaults to 0 when the launching intent carries no "user_id" extra.
       user_id = intent.getIntExtra("user_id",0);
    }

    /* Loads the profile details of the user */
    private void loadUserSpecificDetails() {
        // The request is only sent when ForTrainertUtil.isDataAdapterOn passes. Otherwise this
        // step ends without calling back into loadNextCard.
        if (ForTrainertUtil.isDataAdapterOn(UserProfileActivity.this, null)) {
            RetrofitHelper.getRetrofitService(UserProfileActivity.this).getUserDetails(user_id, new retrofit.Callback<User>() {
                @Override
                public void success(User user_Detail, Response response) {
                    // reloadHomeData started an empty list, so on a fresh load the profile card
                    // becomes the first item. Setting the flag before loadNextCard moves the
                    // sequence on to the course step.
                    iwRecyclerItemList.add(new IWRecyclerItem(IWRecyclerItem.ItemType.USER_PROFILE, user_Detail, UserProfileActivity.this));
                    mainHomeAdapter.notifyDataSetChanged();
                    isUserProfileDetailsLoaded = true;
                    loadNextCard();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // The profile flag stays false, so the next reload through bn_error or retry
                    // starts again from the profile step.
                    isLoadingInProgress = false;
                    Toast.makeText(UserProfileActivity.this, R.string.error_fortrainer_connection_undefined, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void setClickListener() {
        bnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadHomeData();
            }
        });
        relativeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserProfileActivity.this.onBackPressed();
            }
        });
        crs.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard must be cleared first, otherwise reloadHomeData would return at once
                // while a failed load left the flag set.
                isLoadingInProgress = false;
                resetScreen();
            }
        });
    }

    /**
     * Both branches do the same thing: hide the panel, make swipe-to-refresh call back into
     * resetScreen, and start a reload.
     */
    private void resetScreen() {
        if (ForTrainertUtil.isDataAdapterOn(this, null)) {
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
        // The error layout is hidden even when the method then returns early because a load is
        // running.
        llError.setVisibility(View.GONE);
        if (isLoadingInProgress) {
            return;
        }
        crs.setScreen(CommonRecyclerScreen.ScreenMode.LOADING);
        // Clearing all step flags and card references makes loadNextCard begin again at the
        // profile step.
        isInitLoadCompleted = false;
        isUserProfileDetailsLoaded = false;
        isHomeCourseLoaded = false;
        iwUserProfileCard = null;
        iwHomeCourseCard = null;
        iwRecyclerItemList = new ArrayList<>();
        if (mainHomeAdapter != null) {
            mainHomeAdapter.notifyDataSetChanged();
        }

        // The new adapter wraps the new list, so the later callbacks that change
        // iwRecyclerItemList report through this adapter.
        mainHomeAdapter = new MainHomeAdapter(this, iwRecyclerItemList);
        crs.getRecyclerView().setLayoutManager(new LinearLayoutManager(UserProfileActivity.this));
        crs.attachAdapter(mainHomeAdapter);
        crs.setScreen(CommonRecyclerScreen.ScreenMode.DONE);
        loadNextCard();
    }

    /**
     * Acts as a small state machine. Each completed step calls it again until both flags are set,
     * then it clears the in-progress flag and stops the swipe spinner.
     */
    private void loadNextCard() {
        try {
            if (!ForTrainertUtil.isDataAdapterOn(this, null)) {
                // The error view and retry screen appear only during the first load or an active
                // swipe. A silent refresh with no connection just clears the in-progress flag.
                if (crs.isSwipeRefreshing() || !isInitLoadCompleted) {
                    llError.setVisibility(View.VISIBLE);
                    if (!isInitLoadCompleted)
                        crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                    crs.setSwipeRefreshing(false);
                }
                isLoadingInProgress = false;
                return;
            }
        } catch (Exception ex) {
            // When the check throws, the method returns without changing isLoadingInProgress.
            loadingPendingOnAttach = true;
            ex.printStackTrace();
            return;
        }
        loadingPendingOnAttach = false;
        isLoadingInProgress = true;
        if (!isUserProfileDetailsLoaded) {
            loadUserSpecificDetails();
        } else  if (!isHomeCourseLoaded) {
            loadingPanel.setVisibility(View.GONE);
            loadHomeCourseCard();
        } else {
            isInitLoadCompleted = true;
            isLoadingInProgress = false;
            loadingPanel.setVisibility(View.GONE);
            crs.setSwipeRefreshing(false);
        }
    }



    private void loadHomeCourseCard() {
        try {
            LoadHomeCourseCardAsync myTask = new LoadHomeCourseCardAsync();
            myTask.execute("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void cancelCallIfRequired(AsyncTask asyncTask) {
        if (!isInitLoadCompleted && !ForTrainertUtil.isDataAdapterOn(context, null)) {
            crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
            asyncTask.cancel(true);
            isLoadingInProgress = false;
            crs.setSwipeRefreshing(false);
        }
    }

    class LoadHomeCourseCardAsync extends AsyncTask<String, String, Boolean> {
        private IWRecyclerItem replacedCard = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading row is appended only on the first load and not during a swipe, because
            // in those cases the spinner already shows progress.
            if (isInitLoadCompleted || crs.isSwipeRefreshing()) {
                // do not add the loading progess
            } else {
                ForTrainertUtil.addLoadingMoreAtEnd(iwRecyclerItemList, mainHomeAdapter, false);
            }
        }

        @Override
        protected Boolean doInBackground(String... parameters) {
            boolean changed = false;
            try {
                // The blocking Retrofit call runs on the background thread. The "courses" array is
                // then mapped to a Course list with Gson and a TypeToken for the generic type.
                JsonArray courseJsonArray = RetrofitHelper.getRetrofitService(UserProfileActivity.this)
                        .getCoursesOfProfile(user_id, null, 1, 8).getAsJsonArray("courses");
                Type listType = new TypeToken<ArrayList<Course>>() {
                }.getType();
                Gson gson = new Gson();
                List<Course> courseList = gson.fromJson(courseJsonArray, listType);

                // Only the first successful load builds the card here. A null or empty course list
                // leaves iwHomeCourseCard null, so no course card is shown.
                if (iwHomeCourseCard == null && courseList != null && courseList.size() > 0) {
                    loadedHomeCourses = courseList;
                    iwHomeCourseCard = Course.getHomeCourseIWItem(UserProfileActivity.this, "Courses", courseList);
                }
                // On that first load, loadedHomeCourses was just set to courseList, so the
                // comparison is the list against itself and changed stays false. On a later
                // refresh, the new ids are compared with the earlier ones.
                if (loadedHomeCourses != null && courseList != null && courseList.size() > 0) {
                    changed = areDifferentLists(courseList, loadedHomeCourses);
                    if (changed) {
                        loadedHomeCourses = courseList;
                        if (iwHomeCourseCard == null)
                            iwHomeCourseCard = Course.getHomeCourseIWItem(UserProfileActivity.this, "Courses", courseList);
                        else {
                            // The old card is kept so that onPostExecute can put the new card at
                            // the same position in the list.
                            replacedCard = iwHomeCourseCard;
                            iwHomeCourseCard = Course.getHomeCourseIWItem(UserProfileActivity.this, "Courses", courseList);
                        }
                    }
                }
            } catch (Exception ex) {
                // On any failure changed stays false and the card is untouched, but onPostExecute
                // still marks the course step done.
                ex.printStackTrace();
            }
            return changed;
        }

        @Override
        protected void onPostExecute(Boolean changed) {
            super.onPostExecute(changed);
            // The swap itself sends no adapter notification. The notifyItemChanged in the
            // later-load branch below reports it.
            if (replacedCard != null) {
                int replacedIndex = iwRecyclerItemList.indexOf(replacedCard);
                if (replacedIndex > -1) {
                    iwRecyclerItemList.set(replacedIndex, iwHomeCourseCard);
                }
            }
            isHomeCourseLoaded = true;
            // On the first load, or when there is no card, the loading row is removed and the
            // card, if one exists, is appended at the end.
            if (!isInitLoadCompleted || iwHomeCourseCard == null) {
                ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItemList, mainHomeAdapter);
                if (iwHomeCourseCard != null) {
                    iwRecyclerItemList.add(iwHomeCourseCard);
                    mainHomeAdapter.notifyItemInserted(iwRecyclerItemList.size() - 1);
                }
            } else {
                if (iwHomeCourseCard != null) {
                    // After a swap, indexOf finds the new card, and the row is redrawn only when
                    // the ids differed. If the card is not in the list, it is inserted at the top.
                    int index = iwRecyclerItemList.indexOf(iwHomeCourseCard);
                    if (index > -1 && changed) {
                        mainHomeAdapter.notifyItemChanged(index);
                    } else if (index == -1) {
                        // always insert at the first position from top
                        iwRecyclerItemList.add(0, iwHomeCourseCard);
                        mainHomeAdapter.notifyItemInserted(0);
                    }
                }
            }
            // Calling loadNextCard with both flags set finishes the sequence.
            loadNextCard();
        }
    }


    /**
     * Returns true when the sizes differ or when any position holds a different id. For example,
     * ids [3,5] against [3,7] give true at index 1, and [3,5] against [3,5,9] give true from the
     * size check. Two null lists throw on size() and also yield true through the catch.
     */
    private boolean areDifferentLists(List<Course> newlyLoadedHomeCourses, List<Course> loadedHomeCourses) {
        if (newlyLoadedHomeCourses != null && loadedHomeCourses == null)
            return true;
        boolean bRetVal = false;
        try {
            if (newlyLoadedHomeCourses.size() != loadedHomeCourses.size()) {
                bRetVal = true;
            } else {
                for (int index = 0; index < newlyLoadedHomeCourses.size(); index++) {
                    Course newCourse = newlyLoadedHomeCourses.get(index);
                    Course oldCourse = loadedHomeCourses.get(index);
                    if (newCourse.getId() != oldCourse.getId()) {
                        bRetVal = true;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            bRetVal = true;
        }
        return bRetVal;
    }

    /**
     * The background step only clears isHomeCourseLoaded. onPostExecute then calls loadNextCard,
     * which finds the profile already loaded and reruns only the course task.
     */
    class UpdateScreenSilently extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // The check is repeated here because the flags may have changed between updateScreen
            // and this thread running.
            if (isInitLoadCompleted && !isLoadingInProgress) {
                // do it only when the current loading is completed
                isHomeCourseLoaded = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isLoadingInProgress)
                loadNextCard();
        }
    }

    private void updateScreen() {
        // On the first onResume after onCreate, isInitLoadCompleted is still false, so nothing
        // runs. Refreshes happen only on later resumes when no load is in progress.
        if (isInitLoadCompleted && !isLoadingInProgress) {
            UpdateScreenSilently updateScreenSilently = new UpdateScreenSilently();
            // doInBackground ignores its argument, so the one-element array carries no data.
            updateScreenSilently.execute(new String[1]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateScreen();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
