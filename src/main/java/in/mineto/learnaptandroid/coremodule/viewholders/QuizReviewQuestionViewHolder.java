/*
 * Fills one card in the quiz review list with a single question: a numbered title, the question
 * text rendered from HTML, an optional instruction line and a star when the question is marked. It
 * then colours the card, the text and an indicator icon to match the quiz kind and the attempt's
 * state. bindQuestion reaches the quiz, the player fragment and the current attempt through the
 * review fragment, then hands off to one of three styling methods. Each styling method starts from
 * the same default look, overrides the colours, icon and padding according to the question's
 * state, and applies them all together at the end. Tapping the card sends the player to that
 * question's page and leaves the review.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizPlayerFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizReviewActivityFragment;
import in.mineto.learnaptandroid.coremodule.models.QuizAttempt;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuestion;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuiz;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;

public class QuizReviewQuestionViewHolder extends RecyclerView.ViewHolder {
    /**
     * These child views are looked up once in bindViews and reused every time the RecyclerView
     * recycles this holder for another question.
     */
    CardView cardView;
    RelativeLayout relativeLayout_holder;
    ImageView imageView_indicator;
    ImageView imageView_star;
    TextView textView_title;
    TextView textView_questionContent;
    TextView textView_instruction;

    public QuizReviewQuestionViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        cardView = itemView.findViewById(R.id.cardView);
        relativeLayout_holder = itemView.findViewById(R.id.relative_holder);
        textView_title = itemView.findViewById(R.id.textView_title);
        imageView_indicator = itemView.findViewById(R.id.imageView_indicator);
        textView_questionContent = itemView.findViewById(R.id.textView_question_content);
        imageView_star = itemView.findViewById(R.id.imageView_star);
        textView_instruction = itemView.findViewById(R.id.textView_instruction);
    }


    /**
     * Because the holder is recycled, the instruction and star views are set in both branches
     * (VISIBLE or GONE), so nothing left over from the previous question shows through.
     * quizPlayerFragment is used without a null check, while currentAttempt is only read when the
     * quiz is an assessment quiz.
     */
    public void bindQuestion(Context context, final ItemQuestion question, final QuizReviewActivityFragment quizReviewActivityFragment) {

        final ItemQuiz quiz = quizReviewActivityFragment.getQuiz();
        final QuizPlayerFragment quizPlayerFragment = quizReviewActivityFragment.getQuizPlayerFragment();
        QuizAttempt currentAttempt = quizPlayerFragment.getCurrentAttempt();

        // The title is one-based: a fixed position of 0 shows "Question 1".
        textView_title.setText("Question " + (question.getFixedPositionInList() + 1));
        // The replacement is written back into the question object itself, so any later reader of
        // getText sees newlines in place of "<br>", and this check no longer matches on later
        // binds.
        if (question.getText().contains("<br>")) {
            question.setText(question.getText().replace("<br>", "\n"));
        }
        textView_questionContent.setText(Html.fromHtml(question.getText()));

        // Display instruction
        if (question.getInstruction() != null && question.getInstruction().length() > 0) {
            textView_instruction.setVisibility(View.VISIBLE);
            textView_instruction.setText(question.getInstruction());
        } else {
            textView_instruction.setVisibility(View.GONE);
        }


        // Style the question based on the quiz type/attempt
        if (quiz.isPracticeQuiz()) {
            styleAsPracticeQuestion(context, question, quiz, quizPlayerFragment, quizReviewActivityFragment);

        } else if (quiz.isAssessmentQuiz() && !currentAttempt.isCompleted()) {
            styleAsUnsubmittedAssessQuestion(context, question, quiz, quizPlayerFragment, quizReviewActivityFragment);

        } else if (quiz.isAssessmentQuiz() && currentAttempt.isCompleted()) {
            styleAsSubmittedAssessQuestion(context, question, quiz, quizPlayerFragment, quizReviewActivityFragment);

        }


        // Tapping a question opens its page in the player and leaves the review
        relativeLayout_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is chosen by the question's filtered index, which is a separate value
                // from the fixed position used in the title. The scroll is requested before the
                // review is left.
                quizPlayerFragment.scrollToPage(question.getFilteredIndex());
                quizReviewActivityFragment.goBack();
            }
        });

        // Star indicator
        if (question.isMarked()) {
            imageView_star.setVisibility(View.VISIBLE);
        } else {
            imageView_star.setVisibility(View.GONE);
        }
    }



    /**
     * Practice styling. An assessed question turns green with a ticked icon when gotRight and red
     * with a crossed icon when gotWrong. An unassessed question keeps the plain card and shows a
     * half-filled circle if it is partially solved, or an empty icon otherwise. Multi-option
     * questions use square icons and single-option questions use round ones; for example, a wrong
     * single-option answer gets quiz_option_red, ic_close_circle and the ack_red tint.
     */
    private void styleAsPracticeQuestion(Context context, ItemQuestion question, ItemQuiz quiz, QuizPlayerFragment quizPlayerFragment, QuizReviewActivityFragment quizReviewActivityFragment) {

        // Defaults come first so that every branch below only overrides what it changes.
        int cardColor = context.getResources().getColor(R.color.card_background);
        int textColor = context.getResources().getColor(R.color.black_text);
        int indicatorColor = context.getResources().getColor(R.color.google_gray_800);
        Drawable opt_indicator = context.getResources().getDrawable(R.drawable.ic_checkbox_blank_outline_white_48dp);
        imageView_indicator.setVisibility(View.VISIBLE);
        // The padding is reset to zero because a recycled holder may still carry the 2 dp padding
        // from an earlier half-filled indicator.
        imageView_indicator.setPadding(0, 0, 0, 0);

        // An assessed question that is neither gotRight nor gotWrong only changes the text colour;
        // the card stays card_background and the icon stays the blank checkbox with the gray tint.
        if (question.isAssessed()) {
            textColor = context.getResources().getColor(R.color.quiz_option_content);

            if (question.gotRight(quiz)) {
                cardColor = context.getResources().getColor(R.color.quiz_option_green);
                opt_indicator = question.isMultiOptional() ? context.getResources().getDrawable(R.drawable.ic_checkbox_marked_white_48dp) : context.getResources().getDrawable(R.drawable.ic_checkbox_marked_circle_white_48dp);
                indicatorColor = context.getResources().getColor(R.color.quiz_option_ack_green);

            } else if (question.gotWrong(quiz)) {
                cardColor = context.getResources().getColor(R.color.quiz_option_red);
                opt_indicator = question.isMultiOptional() ? context.getResources().getDrawable(R.drawable.ic_close_box_white_48dp) : context.getResources().getDrawable(R.drawable.ic_close_circle_white_48dp);
                indicatorColor = context.getResources().getColor(R.color.quiz_option_ack_red);
            }

        } else {
            cardColor = context.getResources().getColor(R.color.card_background);
            textColor = context.getResources().getColor(R.color.black_text);

            if (question.isPartiallySolved()) {
                opt_indicator = context.getResources().getDrawable(R.drawable.ic_half_filled_circle);
                float padding_dp = 2;
                // 2 dp is turned into pixels for this screen. The int cast truncates, so a result
                // of 5.25 pads by 5 px on each side.
                float padding_px = ForTrainertUtil.convertDpToPixel(padding_dp, context);
                int padding_int = (int) padding_px;
                imageView_indicator.setPadding(padding_int, padding_int, padding_int, padding_int);
            } else {
                opt_indicator = question.isMultiOptional() ? context.getResources().getDrawable(R.drawable.ic_checkbox_blank_outline_white_48dp) : context.getResources().getDrawable(R.drawable.ic_radiobox_blank_white_48dp);
            }
        }

        // Apply styling attributes
        cardView.setCardBackgroundColor(cardColor);
        textView_questionContent.setTextColor(textColor);
        textView_title.setTextColor(textColor);
        imageView_indicator.setImageDrawable(opt_indicator);
        // MULTIPLY multiplies the icon's pixels by indicatorColor, so a white pixel comes out
        // exactly as indicatorColor and a transparent pixel stays transparent.
        imageView_indicator.setColorFilter(indicatorColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Styling for an assessment that has not been submitted yet, so no right or wrong is shown. A
     * completely attempted question gets a blue card with a filled icon, a partially attempted one
     * gets the half-filled circle, and any other question keeps the blank box or radio icon.
     * Unlike practice styling, the half state comes from isPartiallyAttempted rather than
     * isPartiallySolved.
     */
    private void styleAsUnsubmittedAssessQuestion(Context context, ItemQuestion question, ItemQuiz quiz, QuizPlayerFragment quizPlayerFragment, QuizReviewActivityFragment quizReviewActivityFragment) {
        int cardColor = context.getResources().getColor(R.color.card_background);
        int textColor = context.getResources().getColor(R.color.black_text);
        int indicatorColor = context.getResources().getColor(R.color.google_gray_800);
        Drawable opt_indicator = context.getResources().getDrawable(R.drawable.ic_checkbox_blank_outline_white_48dp);
        imageView_indicator.setVisibility(View.VISIBLE);
        // Padding goes back to zero for the same recycling reason as in practice styling.
        imageView_indicator.setPadding(0, 0, 0, 0);

        if (question.isCompletelyAttempted()) {
            textColor = context.getResources().getColor(R.color.quiz_option_content);
            cardColor = context.getResources().getColor(R.color.quiz_option_blue);
            opt_indicator = question.isMultiOptional() ? context.getResources().getDrawable(R.drawable.ic_square_inc_white_48dp) : context.getResources().getDrawable(R.drawable.ic_radiobox_marked_white_48dp);
            indicatorColor = context.getResources().getColor(R.color.quiz_option_ack_blue);

        } else {
            cardColor = context.getResources().getColor(R.color.card_background);
            textColor = context.getResources().getColor(R.color.black_text);

            if (question.isPartiallyAttempted()) {
                opt_indicator = context.getResources().getDrawable(R.drawable.ic_half_filled_circle);
                float padding_dp = 2;
                // Same dp-to-pixel conversion and truncation as the practice half-filled
                // indicator.
                float padding_px = ForTrainertUtil.convertDpToPixel(padding_dp, context);
                int padding_int = (int) padding_px;
                imageView_indicator.setPadding(padding_int, padding_int, padding_int, padding_int);
            } else {
                opt_indicator = question.isMultiOptional() ? context.getResources().getDrawable(R.drawable.ic_checkbox_blank_outline_white_48dp) : context.getResources().getDrawable(R.drawable.ic_radiobox_blank_white_48dp);
            }
        }

        // Apply styling attributes
        cardView.setCardBackgroundColor(cardColor);
        textView_questionContent.setTextColor(textColor);
        textView_title.setTextColor(textColor);
        imageView_indicator.setImageDrawable(opt_indicator);
        imageView_indicator.setColorFilter(indicatorColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Styling for a submitted assessment. Assessed questions get the same green and red result
     * colours as practice questions, with an explicit blank-icon fallback when a question is
     * assessed but neither right nor wrong. Unassessed questions fall back to the attempt-based
     * half or blank icon, as in the unsubmitted case.
     */
    private void styleAsSubmittedAssessQuestion(Context context, final ItemQuestion question, final ItemQuiz quiz, final QuizPlayerFragment quizPlayerFragment, final QuizReviewActivityFragment quizReviewActivityFragment) {
        int cardColor = context.getResources().getColor(R.color.card_background);
        int textColor = context.getResources().getColor(R.color.black_text);
        int indicatorColor = context.getResources().getColor(R.color.google_gray_800);
        Drawable opt_indicator = context.getResources().getDrawable(R.drawable.ic_checkbox_blank_outline_white_48dp);
        imageView_indicator.setVisibility(View.VISIBLE);
        imageView_indicator.setPadding(0, 0, 0, 0);

        if (question.isAssessed()) {
            textColor = context.getResources().getColor(R.color.quiz_option_content);

            if (question.gotRight(quiz)) {
                cardColor = context.getResources().getColor(R.color.quiz_option_green);
                opt_indicator = question.isMultiOptional() ? context.getResources().getDrawable(R.drawable.ic_checkbox_marked_white_48dp) : context.getResources().getDrawable(R.drawable.ic_checkbox_marked_circle_white_48dp);
                indicatorColor = context.getResources().getColor(R.color.quiz_option_ack_green);

            } else if (question.gotWrong(quiz)) {
                cardColor = context.getResources().getColor(R.color.quiz_option_red);
                opt_indicator = question.isMultiOptional() ? context.getResources().getDrawable(R.drawable.ic_close_box_white_48dp) : context.getResources().getDrawable(R.drawable.ic_close_circle_white_48dp);
                indicatorColor = context.getResources().getColor(R.color.quiz_option_ack_red);

            } else {
                opt_indicator = question.isMultiOptional() ? context.getResources().getDrawable(R.drawable.ic_checkbox_blank_outline_white_48dp) : context.getResources().getDrawable(R.drawable.ic_radiobox_blank_white_48dp);
            }

        } else {
            cardColor = context.getResources().getColor(R.color.card_background);
            textColor = context.getResources().getColor(R.color.black_text);

            // The partial state is read with isPartiallyAttempted here, as in the unsubmitted
            // case, not with the practice check isPartiallySolved.
            if (question.isPartiallyAttempted()) {
                opt_indicator = context.getResources().getDrawable(R.drawable.ic_half_filled_circle);
                float padding_dp = 2;
                float padding_px = ForTrainertUtil.convertDpToPixel(padding_dp, context);
                int padding_int = (int) padding_px;
                imageView_indicator.setPadding(padding_int, padding_int, padding_int, padding_int);
            } else {
                opt_indicator = question.isMultiOptional() ? context.getResources().getDrawable(R.drawable.ic_checkbox_blank_outline_white_48dp) : context.getResources().getDrawable(R.drawable.ic_radiobox_blank_white_48dp);
            }
        }

        // Apply styling attributes
        cardView.setCardBackgroundColor(cardColor);
        textView_questionContent.setTextColor(textColor);
        textView_title.setTextColor(textColor);
        imageView_indicator.setImageDrawable(opt_indicator);
        // The tint is applied on every bind, so the gray default replaces any green, red or blue
        // tint left over from an earlier question.
        imageView_indicator.setColorFilter(indicatorColor, PorterDuff.Mode.MULTIPLY);
    }
}
