/*
 * Plays one quiz attempt. It reads the quiz and attempt as JSON from the host activity's intent
 * and asks the server for a fresh attempt when needed, which then leads back into loading.
 * Questions are downloaded page by page into allQuestions, and the pager is then built from a
 * filtered copy held in playerItems. Each page change uploads the attempt's position and counts in
 * the background. Submission runs in SubmitQuizAsync and reports the finished attempt to whichever
 * launching fragment is registered in the static fields. setRetainInstance keeps the loaded state
 * across view re-creation, and screenShown records which screen to redraw.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemQuizFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.CourseFinishFragment;
import in.mineto.learnaptandroid.coremodule.adapters.QuizPagerAdapter;
import in.mineto.learnaptandroid.coremodule.models.CoursePlayerItem;
import in.mineto.learnaptandroid.coremodule.models.QuizAttempt;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuestion;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuiz;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class QuizPlayerFragment extends Fragment {
  /**
   * Screen ids stored in screenShown and passed to setScreen: LOADING shows the progress bar,
   * RETRY shows the retry button, and DONE shows the pager with the back and review controls.
   */
  final int LOADING = 1;
  final int RETRY = 2;
  final int DONE = 3;

  /**
   * Set in onCreate and read by SubmitQuizAsync when reporting assessed questions. onDestroy
   * clears it only while it still points at this instance, so a newer instance's reference is not
   * wiped.
   */
  public static QuizPlayerFragment liveFragment;
  private static final String TAG = "quizPlayerFragment";
  Context mContext;
  ViewPager viewPager;
  ImageView imageViewRetryButton;
  ProgressBar progressBar;
  TextView textViewQuizTitle;
  LinearLayout linearReview;
  ImageView imageViewBackButton;
  RelativeLayout relativeAck;
  TextView textViewFilter;
  LinearLayout linearClearFilter;
  TextView textViewQuizType;
  RelativeLayout relativeSubmit;

  //overlay related
  RelativeLayout relativeOverlay;
  TextView textViewOverlayQuizType;
  TextView textViewOverlayQuizName;
  LinearLayout linearLayoutOverlayLoading;
  LinearLayout linearOverlayRetry;
  ImageView imageViewOverlayRetry;

  ItemQuiz quiz;
  List<ItemQuestion> allQuestions;
  List<ItemQuestion> filteredQuestions;
  List<CoursePlayerItem> playerItems;
  QuizAttempt currentAttempt;
  int courseID;
  /**
   * Set from outside. In saveAndExit, generateNewAttempt and SubmitQuizAsync it is checked before
   * currentCourseFinishFragment, so only one of the two receives attempt callbacks, and this one
   * wins when both are set.
   */
  public static ItemQuizFragment currentItemQuizFragment;
  /**
   * Makes the jump to the attempt's saved question happen only in the first initiateAdapter.
   * Because the instance is retained, a later rebuild keeps the user's place instead.
   */
  boolean didScrolledToLastLeftPosition = false;
  /**
   * Counts the pages already appended to allQuestions; the next request asks for page pagesLoaded
   * + 1. fetchQuestions resets it to 0.
   */
  int pagesLoaded;//keep count of number of pages loaded
  /**
   * Holds the last id given to setScreen. After the view is re-created, onViewCreated uses it to
   * redraw either the pager or the loading or retry screen.
   */
  int screenShown;

  /**
   * Chooses which subset of allQuestions the pager shows. isApplicableFilterMode decides which
   * modes are allowed for the quiz type and the attempt's completion.
   */
  public enum FilterMode {
    ALL, CORRECT, INCORRECT, UNSOLVED, ATTEMPTED, NOT_ATTEMPTED, MARKED;
  }

  public static void setCurrentItemQuizFragment(ItemQuizFragment currentItemQuizFragment) {
    QuizPlayerFragment.currentItemQuizFragment = currentItemQuizFragment;
  }

  FilterMode currentFilterMode = FilterMode.ALL;

  private static CourseFinishFragment currentCourseFinishFragment;

  /**
   * Gives the lowercase word used in the banner "Filtered for ... questions", for example
   * NOT_ATTEMPTED gives "not-attempted". Any other value keeps the starting "all".
   */
  static public String getAppliedTextForFilterMode(FilterMode mode) {
    String text = "all";
    switch (mode) {
      case ALL:
        text = "all";
        break;
      case CORRECT:
        text = "correct";
        break;
      case INCORRECT:
        text = "incorrect";
        break;
      case UNSOLVED:
        text = "unsolved";
        break;
      case ATTEMPTED:
        text = "attempted";
        break;
      case NOT_ATTEMPTED:
        text = "not-attempted";
        break;
      case MARKED:
        text = "marked";
        break;
        default:
    }
    return text;
  }

  public static void setCurrentCourseFinishFragment(CourseFinishFragment currentCourseFinishFragment) {
    QuizPlayerFragment.currentCourseFinishFragment = currentCourseFinishFragment;
  }

  /**
   * Must run before any listener is set or setScreen is called, because those use these fields
   * directly.
   */
  private void bindViews(View view) {
    viewPager = view.findViewById(R.id.viewPager);
    imageViewRetryButton = view.findViewById(R.id.imageview_retry);
    progressBar = view.findViewById(R.id.progressbar_loading);
    textViewQuizTitle = view.findViewById(R.id.textView_quizTitle);
    linearReview = view.findViewById(R.id.linear_review);
    imageViewBackButton = view.findViewById(R.id.imageView_buttonUp);
    relativeAck = view.findViewById(R.id.relative_ack);
    textViewFilter = view.findViewById(R.id.textView_filter);
    linearClearFilter = view.findViewById(R.id.linear_clearFilter);
    textViewQuizType = view.findViewById(R.id.textView_quizType);
    relativeSubmit = view.findViewById(R.id.relative_submit);
    relativeOverlay=view.findViewById(R.id.relativeOverlay);
    textViewOverlayQuizType=view.findViewById(R.id.textViewOverlayQuizType);
    textViewOverlayQuizName=view.findViewById(R.id.textViewOverlayQuizName);
    linearLayoutOverlayLoading=view.findViewById(R.id.linearOverlayLoading);
    linearOverlayRetry=view.findViewById(R.id.linearOverlayRetry);
    imageViewOverlayRetry=view.findViewById(R.id.imageOverlayRetry);
  }

  public QuizPlayerFragment() {

  }

  public int getCourseID() {
    return courseID;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A retained instance keeps quiz, allQuestions and currentAttempt when the activity is
    // re-created. onCreate is not called again then, which is why onViewCreated tests quiz for
    // null.
    setRetainInstance(true);
    liveFragment = this;
    currentFilterMode = FilterMode.ALL;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_quiz_player, container, false);
    bindViews(view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    imageViewRetryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fetchQuestions();
      }
    });
    imageViewOverlayRetry.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fetchQuestions();
      }
    });
    setReviewClickListener();
    setSubmitClickListener();
    setClearFilterListener();
    setBackClickListener();
    setSaveAndExitClickListener();
    // Falls back to -1 when the extra is absent. The value is copied onto quiz below, because
    // every network call reads quiz.getCourseID(); SubmitQuizAsync uses this field directly.
    courseID = getActivity().getIntent().getIntExtra("courseID", -1);
    if (quiz == null) {
      String quizJson = getActivity().getIntent().getStringExtra(QuizPlayerActivity.EXTRA_QUIZ_JSON);
      String attemptJson = getActivity().getIntent().getStringExtra(QuizPlayerActivity.EXTRA_ATTEMPT_JSON);
      // When true, initiateAdapter opens the review screen as soon as the questions have loaded.
      autoShowReviewPending =
          getActivity().getIntent().getBooleanExtra(QuizPlayerActivity.EXTRA_DIRECT_REVIEW, false);

      // Both extras must be non-empty. Otherwise the user sees a toast and leaves, and the method
      // returns before quiz is used.
      if (quizJson != null &&
          quizJson.length() != 0 &&
          attemptJson != null &&
          attemptJson.length() != 0) {
        Gson gson = new Gson();
        quiz = gson.fromJson(quizJson, ItemQuiz.class);
        currentAttempt = gson.fromJson(attemptJson, QuizAttempt.class);
        showQuizNames();
      } else {
        Toast.makeText(mContext, "No quiz or attempt in intent found", Toast.LENGTH_SHORT).show();
        getActivity().onBackPressed();
        return;
      }
      quiz.setCourseID(courseID);//required for later fetching

      // An attempt that must be regenerated goes to the server first. On success,
      // generateNewAttempt calls fetchQuestions with the new attempt id.
      if (currentAttempt.needToGenerateNewAttempt()) {
        generateNewAttempt();
      } else {
        fetchQuestions();
      }
    } else {
      //used by savedInstance
      //Fragments created earlier are got back. Most fields are already repopulated.
      //So we refresh the header texts and the pager, or the loading or retry screen while
      //loading is unfinished. New Views are created.
      showQuizNames();
      refreshHeader();
      // When loading had finished, the pager is rebuilt from the questions already in memory with
      // no network call. Otherwise the loading or retry screen and its overlay are redrawn.
      if (screenShown == DONE) {
        initiateAdapter();
      } else {
        setScreen(screenShown);
        showOverlay(screenShown == RETRY ? OverlayMode.RETRY : OverlayMode.LOADING);
      }
    }
  }

  /**
   * Shows the title and type label in both the header and the overlay. A quiz that is neither
   * practice nor assessment leaves the type labels unchanged. refreshHeader later overwrites the
   * header label with its own text.
   */
  private void showQuizNames() {
    textViewQuizTitle.setText(quiz.getTitle());
    textViewOverlayQuizName.setText(quiz.getTitle());
    if (quiz.isPracticeQuiz()) {
      textViewQuizType.setText(ItemQuiz.PracticeQuizName);
      textViewOverlayQuizType.setText(ItemQuiz.PracticeQuizName);
    } else if (quiz.isAssessmentQuiz()) {
      textViewQuizType.setText(ItemQuiz.AssessmentQuizName);
      textViewOverlayQuizType.setText(ItemQuiz.AssessmentQuizName);
    }
  }

  private void setBackClickListener() {
    imageViewBackButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        saveAndExit();
      }
    });
  }


  private void setSubmitClickListener() {
    relativeSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitAndReview();
      }
    });
  }

  /**
   * Refreshes the stats so the review screen reads current counts. Unlike launchReviewScreen, it
   * sets the "doSubmit?" extra. The submit button stays hidden afterwards.
   */
  private void submitAndReview() {
    quiz.refreshQuizStats(currentAttempt);
    Intent intent = new Intent(mContext, QuizReviewActivity.class);
    intent.putExtra("doSubmit?", true);
    // Every review launch uses request code EXTRA_REQUEST_DONE. onActivityResult looks only at the
    // result code.
    startActivityForResult(intent, QuizPlayerActivity.EXTRA_REQUEST_DONE);
    relativeSubmit.setVisibility(View.GONE);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == QuizPlayerActivity.RESULT_DONE) {
      //the review screen asked to close the player
      getActivity().finish();
    }
  }

  private void setSaveAndExitClickListener() {
    imageViewBackButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        saveAndExit();
      }
    });
  }

  /**
   * Uploads the fixed position of the question on screen, not the pager index, because a filter
   * can make the two differ. Any exception, such as playerItems still being null before loading
   * ends, is printed and skipped, so the back navigation still runs. An ItemQuizFragment receives
   * the attempt only while it is incomplete; a CourseFinishFragment always receives it.
   */
  public void saveAndExit() {
    quiz.refreshQuizStats(currentAttempt);
    try {
      ItemQuestion currentQuestion= (ItemQuestion)playerItems.get(viewPager.getCurrentItem())
          .getItem();
      updateQuizAttemptToServer(currentQuestion.getFixedPositionInList());
      if (currentItemQuizFragment != null) {
        if (!currentAttempt.isCompleted()) {
          currentItemQuizFragment.updatePendingAttempt(currentAttempt);
        }
      } else if (currentCourseFinishFragment != null) {
        currentCourseFinishFragment.updatePendingAttempt(currentAttempt);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    getActivity().onBackPressed();
  }

  private void setClearFilterListener() {
    linearClearFilter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        applyFilter(FilterMode.ALL);
      }
    });
  }

  private void setReviewClickListener() {
    linearReview.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        launchReviewScreen();
      }
    });
  }

  /**
   * Opens the review screen without the submit extra and with a right-to-left slide animation.
   */
  public void launchReviewScreen() {
    quiz.refreshQuizStats(currentAttempt);
    Intent intent = new Intent(mContext, QuizReviewActivity.class);
    startActivityForResult(intent, QuizPlayerActivity.EXTRA_REQUEST_DONE);
    getActivity().overridePendingTransition(R.anim.slide_in_right_to_left,
        R.anim.slide_out_right_to_left);
  }

  /**
   * Also runs from both retry buttons. Without a usable attempt it defers to generateNewAttempt,
   * which calls back here. Otherwise it empties allQuestions and resets pagesLoaded, so a retry
   * starts again from page 1 and no page is appended twice.
   */
  private void fetchQuestions() {
    if (currentAttempt == null || currentAttempt.needToGenerateNewAttempt()) {
      generateNewAttempt();
    } else {
      refreshHeader();
      setScreen(LOADING);
      showOverlay(OverlayMode.LOADING);
      allQuestions=new ArrayList<ItemQuestion>();
      pagesLoaded=0;
      fetchQuestionOfNextPage();
    }
  }

  /**
   * Any quiz that is not an assessment is labelled practice. For example, a completed assessment
   * gives "Assessment quiz (Submitted)" and a completed practice quiz gives "Practice quiz
   * (Completed)".
   */
  private void refreshHeader() {
    String quizType = "Practice quiz";
    if (quiz.isAssessmentQuiz()) {
      quizType = "Assessment quiz";
    }
    if (currentAttempt.isCompleted()) {
      if (quiz.isAssessmentQuiz()) {
        quizType=quizType+" (Submitted)";
      } else {
        quizType=quizType+" (Completed)";
      }
    }
    textViewQuizType.setText(quizType);
  }

  /**
   * Pages are 1-based: the page requested is pagesLoaded + 1. Each page's questions are appended,
   * and pages keep being requested until allQuestions.size() reaches quiz.getQuestionsCount() or
   * a page comes back empty. For
   * example, with 25 questions served 10 per page, pages 1, 2 and 3 give 10 + 10 + 5 = 25, and
   * then the pager is built.
   */
  private void fetchQuestionOfNextPage() {
    RetrofitHelper.getRetrofitService(mContext)
        .fetchQuizQuestions(quiz.getCourseID(), quiz.getId(), currentAttempt.getId(),
            pagesLoaded+1, new retrofit.Callback<JsonObject>() {
        @Override
        public void success(JsonObject jsonObject, Response response) {
          JsonArray questionsArray=jsonObject.getAsJsonArray("questions");
          Gson gson=new Gson();
          Type type=new TypeToken<ArrayList<ItemQuestion>>(){}.getType();
          List<ItemQuestion> currentPageQuestions=gson.fromJson(questionsArray, type);
          allQuestions.addAll(currentPageQuestions);
          // An empty first page means the quiz has no questions: the user sees a toast and leaves,
          // and no further page is requested. An empty later page instead ends the loop below, and
          // the pager is built from what was collected.
          if(pagesLoaded==0 && currentPageQuestions.size()==0){
            Toast.makeText(mContext, "Something is wrong. We are working hard to correct it. " +
                "Check after sometime.",Toast.LENGTH_LONG).show();
            getActivity().onBackPressed();
          }
          else {
            pagesLoaded++;
            if (currentPageQuestions.size() != 0
                && allQuestions.size() < quiz.getQuestionsCount()) {
              //there are pages remaining
              fetchQuestionOfNextPage();
            } else {
              initiateAdapter();
            }
          }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
          // Shows the retry screen. Retrying goes through fetchQuestions, which throws away the
          // pages already loaded.
          setScreen(RETRY);
          showOverlay(OverlayMode.RETRY);
          ForTrainertUtil.handleDefaultRetrofitError(mContext,getView(),retrofitError);
        }
      });
  }

  /**
   * The overlay covers the content with the quiz name and either a spinner or a retry button.
   * showOverlay always makes it visible, and only hideOverlay removes it.
   */
  enum OverlayMode{RETRY,LOADING};
  public void showOverlay(OverlayMode mode){
    if(mode==OverlayMode.LOADING){
      linearLayoutOverlayLoading.setVisibility(View.VISIBLE);
      linearOverlayRetry.setVisibility(View.GONE);
    }
    else if(mode==OverlayMode.RETRY){
      linearLayoutOverlayLoading.setVisibility(View.GONE);
      linearOverlayRetry.setVisibility(View.VISIBLE);
    }
    relativeOverlay.setVisibility(View.VISIBLE);
  }

  public void hideOverlay(){
    relativeOverlay.setVisibility(View.GONE);
  }

  /**
   * Cleared after its first use in initiateAdapter, so a later rebuild does not open the review
   * screen again.
   */
  boolean autoShowReviewPending;

  /**
   * Positions must be assigned before applyFilter, because applyFilter and the page listener map
   * pager items back to fixed positions. playerItems is emptied first, so applyFilter treats fixed
   * position 0 as the question shown and opens the pager at the first item.
   */
  private void initiateAdapter() {
    quiz.setQuestions(allQuestions);
    assignPositionToQuestions();
    playerItems = new ArrayList<CoursePlayerItem>();
    applyFilter(currentFilterMode);
    cleanSelectedStatus();
    if (!didScrolledToLastLeftPosition) {
      // With the ALL filter, pager position i is the question at fixed position i. A saved index
      // out of range, such as 30 with 25 questions, is reset to 0, and the pager stays on the
      // first item.
      if (currentAttempt.getCurrentQuestionIndex() < quiz.getQuestionsCount()) {
        viewPager.setCurrentItem(currentAttempt.getCurrentQuestionIndex());
      } else {
        currentAttempt.setCurrentQuestionIndex(0);
      }
      didScrolledToLastLeftPosition = true;
    }
    if(autoShowReviewPending){
      launchReviewScreen();
      autoShowReviewPending=false;
      // The overlay stays visible for 500 ms after the review screen is launched and is then
      // hidden.
      new CountDownTimer(500,500){

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
          hideOverlay();
        }
      }.start();
    }
    else {
      hideOverlay();
    }
    setScreen(DONE);
    // If every question of an open attempt is already attempted, this shows the submit prompt once
    // loading ends.
    onAssessmentQuestionSelected();
  }

  /**
   * For a completed practice attempt, questions never assessed lose their option selections, while
   * assessed questions keep theirs.
   */
  private void cleanSelectedStatus() {
    if (quiz.isPracticeQuiz() && currentAttempt.isCompleted()) {
      for (ItemQuestion question : allQuestions) {
        if (!question.isAssessed()) {
          question.markAllOptionsAsUnselected();
        }
      }
    }
  }

  /**
   * The fixed position is the index in allQuestions. It stays the same under every filter, unlike
   * the pager index and filteredIndex.
   */
  private void assignPositionToQuestions() {
    for (int i = 0; i < allQuestions.size(); i++) {
      allQuestions.get(i).setFixedPositionInList(i);
    }
  }

  /**
   * On each selection, the pager index is turned into the question's fixed position, which is
   * stored on the attempt and uploaded. applyFilter calls this after it sets each new adapter.
   */
  private void addPagerListener() {
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        int fixedPosition=
            ((ItemQuestion)playerItems.get(position).getItem()).getFixedPositionInList();
        currentAttempt.setCurrentQuestionIndex(fixedPosition);
        updateQuizAttemptToServer(fixedPosition);
      }



      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  /**
   * Runs as a background task whose result is not awaited. Errors are only printed inside the
   * task.
   */
  private void updateQuizAttemptToServer(int questionPosition) {
    new QuizAttemptStatUploader().execute(questionPosition);
  }

  /**
   * On success, currentAttempt is replaced and the launching fragment is told about it, then
   * fetchQuestions loads questions for the new attempt id. On failure, the retry screen is shown.
   */
  private void generateNewAttempt() {
    setScreen(LOADING);
    showOverlay(OverlayMode.LOADING);
    RetrofitHelper.getRetrofitService(mContext)
        .generateNewQuizAttempt(quiz.getCourseID(), quiz.getId(), new Callback<QuizAttempt>() {
      @Override
      public void success(QuizAttempt apiAttempt, Response response) {
        currentAttempt = apiAttempt;
        if (currentItemQuizFragment != null) {
          currentItemQuizFragment.onNewAttemptCreated(currentAttempt);
        } else if (currentCourseFinishFragment != null) {
          currentCourseFinishFragment.onNewAttemptCreated(currentAttempt);
        }
        fetchQuestions();
      }

      @Override
      public void failure(RetrofitError retrofitError) {
        setScreen(RETRY);
        showOverlay(OverlayMode.RETRY);
        ForTrainertUtil.handleDefaultRetrofitError(mContext,getView(),retrofitError);
      }
    });
  }

  /**
   * Recomputes the stats and sends the position with the correct and incorrect counts through a
   * call that returns no callback, on the background thread. Both Exception and Error are caught
   * and printed, so an upload failure never reaches the user.
   */
  class QuizAttemptStatUploader extends AsyncTask<Integer, Object, Object> {
    @Override
    protected Object doInBackground(Integer... integers) {
      quiz.refreshQuizStats(currentAttempt);
      try {

        RetrofitHelper.getRetrofitService(mContext)
            .silentUpdateQuizAttempt(quiz.getCourseID(),
                quiz.getId(), currentAttempt.getId(), integers[0],
                quiz.getCorrectQuestionCount(),
                quiz.getIncorrectQuestionCount());
      } catch (Exception| Error e) {
        e.printStackTrace();
      }
      return null;
    }
  }

  /**
   * mContext is used for toasts, dialogs and every Retrofit service call, so it must be set before
   * onViewCreated runs.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (liveFragment == this) {
      liveFragment = null;
    }
  }

  /**
   * hideAll runs first so that only the chosen screen's views remain. The id is recorded for
   * redrawing after re-creation. An unknown id leaves everything hidden.
   */
  public void setScreen(int screenID) {
    hideAll();
    screenShown = screenID;
    switch (screenID) {
      case LOADING:
        progressBar.setVisibility(View.VISIBLE);
        break;
      case RETRY:
        imageViewRetryButton.setVisibility(View.VISIBLE);
        break;
      case DONE:
        viewPager.setVisibility(View.VISIBLE);
        imageViewBackButton.setVisibility(View.VISIBLE);
        linearReview.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

  /**
   * The review link and back button become INVISIBLE, keeping their layout space, while the pager,
   * retry button and progress bar become GONE.
   */
  public void hideAll() {
    viewPager.setVisibility(View.GONE);
    imageViewRetryButton.setVisibility(View.GONE);
    progressBar.setVisibility(View.GONE);
    linearReview.setVisibility(View.INVISIBLE);
    imageViewBackButton.setVisibility(View.INVISIBLE);
  }

  public ItemQuiz getQuiz() {
    return quiz;
  }

  public void setQuiz(ItemQuiz quiz) {
    this.quiz = quiz;
  }

  public ViewPager getViewPager() {
    return viewPager;
  }

  public void setViewPager(ViewPager viewPager) {
    this.viewPager = viewPager;
  }

  public List<ItemQuestion> getAllQuestions() {
    return allQuestions;
  }

  public void setAllQuestions(List<ItemQuestion> allQuestions) {
    this.allQuestions = allQuestions;
  }

  public List<CoursePlayerItem> getPlayerItems() {
    return playerItems;
  }

  public void setPlayerItems(List<CoursePlayerItem> playerItems) {
    this.playerItems = playerItems;
  }

  public QuizAttempt getCurrentAttempt() {
    return currentAttempt;
  }

  public void setCurrentAttempt(QuizAttempt currentAttempt) {
    this.currentAttempt = currentAttempt;
  }

  public Context getmContext() {
    return mContext;
  }

  public List<ItemQuestion> getFilteredQuestions() {
    return filteredQuestions;
  }

  public void setFilteredQuestions(List<ItemQuestion> filteredQuestions) {
    this.filteredQuestions = filteredQuestions;
  }

  public FilterMode getCurrentFilterMode() {
    return currentFilterMode;
  }

  public void setCurrentFilterMode(FilterMode currentFilterMode) {
    this.currentFilterMode = currentFilterMode;
  }

  /**
   * Replaced with a new adapter on every applyFilter.
   */
  QuizPagerAdapter pagerAdapter;

  /**
   * A mode not allowed for this quiz returns with nothing changed. Otherwise playerItems is
   * rebuilt and the same question stays in view when it passes the filter. Example: the question
   * at fixed position 7 is shown under ALL, and INCORRECT keeps fixed positions 2, 7 and 9, which
   * get filteredIndex 0, 1 and 2, so the pager opens at 1. A question that is filtered out sends
   * the pager to item 0. Exceptions are printed and the method returns.
   */
  public void applyFilter(FilterMode filterMode) {
    try{
    if (!isApplicableFilterMode(filterMode)) {
      return;
    }
    currentFilterMode = filterMode;
    int currentlyShownQuestionFixedPosition = 0;
    // The current question must be read before playerItems is replaced, because the pager index
    // refers to the old list.
    if (playerItems != null && playerItems.size() >= 1) {
      ItemQuestion currentlyShownQuestion = (ItemQuestion) (
          playerItems.get(this.viewPager.getCurrentItem()).getItem());
      currentlyShownQuestionFixedPosition = currentlyShownQuestion.getFixedPositionInList();
    }
    playerItems = new ArrayList<CoursePlayerItem>();
    filteredQuestions = getFilteredQuestions(filterMode);
    // An empty result shows a toast and applies ALL instead.
    if(filteredQuestions.size()==0){
      Toast.makeText(mContext, "No question for this filter", Toast.LENGTH_SHORT).show();
      applyFilter(FilterMode.ALL);
      return;
    }
    int destinationPositionInFilteredQuestions = 0;
    for (int i = 0; i < filteredQuestions.size(); i++) {
      ItemQuestion question = filteredQuestions.get(i);
      question.setFilteredIndex(i);
      if (question.getFixedPositionInList() == currentlyShownQuestionFixedPosition) {
        destinationPositionInFilteredQuestions = i;
      }
      playerItems.add(new CoursePlayerItem("question", question));
    }
    pagerAdapter = new QuizPagerAdapter(getFragmentManager(), this, playerItems);
    viewPager.setAdapter(pagerAdapter);
    addPagerListener();
    // Jumps to the item with no scroll animation.
    viewPager.setCurrentItem(destinationPositionInFilteredQuestions, false);
    if (currentFilterMode == FilterMode.ALL) {
      relativeAck.setVisibility(View.GONE);
    } else {
      textViewFilter.setText("Filtered for " + getAppliedTextForFilterMode(currentFilterMode)
          + " questions");
      relativeAck.setVisibility(View.VISIBLE);
    }

  }catch (Exception e){e.printStackTrace();}
  }

  /**
   * ALL returns allQuestions itself rather than a new list. Every other mode builds a new list in
   * the original order; UNSOLVED means not assessed, and CORRECT and INCORRECT are judged against
   * quiz.
   */
  private List<ItemQuestion> getFilteredQuestions(FilterMode filterMode) {
    if (filterMode == FilterMode.ALL) {
      return allQuestions;
    } else {
      List<ItemQuestion> questions = new ArrayList<ItemQuestion>();
      for (ItemQuestion question : allQuestions) {
        boolean match=false;
        switch (filterMode){
          case ALL:
            match=true;
            break;
          case CORRECT:
             if (question.gotRight(quiz)) {
              match=true;
            }
            break;
          case INCORRECT:
            if(question.gotWrong(quiz)) {
              match=true;
            }
            break;
          case ATTEMPTED:
            if(question.isAttempted()) {
              match=true;
            }
            break;
          case NOT_ATTEMPTED:
            if(!question.isAttempted()) {
              match=true;
            }
            break;
          case MARKED:
            if(question.isMarked()) {
              match=true;
            }
            break;
          case UNSOLVED:
            if (!question.isAssessed()) {
              match=true;
            }
            break;
        }
        if(match) {
          questions.add(question);
        }
      }
      return questions;
    }
  }

  /**
   * CORRECT and INCORRECT need a practice quiz or a completed assessment. UNSOLVED is for practice
   * quizzes only. ATTEMPTED needs an assessment that is still open. NOT_ATTEMPTED fits any
   * assessment, and ALL and MARKED always apply.
   */
  private boolean isApplicableFilterMode(FilterMode filterMode) {
    boolean applicable=false;
    switch(filterMode){
      case ALL:
        applicable=true;
        break;
      case CORRECT:
      case INCORRECT:
        if(quiz.isPracticeQuiz() || quiz.isCompletedAssessmentQuiz(currentAttempt)){
          applicable=true;
        }
        break;
      case UNSOLVED:
          applicable=quiz.isPracticeQuiz();
          break;
      case ATTEMPTED:
        if(quiz.isAssessmentQuiz() && !quiz.isCompletedAssessmentQuiz(currentAttempt)){
          applicable=true;
        }
        break;
      case NOT_ATTEMPTED:
        applicable=quiz.isAssessmentQuiz();
        break;
      case MARKED:
        applicable=true;
        break;
    }
    return applicable;
  }

  /**
   * The review fragment is told to redraw even when the mode was rejected and nothing changed.
   */
  public void applyFilterAndGetCallback(FilterMode filterMode, QuizReviewActivityFragment
      reviewFragment) {
    applyFilter(filterMode);
    reviewFragment.onFilterChanged();
  }

  /**
   * index is a position in the pager, which means in the filtered list.
   */
  public void scrollToPage(int index) {
    if (viewPager != null) {
      viewPager.setCurrentItem(index);
    }
  }

  public void onNextQuestionButtonClicked() {
    // Bounded by filteredQuestions, so the pager stops on the last question of the current filter.
    if (viewPager != null && viewPager.getCurrentItem() + 1 < filteredQuestions.size()) {
      scrollToPage(viewPager.getCurrentItem() + 1);
    }
  }

  public void onPreviousQuestionButtonClicked() {
    if (viewPager != null && viewPager.getCurrentItem() > 0) {
      scrollToPage(viewPager.getCurrentItem() - 1);
    }
  }

  public void submitQuizAndGetCallback(QuizReviewActivityFragment quizActivityFragment) {
    new SubmitQuizAsync().execute(quizActivityFragment);
  }

  /**
   * doInBackground submits through a call that returns no callback. onPostExecute then applies the
   * result on the main thread. An attempt that is already completed is reported to the review
   * fragment as submitted, and the task is cancelled, so onPostExecute does not run for it.
   */
  class SubmitQuizAsync extends AsyncTask<Object, Object, RetrofitError> {
    QuizAttempt submittedAttempt = null;
    QuizReviewActivityFragment reviewActivityFragment = null;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      quiz.refreshQuizStats(currentAttempt);
    }

    @Override
    protected RetrofitError doInBackground(Object... objects) {
      quiz.refreshQuizStats(currentAttempt);
      reviewActivityFragment = (QuizReviewActivityFragment) objects[0];
      if (currentAttempt.isCompleted()) {
        if (reviewActivityFragment != null) {
          reviewActivityFragment.onQuizSubmitted(true);
        }
        this.cancel(true);
        return null;
      }
      RetrofitError error = null;
      try {
        // Takes the server's attempt, copies the correct count from the local attempt, and stamps
        // the completion time in the format the utility produces.
        submittedAttempt =
            RetrofitHelper.getRetrofitService(mContext).submitQuizAttemptAsync(courseID, quiz.getId(),
                currentAttempt.getId(), null);
        submittedAttempt.setCorrectQuestionsCount(currentAttempt.getCorrectQuestionsCount());
        submittedAttempt.setCompletedAt(ForTrainertUtil.getCurrentTimeInCompletedAtFormat(mContext));
      } catch (RetrofitError retrofitError) {
        error = retrofitError;
      }
      return error;
    }

    @Override
    protected void onPostExecute(RetrofitError retrofitError) {
      super.onPostExecute(retrofitError);
      // On success, both attempts are marked completed, and the submitted one gets the local id
      // and the total question count. For assessments every question is marked assessed, so the
      // correct and incorrect results can show. The pager is then rebuilt under ALL. Without a
      // review fragment, the review screen is opened from here.
      if (retrofitError == null && submittedAttempt != null) {
        currentAttempt.setCompleted(true);
        submittedAttempt.setCompleted(true);
        submittedAttempt.setId(currentAttempt.getId());
        submittedAttempt.setTotalQuestions(quiz.getQuestionsCount());
        cleanSelectedStatus();
        if (quiz.isAssessmentQuiz()) {
          for (ItemQuestion question : quiz.getQuestions()) {
            question.setAssessed(true);
            question.setAndReportQuestionAssessed(liveFragment);
          }
        }
        quiz.refreshQuizStats(submittedAttempt);
        submittedAttempt.setCorrectQuestionsCount(quiz.getCorrectQuestionCount());
        applyFilter(FilterMode.ALL);
        if (currentItemQuizFragment != null) {
          currentItemQuizFragment.onAttemptCompleted(submittedAttempt);
        } else if (currentCourseFinishFragment != null) {
          currentCourseFinishFragment.onAttemptCompleted(submittedAttempt);
        }
        if (reviewActivityFragment != null) {
          reviewActivityFragment.onQuizSubmitted(true);
        } else {
          quiz.refreshQuizStats(currentAttempt);
          Intent intent = new Intent(mContext, QuizReviewActivity.class);
          startActivityForResult(intent, QuizPlayerActivity.EXTRA_REQUEST_DONE);
        }
        refreshHeader();
      } else if (retrofitError != null) {
        ForTrainertUtil.handleDefaultRetrofitError(mContext, getView(), retrofitError);
        if (reviewActivityFragment != null) {
          reviewActivityFragment.onQuizSubmitted(false);
        }
      }
    }
  }

  public void onPracticeQuestionAssessed(ItemQuestion question) {
    areAllQuestionAssessed();
  }

  /**
   * True only when the list is non-null, non-empty and has no unassessed question.
   */
  private boolean areAllQuestionAssessed() {
    if (allQuestions == null) {
      return false;
    }
    if (allQuestions.size() == 0) {
      return false;
    }
    for (ItemQuestion question : allQuestions) {
      if (!question.isAssessed()) {
        return false;
      }
    }
    return true;//there's no unassessed question in the list
  }

  /**
   * Runs only for an open attempt. When the attempted count equals the number of loaded questions,
   * for example the 10th of 10, the submit dialog appears, but at most once while this instance
   * lives.
   */
  public void onAssessmentQuestionSelected(){
    if(!currentAttempt.isCompleted()){
      quiz.refreshQuizStats(currentAttempt);
      if(quiz.getAssess_attemptedQuestionCount()==allQuestions.size() && !submitOptionPrompted){
        promptToSubmitQuiz();
        submitOptionPrompted=true;
      }
    }
  }

  /**
   * Shared by both prompts: once either dialog has been shown, neither appears again.
   */
  private boolean submitOptionPrompted=false;
  /**
   * "Submit" goes through submitAndReview, which opens the review screen with the submit extra.
   * "Not now" only dismisses the dialog.
   */
  private void promptToSubmitQuiz() {
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch (which) {
          case DialogInterface.BUTTON_POSITIVE:
            submitAndReview();
            dialog.dismiss();
            break;

          case DialogInterface.BUTTON_NEGATIVE:
            dialog.dismiss();
            break;
        }
      }
    };
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setMessage("All questions are attempted, Do you want to submit the quiz session?")
        .setPositiveButton("Submit", dialogClickListener)
        .setNegativeButton("Not now", dialogClickListener)
    .setTitle("Submit session");
    builder.show();
  }

  /**
   * This is the practice-quiz counterpart of promptToSubmitQuiz, with finish wording; "Finish"
   * also goes through submitAndReview.
   */
  private void promptToCompletedQuiz() {
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch (which) {
          case DialogInterface.BUTTON_POSITIVE:
            submitAndReview();
            dialog.dismiss();
            break;

          case DialogInterface.BUTTON_NEGATIVE:
            dialog.dismiss();
            break;
        }
      }
    };
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setMessage("All questions are solved, Do you want to finish the quiz session?")
        .setPositiveButton("Finish", dialogClickListener)
        .setNegativeButton("Not now", dialogClickListener)
        .setTitle("Finish session");
    builder.show();
  }

  /**
   * This is the practice counterpart of onAssessmentQuestionSelected: it prompts once, for an open
   * attempt, when the solved count reaches the number of loaded questions.
   */
  public void onPracticeQuestionAnswerChecked() {
    if (!currentAttempt.isCompleted()) {
      quiz.refreshQuizStats(currentAttempt);
      if (quiz.getPractice_solvedQuestionCount() == allQuestions.size() && !submitOptionPrompted) {
        promptToCompletedQuiz();
        submitOptionPrompted = true;
      }
    }
  }
}
