/*
 * Models a quiz that Gson fills from JSON keys marked @Expose, plus a question list and per-type
 * score counters that the app computes on the device. refreshQuizStats picks practice or
 * assessment counting from quizType and rewrites the matching counters by walking the questions.
 * getCorrectQuestionCount, getIncorrectQuestionCount and getCorrectQuestionPercent then read
 * whichever counter set matches the type. The questions list must be set before refreshing,
 * recalculating assessed state or counting marked questions, because those loops use it directly.
 * The type checks call equals on quizType, so a null quizType throws NullPointerException.
 */
package in.mineto.learnaptandroid.coremodule.models.items;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizPlayerFragment;
import in.mineto.learnaptandroid.coremodule.models.QuizAttempt;

import java.util.ArrayList;
import java.util.List;

public class ItemQuiz {

    /**
     * These are compared with quizType using case-sensitive equals; any other value is handled as
     * an assessment by the count getters and refreshQuizStats.
     */
    public static String TYPE_PRACTICE = "Practice";
    public static String TYPE_ASSESSMENT = "Assessment";


    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("sub_items")
    private List<Item> subItems = new ArrayList<>();

    public List<ItemQuestion> questions;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("quiz_type")
    private String quizType;

    @Expose
    @SerializedName("questions_count")
    private int questionsCount;

    @Expose
    @SerializedName("last_quiz_attempt")
    private QuizAttempt lastQuizAttempt;

    @Expose
    @SerializedName("completed_quiz_attempts_count")
    private int completedQuizAttemptsCount;

    @Expose
    @SerializedName("tot_questions")
    private int totalQuestions;

    /**
     * Has no JSON mapping, so it stays 0 unless setCourseID is called.
     */
    int courseID;

    /**
     * Assessment counters are reset and recounted only by refreshAssessmentQuizStats, or written
     * through their setters.
     */
    int assess_correctQuestionCount = 0;
    int assess_incorrectQuestionCount = 0;
    int assess_attemptedQuestionCount = 0;
    int assess_notAttemptedQuestionCount = 0;

    /**
     * Practice counters are reset and recounted by refreshPracticeQuizStats; each question adds to
     * exactly one of each pair.
     */
    int practice_correctQuestionCount = 0;
    int practice_incorrectQuestionCount = 0;
    int practice_solvedQuestionCount = 0;
    int practice_unsolvedQuestionCount = 0;
    int practice_attemptedQuestionCount = 0;
    int practice_notAttemptedQuestionCount = 0;


    public static String PracticeQuizName = "Practice quiz";
    public static String AssessmentQuizName = "Assessment quiz";


    public ItemQuiz() {
    }


    public List<ItemQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<ItemQuestion> questions) {
        this.questions = questions;
    }

    public int getId() {
        return id;
    }

    public void setId(int quizId) {
        this.id = quizId;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getQuizType() {
        return quizType;
    }

    public void setQuizType(String quizType) {
        this.quizType = quizType;
    }


    /**
     * Falls back to "Quiz" when name is null or empty, while setTitle writes the same name field
     * that getName returns.
     */
    public String getTitle() {
        return name == null || name.length() == 0 ? "Quiz" : name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public int getQuestionsCount() {
        return questionsCount;
    }

    public void setQuestionsCount(int questionsCount) {
        this.questionsCount = questionsCount;
    }

    public QuizAttempt getLastQuizAttempt() {
        return lastQuizAttempt;
    }

    public void setLastQuizAttempt(QuizAttempt lastQuizAttempt) {
        this.lastQuizAttempt = lastQuizAttempt;
    }

    public int getCompletedQuizAttemptsCount() {
        return completedQuizAttemptsCount;
    }

    public void setCompletedQuizAttemptsCount(int completedQuizAttemptsCount) {
        this.completedQuizAttemptsCount = completedQuizAttemptsCount;
    }


    public int getCourseID() {
        return courseID;
    }

    public void setCourseID(int courseID) {
        this.courseID = courseID;
    }


    public boolean hasLastQuizAttempt() {
        return lastQuizAttempt != null;
    }

    /**
     * Reads practice counters only for "Practice"; every other type reads assessment counters,
     * which hold values only after a refresh.
     */
    public int getCorrectQuestionCount() {
        if (getQuizType().equals(ItemQuiz.TYPE_PRACTICE))
            return practice_correctQuestionCount;
        return assess_correctQuestionCount;
    }

    public int getIncorrectQuestionCount() {
        if (getQuizType().equals(ItemQuiz.TYPE_PRACTICE))
            return practice_incorrectQuestionCount;
        return assess_incorrectQuestionCount;
    }

    /**
     * Divides by questionsCount from JSON, not by the size of questions. For example, 3 correct of
     * 8 gives 0.375, then 37.5, which the int cast truncates to "37". With questionsCount 0 and no
     * correct answers, the float result is NaN, which casts to 0.
     */
    public String getCorrectQuestionPercent() {
        float ret;
        if (getQuizType().equals(ItemQuiz.TYPE_PRACTICE))
            ret = (float) practice_correctQuestionCount / (float) getQuestionsCount();
        else
            ret = (float) assess_correctQuestionCount / (float) getQuestionsCount();

        ret = ret * 100;
        return "" + (int) ret;
    }

    public boolean isPracticeQuiz() {
        return getQuizType().equals(ItemQuiz.TYPE_PRACTICE);
    }

    public boolean isAssessmentQuiz() {
        return (getQuizType().equals(ItemQuiz.TYPE_ASSESSMENT));
    }

    /**
     * quizAttempt is only dereferenced when the type is Assessment, because && short-circuits.
     */
    public boolean isCompletedAssessmentQuiz(QuizAttempt quizAttempt) {
        return (getQuizType().equals(ItemQuiz.TYPE_ASSESSMENT) && quizAttempt.isCompleted());
    }

    public int getAssess_attemptedQuestionCount() {
        return assess_attemptedQuestionCount;
    }

    public void setAssess_attemptedQuestionCount(int assess_attemptedQuestionCount) {
        this.assess_attemptedQuestionCount = assess_attemptedQuestionCount;
    }

    public int getAssess_correctQuestionCount() {
        return assess_correctQuestionCount;
    }

    public void setAssess_correctQuestionCount(int assess_correctQuestionCount) {
        this.assess_correctQuestionCount = assess_correctQuestionCount;
    }

    public int getAssess_incorrectQuestionCount() {
        return assess_incorrectQuestionCount;
    }

    public void setAssess_incorrectQuestionCount(int assess_incorrectQuestionCount) {
        this.assess_incorrectQuestionCount = assess_incorrectQuestionCount;
    }

    public int getAssess_notAttemptedQuestionCount() {
        return assess_notAttemptedQuestionCount;
    }

    public void setAssess_notAttemptedQuestionCount(int assess_notAttemptedQuestionCount) {
        this.assess_notAttemptedQuestionCount = assess_notAttemptedQuestionCount;
    }

    public int getPractice_correctQuestionCount() {
        return practice_correctQuestionCount;
    }

    public void setPractice_correctQuestionCount(int practice_correctQuestionCount) {
        this.practice_correctQuestionCount = practice_correctQuestionCount;
    }

    public int getPractice_unsolvedQuestionCount() {
        return practice_unsolvedQuestionCount;
    }

    public void setPractice_unsolvedQuestionCount(int practice_unsolvedQuestionCount) {
        this.practice_unsolvedQuestionCount = practice_unsolvedQuestionCount;
    }

    public int getPractice_solvedQuestionCount() {
        return practice_solvedQuestionCount;
    }

    public void setPractice_solvedQuestionCount(int practice_solvedQuestionCount) {
        this.practice_solvedQuestionCount = practice_solvedQuestionCount;
    }

    public int getPractice_incorrectQuestionCount() {
        return practice_incorrectQuestionCount;
    }

    public void setPractice_incorrectQuestionCount(int practice_incorrectQuestionCount) {
        this.practice_incorrectQuestionCount = practice_incorrectQuestionCount;
    }


    /**
     * Both refresh methods share this flag, so a refresh that starts while another is running
     * returns at once and leaves the counters as they are.
     */
    private Boolean quizStatsRefreshInProgress =false;

    /**
     * The practice path ignores quizAttempt; any non-practice type takes the assessment path,
     * which needs a non-null attempt.
     */
    public void refreshQuizStats(QuizAttempt quizAttempt) {
        if (isPracticeQuiz())
            refreshPracticeQuizStats();
        else
            refreshAssessmentQuizStats(quizAttempt);

    }


    private void refreshAssessmentQuizStats(QuizAttempt quizAttempt) {

        if (quizStatsRefreshInProgress)
            return;
        quizStatsRefreshInProgress = true;

        Log.d("ItemQuiz", "refreshAssessmentQuizStats: called");
        assess_correctQuestionCount = 0;
        assess_attemptedQuestionCount = 0;
        assess_incorrectQuestionCount = 0;
        assess_notAttemptedQuestionCount = 0;

        // While the attempt is still open, only attempted and not-attempted are counted, so
        // correct and incorrect stay 0 until the attempt is completed.
        if (!quizAttempt.isCompleted()) {
            for (ItemQuestion question : questions) {
                if (question.isAttempted())
                    assess_attemptedQuestionCount++;
                else
                    assess_notAttemptedQuestionCount++;

            }
        } else {
            for (ItemQuestion question : questions) {
                if (question.isAttempted()) {
                    assess_attemptedQuestionCount++;

                    // The quiz passes itself to gotRight and gotWrong. An attempted question that
                    // is neither right nor wrong counts only as attempted, so correct plus
                    // incorrect can be less than attempted.
                    if (question.gotRight(this)) {
                        assess_correctQuestionCount++;
                    } else if (question.gotWrong(this)) {
                        assess_incorrectQuestionCount++;
                    }
                } else
                    assess_notAttemptedQuestionCount++;

            }

        }

        quizStatsRefreshInProgress = false;
    }

    /**
     * Each question is classified three separate ways: right, wrong or neither; solved or
     * unsolved; attempted or not. For example, a question answered right and assessed adds one to
     * correct, solved and attempted.
     */
    private void refreshPracticeQuizStats() {
        if (quizStatsRefreshInProgress)
            return;
        quizStatsRefreshInProgress = true;

        practice_correctQuestionCount = 0;
        practice_incorrectQuestionCount = 0;
        practice_unsolvedQuestionCount = 0;
        practice_solvedQuestionCount = 0;
        practice_attemptedQuestionCount = 0;
        practice_notAttemptedQuestionCount = 0;
        for (ItemQuestion question : questions) {
            if (question.gotRight(this))
                practice_correctQuestionCount++;
            else if (question.gotWrong(this))
                practice_incorrectQuestionCount++;

            // The else-if catches every question that is not assessed, so solved plus unsolved
            // always equals the number of questions.
            if (question.isAssessed())
                practice_solvedQuestionCount++;
            else if (!question.isAssessed())
                practice_unsolvedQuestionCount++;

            if (question.isAttempted())
                practice_attemptedQuestionCount++;
            else
                practice_notAttemptedQuestionCount++;

        }

        quizStatsRefreshInProgress = false;

    }


    /**
     * Only practice quizzes change here. An unassessed question becomes assessed once two wrong
     * options or all correct options are selected, and the fragment is told. Questions already
     * assessed are skipped, so repeated calls do not report them again.
     */
    public void recalculateAssessedState(QuizPlayerFragment quizPlayerFragment) {
        if (isPracticeQuiz()) {
            for (ItemQuestion question : questions) {
                if (!question.isAssessed()
                        && (question.areTwoWrongSelected() || question.areAllCorrectOptionSelected())) {
                    question.setAndReportQuestionAssessed(quizPlayerFragment);
                }
            }
        }
    }

    public int getMarkedQuestionCount() {
        int ret = 0;
        for (ItemQuestion q : questions) {
            if (q.isMarked())
                ret++;
        }
        return ret;
    }

    /**
     * Decides from completedQuizAttemptsCount and the last attempt. Two or more completed attempts
     * give true. With exactly one completed attempt, the answer is false if the last attempt is
     * that completed one, and true if the last attempt is still open, since an earlier completed
     * one exists. Zero completed attempts, or no last attempt with fewer than two, give false.
     */
    public boolean isEligibleToShowPreviousAttempts() {
        if (completedQuizAttemptsCount >= 2)
            return true;
        if (lastQuizAttempt != null) {
            if (lastQuizAttempt.isCompleted()) {
                if (completedQuizAttemptsCount == 1)
                    return false;
            } else if (!lastQuizAttempt.isCompleted()) {
                if (completedQuizAttemptsCount == 1)
                    return true;
            }
        }

        return false;

    }


}
