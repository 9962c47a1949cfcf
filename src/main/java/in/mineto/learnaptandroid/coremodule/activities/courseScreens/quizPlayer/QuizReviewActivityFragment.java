/*
 * Shows the review or report screen for the current quiz attempt, reading the quiz, attempt and
 * filtered questions from the static QuizPlayerFragment.liveFragment. loadData builds one shared
 * item list in a fixed order: an optional score tile, then the summary, the filter option and one
 * tile per question. That list is shown in a grid where question tiles take one column and every
 * other tile takes a full row. The footer button's label, progress and clickability come from
 * refreshFooter, which reads the quiz type, whether the attempt is completed and submitInProgress.
 * Submission and filtering are delegated to the player fragment with this fragment passed along,
 * and onQuizSubmitted and onFilterChanged are the public points where the screen is updated
 * afterwards.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.QuizReviewAdapter;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.QuizAttempt;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuestion;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuiz;

import java.util.ArrayList;
import java.util.List;

public class QuizReviewActivityFragment extends Fragment {
    /**
     * Footer states chosen by refreshFooter. The values only tell the cases apart in its switch: 1
     * to 2 and 5 belong to practice quizzes, and 3, 4 and 6 belong to assessments.
     */
    public static final int ASSESSMENT_SUBMITED = 6;
    public static final int SUBMITTING_ASSESSMENT_QUIZ = 4;
    public static final int PRACTICE_COMPLETED = 5;  //[completed]
    public static final int SUBMIT_ASSESSMENT_QUIZ = 3;    //where title should be [Submit Quiz]
    public static final int COMPLETING_PRACTICE_SESSION = 2;
    public static final int COMPLETE_PRACTICE_SESSION = 1;

    /**
     * Header mode label: REPORT_MODE once the attempt is completed, REVIEW_MODE before that.
     */
    private static final String REVIEW_MODE = "Review";
    private static final String REPORT_MODE = "Report";

    ProgressBar progressBar;
    RelativeLayout relativeRecyclerHolder;
    RecyclerView recyclerView;

    /**
     * Column count read from the quizReviewSpan integer resource. Full-width tiles use the whole
     * count and question tiles use one column.
     */
    int span;
    QuizReviewAdapter quizReviewAdapter;
    /**
     * Item list shared with the adapter. addQuestions treats every item after iwFilterItem as a
     * question tile, so the filter tile must come right before the questions.
     */
    List<IWRecyclerItem> iwRecyclerItems;

    private Context mContext;
    ImageView imageViewRetryButton;

    ItemQuiz quiz;
    QuizAttempt quizAttempt;
    /**
     * Taken from the static liveFragment on every loadData. It supplies the filtered questions and
     * carries out submit and filter requests.
     */
    QuizPlayerFragment quizPlayerFragment;

    IWRecyclerItem iwSummaryItem, iwFilterItem, iwScoreItem;

    TextView textViewTitle, textViewQuizType, textViewScreenMode;
    LinearLayout linearQuestionPlayer;
    LinearLayout linearSaveNExit;
    TextView textViewSaveNExit;

    RelativeLayout relativeFooter;
    LinearLayout linearFooterSubmitButton;
    TextView textSubmitText;
    ProgressBar submitProgressbar;

    LinearLayout linearFooterCompleted;
    ImageView imageViewFooterCompleted;
    TextView textFooterCompleted;

    /**
     * Prevents a second submit while one is running and selects the "Submitting"/"Finishing"
     * footer state. onQuizSubmitted clears it.
     */
    boolean submitInProgress = false;
    /**
     * Makes the doSubmit? intent extra act only once, even though loadData runs again when a
     * reload is requested.
     */
    boolean intentActionCompleted = false;

    public QuizReviewActivityFragment() {
    }

    /**
     * Caches the views from the inflated root. This must run before loadData, because every later
     * method writes to these fields.
     */
    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        imageViewRetryButton = view.findViewById(R.id.imageview_retry);
        progressBar = view.findViewById(R.id.progressbar_loading);
        relativeRecyclerHolder = view.findViewById(R.id.relative_common_recycler_holder);

        textViewTitle = view.findViewById(R.id.textView_title);
        textViewQuizType = view.findViewById(R.id.textView_quizType);
        textViewScreenMode = view.findViewById(R.id.textView_screenMode);
        linearQuestionPlayer = view.findViewById(R.id.linear_questionsPlayerButton);
        linearSaveNExit = view.findViewById(R.id.linear_saveNexit);
        textViewSaveNExit = view.findViewById(R.id.textView_saveNexit);

        relativeFooter = view.findViewById(R.id.relative_footer);
        linearFooterSubmitButton = view.findViewById(R.id.linear_footerSubmitButton);
        textSubmitText = view.findViewById(R.id.textSubmitText);
        submitProgressbar = view.findViewById(R.id.submit_progressbar);

        linearFooterCompleted = view.findViewById(R.id.linear_footerCompleted);
        imageViewFooterCompleted = view.findViewById(R.id.imageView_footerCompleted);
        textFooterCompleted = view.findViewById(R.id.textFooterCompleted);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quiz_review, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads after the views are bound. This needs mContext from onAttach and a non-null
        // QuizPlayerFragment.liveFragment.
        loadData();
    }

    /**
     * Sets up the header: the back-to-player click, the quiz title, the Report or Review label,
     * the quiz type label and the Done label.
     */
    private void setHeader() {
        linearQuestionPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts like the system back key, so the user leaves the review and returns to the
                // previous screen.
                getActivity().onBackPressed();
            }
        });

        textViewTitle.setText(quiz.getTitle());

        if (quizAttempt.isCompleted())
            textViewScreenMode.setText(REPORT_MODE);
        else
            textViewScreenMode.setText(REVIEW_MODE);

        if (quiz.isPracticeQuiz()) {
            textViewQuizType.setText(ItemQuiz.PracticeQuizName);
            getQuizAttempt().isCompleted();
        } else if (quiz.isAssessmentQuiz()) {
            textViewQuizType.setText(ItemQuiz.AssessmentQuizName);
            getQuizAttempt().isCompleted();
        }

        // The label is only ever changed to "Done". An uncompleted attempt keeps the text from the
        // layout.
        if (getQuizAttempt().isCompleted()) {
            textViewSaveNExit.setText("Done");
        }
    }

    /**
     * Starts one submission through the player fragment. It passes this fragment so the player
     * fragment can report back.
     */
    private void submit() {
        if (!submitInProgress) {
            submitInProgress = true;
            // The footer is refreshed before the call, so the button shows progress and loses its
            // click listener before a second tap can reach it.
            refreshFooter();
            quizPlayerFragment.submitQuizAndGetCallback(this);
        }
    }

    /**
     * Builds the screen from the live player fragment. onQuizSubmitted calls this again to reload.
     * Each call starts a fresh list and a new adapter, so a reload replaces every tile.
     */
    private void loadData() {
        quizPlayerFragment = QuizPlayerFragment.liveFragment;
        quiz = QuizPlayerFragment.liveFragment.getQuiz();
        quizAttempt = QuizPlayerFragment.liveFragment.getCurrentAttempt();
        span = mContext.getResources().getInteger(R.integer.quizReviewSpan);

        setHeader();

        setScreenSet(ScreenState.LOADING);
        iwRecyclerItems = new ArrayList<>();
        quiz = quizPlayerFragment.getQuiz();

        // Added first, so when it is present the score tile sits above the summary.
        addScoreTile();

        setDoneButtonClickListener();
        addSummaryTile();
        // The footer is refreshed here because it reads quiz and quizAttempt, which were just
        // loaded.
        refreshFooter();
        addFilterOptionTile();
        // The filter tile must already be in the list, because addQuestions locates the questions
        // by its index.
        addQuestions();
        setUpAdapter();
        // Runs last, so any submit or caution dialog acts on a fully built screen.
        completePendingAction();
    }

    /**
     * Reads the boolean extra "doSubmit?" from the activity's intent (default false). When it is
     * true, the submit flow starts exactly as if the footer button had been pressed.
     */
    private void completePendingAction() {
        if (!intentActionCompleted) {
            intentActionCompleted = true;
            Boolean doSubmit = getActivity().getIntent().getBooleanExtra("doSubmit?", false);
            if (doSubmit) {
                onSubmitFinishRequested();
            }
        }
    }

    private void setDoneButtonClickListener() {
        linearSaveNExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity closes with RESULT_DONE and an empty intent, whether or not the
                // attempt was submitted.
                Intent intent = new Intent();
                getActivity().setResult(QuizPlayerActivity.RESULT_DONE, intent);
                getActivity().finish();
            }
        });
    }

    /**
     * Does nothing once the attempt is completed. For an assessment it submits directly when the
     * not-attempted count is 0, and otherwise shows a caution. For a practice quiz it uses the
     * unsolved count in the same way. A quiz that is neither type does nothing. Example: an
     * assessment with 3 not-attempted questions shows the "3 questions" prompt.
     */
    private void onSubmitFinishRequested() {
        if (!quizAttempt.isCompleted()) {
            if (quiz.isAssessmentQuiz()) {
                if (quiz.getAssess_notAttemptedQuestionCount() == 0) {
                    submit();
                } else
                    promptNotAttemptedCaution();
            } else if (quiz.isPracticeQuiz()) {
                if (quiz.getPractice_unsolvedQuestionCount() == 0) {
                    submit();
                } else
                    promptUnsolvedQuestionsCaution();
            }
        }
    }


    /**
     * Replaces every question tile after the filter tile with the player fragment's current
     * filtered questions. Example: score, summary, filter at index 2 and 5 questions gives size 8.
     * Indices 7 down to 3 are removed, and if the filter now yields 2 questions the size is 5 and
     * notifyItemRangeInserted(3, 2) is called.
     */
    private void addQuestions() {
        int filterIndex = iwRecyclerItems.indexOf(iwFilterItem);

        //clear current questions
        if (filterIndex != iwRecyclerItems.size() - 1)
            for (int i = iwRecyclerItems.size() - 1; i > filterIndex; i--) {
                iwRecyclerItems.remove(i);
                // On the first load the adapter is still null, so changes to the list are not
                // announced and the new adapter simply reads the whole list.
                if (quizReviewAdapter != null)
                    quizReviewAdapter.notifyItemRemoved(i);
            }

        for (ItemQuestion itemQuestion : quizPlayerFragment.getFilteredQuestions())
            iwRecyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.QUIZ_REVIEW_QUSTION, itemQuestion));

        if (quizReviewAdapter != null)
            quizReviewAdapter.notifyItemRangeInserted(filterIndex + 1, iwRecyclerItems.size() - (filterIndex + 1));
    }

    private void addFilterOptionTile() {
        // Carries the player fragment so the adapter can read and change the active filter.
        iwFilterItem = new IWRecyclerItem(IWRecyclerItem.ItemType.QUIZ_REVIEW_FILTER_OPTION, quizPlayerFragment);
        iwRecyclerItems.add(iwFilterItem);
    }

    private void addSummaryTile() {
        iwSummaryItem = new IWRecyclerItem(IWRecyclerItem.ItemType.QUIZ_REVIEW_SUMMARY, quiz);

        List<Object> options = new ArrayList<>();
        // The attempt travels in the options list, while the item itself carries the quiz.
        options.add(quizAttempt);

        iwSummaryItem.setOptions(options);
        iwRecyclerItems.add(iwSummaryItem);
    }

    private void setUpAdapter() {
        // The span lookup reads the same list the adapter gets, so later insertions and removals
        // keep their column sizes.
        attachLayoutManager();
        quizReviewAdapter = new QuizReviewAdapter(mContext, this, quizPlayerFragment, iwRecyclerItems);
        recyclerView.setAdapter(quizReviewAdapter);
        setScreenSet(ScreenState.DONE);
    }

    private void attachLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, span);
        setSpanSizeLookUpForLayoutManager(gridLayoutManager, iwRecyclerItems);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    private void addScoreTile() {
        // The score tile is shown only for practice quizzes or for assessments that are already
        // completed. It checks the player fragment's currentAttempt field.
        if (quiz.isPracticeQuiz() || quiz.isCompletedAssessmentQuiz(quizPlayerFragment.currentAttempt)) {
            iwScoreItem = new IWRecyclerItem(IWRecyclerItem.ItemType.QUIZ_REVIEW_SCORE, quiz);
            iwRecyclerItems.add(iwScoreItem);
        }
    }

    public void goBack() {
        getActivity().onBackPressed();
    }

    /**
     * Clears the in-progress flag. If a reload is requested, the whole screen is rebuilt from the
     * live fragment; otherwise only the header is updated. The footer is refreshed either way so
     * it shows the completed state.
     */
    public void onQuizSubmitted(boolean reloadRequested) {
        submitInProgress = false;
        if (reloadRequested)
            loadData();
        else setHeader();
        refreshFooter();

        if (getQuizAttempt().isCompleted()) {
            textViewSaveNExit.setText("Done");
        }
    }

    /**
     * The retry button is always hidden. LOADING shows the progress bar and hides the list, DONE
     * does the reverse, and any other state only hides the retry button.
     */
    public void setScreenSet(ScreenState screenState) {
        imageViewRetryButton.setVisibility(View.GONE);

        if (screenState == ScreenState.LOADING) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else if (screenState == ScreenState.DONE) {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Question tiles take one column and every other tile takes the full row. Example: with a span
     * of 3, questions fill three per row while the summary takes a row of its own. If the lookup
     * throws, for example on a position outside the list, the size falls back to 1.
     */
    private void setSpanSizeLookUpForLayoutManager(GridLayoutManager gridLayoutManager, final List<IWRecyclerItem> IWRecyclerItemList) {
        final int maxSpan = gridLayoutManager.getSpanCount();
        try {
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    try {
                        switch (IWRecyclerItemList.get(position).getItemType()) {
                            case QUIZ_REVIEW_QUSTION:
                                return 1;
                            default:
                                return maxSpan;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 1;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Rebinds the filter tile and then swaps the question tiles. This needs the adapter that
     * loadData creates.
     */
    public void onFilterChanged() {
        quizReviewAdapter.notifyItemChanged(iwRecyclerItems.indexOf(iwFilterItem));
        addQuestions();
    }

    public ItemQuiz getQuiz() {
        return quiz;
    }

    public void setQuiz(ItemQuiz quiz) {
        this.quiz = quiz;
    }

    public QuizAttempt getQuizAttempt() {
        return quizAttempt;
    }

    public void setQuizAttempt(QuizAttempt quizAttempt) {
        this.quizAttempt = quizAttempt;
    }

    public QuizPlayerFragment getQuizPlayerFragment() {
        return quizPlayerFragment;
    }

    public void setQuizPlayerFragment(QuizPlayerFragment quizPlayerFragment) {
        this.quizPlayerFragment = quizPlayerFragment;
    }

    /**
     * Entry point for the adapter's complete button. It goes through the same checks as the footer
     * button.
     */
    public void onCompleteQuizButtonClicked() {
        onSubmitFinishRequested();
    }

    /**
     * Offers two choices. The positive button asks the player fragment to filter to not-attempted
     * questions and passes this fragment back. The negative button submits anyway. The message
     * uses the singular form only when the count is exactly 1.
     */
    public void promptNotAttemptedCaution() {
        final QuizReviewActivityFragment quizReviewActivityFragment = this;
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        quizPlayerFragment.applyFilterAndGetCallback(QuizPlayerFragment.FilterMode.NOT_ATTEMPTED, quizReviewActivityFragment);
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        submit();
                        dialog.dismiss();
                        break;
                }
            }
        };

        String promptString;

        if (quiz.getAssess_notAttemptedQuestionCount() == 1)
            promptString = "There is a one question which is not attempted. Would you like to check it before submit?";
        else
            promptString = "There is are " + quiz.getAssess_notAttemptedQuestionCount() + " questions which are not attempted. Would you like to check it before submit?";

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(promptString)
                .setPositiveButton("Filter not-attempted", dialogClickListener)
                .setNegativeButton("Submit anyways", dialogClickListener)
                .setTitle("Check not-attempted questions");
        builder.show();
    }

    /**
     * The practice counterpart of the not-attempted prompt. It filters to unsolved questions or
     * submits anyway, based on the unsolved count.
     */
    public void promptUnsolvedQuestionsCaution() {
        final QuizReviewActivityFragment quizReviewActivityFragment = this;
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        quizPlayerFragment.applyFilterAndGetCallback(QuizPlayerFragment.FilterMode.UNSOLVED, quizReviewActivityFragment);
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        submit();
                        dialog.dismiss();
                        break;
                }
            }
        };

        String promptString;

        if (quiz.getPractice_unsolvedQuestionCount() == 1)
            promptString = "There is a one question which is not solved. Would you like to check it before submit?";
        else
            promptString = "There is are " + quiz.getPractice_unsolvedQuestionCount() + " questions which are not solved. Would you like to check it before submit?";

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(promptString)
                .setPositiveButton("Filter unsolved", dialogClickListener)
                .setNegativeButton("Submit anyways", dialogClickListener)
                .setTitle("Check unsolved questions");
        builder.show();
    }

    /**
     * Picks a footer state from the quiz type, completion and submitInProgress. Any quiz that is
     * not an assessment follows the practice branch. Completed states show the completed panel;
     * the others show the submit button, either with progress and no listener or clickable.
     */
    public void refreshFooter() {
        String title = "Unchanged";
        int currentState = 0;

        boolean showCompleted = false;
        boolean showProgress = false;

        // Example: an uncompleted assessment with a submit running becomes
        // SUBMITTING_ASSESSMENT_QUIZ, so the footer shows "Submitting quiz", a visible progress
        // bar and a gray button.
        if (quiz.isAssessmentQuiz()) {
            if (quizAttempt.isCompleted()) {
                currentState = ASSESSMENT_SUBMITED;
            } else {
                if (submitInProgress) {
                    currentState = SUBMITTING_ASSESSMENT_QUIZ;
                } else
                    currentState = SUBMIT_ASSESSMENT_QUIZ;
            }
        } else {
            if (quizAttempt.isCompleted()) {
                currentState = PRACTICE_COMPLETED;
            } else {
                if (submitInProgress) {
                    currentState = COMPLETING_PRACTICE_SESSION;
                } else
                    currentState = COMPLETE_PRACTICE_SESSION;
            }
        }

        switch (currentState) {
            case COMPLETE_PRACTICE_SESSION:
                title = "Finish session";
                showCompleted = false;
                showProgress = false;
                break;
            case COMPLETING_PRACTICE_SESSION:
                title = "Finishing session ";
                showCompleted = false;
                showProgress = true;
                break;
            case SUBMITTING_ASSESSMENT_QUIZ:
                title = "Submitting quiz";
                showCompleted = false;
                showProgress = true;
                break;
            case SUBMIT_ASSESSMENT_QUIZ:
                title = "Submit quiz";
                showCompleted = false;
                showProgress = false;
                break;
            case ASSESSMENT_SUBMITED:
                title = "Quiz submitted";
                showCompleted = true;
                showProgress = false;
                break;
            case PRACTICE_COMPLETED:
                title = "Quiz completed";
                showCompleted = true;
                showProgress = false;
                break;
        }

        if (showCompleted) {
            linearFooterCompleted.setVisibility(View.VISIBLE);
            linearFooterSubmitButton.setVisibility(View.GONE);
            textFooterCompleted.setText(title);
        } else {
            linearFooterCompleted.setVisibility(View.GONE);
            linearFooterSubmitButton.setVisibility(View.VISIBLE);
            textSubmitText.setText(title);

            if (showProgress) {
                submitProgressbar.setVisibility(View.VISIBLE);
                linearFooterSubmitButton.setClickable(false);
                linearFooterSubmitButton.setOnClickListener(null);
                linearFooterSubmitButton.setBackgroundColor(getResources().getColor(R.color.google_gray_500));
            } else {
                submitProgressbar.setVisibility(View.GONE);
                linearFooterSubmitButton.setClickable(true);
                // Each refresh installs a fresh listener, which replaces the one cleared while a
                // submission was in progress.
                linearFooterSubmitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSubmitFinishRequested();
                    }
                });
                linearFooterSubmitButton.setBackgroundDrawable(getResources().getDrawable
                        (R.drawable.selectable_mark_background));
            }
        }
    }

    /**
     * The two states handled by setScreenSet: LOADING while the list is built and DONE once the
     * adapter is attached.
     */
    enum ScreenState {
        LOADING, DONE;

        ScreenState() {
        }
    }
}
