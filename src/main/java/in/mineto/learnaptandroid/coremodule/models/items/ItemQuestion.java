/*
 * Models one question as Gson maps it from JSON, holding its options with their selected and
 * correct flags. From the current picks and the correct-option count it answers scoring queries
 * such as right, wrong, partly attempted or complete. Quiz questions reach the server through
 * AsyncTask classes keyed by course, quiz, quiz attempt and question IDs, while a standalone
 * submit uses only course and question. Standalone questions also have a second path:
 * prepareNewQuestionAttempt creates a question attempt, options picked in the meantime wait in a
 * queue that sendPendingOptionsToServer drains in order, and an assessed mark made before the
 * attempt exists is deferred through isAssessedCallPending. correctOptionsCount is shared by the
 * scoring methods, and zero there means it has not been counted yet.
 */
package in.mineto.learnaptandroid.coremodule.models.items;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizPlayerFragment;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.QuestionAttempt;
import in.mineto.learnaptandroid.coremodule.models.QuizAttempt;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainerRetrofitService;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ItemQuestion {

    private static final String TAG = "ItemQuestion Model";

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("text")
    private String text;
    @Expose
    @SerializedName("sol_text")
    private String solText;
    @Expose
    @SerializedName("question_image_url")
    private String questionImageUrl;
    @Expose
    @SerializedName("question_image_thumb_url")
    private String questionImageThumbUrl;
    @Expose
    @SerializedName("solution_image_url")
    private String solutionImageUrl;
    @Expose
    @SerializedName("solution_image_thumb_url")
    private String solutionImageThumbUrl;
    @Expose
    @SerializedName("correct_option_text")
    private String correctOptionText;
    @Expose
    @SerializedName("sequence_number")
    private int sequenceNumber;
    @Expose
    @SerializedName("options")
    private List<Option> options = new ArrayList<>();
    @Expose
    @SerializedName("correctly_attempted")
    private boolean correctlyAttempted;
    @Expose
    @SerializedName("game_mode")
    private String gameMode;
    @Expose
    @SerializedName("assessed")
    private boolean assessed;
    @Expose
    @SerializedName("attempted")
    private boolean attempted;

    /**
     * Zero is treated as not yet known. getCorrectOptionsCount recounts from the options whenever
     * it reads zero, but isMultiOptional, isPartiallyAttempted and areRequiredOptionsSelected read
     * this field directly. They therefore see zero until the JSON, the getter,
     * refreshCorrectOptionCount or the setter has filled it.
     */
    @Expose
    @SerializedName("correct_options_count")
    private int correctOptionsCount;

    @Expose
    private String instruction;

    private boolean marked;

    int fixedPositionInList;
    /**
     * calculateAndSetPreviouslyCompleted only ever sets this to true; only the setter can clear
     * it.
     */
    boolean previouslyCompleted = false;
    /**
     * Server-side attempt for the standalone flow. It stays null until prepareNewQuestionAttempt
     * succeeds, and both sendPendingOptionsToServer and setStandaloneQuestionAttemptAssessed
     * depend on it being set.
     */
    QuestionAttempt questionAttempt;
    /**
     * Queue of option picks waiting for the attempt. It is created lazily, so it may be null, and
     * an entry leaves only after the server accepts it.
     */
    List<Option> pendingQuestionOptions;
    /**
     * Keeps a single attempt-creation request in flight. It is cleared on both success and
     * failure, so a later call can try again.
     */
    boolean isAttemptCreationInProgress;
    /**
     * Standalone-flow assessed flag, kept apart from assessed. Once set, it tells the
     * attempt-creation callback that a deferred assessed call may be due.
     */
    boolean questionAssessed;
    private int filteredIndex;
    /**
     * True while the standalone assessed call still has to reach the server, either because no
     * attempt existed yet or because the last call failed.
     */
    boolean isAssessedCallPending;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSolText() {
        return solText;
    }

    public void setSolText(String solText) {
        this.solText = solText;
    }

    public String getQuestionImageUrl() {
        return questionImageUrl;
    }

    public void setQuestionImageUrl(String questionImageUrl) {
        this.questionImageUrl = questionImageUrl;
    }

    public String getQuestionImageThumbUrl() {
        return questionImageThumbUrl;
    }

    public void setQuestionImageThumbUrl(String questionImageThumbUrl) {
        this.questionImageThumbUrl = questionImageThumbUrl;
    }

    public String getSolutionImageUrl() {
        return solutionImageUrl;
    }

    public void setSolutionImageUrl(String solutionImageUrl) {
        this.solutionImageUrl = solutionImageUrl;
    }

    public String getSolutionImageThumbUrl() {
        return solutionImageThumbUrl;
    }

    public void setSolutionImageThumbUrl(String solutionImageThumbUrl) {
        this.solutionImageThumbUrl = solutionImageThumbUrl;
    }

    public String getCorrectOptionText() {
        return correctOptionText;
    }

    public void setCorrectOptionText(String correctOptionText) {
        this.correctOptionText = correctOptionText;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getGameMode() {
        return gameMode;
    }

    public void setGameMode(String gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isCorrectlyAttempted() {
        return correctlyAttempted;
    }

    public void setCorrectlyAttempted(boolean correctlyAttempted) {
        this.correctlyAttempted = correctlyAttempted;
    }

    /**
     * The selected IDs are collected on the calling thread into a new list, so the task sends a
     * snapshot. Example: with options 11 and 13 picked, [11, 13] is sent even if 13 is deselected
     * before the task runs.
     */
    public void updateSelectedOptionsOnServer(Context context, ItemQuiz itemQuiz, QuizAttempt quizAttempt) {
        List<Integer> selectedOptions = getSelectedOptionIDs();

        final int COURSE_ID = itemQuiz.getCourseID();
        final int QUIZ_ID = itemQuiz.getId();
        final int TRAINEE_QUIZ_ID = quizAttempt.getId();
        final int QUESTION_ID = getId();

        new UpdateOptionsAsync().execute(context, itemQuiz, quizAttempt, selectedOptions);

    }

    /**
     * Reports one picked option through SelectOptionAsync, rather than the whole current selection
     * as updateSelectedOptionsOnServer does.
     */
    public void selectOptionsOnServer(Context context, ItemQuiz itemQuiz, QuizAttempt quizAttempt, Option option) {

        final int COURSE_ID = itemQuiz.getCourseID();
        final int QUIZ_ID = itemQuiz.getId();
        final int TRAINEE_QUIZ_ID = quizAttempt.getId();
        final int QUESTION_ID = getId();

        new SelectOptionAsync().execute(context, itemQuiz, quizAttempt, option);
    }

    /**
     * Walks options in list order, so IDs come out in the order the options were received, not the
     * order they were picked. No picks gives an empty list.
     */
    private List<Integer> getSelectedOptionIDs() {
        List<Integer> cheatRequest = new ArrayList<>();
        for (Option option : options) {
            if (option.isSelected())
                cheatRequest.add(option.getId());
        }
        return cheatRequest;
    }

    /**
     * The returned list is new but holds the same Option objects, so changing an element changes
     * the question, while adding to or removing from the list does not.
     */
    public List<Option> getSelectedOptions() {
        List<Option> cheatRequest = new ArrayList<>();
        for (Option option : options) {
            if (option.isSelected())
                cheatRequest.add(option);
        }
        return cheatRequest;
    }

    /**
     * Counts correct options only when the cached value is zero, then keeps the result. Example:
     * three options with two correct gives 2 on the first call, and later calls return 2 without
     * looping. With no correct option the value stays zero and the loop runs on every call.
     * Changes to the options after a nonzero count is cached are picked up only by
     * refreshCorrectOptionCount.
     */
    public int getCorrectOptionsCount() {
        if (correctOptionsCount == 0) {
            for (Option option : options) {
                if (option.isCorrect())
                    correctOptionsCount++;
            }
        }
        return correctOptionsCount;
    }

    public void setCorrectOptionsCount(int count) {
        correctOptionsCount = count;
    }

    public int getFixedPositionInList() {
        return fixedPositionInList;
    }

    public void setFixedPositionInList(int fixedPositionInList) {
        this.fixedPositionInList = fixedPositionInList;
    }

    /**
     * Derived from the current picks rather than the attempted field. It is true when the number
     * of selected options equals correctOptionsCount, whether or not those picks are correct.
     * Example: two correct options and any two picked gives true.
     */
    public boolean isAttempted() {
        return areRequiredOptionsSelected();
    }

    public void setAttempted(boolean attempted) {
        this.attempted = attempted;
    }

    public boolean isAssessed() {
        return assessed;
    }

    public void setAssessed(boolean assessed) {
        this.assessed = assessed;
    }

    /**
     * Reads the field directly, so it stays false until the count has been loaded or computed.
     */
    public boolean isMultiOptional() {
        return correctOptionsCount > 1;
    }

    /**
     * Counts picks that are not correct; wrong options left unselected do not count. Example: A
     * (correct) plus C and D (wrong) selected gives 2.
     */
    public int getIncorrectAttemptCount() {

        int incorrectCount = 0;

        for (Option option : options) {
            if (option.isSelected()) {
                if (!option.isCorrect())
                    incorrectCount++;
            }
        }

        return incorrectCount;
    }

    /**
     * Only checks that no correct option is left unpicked, so extra wrong picks still give true. A
     * question with no correct options also gives true.
     */
    public boolean areAllCorrectOptionSelected() {

        for (Option option : options) {
            if (option.isCorrect()) {
                if (!option.isSelected())
                    return false;
            }
        }

        return true;
    }

    /**
     * Both branches apply the same rule: the question must be assessed and the picks must match
     * the correct set exactly. Example: with correct {A, B}, picking {A, B} gives true, while {A,
     * B, C} or {A} gives false. An unassessed question gives false whatever is picked. itemQuiz
     * must be non-null because its type is read.
     */
    public boolean gotRight(ItemQuiz itemQuiz) {
        if (itemQuiz.getQuizType().equals(ItemQuiz.TYPE_PRACTICE)) {
            return gotRightPracticeQuiz(itemQuiz);
        } else {
            return gotRightAssessmentQuiz(itemQuiz);
        }
    }

    /**
     * Uses the practice rule with a null quiz, which that method never reads, so standalone
     * questions need no ItemQuiz.
     */
    public boolean gotStandaloneRight(){
        return gotRightPracticeQuiz(null);
    }

    /**
     * Stops at the first option that is correct but unpicked, or picked but not correct.
     */
    private boolean gotRightAssessmentQuiz(ItemQuiz itemQuiz) {
        if (isAssessed()) {
            for (Option option : options) {
                if (option.isCorrect()) {
                    if (!option.isSelected())
                        return false;
                }
                if (option.isSelected()) {
                    if (!option.isCorrect())
                        return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean gotRightPracticeQuiz(ItemQuiz itemQuiz) {
        if (isAssessed()) {
            for (Option option : options) {

                if (option.isCorrect()) {
                    if (!option.isSelected())
                        return false;
                }
                if (option.isSelected()) {
                    if (!option.isCorrect())
                        return false;
                }

            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike gotRight, the two branches differ. The assessment check also catches stray wrong
     * picks, while the practice check looks only for missed correct options. An unassessed
     * question is neither right nor wrong.
     */
    public boolean gotWrong(ItemQuiz itemQuiz) {
        if (itemQuiz.getQuizType().equals(ItemQuiz.TYPE_PRACTICE))
            return gotWrongPracticeQuiz(itemQuiz);
        else
            return gotWrongAssessmentQuiz(itemQuiz);
    }

    /**
     * Needs assessment and at least one pick, then returns true on any missed correct option or
     * any picked wrong one. Example: with correct {A, B} and {A, C} picked, the loop reaches B
     * unpicked and returns true. With nothing picked it gives false even though correct options
     * were missed.
     */
    private boolean gotWrongAssessmentQuiz(ItemQuiz itemQuiz) {
        boolean wrongOptionSelected = false;

        if (isAssessed() && getSelectedOptionCount() >= 1) {
            for (Option option : options) {
                if (option.isCorrect()) {
                    if (option.isSelected())
                        continue;
                    else
                        return true;
                }
                if (option.isSelected()) {
                    if (!option.isCorrect())
                        return true;
                }
            }
        }
        return wrongOptionSelected;
    }

    private int getSelectedOptionCount() {

        int count = 0;

        for (Option option : options) {
            if (option.isSelected())
                count++;
        }
        return count;
    }

    /**
     * Here only missed correct options count. Example: with correct {A}, picking {A, C} gives
     * false, while picking {C} gives true. With nothing picked it also gives true, since the
     * correct options are unpicked.
     */
    private boolean gotWrongPracticeQuiz(ItemQuiz itemQuiz) {
        boolean wrongOptionSelected = false;

        if (isAssessed()) {
            for (Option option : options) {
                if (option.isCorrect()) {
                    if (!option.isSelected())
                        return true;
                }
            }
        }
        return wrongOptionSelected;
    }

    /**
     * True while at least one option is picked but the question has not been assessed yet.
     */
    public boolean isPartiallySolved() {

        return !isAssessed() && getSelectedOptionCount() >= 1;

    }

    /**
     * The upper bound comes from the field, not the getter. With correctOptionsCount 3, one or two
     * picks gives true; while the field is still zero this always gives false.
     */
    public boolean isPartiallyAttempted() {
        return getSelectedOptionCount() >= 1 && getSelectedOptionCount() < correctOptionsCount;
    }

    /**
     * Uses the lazy getter, so the count is computed on demand. Zero picks on a question with no
     * correct options counts as complete.
     */
    public boolean isCompletelyAttempted() {
        return getSelectedOptionCount() == getCorrectOptionsCount();
    }

    /**
     * Only starts the background call. MarkAssessedAsync never sets the flag; it only resets it on
     * failure, which pairs with the setAssessed(true) done first in setAndReportQuestionAssessed.
     */
    public void setAssessedOnServer(ItemQuiz itemQuiz, QuizAttempt quizAttempt, final Context context) {
        new MarkAssessedAsync().execute(context, itemQuiz, quizAttempt);
    }

    /**
     * The assessed flag is set before the submit starts, and SubmitStandAloneAsync has no
     * completion step, so the flag stays true whether or not the server accepts the submission.
     * Only the course's ID is used.
     */
    public void setAssessedAndSubmitStandaloneQuestion(final Context context, Course course) {
        setAssessed(true);
        new SubmitStandAloneAsync().execute(context, course.getId());
    }

    /**
     * Counts picked options that are not correct and compares the count with two. Example: wrong
     * picks C and D gives true, while one wrong pick among correct ones gives false.
     */
    public boolean areTwoWrongSelected() {
        boolean twoWrongSelected = false;

        int numberOfWrongSelected = 0;

        for (Option option : options) {
            if (!option.isCorrect()) {
                if (option.isSelected())
                    numberOfWrongSelected++;
            }
        }
        twoWrongSelected = numberOfWrongSelected >= 2;

        return twoWrongSelected;

    }

    public int getFilteredIndex() {
        return filteredIndex;
    }

    public void setFilteredIndex(int index) {
        filteredIndex = index;
    }

    /**
     * The guard sends the assessed call at most once while the question stays assessed; a failed
     * call clears the flag again.
     */
    public void setAndReportQuestionAssessed(QuizPlayerFragment fragment) {
        if (!isAssessed()) {
            setAssessed(true);
            setAssessedOnServer(fragment.getQuiz(), fragment.getCurrentAttempt(), fragment.getmContext());
        }
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /**
     * Compares the pick count with the stored field and does not check correctness. While the
     * field is still zero, this is true only when nothing is picked.
     */
    public boolean areRequiredOptionsSelected() {
        return correctOptionsCount == getSelectedOptionCount();
    }

    public boolean isPreviouslyCompleted() {
        return previouslyCompleted;
    }

    public void setPreviouslyCompleted(boolean previouslyCompleted) {
        this.previouslyCompleted = previouslyCompleted;
    }

    public boolean isQuestionAssessed() {
        return questionAssessed;
    }

    public void setQuestionAssessed(boolean questionAssessed) {
        this.questionAssessed = questionAssessed;
    }

    public QuestionAttempt getQuestionAttempt() {
        return questionAttempt;
    }

    public void setQuestionAttempt(QuestionAttempt questionAttempt) {
        this.questionAttempt = questionAttempt;
    }

    /**
     * Sets the flag only when the item is completed and nothing is picked now. Every other case
     * leaves the flag unchanged, so this never turns it from true to false.
     */
    public void calculateAndSetPreviouslyCompleted(Item item) {
        if (item.isCompleted()) {
            if (getSelectedOptions().size() == 0) //has not attempted now, earlier completed as quiz
                previouslyCompleted = true;
        }
    }

    /**
     * Appends without checking for duplicates, so an option picked twice is queued and sent twice.
     */
    public void addOptionForServerQueue(Option option) {
        if (pendingQuestionOptions == null)
            pendingQuestionOptions = new ArrayList<>();
        pendingQuestionOptions.add(option);
    }

    /**
     * The in-progress flag stops a second call from starting another request while one is pending.
     * On success the attempt is stored first, because both the queued picks and the deferred
     * assessed call need its ID. The queue is then flushed, and an assessed call that was deferred
     * or had failed is sent again. On failure the queue stays intact for a later try.
     */
    public void prepareNewQuestionAttempt(final Context context, final int courseID) {
        if (!isAttemptCreationInProgress) {
            isAttemptCreationInProgress = true;
            RetrofitHelper.getRetrofitService(context).generateNewQuestionAttempt(courseID, getId(), new Callback<QuestionAttempt>() {
                @Override
                public void success(QuestionAttempt questionAttempt, Response response) {
                    setQuestionAttempt(questionAttempt);
                    isAttemptCreationInProgress = false;
                    sendPendingOptionsToServer(context, courseID);
                    if (questionAssessed)
                        if (isAssessedCallPending)
                            setStandaloneQuestionAttemptAssessed(context, courseID);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    retrofitError.printStackTrace();
                    isAttemptCreationInProgress = false;
                }
            });
        }
    }

    /**
     * Sends queued picks strictly one at a time: each success removes the sent option and
     * recurses, so order is kept. Example: queue [7, 9] sends 7 and removes it, then sends 9 and
     * removes it, then stops on the empty queue. A failure ends the chain with the rest still
     * queued. questionAttempt must already be set because its ID is read.
     */
    public void sendPendingOptionsToServer(final Context context, final int courseID) {
        if (pendingQuestionOptions != null && pendingQuestionOptions.size() != 0) {
            ForTrainerRetrofitService service = RetrofitHelper.getRetrofitService(context);
            final Option pendingOption = pendingQuestionOptions.get(0);
            service.questionOptionSelected(courseID, questionAttempt.getId(), pendingOption.getId(), new Callback<QuizAttempt>() {
                @Override
                public void success(QuizAttempt quizAttempt, Response response) {
                    pendingQuestionOptions.remove(pendingOption);
                    sendPendingOptionsToServer(context, courseID);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    retrofitError.printStackTrace();
                }
            });
        }
    }


    /**
     * Sets questionAssessed first so that a later attempt-creation callback knows assessment is
     * due. With an attempt, success clears the pending flag and failure sets it. Without one, the
     * flag is set directly and prepareNewQuestionAttempt sends the call once the attempt arrives.
     */
    public void setStandaloneQuestionAttemptAssessed(Context context, int courseID) {

        ForTrainerRetrofitService service = RetrofitHelper.getRetrofitService(context);
        questionAssessed = true;
        if (questionAttempt != null) {
            service.markQuestionAttemptAssessed(courseID, questionAttempt.getId(), new Callback<JsonObject>() {
                @Override
                public void success(JsonObject status, Response response) {
                    isAssessedCallPending = false;
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    isAssessedCallPending = true;
                }
            });
        } else {
            isAssessedCallPending = true;
        }
    }

    /**
     * Clears every pick; the null check lets this run even after setOptions was given null.
     */
    public void markAllOptionsAsUnselected() {
        if (options != null) {
            for (Option option : options) {
                option.setSelected(false);
            }
        }
    }

    /**
     * Recounts every time, unlike getCorrectOptionsCount, so it also reflects option changes made
     * after a nonzero count was cached.
     */
    public void refreshCorrectOptionCount() {
        int count = 0;
        for (Option option : options) {
            if (option.isCorrect())
                count++;
        }
        setCorrectOptionsCount(count);
    }

    /**
     * Counts one to ten are spelled as words, and anything else, including zero or negative
     * counts, uses digits. Example: 3 gives "three options", 0 gives "0 options" and 12 gives "12
     * options".
     */
    public String getCorrectOptionsCountText() {
        String text = "";
        switch (getCorrectOptionsCount()) {
            case 1: {
                text = "one option";
                break;
            }
            case 2: {
                text = "two options";
                break;
            }
            case 3: {
                text = "three options";
                break;
            }
            case 4: {
                text = "four options";
                break;
            }
            case 5: {
                text = "five options";
                break;
            }
            case 6: {
                text = "six options";
                break;
            }
            case 7: {
                text = "seven options";
                break;
            }
            case 8: {
                text = "eight options";
                break;
            }
            case 9: {
                text = "nine options";
                break;
            }
            case 10: {
                text = "ten options";
                break;
            }
            default: {
                text = getCorrectOptionsCount() + " options";
            }
        }
        return text;
    }

    public interface OnOptionClickedListener {
        void onOptionClicked(Option option);
    }

    public enum Status {
        CORRECT, INCORRECT, UNSOLVED, ATTEMPTED, NOT_ATTEMPTED
    }

    /**
     * A non-static inner task, so it can call the owning question's getId(). Its arguments are
     * positional: context, quiz, quiz attempt and the list of selected option IDs. The service
     * call runs inside doInBackground with a null callback, and a RetrofitError thrown there
     * yields false. With no onPostExecute, that result is not used.
     */
    public class UpdateOptionsAsync extends AsyncTask<Object, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Object... args) {
            boolean success = false;

            final Context context = (Context) args[0];
            final ItemQuiz itemQuiz = (ItemQuiz) args[1];
            final QuizAttempt quizAttempt = (QuizAttempt) args[2];
            List<Integer> selectedOptions = (List) args[3];

            try {
                RetrofitHelper.getRetrofitService(context).updateSelectedOptionsAsync(itemQuiz.getCourseID(), itemQuiz.getId(), quizAttempt.getId(), getId(), selectedOptions, null);
                success = true;
            } catch (RetrofitError retrofitError) {
                retrofitError.printStackTrace();

            }
            return success;
        }
    }

    /**
     * Takes the same argument order as UpdateOptionsAsync, with a single Option last whose ID is
     * read on the background thread; its result is not used either.
     */
    public class SelectOptionAsync extends AsyncTask<Object, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Object... args) {
            boolean success = false;

            final Context context = (Context) args[0];
            final ItemQuiz itemQuiz = (ItemQuiz) args[1];
            final QuizAttempt quizAttempt = (QuizAttempt) args[2];
            Option option = (Option) args[3];

            try {
                RetrofitHelper.getRetrofitService(context).notifyOptionSelectedAsync(itemQuiz.getCourseID(), itemQuiz.getId(), quizAttempt.getId(), getId(), option.getId(), null);
                success = true;
            } catch (RetrofitError retrofitError) {
                retrofitError.printStackTrace();

            }
            return success;
        }
    }

    /**
     * Reads the selected option IDs when the task runs, not when it was started, so picks changed
     * in between go out with the assessed call. Its arguments are context, quiz and quiz attempt.
     */
    public class MarkAssessedAsync extends AsyncTask<Object, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Object... args) {
            boolean success = false;

            final Context context = (Context) args[0];
            final ItemQuiz itemQuiz = (ItemQuiz) args[1];
            final QuizAttempt quizAttempt = (QuizAttempt) args[2];

            try {
                RetrofitHelper.getRetrofitService(context).markQuestionAssessedAsync(itemQuiz.getCourseID(), itemQuiz.getId(), quizAttempt.getId(), getId(), getSelectedOptionIDs());
                success = true;
            } catch (RetrofitError retrofitError) {
                retrofitError.printStackTrace();

            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // A call that failed leaves the question unassessed, so the guard sends it again.
            if (!success)
                setAssessed(false);
        }
    }

    /**
     * Its arguments are context and course ID, with the ID unboxed from Integer, so a null there
     * would throw. Like MarkAssessedAsync it reads the selection at run time, and its result is
     * not used.
     */
    public class SubmitStandAloneAsync extends AsyncTask<Object, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Object... args) {
            boolean success = false;

            final Context context = (Context) args[0];
            final int course_id = (Integer) args[1];
            final int question_id = getId();

            try {
                RetrofitHelper.getRetrofitService(context).submitStandaloneQuestionAsync(course_id, question_id, getSelectedOptionIDs());
                success = true;
            } catch (RetrofitError retrofitError) {
                retrofitError.printStackTrace();

            }
            return success;
        }
    }
}
