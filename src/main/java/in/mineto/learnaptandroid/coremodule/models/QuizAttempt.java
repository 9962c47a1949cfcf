/*
 * Gson-mapped record of one attempt at a quiz: progress through currentQuestionIndex, correct and
 * incorrect counts, and completion state with its timestamp text. An id of -1 (from
 * getEmptyQuizAttempt) or 0 (the int default when no id was set or received) marks an attempt that
 * has no id yet, which needToGenerateNewAttempt reports. getCompletedDate and getCompletedTime
 * split completedAt at its first comma.
 */
package in.mineto.learnaptandroid.coremodule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuizAttempt {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("quiz_id")
    @Expose
    private int quizId;
    @SerializedName("user_id")
    @Expose
    private int userId;
    @SerializedName("completed_at")
    @Expose
    private String completedAt;
    @SerializedName("completed")
    @Expose
    private boolean completed;
    @SerializedName("current_question_index")
    @Expose
    private int currentQuestionIndex;
    @SerializedName("correct_questions_count")
    @Expose
    private int correctQuestionsCount;
    @SerializedName("incorrect_questions_count")
    @Expose
    private int incorrectQuestionsCount;
    private int sequencePosition;

    //TEMPORARY FIELDS
    private int totalQuestions;

    /**
     * Returns a placeholder with id -1 and every other field at its default (0, false or null), so
     * needToGenerateNewAttempt() is true for it.
     */
    public static QuizAttempt getEmptyQuizAttempt(){
        QuizAttempt quizAttempt = new QuizAttempt();
        quizAttempt.setId(-1);
        return quizAttempt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQuizId() {
        return quizId;
    }

    public void setQuizId(int quizId) {
        this.quizId = quizId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCompletedAt() {
        return completedAt;
    }

    public void setCompletedAt(String completedAt) {
        this.completedAt = completedAt;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getCurrentQuestionIndex() {
        return currentQuestionIndex;
    }

    public void setCurrentQuestionIndex(int currentQuestionIndex) {
        this.currentQuestionIndex = currentQuestionIndex;
    }

    public int getCorrectQuestionsCount() {
        return correctQuestionsCount;
    }

    public void setCorrectQuestionsCount(int correctQuestionsCount) {
        this.correctQuestionsCount = correctQuestionsCount;
    }

    public int getIncorrectQuestionsCount() {
        return incorrectQuestionsCount;
    }

    public void setIncorrectQuestionsCount(int incorrectQuestionsCount) {
        this.incorrectQuestionsCount = incorrectQuestionsCount;
    }

    /**
     * Both sentinels count: -1 from getEmptyQuizAttempt, and 0 when the id was never set, as with
     * new QuizAttempt() or JSON without an id.
     */
    public boolean needToGenerateNewAttempt(){
        return  id == -1 || id == 0;
    }

    public int getSequencePosition() {
        return sequencePosition;
    }

    public void setSequencePosition(int sequencePosition) {
        this.sequencePosition = sequencePosition;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    /**
     * Requires completedAt to be non-null and to contain a comma; the date is the text before the
     * first comma, so "A,B" gives "A". With no comma, indexOf returns -1 and substring(0, -1)
     * throws StringIndexOutOfBoundsException.
     */
    public String getCompletedDate(){
        return completedAt.substring(0, completedAt.indexOf(","));
    }

    /**
     * Takes everything after the first comma without trimming, so "A, B" gives " B". With no
     * comma, indexOf is -1 and the whole string is returned.
     */
    public String getCompletedTime(){
        return completedAt.substring(completedAt.indexOf(",") + 1);
    }
}
