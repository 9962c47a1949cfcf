/*
 * Shows the end-of-course screen for a course held in ActiveCourseManager, at the index passed to
 * newInstance. From this screen the learner can take or review a final quiz, mark the course
 * complete or incomplete, or open the next course in its collection. When the view is created,
 * fetchCompletionDetails asks the server for the finish-screen data and stores it in fields.
 * refreshView then turns those fields into one visible state: progress, retry, or the sections
 * that fit the completion and quiz status. A successful mark-complete or mark-incomplete request
 * fetches the details again, so the screen redraws from fresh server data, and a finished quiz
 * attempt reported through onAttemptCompleted marks the course complete.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizPlayerActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizPlayerFragment;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.QuizAttempt;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuiz;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CourseFinishFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the active course index and from which onCreate
     * reads it back.
     */
    private static final String ARG_ACTIVE_COURSE_INDEX = "param1";

    /**
     * An index into ActiveCourseManager, not a course id; getActiveCourse resolves it on each
     * call, and it stays 0 when the fragment has no arguments.
     */
    private int activeCourseIndex;
    ProgressBar progressBar;
    ImageView upButton;
    TextView textViewTitleCourseName;
    LinearLayout linearTakeQuizHolder;
    RelativeLayout relativeTakeQuizButton;
    TextView textViewTakeQuiz;
    LinearLayout linearMarkCompleteHolder;
    RelativeLayout relativeMarkedCompleteButton;
    TextView textViewMarkComplete;
    TextView textViewMarkCompleteSub;
    LinearLayout linearCompletedHolder;
    ImageView imageViewRetry;
    /**
     * Screen state flags read by refreshView, which checks isLoadingInProgress first, then
     * wasIntruppted, then isDataLoaded. isLoadingInProgress also stops fetchCompletionDetails from
     * starting a second request.
     */
    boolean isLoadingInProgress = false;
    boolean isDataLoaded = false;
    boolean wasIntruppted = false;
    /**
     * Copied from final_quiz_activated in the server reply; when true, finalQuiz and possibly
     * quizAttempt are filled in from the same reply.
     */
    boolean finalQuizActivated = false;
    TextView textViewMarkIncomplete;
    /**
     * Copied from part_of_collection; the next-course row is considered only when this is true.
     */
    boolean isPartOfCollection = false;
    RelativeLayout relativeLoading;
    LinearLayout linearNextHolder;
    Collection parentCollection;
    TextView textViewCourseName;
    RelativeLayout relativeNextCourseHolder;
    /**
     * The course after the active one in its collection; while it is null the next-course row
     * stays hidden.
     */
    Course nextCourse;
    ImageView imageViewNext;
    TextView nextCourseName;
    ItemQuiz finalQuiz;
    /**
     * The latest attempt at finalQuiz, taken from the server or from the public attempt methods
     * below; null means no attempt is known, which shows Start Final Quiz.
     */
    QuizAttempt quizAttempt;
    LinearLayout linearReviewFinalQuiz;
    RelativeLayout relativeReviewQuizButton;
    TextView textReviewQuiz;

    /**
     * The server's completed flag; it picks the green completed layout over the quiz or
     * mark-complete layout.
     */
    boolean isCourseCompleted = false;

    public CourseFinishFragment() {
    }

    /**
     * Puts the course's ActiveCourseManager index into the fragment arguments, which the framework
     * keeps when it re-creates the fragment.
     */
    public static CourseFinishFragment newInstance(int courseActiveRow) {
        CourseFinishFragment fragment = new CourseFinishFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ACTIVE_COURSE_INDEX, courseActiveRow);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Caches every view used by the click setters, refreshView and hideAll; it runs in
     * onCreateView because those methods use the fields directly from onViewCreated onward.
     */
    private void bindViews(View v) {
        upButton = v.findViewById(R.id.upButton);
        textViewTitleCourseName = v.findViewById(R.id.textViewTitleCourseName);
        linearTakeQuizHolder = v.findViewById(R.id.linearTakeQuizHolder);
        relativeTakeQuizButton = v.findViewById(R.id.relativeTakeQuizButton);
        textViewTakeQuiz = v.findViewById(R.id.textViewTakeQuiz);
        linearMarkCompleteHolder = v.findViewById(R.id.linearMarkCompleteHolder);
        relativeMarkedCompleteButton = v.findViewById(R.id.relative_markedCompleteButton);
        textViewMarkComplete = v.findViewById(R.id.textViewMarkComplete);
        textViewMarkCompleteSub = v.findViewById(R.id.textViewMarkCompleteSub);
        linearCompletedHolder = v.findViewById(R.id.linearCompletedHolder);
        linearReviewFinalQuiz = v.findViewById(R.id.linearReviewFinalQuiz);
        relativeReviewQuizButton = v.findViewById(R.id.relative_reviewQuizButton);
        textReviewQuiz = v.findViewById(R.id.textReviewQuiz);
        linearNextHolder = v.findViewById(R.id.linearNextHolder);
        textViewCourseName = v.findViewById(R.id.textview_collection_name);
        relativeNextCourseHolder = v.findViewById(R.id.relativeNextCourseHolder);
        nextCourseName = v.findViewById(R.id.nextCourseName);
        imageViewNext = v.findViewById(R.id.imageViewNext);
        relativeLoading = v.findViewById(R.id.relativeLoading);
        imageViewRetry = v.findViewById(R.id.imageViewRetry);
        progressBar = v.findViewById(R.id.progressBar);
        textViewMarkIncomplete = v.findViewById(R.id.textViewMarkIncomplete);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activeCourseIndex = getArguments().getInt(ARG_ACTIVE_COURSE_INDEX);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_course_finish, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached before the first fetch, so the retry icon works even when the
        // fetch ends at once in the retry state.
        setUpClickListener();
        setRetryClick();
        setQuizButtonClick();
        setReviewClick();
        setMarkIncompleteClick();
        setMarkCompleteClick();
        setNextCourseClick();
        fetchCompletionDetails();
        // The title comes from the locally held course, so it shows while the server request is
        // still running.
        textViewTitleCourseName.setText(getActiveCourse().getName());
        // With a request in flight this shows the progress bar; after an offline start it shows
        // the retry icon again.
        refreshView();
    }

    private void setMarkIncompleteClick() {
        textViewMarkIncomplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On success the details are fetched again, so the screen follows the server's new
                // completion state.
                markCourseIncompleteToServer();
            }
        });
    }

    /**
     * Acts only when the last fetch found a next course in the collection. The next course is
     * registered in ActiveCourseManager, its index is returned to the host activity with
     * RESULT_OPEN_NEW_COURSE, and the host activity is finished.
     */
    private void setNextCourseClick() {
        relativeNextCourseHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPartOfCollection && nextCourse != null) {
                    Intent resultIntent = new Intent();
                    // addNewActiveCourse returns the index under which the next course is now
                    // stored, and that index is passed back under EXTRA_NEXT_COURSE_ACTIVE_ID.
                    int nextCourseIndex = ActiveCourseManager.addNewActiveCourse(nextCourse);
                    resultIntent.putExtra(CourseHomeActivity.EXTRA_NEXT_COURSE_ACTIVE_ID, nextCourseIndex);

                    Objects.requireNonNull(getActivity())
                            .setResult(CourseHomeActivity.RESULT_OPEN_NEW_COURSE, resultIntent);

                    getActivity().finish();
                }
            }
        });
    }

    private void setReviewClick() {
        linearReviewFinalQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the player in direct review mode; refreshView shows this row only once an
                // attempt is completed.
                launchQuizPlayer(true);
            }
        });
    }

    private void setQuizButtonClick() {
        relativeTakeQuizButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is shown for a missing or unfinished attempt, and both cases open the
                // player in normal mode; launchQuizPlayer substitutes an empty attempt when
                // quizAttempt is null.
                if (finalQuizActivated && finalQuiz != null) {
                    if (quizAttempt == null) {
                        launchQuizPlayer(false);
                    } else {
                        launchQuizPlayer(false);
                    }
                }
            }
        });
    }

    /**
     * Starts QuizPlayerActivity with the quiz and the attempt passed as JSON strings in the
     * intent. Only assessment quizzes open; any other kind gets a toast. finalQuiz is dereferenced
     * at once, so it must have been set by a successful fetch.
     */
    public void launchQuizPlayer(boolean isForDirectReview) {
        if (finalQuiz.isAssessmentQuiz()) {
            // The rename is made on the shared finalQuiz object, so the new name also travels in
            // the JSON below and stays for later launches.
            finalQuiz.setName("Final Quiz");
            // Hands this fragment to QuizPlayerFragment before the player activity starts. An item
            // quiz page registered earlier would take the attempt's updates, so it is cleared.
            QuizPlayerFragment.setCurrentCourseFinishFragment(CourseFinishFragment.this);
            QuizPlayerFragment.setCurrentItemQuizFragment(null);
            Intent i = new Intent(getContext(), QuizPlayerActivity.class);
            Gson gson = new Gson();
            String quizJson = gson.toJson(finalQuiz);
            i.putExtra(QuizPlayerActivity.EXTRA_QUIZ_JSON, quizJson);
            i.putExtra(QuizPlayerActivity.EXTRA_DIRECT_REVIEW, isForDirectReview);

            // Falls back to an empty attempt when none is known, so the player always receives an
            // attempt extra.
            String attemptJson = gson.toJson(
                    (quizAttempt != null) ? quizAttempt : QuizAttempt.getEmptyQuizAttempt()
            );
            i.putExtra(QuizPlayerActivity.EXTRA_ATTEMPT_JSON, attemptJson);
            // Passes the course id, not the active index, under a plain string key.
            i.putExtra("courseID", ActiveCourseManager.getCourse(activeCourseIndex).getId());
            Objects.requireNonNull(getActivity()).startActivity(i);
        } else {
            Toast.makeText(getContext(), "This quiz is not supported in mobile.", Toast.LENGTH_SHORT).show();
        }
    }


    private void setMarkCompleteClick() {
        relativeMarkedCompleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markCourseCompleteToServer();
            }
        });
    }

    /**
     * Reports the course as complete. The progress bar shows while the request runs. On success
     * the local course is flagged complete and the details are reloaded; on failure only the retry
     * icon is left. When ForTrainertUtil reports no connection, a toast appears and no state
     * changes.
     */
    private void markCourseCompleteToServer() {
        if (ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
            isLoadingInProgress = true;
            refreshView();
            RetrofitHelper.getRetrofitService(getContext()).markCourseAsComplete(
                    getActiveCourse().getId(),
                    "dummy",
                    new Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject jsonObject, Response response) {
                            getActiveCourse().setCompleted(true);
                            // Loading must be cleared before the fetch, because
                            // fetchCompletionDetails starts no request while a load is in
                            // progress.
                            isLoadingInProgress = false;
                            fetchCompletionDetails();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            isLoadingInProgress = false;
                            // The retry icon reloads details through fetchCompletionDetails; it
                            // does not resend this request.
                            wasIntruppted = true;
                            hideAll();
                            imageViewRetry.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            Toast.makeText(
                    getContext(),
                    getContext().getResources().getString(R.string.error_fortrainer_connection_unavailable),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Works like markCourseCompleteToServer for the incomplete request, with the same loading,
     * retry and offline handling.
     */
    private void markCourseIncompleteToServer() {
        if (ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
            isLoadingInProgress = true;
            refreshView();
            RetrofitHelper.getRetrofitService(getContext()).markCourseAsIncomplete(
                    getActiveCourse().getId(),
                    "dummy",
                    new Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject jsonObject, Response response) {
                            // The flag is cleared before the follow-up fetch for the same reason
                            // as in the complete request.
                            isLoadingInProgress = false;
                            getActiveCourse().setCompleted(false);
                            fetchCompletionDetails();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.printStackTrace();
                            isLoadingInProgress = false;
                            wasIntruppted = true;
                            hideAll();
                            imageViewRetry.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            Toast.makeText(
                    getContext(),
                    getContext().getResources().getString(R.string.error_fortrainer_connection_unavailable),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    private void setRetryClick() {
        imageViewRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // wasIntruppted stays set until this fetch succeeds, but refreshView shows the
                // progress bar in the meantime because it checks loading first.
                fetchCompletionDetails();
            }
        });
    }

    /**
     * Derives the whole visible state from the fields, starting from hideAll. A load in progress
     * shows the progress bar; otherwise an interrupted load shows retry; otherwise loaded data
     * picks the completed or pending layout. For example, with the final quiz active, the course
     * not completed and an unfinished attempt, only the orange Resume button and possibly the
     * next-course row are shown.
     */
    private void refreshView() {
        hideAll();
        if (isLoadingInProgress || wasIntruppted) {
            if (isLoadingInProgress) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                imageViewRetry.setVisibility(View.VISIBLE);
            }
        } else {
            if (isDataLoaded) {
                // Completed course: the next-course button is styled green, and the review row
                // appears only for an activated final quiz with a completed attempt.
                if (isCourseCompleted) {
                    relativeNextCourseHolder.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_button_outline_normal_selector));
                    nextCourseName.setTextColor(getResources().getColor(R.color.google_green_700));
                    imageViewNext.setColorFilter(getResources().getColor(R.color.google_green_700));
                    linearCompletedHolder.setVisibility(View.VISIBLE);
                    if (finalQuizActivated && quizAttempt != null && quizAttempt.isCompleted()) {
                        linearReviewFinalQuiz.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Course not completed: the next-course button is grayed. With an active final
                    // quiz, the learner must start, resume or finish it before the mark-complete
                    // row shows; without one, mark complete is offered directly.
                    relativeNextCourseHolder.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_button_outline_normal_selector));
                    nextCourseName.setTextColor(getResources().getColor(R.color.google_gray_700));
                    imageViewNext.setColorFilter(getResources().getColor(R.color.google_gray_700));
                    if (finalQuizActivated) {
                        // When finalQuiz is null here, no action row is shown for the course.
                        if (finalQuiz != null) {
                            if (quizAttempt == null) {
                                linearTakeQuizHolder.setVisibility(View.VISIBLE);
                                relativeTakeQuizButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_button_outline_normal_selector));
                                textViewTakeQuiz.setTextColor(getResources().getColor(R.color.google_green_700));
                                textViewTakeQuiz.setText("Start Final Quiz");
                            } else {
                                if (!quizAttempt.isCompleted()) {
                                    linearTakeQuizHolder.setVisibility(View.VISIBLE);
                                    relativeTakeQuizButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_button_outline_normal_selector));
                                    textViewTakeQuiz.setTextColor(getResources().getColor(R.color.google_deep_orange_700));
                                    textViewTakeQuiz.setText("Resume Final Quiz");
                                } else {
                                    // A finished attempt on a course that is not yet completed
                                    // offers mark complete with its subtitle, plus review.
                                    linearMarkCompleteHolder.setVisibility(View.VISIBLE);
                                    textViewMarkCompleteSub.setVisibility(View.VISIBLE);
                                    linearReviewFinalQuiz.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        linearMarkCompleteHolder.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The next-course row depends only on the collection data, whatever the completion
            // state; before any data loads, isPartOfCollection is false and the row stays hidden.
            if (isPartOfCollection) {
                if (nextCourse == null) {
                    linearNextHolder.setVisibility(View.GONE);
                } else {
                    linearNextHolder.setVisibility(View.VISIBLE);
                    textViewCourseName.setText(parentCollection.getName());
                    nextCourseName.setText(nextCourse.getName());
                }
            }

        }
    }


    /**
     * Loads the finish-screen JSON for the active course, copies its flags, collection data, final
     * quiz and attempt into fields, then redraws. It starts no request while a load is in progress
     * or when ForTrainertUtil reports no connection; both cases end in the retry state. Any
     * exception thrown while starting the request is only printed.
     */
    private void fetchCompletionDetails() {
        try {
            if (ForTrainertUtil.isDataAdapterOn(getContext(), null) && !isLoadingInProgress) {
                isLoadingInProgress = true;
                refreshView();
                RetrofitHelper.getRetrofitService(getContext()).getCourseFinishScreen(
                        getActiveCourse().getId(),
                        new Callback<JsonObject>() {

                            @Override
                            public void success(JsonObject result, Response response) {
                                // The fragment may have been detached while the request ran; then
                                // the result is dropped and no view is touched.
                                if (getContext() == null) return;
                                try {
                                    finalQuizActivated = result.get("final_quiz_activated").getAsBoolean();
                                    isPartOfCollection = result.get("part_of_collection").getAsBoolean();
                                    isCourseCompleted = result.get("completed").getAsBoolean();
                                    // Keeps the shared course object in ActiveCourseManager in
                                    // step with the server.
                                    getActiveCourse().setCompleted(isCourseCompleted);

                                    if (isPartOfCollection) {
                                        // Prefer the locally known collection; fall back to the server's data
                                        boolean isOfflineDataFound = false;

                                        // Local lookup example: with child courses [A, B, C] and
                                        // the active course B at index 1, nextCourse becomes C.
                                        // When the active course is C, the last one at index 2, or
                                        // is not found by indexOf, the server's collection data is
                                        // used instead.
                                        if (getActiveCourse().getParentCollection() != null) {
                                            Collection parentCollection = getActiveCourse().getParentCollection();
                                            if (parentCollection.getChildCourses() != null && parentCollection.getChildCourses().size() > 0) {
                                                int currentIndex = parentCollection.getChildCourses().indexOf(getActiveCourse());
                                                if (currentIndex != -1) {
                                                    if (currentIndex < (parentCollection.getChildCourses().size() - 1)) {
                                                        isOfflineDataFound = true;
                                                        CourseFinishFragment.this.parentCollection = getActiveCourse().getParentCollection();
                                                        nextCourse = getActiveCourse().getParentCollection().getChildCourses().get(currentIndex + 1);
                                                    }
                                                }
                                            }
                                        }

                                        if (!isOfflineDataFound) {
                                            JsonObject collectionJson = result.getAsJsonObject("collection");
                                            // This assigns the field, because the local
                                            // parentCollection declared above is out of scope
                                            // here.
                                            parentCollection = new Gson().fromJson(collectionJson, Collection.class);
                                            // A missing or JSON null next_course leaves nextCourse as it was.
                                            if (collectionJson != null && collectionJson.has("next_course") &&
                                                    !collectionJson.get("next_course").isJsonNull()) {
                                                JsonObject nextCourseJson = collectionJson.getAsJsonObject("next_course");
                                                if (!nextCourseJson.isJsonNull()) {
                                                    nextCourse = new Gson().fromJson(nextCourseJson, Course.class);
                                                }
                                            }
                                        }
                                    }

                                    if (finalQuizActivated) {
                                        JsonObject finalQuizJson = result.getAsJsonObject("final_quiz");
                                        finalQuiz = new Gson().fromJson(finalQuizJson, ItemQuiz.class);
                                        // A quiz_attempt that is missing or JSON null leaves
                                        // quizAttempt unchanged, so an attempt reported earlier by
                                        // the player is kept.
                                        if (finalQuizJson.has("quiz_attempt") &&
                                                !finalQuizJson.get("quiz_attempt").isJsonNull()
                                                ) {
                                            quizAttempt = new Gson().fromJson(finalQuizJson.get("quiz_attempt").getAsJsonObject(), QuizAttempt.class);
                                        }
                                    }

                                    // The flags are updated only after every field has parsed, so
                                    // a JsonSyntaxException skips both the flag change and the
                                    // redraw.
                                    isLoadingInProgress = false;
                                    isDataLoaded = true;
                                    wasIntruppted = false;
                                    refreshView();
                                } catch (JsonSyntaxException pe) {
                                    pe.printStackTrace();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // Ends in the same retry state as the branch below.
                                isLoadingInProgress = false;
                                wasIntruppted = true;
                                hideAll();
                                imageViewRetry.setVisibility(View.VISIBLE);
                                refreshView();
                            }
                        });
            } else {
                // Reached when there is no connection or a load is already running.
                isLoadingInProgress = false;
                wasIntruppted = true;
                hideAll();
                imageViewRetry.setVisibility(View.VISIBLE);
                refreshView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpClickListener() {
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow behaves like the system back button of the host activity.
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        });
    }

    /**
     * Looked up on every call rather than cached, so the network callbacks see the course as
     * ActiveCourseManager holds it when they run.
     */
    public Course getActiveCourse() {
        return ActiveCourseManager.getCourse(activeCourseIndex);
    }

    /**
     * Hides every state-dependent section and both status indicators; refreshView relies on this
     * reset so that only one state's views stay visible.
     */
    private void hideAll() {
        linearMarkCompleteHolder.setVisibility(View.GONE);
        textViewMarkCompleteSub.setVisibility(View.GONE);
        linearTakeQuizHolder.setVisibility(View.GONE);
        linearCompletedHolder.setVisibility(View.GONE);
        linearReviewFinalQuiz.setVisibility(View.GONE);
        linearNextHolder.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        imageViewRetry.setVisibility(View.GONE);
    }

    /**
     * A finished final-quiz attempt completes the course on the server, and the reload that
     * follows shows the completed layout.
     */
    public void onAttemptCompleted(QuizAttempt quizAttempt) {
        this.quizAttempt = quizAttempt;
        markCourseCompleteToServer();
    }

    /**
     * Stores an attempt that is still in progress, so while the final quiz is active and the
     * course is not completed, the button reads Resume Final Quiz.
     */
    public void updatePendingAttempt(QuizAttempt pendingAttempt) {
        this.quizAttempt = pendingAttempt;
        refreshView();
    }

    /**
     * A newly created attempt replaces any earlier one; while it is not completed, the pending
     * layout offers Resume.
     */
    public void onNewAttemptCreated(QuizAttempt qa) {
        this.quizAttempt = qa;
        refreshView();
    }
}
