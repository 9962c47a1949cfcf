/*
 * Draws the quiz-review filter card inside a RecyclerView row and turns taps on its tiles into
 * filter changes on the quiz player. bindQuizPlayerFragment picks one of three panels (practice,
 * submitted assessment, unsubmitted assessment) from the quiz type and the current attempt. It
 * fills that panel's counts, resets every tile to the normal style, then highlights the tile for
 * the player's current filter mode. Each tile's click handler calls applyFilterAndGetCallback on
 * the QuizPlayerFragment with the review fragment stored during binding, or shows a toast when
 * that category's count is zero. The constructor looks up all views once, so
 * bindQuizPlayerFragment can be called again whenever the row is rebound.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizPlayerFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizReviewActivityFragment;
import in.mineto.learnaptandroid.coremodule.models.QuizAttempt;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuiz;

public class QuizReviewFilterViewHolder extends RecyclerView.ViewHolder{
    /**
     * Set on every bind and read by the tile click listeners only when a click happens, not when
     * they are created. A tap therefore always reports to the review fragment from the most recent
     * bind.
     */
    QuizReviewActivityFragment quizReviewActivityFragment;
    /**
     * textView_appliedFilter holds the "Filtered for ... questions." sentence shown in the removal
     * bar when a filter other than ALL is active.
     */
    TextView textView_appliedFilter,textView_cardTitle;
    //Practice texts
    TextView textView_pAllCount,textView_pAllTag,textView_pCorrectTag,textView_pCorrectCount,textView_pIncorrectTag,textView_pIncorrectCount,textView_pUnsolvedTag,textView_pUnsolvedCount,textView_pMarkedTag,textView_pMarkedCount;
    //Submitted assessment texts
    TextView textView_sAllTag,textView_sAllCount,textView_sIncorrectTag,textView_sIncorrectCount,textView_sCorrectTag,textView_sCorrectCount,textView_sNotAttemptedTag,textView_sNotAttemptedCount,textView_sMarkedTag,textView_sMarkedCount;
    //Unsubmitted Assessment texts
    TextView textView_uAllTag,textView_uAllCount,textView_uAttemptedTag,textView_uAttemptedCount,textView_uNotAttemptedTag,textView_uNotAttemptedCount,textView_uMarkedTag,textView_uMarkedCount;
    //Practice layouts
    LinearLayout linear_practice,linear_p_all,linear_p_correct,linear_p_incorrect,linear_p_unsolved,linear_p_marked;
    //Submitted assessment layouts
    LinearLayout linear_submittedAssessment,linear_s_all,linear_s_incorrect,linear_s_correct,linear_s_notAttempted,linear_s_marked;
    //Unsubmitted assessment layouts
    LinearLayout linear_unsubmittedAssessment,linear_u_all,linear_u_attempted,linear_u_notAttempted,linear_u_marked;
    //Filter removal
    LinearLayout linear_clearFilter;
    RelativeLayout relative_removeFilterHolder;
    /**
     * Only the marked tiles carry an icon, so these three images get their own tint in the
     * five-argument style overloads.
     */
    ImageView imageView_pMarked,imageView_sMarked,imageView_uMarked;

    /**
     * All view lookups happen here, once per holder, so a rebind only changes text, styles and
     * listeners on views that already exist.
     */
    public QuizReviewFilterViewHolder(View itemView){
        super(itemView);
        bindViews(itemView);
    }
    /**
     * Every field below comes from findViewById on the row view. If the inflated layout lacks one
     * of these ids, the field is null and the first setter call on it during binding throws.
     */
    private void bindViews(View view) {
        textView_appliedFilter = view.findViewById(R.id.textView_filter);
        textView_cardTitle = view.findViewById(R.id.textView_card_title);
        //Practice Quiz related
        textView_pAllCount= view.findViewById(R.id.textView_p_all_count);
        textView_pAllTag = view.findViewById(R.id.textView_p_all_tag);
        textView_pCorrectTag = view.findViewById(R.id.textView_p_correct_tag);
        textView_pCorrectCount = view.findViewById(R.id.textView_p_correct_count);
        textView_pIncorrectTag = view.findViewById(R.id.textView_p_incorrect_tag);
        textView_pIncorrectCount = view.findViewById(R.id.textView_p_incorrect_count);
        textView_pUnsolvedTag = view.findViewById(R.id.textView_p_unsolved_tag);
        textView_pUnsolvedCount = view.findViewById(R.id.textView_p_unsolved_count);
        textView_pMarkedTag = view.findViewById(R.id.textView_p_marked_tag);
        textView_pMarkedCount = view.findViewById(R.id.textView_p_marked_count);
        //Submitted Assessment
        textView_sAllTag = view.findViewById(R.id.textView_s_all_tag);
        textView_sAllCount= view.findViewById(R.id.textView_s_all_count);
        textView_sIncorrectTag= view.findViewById(R.id.textView_s_incorrect_tag);
        textView_sIncorrectCount= view.findViewById(R.id.textView_s_incorrect_count);
        textView_sCorrectTag = view.findViewById(R.id.textView_s_correct_tag);
        textView_sCorrectCount = view.findViewById(R.id.textView_s_correct_count);
        textView_sNotAttemptedTag= view.findViewById(R.id.textView_s_notAttempted_tag);
        textView_sNotAttemptedCount= view.findViewById(R.id.textView_s_notAttempted_count);
        textView_sMarkedTag= view.findViewById(R.id.textView_s_marked_tag);
        textView_sMarkedCount = view.findViewById(R.id.textView_s_marked_count);
        //Unsubmitted Assessment
        textView_uAllTag=view.findViewById(R.id.textView_u_all_tag);
        textView_uAllCount=view.findViewById(R.id.textView_u_all_count);
        textView_uAttemptedTag=view.findViewById(R.id.textView_u_attempted_tag);
        textView_uAttemptedCount=view.findViewById(R.id.textView_u_attempted_count);
        textView_uNotAttemptedTag=view.findViewById(R.id.textView_u_notAttempted_tag);
        textView_uNotAttemptedCount=view.findViewById(R.id.textView_u_notAttempted_count);
        textView_uMarkedTag=view.findViewById(R.id.textView_u_marked_tag);
        textView_uMarkedCount = view.findViewById(R.id.textView_u_marked_count);
        //Marked images
        imageView_pMarked=view.findViewById(R.id.image_p_marked);
        imageView_sMarked=view.findViewById(R.id.image_s_marked);
        imageView_uMarked=view.findViewById(R.id.image_u_marked);
        //LinearLayouts
        linear_p_all=view.findViewById(R.id.linear_p_all);
        linear_p_correct = view.findViewById(R.id.linear_p_correct);
        linear_p_incorrect = view.findViewById(R.id.linear_p_incorrect);
        linear_p_unsolved = view.findViewById(R.id.linear_p_unsolved);
        linear_p_marked = view.findViewById(R.id.linear_p_marked);
        linear_s_all=view.findViewById(R.id.linear_s_all);
        linear_s_incorrect=view.findViewById(R.id.linear_s_incorrect);
        linear_s_correct=view.findViewById(R.id.linear_s_correct);
        linear_s_notAttempted=view.findViewById(R.id.linear_s_notAttempted);
        linear_s_marked=view.findViewById(R.id.linear_s_marked);
        linear_u_all=view.findViewById(R.id.linear_u_all);
        linear_u_attempted=view.findViewById(R.id.linear_u_attempted);
        linear_u_notAttempted=view.findViewById(R.id.linear_u_notAttempted);
        linear_u_marked=view.findViewById(R.id.linear_u_marked);
        //Quiz type containers and filter removal
        linear_practice = view.findViewById(R.id.linear_practice);
        linear_submittedAssessment = view.findViewById(R.id.linear_submittedAssessment);
        linear_unsubmittedAssessment = view.findViewById(R.id.linear_unsubmittedAssessment);
        relative_removeFilterHolder = view.findViewById(R.id.relative_removeFilterHolder);
        linear_clearFilter = view.findViewById(R.id.linear_clearFilter);
    }
    /**
     * Callers must pass non-null fragments: getQuiz and getCurrentAttempt are called at once, and
     * the quiz is then queried for its type. The review fragment field is assigned before any
     * listener can fire, so every tile click forwards it to applyFilterAndGetCallback.
     */
    public void bindQuizPlayerFragment(Context context, final QuizPlayerFragment quizPlayerFragment, final QuizReviewActivityFragment quizReviewActivityFragment) {
        setALLButtonVisibility(context);
        final ItemQuiz quiz = quizPlayerFragment.getQuiz();
        QuizAttempt attempt = quizPlayerFragment.getCurrentAttempt();
        this.quizReviewActivityFragment = quizReviewActivityFragment;

        //Check current filter
        if(quizPlayerFragment.getCurrentFilterMode()== QuizPlayerFragment.FilterMode.ALL){
            relative_removeFilterHolder.setVisibility(View.GONE);
        }
        else{
            relative_removeFilterHolder.setVisibility(View.VISIBLE);
            // The label comes from the player fragment's mapping of the current mode. For example,
            // a label of "marked" would produce "Filtered for marked questions."
            textView_appliedFilter.setText("Filtered for "+ QuizPlayerFragment.getAppliedTextForFilterMode(quizPlayerFragment.getCurrentFilterMode())+" questions.");
            //Cancel filter
            linear_clearFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This listener uses the captured parameter rather than the field. Clearing
                    // means switching the player back to ALL, which shows every question again.
                    quizPlayerFragment.applyFilterAndGetCallback(QuizPlayerFragment.FilterMode.ALL, quizReviewActivityFragment);
                }
            });
        }
        //Check with present quiz type and load accordingly
        if(quiz.isPracticeQuiz()){
            linear_practice.setVisibility(View.VISIBLE);
            linear_submittedAssessment.setVisibility(View.GONE);
            linear_unsubmittedAssessment.setVisibility(View.GONE);
            setPracticeQuizFilterOptions(context,quiz,quizPlayerFragment);
        }
        else if(quiz.isAssessmentQuiz() && quiz.isCompletedAssessmentQuiz(attempt)){
            linear_practice.setVisibility(View.GONE);
            linear_submittedAssessment.setVisibility(View.VISIBLE);
            linear_unsubmittedAssessment.setVisibility(View.GONE);
            setSubmittedAssessmentQuizFilterOptions(context,quiz,quizPlayerFragment);
        }
        else if(quiz.isAssessmentQuiz() && !quiz.isCompletedAssessmentQuiz(attempt)){
            linear_practice.setVisibility(View.GONE);
            linear_submittedAssessment.setVisibility(View.GONE);
            linear_unsubmittedAssessment.setVisibility(View.VISIBLE);
            setUnsubmittedAssessmentQuizFilterOptions(context,quiz,quizPlayerFragment);
        }
        else{
            linear_practice.setVisibility(View.GONE);
            linear_submittedAssessment.setVisibility(View.GONE);
            linear_unsubmittedAssessment.setVisibility(View.GONE);
            relative_removeFilterHolder.setVisibility(View.GONE);
        }
    }
    /**
     * Forces the ALL tile of every panel to be visible on each bind, whichever panel is actually
     * shown.
     */
    private void setALLButtonVisibility(Context context){
            linear_p_all.setVisibility(View.VISIBLE);
            linear_s_all.setVisibility(View.VISIBLE);
            linear_u_all.setVisibility(View.VISIBLE);
    }

    /**
     * The submitted panel offers ALL, CORRECT, INCORRECT, NOT_ATTEMPTED and MARKED. A current mode
     * outside these, such as UNSOLVED or ATTEMPTED, hits the default case, and no tile is
     * highlighted.
     */
    private void setSubmittedAssessmentQuizFilterOptions(final Context context, final ItemQuiz quiz, final QuizPlayerFragment quizPlayerFragment) {
        //Initial values filling
        textView_sAllCount.setText(""+quiz.getQuestionsCount());
        textView_sCorrectCount.setText(""+quiz.getCorrectQuestionCount());
        textView_sIncorrectCount.setText(""+quiz.getIncorrectQuestionCount());
        textView_sNotAttemptedCount.setText(""+quiz.getAssess_notAttemptedQuestionCount());
        textView_sMarkedCount.setText(""+quiz.getMarkedQuestionCount());

        //Initial styles
        applyNormalStyle(context,linear_s_all, textView_sAllTag, textView_sAllCount);
        applyNormalStyle(context,linear_s_correct, textView_sCorrectTag, textView_sCorrectCount);
        applyNormalStyle(context,linear_s_incorrect, textView_sIncorrectTag, textView_sIncorrectCount);
        applyNormalStyle(context,linear_s_notAttempted, textView_sNotAttemptedTag, textView_sNotAttemptedCount);
        applyNormalStyle(context,linear_s_marked, textView_sMarkedTag, textView_sMarkedCount,imageView_sMarked);

        //Check applied filter
        switch (quizPlayerFragment.getCurrentFilterMode()){
            case ALL:
                applyFilteredStyle(context,linear_s_all,textView_sAllTag,textView_sAllCount);
                break;
            case CORRECT:
                applyFilteredStyle(context,linear_s_correct,textView_sCorrectTag,textView_sCorrectCount);
                break;
            case INCORRECT:
                applyFilteredStyle(context,linear_s_incorrect,textView_sIncorrectTag,textView_sIncorrectCount);
                break;
            case NOT_ATTEMPTED:
                applyFilteredStyle(context,linear_s_notAttempted,textView_sNotAttemptedTag,textView_sNotAttemptedCount);
                break;
            case MARKED:
                applyFilteredStyle(context,linear_s_marked,textView_sMarkedTag,textView_sMarkedCount,imageView_sMarked);
                break;
            default:
                break;
        }

        //Set onclicks
        linear_s_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read from the quiz at click time, not taken from the displayed
                // text. A count of zero leaves the filter unchanged and only shows a short toast,
                // so the player never switches to an empty filtered list.
                if(quiz.getQuestionsCount()>0) {
                    //Filter with ALL
                    quizPlayerFragment.applyFilterAndGetCallback(QuizPlayerFragment.FilterMode.ALL, quizReviewActivityFragment);
                }
                else{
                    Toast.makeText(context,"No question to show",Toast.LENGTH_SHORT).show();
                }
            }
        });
        linear_s_correct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the ALL tile, applied to the correct count before switching to
                // CORRECT.
                if(quiz.getCorrectQuestionCount()>0) {
                    //Filter with CORRECT
                    quizPlayerFragment.applyFilterAndGetCallback(QuizPlayerFragment.FilterMode.CORRECT, quizReviewActivityFragment);
                }
                else{
                    Toast.makeText(context,"No question to show",Toast.LENGTH_SHORT).show();
                }
            }
        });
        linear_s_incorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(quiz.getIncorrectQuestionCount()>0) {
                    //Filter with INCORRECT
                    quizPlayerFragment.applyFilterAndGetCallback(QuizPlayerFragment.FilterMode.INCORRECT, quizReviewActivityFragment);
                }
                else{
                    Toast.makeText(context,"No question to show",Toast.LENGTH_SHORT).show();
                }
            }
        });
        linear_s_notAttempted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitted assessments take their not-attempted count from the
                // assessment-specific getter. The unsubmitted panel uses the same getter.
                if(quiz.getAssess_notAttemptedQuestionCount()>0) {
                    //Filter with NOT_ATTEMPTED
                    quizPlayerFragment.applyFilterAndGetCallback(QuizPlayerFragment.FilterMode.NOT_ATTEMPTED, quizReviewActivityFragment);
                }
                else{
                    Toast.makeText(context,"No question to show",Toast.LENGTH_SHORT).show();
                }
            }
        });

        linear_s_marked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MARKED uses the same marked count as the other two panels.
                if(quiz.getMarkedQuestionCount()>0) {
                    //Filter with MARKED
                    quizPlayerFragment.applyFilterAndGetCallback(QuizPlayerFragment.FilterMode.MARKED, quizReviewActivityFragment);
                }
                else{
                    Toast.makeText(context,"No question to show",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * The practice panel has the same shape as the submitted one, but with UNSOLVED in place of
     * NOT_ATTEMPTED. A current mode of NOT_ATTEMPTED or ATTEMPTED therefore highlights nothing
     * here.
     */
    private void setPracticeQuizFilterOptions(final Context context, final ItemQuiz quiz, final QuizPlayerFragment quizPlayerFragment) {
        //Initial values filling
        textView_pAllCount.setText(""+quiz.getQuestionsCount());
        textView_pCorrectCount.setText(""+quiz.getCorrectQuestionCount());
        textView_pIncorrectCount.setText(""+quiz.getIncorrectQuestionCount());
        // The unsolved count comes from the practice-specific getter, not from the assessment
        // not-attempted count.
        textView_pUnsolvedCount.setText(""+quiz.getPractice_unsolvedQuestionCount());
        textView_pMarkedCount.setText(""+quiz.getMarkedQuestionCount());

        //Initial styles
        applyNormalStyle(context,linear_p_all, textView_pAllTag, textView_pAllCount);
        applyNormalStyle(context,linear_p_correct, textView_pCorrectTag, textView_pCorrectCount);
        applyNormalStyle(context,linear_p_incorrect, textView_pIncorrectTag, textView_pIncorrectCount);
        applyNormalStyle(context,linear_p_unsolved, textView_pUnsolvedTag, textView_pUnsolvedCount);
        applyNormalStyle(context,linear_p_marked, textView_pMarkedTag, textView_pMarkedCount,imageView_pMarked);

        //Check applied filter
        switch (quizPlayerFragment.getCurrentFilterMode()){
            case ALL:
                applyFilteredStyle(context,linear_p_all,textView_pAllTag,textView_pAllCount);
                break;
            case CORRECT:
                applyFilteredStyle(context,linear_p_correct,textView_pCorrectTag,textView_pCorrectCount);
                break;
            case INCORRECT:
                applyFilteredStyle(context,linear_p_incorrect,textView_pIncorrectTag,textView_pIncorrectCount);
                break;
            // UNSOLVED exists only in this panel's switch, so only practice quizzes can show it as
            // the highlighted tile.
            case UNSOLVED:
                applyFilteredStyle(context,linear_p_unsolved,textView_pUnsolvedTag,textView_pUnsolvedCount);
                break;
            case MARKED:
                applyFilteredStyle(context,linear_p_marked,textView_pMarkedTag,textView_pMarkedCount,imageView_pMarked);
                break;
            default:
                break;
        }

        //Set onclicks
        linear_p_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(quiz.getQuestionsCount()>0) {
                    //Filter with ALL
                    quizPlayerFragment.applyFilterAndGetCallback(QuizPlayerFragment.FilterMode.ALL, quizReviewActivityFragment);
                }
                else{
                    Toast.makeText(context,"No question to show",Toast.LENGTH_SHORT).show();
                }
            }
        });
        linear_p_correct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(quiz.getCorrectQuestionCount()>0) {
                    //Filter with CORRECT
                    quizPlayerFragment.applyFilterAndGetCallback(QuizPlayerFragment.FilterMode.CORRECT, quizReviewActivityFragment);
                }
                else{
                    Toast.makeText(context,"No question to show",Toast.LENGTH_SHORT).show();
                }
            }
        });
        linear_p_incorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(quiz.getIncorrectQuestionCount()>0) {
                    //Filter with INCORRECT
                    quizPlayerFragment.applyFilterAndGetCallback(QuizPlayerFragment.FilterMode.INCORRECT, quizReviewActivityFragment);
                }
                else{
                    Toast.makeText(context,"No question to show",Toast.LENGTH_SHORT).show();
                }
            }
        });
        linear_p_unsolved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unsolved tile switches to UNSOLVED only when the practice unsolved count is
                // above zero. Otherwise it toasts and leaves the filter as it is.
                if(quiz.getPractice_unsolvedQuestionCount()>0) {
                    //Filter with UNSOLVED
                    quizPlayerFragment.applyFilterAndGetCallback(QuizPlayerFragment.FilterMode.UNSOLVED, quizReviewActivityFragment);
                }
                else{
                    Toast.makeText(context,"No question to show",Toast.LENGTH_SHORT).show();
                }
            }
        });
        linear_p_marked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(quiz.getMarkedQuestionCount()>0) {
                    //Filter with MARKED
                    quizPlayerFragment.applyFilterAndGetCallback(QuizPlayerFragment.FilterMode.MARKED, quizReviewActivityFragment);
                }
                else{
                    Toast.makeText(context,"No question to show",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The icon is tinted gray with MULTIPLY, which scales the icon's own colors by the gray
     * instead of painting over them. Afterwards the four-argument overload resets the background
     * and text.
     */
    private void applyNormalStyle(Context context, LinearLayout layout, TextView tagTextView, TextView countTextView, ImageView imageView) {
        applyNormalStyle(context, layout, tagTextView, countTextView);
        imageView.setColorFilter(context.getResources().getColor(R.color.google_gray_600), PorterDuff.Mode.MULTIPLY);
    }
    /**
     * The unsubmitted panel has four tiles: ALL, ATTEMPTED, NOT_ATTEMPTED and MARKED. CORRECT,
     * INCORRECT and UNSOLVED fall to the default case here, so no tile is highlighted in those
     * modes.
     */
    private void setUnsubmittedAssessmentQuizFilterOptions(final Context context, final ItemQuiz quiz, final QuizPlayerFragment quizPlayerFragment) {
        //Initial values filling
        textView_uAllCount.setText(""+quiz.getQuestionsCount());
        // The attempted count comes from the assessment-specific getter and drives both this label
        // and the ATTEMPTED click guard below.
        textView_uAttemptedCount.setText(""+quiz.getAssess_attemptedQuestionCount());
        textView_uNotAttemptedCount.setText(""+quiz.getAssess_notAttemptedQuestionCount());
        textView_uMarkedCount.setText(""+quiz.getMarkedQuestionCount());

        //Initial styles
        applyNormalStyle(context,linear_u_all, textView_uAllTag, textView_uAllCount);
        applyNormalStyle(context,linear_u_attempted, textView_uAttemptedTag, textView_uAttemptedCount);
        applyNormalStyle(context,linear_u_notAttempted, textView_uNotAttemptedTag, textView_uNotAttemptedCount);
        applyNormalStyle(context,linear_u_marked, textView_uMarkedTag, textView_uMarkedCount,imageView_uMarked);

        //Check applied filter
        switch (quizPlayerFragment.getCurrentFilterMode()){
            case ALL:
                applyFilteredStyle(context,linear_u_all,textView_uAllTag,textView_uAllCount);
                break;
            case NOT_ATTEMPTED:
                applyFilteredStyle(context,linear_u_notAttempted,textView_uNotAttemptedTag,textView_uNotAttemptedCount);
                break;
            case MARKED:
                applyFilteredStyle(context,linear_u_marked,textView_uMarkedTag,textView_uMarkedCount,imageView_uMarked);
                break;
            // ATTEMPTED appears only in this panel's switch, so only unsubmitted assessments
            // highlight an attempted tile.
            case ATTEMPTED:
                applyFilteredStyle(context,linear_u_attempted,textView_uAttemptedTag,textView_uAttemptedCount);
                break;
            default:
                break;
        }

        //Set onclicks
        linear_u_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(quiz.getQuestionsCount()>0) {
                    //Filter with ALL
                    quizPlayerFragment.applyFilterAndGetCallback(QuizPlayerFragment.FilterMode.ALL, quizReviewActivityFragment);
                }
                else{
                    Toast.makeText(context,"No question to show",Toast.LENGTH_SHORT).show();
                }
            }
        });
        linear_u_attempted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard reads the attempted count again at click time. Zero attempted
                // questions produces the toast instead of a filter change.
                if(quiz.getAssess_attemptedQuestionCount()>0) {
                    //Filter with ATTEMPTED
                    quizPlayerFragment.applyFilterAndGetCallback(QuizPlayerFragment.FilterMode.ATTEMPTED, quizReviewActivityFragment);
                }
                else{
                    Toast.makeText(context,"No question to show",Toast.LENGTH_SHORT).show();
                }
            }
        });
        linear_u_notAttempted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(quiz.getAssess_notAttemptedQuestionCount()>0) {
                    //Filter with NOT_ATTEMPTED
                    quizPlayerFragment.applyFilterAndGetCallback(QuizPlayerFragment.FilterMode.NOT_ATTEMPTED, quizReviewActivityFragment);
                }
                else{
                    Toast.makeText(context,"No question to show",Toast.LENGTH_SHORT).show();
                }
            }
        });
        linear_u_marked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(quiz.getMarkedQuestionCount()>0) {
                    //Filter with MARKED
                    quizPlayerFragment.applyFilterAndGetCallback(QuizPlayerFragment.FilterMode.MARKED, quizReviewActivityFragment);
                }
                else{
                    Toast.makeText(context,"No question to show",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Marks a tile as selected by swapping in the selected background drawable and turning both
     * the tag and the count white. This overload and applyNormalStyle change the same three
     * properties, so either one fully overrides the other.
     */
    private void applyFilteredStyle(Context context, LinearLayout layout, TextView tagTextView, TextView countTextView) {
        layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.filter_selected_background));
        countTextView.setTextColor(context.getResources().getColor(R.color.white_text));
        tagTextView.setTextColor(context.getResources().getColor(R.color.white_text));
    }
    /**
     * The single-argument setColorFilter uses ImageView's default SRC_ATOP mode, so the marked
     * icon turns solid white on the selected background. This differs from the MULTIPLY tint used
     * in the normal style.
     */
    private void applyFilteredStyle(Context context, LinearLayout layout, TextView tagTextView, TextView countTextView,ImageView imageView) {
        applyFilteredStyle(context, layout, tagTextView, countTextView);
        imageView.setColorFilter(context.getResources().getColor(R.color.white_text));
    }

    /**
     * Restores the unselected look: the normal background and dark gray text on both labels. Each
     * panel calls it on all of its tiles before the current filter's tile is highlighted.
     */
    private void applyNormalStyle(Context context, LinearLayout layout, TextView tagTextView, TextView countTextView){
        layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.filter_normal_background));
        countTextView.setTextColor(context.getResources().getColor(R.color.google_gray_800));
        tagTextView.setTextColor(context.getResources().getColor(R.color.google_gray_800));
    }

}
