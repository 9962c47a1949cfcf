/*
 * Binds one answer option of a question to a recycler row and draws its state: the option text, an
 * indicator icon, card and text colors, an acknowledgement label, a solution panel and a click
 * handler. There are three binding paths: practice quizzes and assessment quizzes inside the quiz
 * player, and a single question shown on its own. Each path runs its own solution, colors,
 * indicator and click helpers, which branch on whether the question is assessed and whether this
 * option is selected or correct. Clicks go to the owning fragment's onOptionClicked with this
 * option. The bound item is kept for hasSolution, and blink and vibrate animate the card while
 * sharing one in-progress flag.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemQuestionFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuestionPagerFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizPlayerFragment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuestion;
import in.mineto.learnaptandroid.coremodule.models.items.Option;
import in.mineto.learnaptandroid.coremodule.utilities.gcm.BlinkInterpolator;

public class QuestionOptionViewHolder extends RecyclerView.ViewHolder {
    CardView cardView;
    TextView textView_option, textView_ack;
    ImageView imageView_indicator, imageViewSolution;
    RelativeLayout relative_optionHolder, relative_solutionImage;
    LinearLayout linear_solution;
    TextView textViewSolutionText,textViewSolutionTitle;
    /**
     * Option shown by the last bindQuizOption call; bindStandaloneQuestionOption uses a local
     * instead and leaves this field unchanged.
     */
    Option option;
    /**
     * Recycler item from the most recent bind on either path; hasSolution reads the flag in its
     * options list.
     */
    IWRecyclerItem boundedIWItem;
    /**
     * Shared by blink and vibrate so that a new animation is not started over a running blink.
     */
    boolean animationInProgress = false;
    /**
     * Looks up every child view once, so later binds on a recycled holder only update those views.
     */
    public QuestionOptionViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    /**
     * Caches the row's child views by id; every setter below depends on these fields, so the
     * layout must contain all of these ids.
     */
    private void bindViews(View itemView) {
        cardView = itemView.findViewById(R.id.cardView_option);
        textView_option = itemView.findViewById(R.id.textView_option);
        relative_optionHolder = itemView.findViewById(R.id.relative_optionHolder);
        textView_ack = itemView.findViewById(R.id.textView_ack);
        imageView_indicator = itemView.findViewById(R.id.imageView_indicator);
        relative_solutionImage = itemView.findViewById(R.id.relative_solutionImage);
        linear_solution = itemView.findViewById(R.id.linear_solution);
        textViewSolutionText = itemView.findViewById(R.id.textView_solutionText);
        imageViewSolution = itemView.findViewById(R.id.imageView_solution);
        textViewSolutionTitle = itemView.findViewById(R.id.textView_solutionTitle);
    }

    /**
     * Quiz-player path: the quiz type picks the helper set, and a quiz that is neither practice
     * nor assessment gets only its option text. Within each branch the order decides the option
     * holder's background, because the color step calls setBackgroundColor and the click step may
     * install a selectable drawable, and whichever runs later wins.
     */
    public void bindQuizOption(IWRecyclerItem iwItem,ItemQuestion question,final QuestionPagerFragment questionPagerfragment,QuizPlayerFragment parentFragment){

        // The context comes from the parent quiz fragment rather than from the item view.
        QuizPlayerFragment fragment = parentFragment;
        Context context = fragment.getmContext();
        boundedIWItem = iwItem;
        option = (Option) iwItem.getItem();
        textView_option.setText(option.getText());
        // Practice order: listener, then indicator, then colors. Because colors run last, the flat
        // color replaces the selectable drawable that the listener step put on the option holder.
        if (parentFragment.getQuiz().isPracticeQuiz()){
            setSolution(context,iwItem,question,fragment);
            setPracticeClickListener(context,option,question,questionPagerfragment,fragment);
            setPracticeIndicator(context,option,question,fragment);
            setPracticeQuizColorsAndAck(context,option,question,fragment);
        }

        else if (parentFragment.getQuiz().isAssessmentQuiz()){

            // Once the attempt is finished, the question is marked assessed before any helper
            // runs, so every option then shows right or wrong colors, result icons and no click
            // handler. This changes the shared question object and does not only affect this row.
            if (fragment.getCurrentAttempt().isCompleted())
               question.setAssessed(true);

            // Assessment order puts colors before the listener, so the listener's selectable
            // drawable (card-colored or blue) becomes the option holder's final background while
            // the question is open.
            setSolution(context,iwItem,question,fragment);
            setAssessmentColorsAndAck(context,option,question);
            setAssessmentClickListener(context,option,question,questionPagerfragment);
            setAssessmentIndicator(context,option,question);
        }

    }

    /**
     * Standalone path for a question outside the quiz player; the question comes from the
     * fragment's item, and only the question's assessed flag drives the display.
     */
    public void bindStandaloneQuestionOption(Context context,IWRecyclerItem iwItem,ItemQuestionFragment fragment){
        Option option = (Option) iwItem.getItem();
        boundedIWItem = iwItem;
        textView_option.setText(option.getText());
        // Colors run before the listener here; the listener replaces the background only for
        // unselected options, so a selected one keeps the blue color.
        ItemQuestion question = fragment.getItem().getItemQuestion();
        setStandaloneSolution(context,iwItem,question);
        setStandaloneQuizColorsAndAck(context,option,question);
        setStandAloneClickListener(context,option,question,fragment);
        setStandaloneIndicator(context,option,question);
    }

    /**
     * Shows the solution panel only after the question is assessed or the attempt is complete, and
     * only when the first entry of the item's options list is Boolean true. If that flag is true
     * but the question has no image URL and no text, the whole panel stays hidden.
     */
    private void setSolution(Context context, IWRecyclerItem iwItem,ItemQuestion question,QuizPlayerFragment fragment){
        if (question.isAssessed() || fragment.getCurrentAttempt().isCompleted()) {
            // An absent or empty options list means no flag to read, so the panel is hidden
            // instead of indexing into it.
            if (iwItem.getOptions() == null || iwItem.getOptions().size() == 0) {
                linear_solution.setVisibility(View.GONE);
            } else {
                // The instanceof check keeps a non-Boolean first entry from throwing; such entries
                // simply hide the panel.
                if (iwItem.getOptions().get(0) instanceof Boolean && (Boolean) iwItem.getOptions().get(0)) {
                    if ((question.getSolutionImageThumbUrl() != null
                            && question.getSolutionImageThumbUrl().length() > 0)
                            || (question.getSolText() != null && question.getSolText().length() > 0)) {
                        linear_solution.setVisibility(View.VISIBLE);
                        textViewSolutionTitle.setVisibility(View.GONE);
                        // The image and the text are toggled separately, so a solution with only
                        // text shows no empty image area.
                        if (question.getSolutionImageThumbUrl() != null &&
                                question.getSolutionImageThumbUrl().length() > 0) {
                            relative_solutionImage.setVisibility(View.VISIBLE);
                            // Picasso loads the thumbnail asynchronously into the image view.
                            Picasso.with(context).load(question.getSolutionImageThumbUrl()).into(imageViewSolution);
                        } else {
                            relative_solutionImage.setVisibility(View.GONE);
                        }
                        if (question.getSolText() != null && question.getSolText().length() > 0) {
                            textViewSolutionText.setVisibility(View.VISIBLE);
                            // Parses the solution as HTML and keeps only its plain text, trimmed,
                            // so markup is dropped rather than styled.
                            textViewSolutionText.setText(
                                    Html.fromHtml(question.getSolText()).toString().trim());
                        } else {
                            textViewSolutionText.setVisibility(View.GONE);
                        }
                    } else {

                        // With the flag set but no content, every part is hidden explicitly so
                        // that a recycled row cannot keep a previous question's visible image or
                        // text.
                        linear_solution.setVisibility(View.GONE);
                        relative_solutionImage.setVisibility(View.GONE);
                        textViewSolutionTitle.setVisibility(View.GONE);
                        textViewSolutionText.setVisibility(View.GONE);
                    }
                } else {
                    linear_solution.setVisibility(View.GONE);
                }
            }
        } else {
            linear_solution.setVisibility(View.GONE);
        }
    }

    /**
     * Same visibility rules as setSolution, but gated only by the question's assessed flag and
     * with a different empty case. When the flag is true but there is no image and no text, the
     * panel still shows the fixed "Solution not available." message.
     */
    private void setStandaloneSolution(Context context,IWRecyclerItem iwItem,ItemQuestion question){
        if (question.isAssessed()){
            if (iwItem.getOptions() == null || iwItem.getOptions().size() == 0) {
                linear_solution.setVisibility(View.GONE);
            } else {
                if (iwItem.getOptions().get(0) instanceof Boolean && (Boolean) iwItem.getOptions().get(0)) {
                    if ((question.getSolutionImageThumbUrl() != null
                            && question.getSolutionImageThumbUrl().length() > 0)
                            || (question.getSolText() != null && question.getSolText().length() > 0)) {
                        linear_solution.setVisibility(View.VISIBLE);
                        textViewSolutionTitle.setVisibility(View.GONE);
                        if (question.getSolutionImageThumbUrl() != null &&
                                question.getSolutionImageThumbUrl().length() > 0) {
                            relative_solutionImage.setVisibility(View.VISIBLE);

                            Picasso.with(context).load(question.getSolutionImageThumbUrl()).into(imageViewSolution);
                        } else {
                            relative_solutionImage.setVisibility(View.GONE);
                        }
                        if (question.getSolText() != null && question.getSolText().length() > 0) {
                            textViewSolutionText.setVisibility(View.VISIBLE);
                            textViewSolutionText.setText(
                                    Html.fromHtml(question.getSolText()).toString().trim());
                        } else {
                            textViewSolutionText.setVisibility(View.GONE);
                        }
                    } else {
                        // Unlike the quiz path, an empty solution here is reported to the user
                        // instead of hiding the panel.
                        linear_solution.setVisibility(View.VISIBLE);
                        relative_solutionImage.setVisibility(View.GONE);
                        textViewSolutionTitle.setVisibility(View.GONE);
                        textViewSolutionText.setVisibility(View.VISIBLE);
                        textViewSolutionText.setText("Solution not available.");
                    }
                } else {
                    linear_solution.setVisibility(View.GONE);
                }
            }
        }
        else {
            linear_solution.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the indicator icon for assessment quizzes: check or cross icons once assessed,
     * selection icons before that, using box shapes for multi-option questions and circle shapes
     * for single-option ones.
     */
    private void setAssessmentIndicator(Context context,Option option,ItemQuestion question){
        // Default used only if no branch matches; every branch below does assign an icon.
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_radiobox_blank_white_48dp);
        // Example: an assessed single-option question where this option is selected but not
        // correct gets the close-circle icon. An unselected option gets a blank icon whether or
        // not it is correct, because its correctness is shown by the colors instead.
        if (question.isAssessed()){
            if (question.isMultiOptional()){
                if (option.isSelected()){
                    if (option.isCorrect()){
                        drawable = context.getResources().getDrawable(R.drawable.ic_checkbox_marked_white_48dp);
                    }else {
                        drawable = context.getResources().getDrawable(R.drawable.ic_close_box_white_48dp);
                    }
                }else {
                    drawable = context.getResources().getDrawable(R.drawable.ic_checkbox_blank_outline_white_48dp);
                }
            }else {
                if (option.isSelected()){
                    if (option.isCorrect()){
                        drawable = context.getResources().getDrawable(R.drawable.ic_checkbox_marked_circle_white_48dp);
                    }else {
                        drawable = context.getResources().getDrawable(R.drawable.ic_close_circle_white_48dp);
                    }
                }else {
                    drawable = context.getResources().getDrawable(R.drawable.ic_radiobox_blank_white_48dp);
                }
            }
        }
        else {
            // Before assessment the icon shows only the selection: a filled square or marked radio
            // when selected, blank otherwise.
            if (question.isMultiOptional()){
                if (option.isSelected()){
                    drawable = context.getResources().getDrawable(R.drawable.ic_square_inc_white_48dp);
                }else {
                    drawable = context.getResources().getDrawable(R.drawable.ic_checkbox_blank_outline_white_48dp);
                }
            }else {
                if (option.isSelected()){
                    drawable = context.getResources().getDrawable(R.drawable.ic_radiobox_marked_white_48dp);
                }else {
                    drawable = context.getResources().getDrawable(R.drawable.ic_radiobox_blank_white_48dp);
                }
            }
        }

        // The icon is tinted later by the color filter set in setAssessmentColorsAndAck.
        imageView_indicator.setImageDrawable(drawable);
    }

    /**
     * While the question is open, the option holder gets a selectable background and forwards
     * clicks to the pager fragment; after assessment it is made unclickable.
     */
    private void setAssessmentClickListener(Context context, final Option option,ItemQuestion question
            ,final QuestionPagerFragment questionPagerfragment){

        // The background choice depends on selection: a selected option gets the blue selectable
        // drawable, which overrides the blue color set earlier by the color step.
        if (!question.isAssessed()){

            if (!option.isSelected()){
                relative_optionHolder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selectable_card_color_background));
            }
            else {
                relative_optionHolder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selectable_blue_background));
            }
            relative_optionHolder.setClickable(true);
            relative_optionHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    questionPagerfragment.onOptionClicked(option);
                }
            });
        }
        else {
            // After assessment only clickability is turned off; no new listener is set on this
            // branch.
            relative_optionHolder.setClickable(false);
        }
    }

    /**
     * Works out the card color, the option text color and the label color and text for an
     * assessment option, then applies all of them at the end. A non-empty label makes the
     * acknowledgement view visible.
     */
    private void setAssessmentColorsAndAck(Context context,Option option,ItemQuestion question){

        // Defaults that survive only when the question is unassessed and this option is
        // unselected.
        int backgroundColorPrimary = context.getResources().getColor(R.color.red_card_background);
        int textSecondary = context.getResources().getColor(R.color.google_gray_700);
        int ackSecondary = context.getResources().getColor(R.color.google_gray_700);
        String ack = "";
        // Assessed cases: selected and correct gives green with "YOUR ANSWER", selected and wrong
        // gives red with "YOUR ANSWER", unselected and correct gives green with "CORRECT ANSWER",
        // and all other options are greyed out with no label.
        if (question.isAssessed()){

            if (option.isSelected()){

                if (option.isCorrect()){

                    backgroundColorPrimary = context.getResources().getColor(R.color.quiz_option_green);
                    textSecondary = context.getResources().getColor(R.color.quiz_option_content);
                    ackSecondary = context.getResources().getColor(R.color.quiz_option_ack_green);
                    ack = "YOUR ANSWER";
                }
                else {
                    backgroundColorPrimary = context.getResources().getColor(R.color.quiz_option_red);
                    textSecondary = context.getResources().getColor(R.color.quiz_option_content);
                    ackSecondary = context.getResources().getColor(R.color.quiz_option_ack_red);
                    ack = "YOUR ANSWER";
                }
            }
            else {
                //Option is not selected;
                if (option.isCorrect()){
                    backgroundColorPrimary = context.getResources().getColor(R.color.quiz_option_green);
                    textSecondary = context.getResources().getColor(R.color.quiz_option_content);
                    ackSecondary = context.getResources().getColor(R.color.quiz_option_ack_green);
                    ack = "CORRECT ANSWER";
                }
                else {
                    backgroundColorPrimary = context.getResources().getColor(R.color.quiz_option_disabled);
                    textSecondary = context.getResources().getColor(R.color.google_gray_500);
                    ackSecondary = context.getResources().getColor(R.color.google_gray_500);
                    ack = "";
                }
            }
        }
        else {
            // Before assessment a selected option turns blue with white text and the label stays
            // hidden.
            if (option.isSelected()) {
                backgroundColorPrimary = context.getResources().getColor(R.color.quiz_option_ack_blue);
                textSecondary = context.getResources().getColor(R.color.white_text);
                ackSecondary = context.getResources().getColor(R.color.white_text);
                ack = "";
            }
            else ack = "";
        }

        // The same color goes to the card and the inner holder, so the holder's own background
        // does not show a different shade inside the card.
        cardView.setCardBackgroundColor(backgroundColorPrimary);
        relative_optionHolder.setBackgroundColor(backgroundColorPrimary);
        // MULTIPLY tints the white indicator icons with the label color, so the icon matches the
        // label, for example green for a correct answer.
        imageView_indicator.setColorFilter(ackSecondary, PorterDuff.Mode.MULTIPLY);
        textView_option.setTextColor(textSecondary);
        // An empty label hides the acknowledgement view, so a recycled row cannot keep a stale
        // label.
        if (ack.length() > 0){
            textView_ack.setVisibility(View.VISIBLE);
            textView_ack.setText(ack);
            textView_ack.setBackgroundColor(ackSecondary);
        }else {
            textView_ack.setVisibility(View.GONE);
        }
    }

    /**
     * Standalone copy of the assessment color rules. Only the unselected, unassessed default
     * differs: it is card_background instead of red_card_background.
     */
    private void setStandaloneQuizColorsAndAck(Context context,Option option,ItemQuestion question){

        // Base colors that are kept when the question is unassessed and the option is unselected.
        int backgroundColorPrimary = context.getResources().getColor(R.color.card_background);
        int textSecondary = context.getResources().getColor(R.color.google_gray_700);
        int ackSecondary = context.getResources().getColor(R.color.google_gray_700);
        String ack = "";
        if (question.isAssessed()){

            if (option.isSelected()){

                if (option.isCorrect()){

                    //green for selected correct answer
                    backgroundColorPrimary = context.getResources().getColor(R.color.quiz_option_green);
                    textSecondary = context.getResources().getColor(R.color.quiz_option_content);
                    ackSecondary = context.getResources().getColor(R.color.quiz_option_ack_green);
                    ack = "YOUR ANSWER";
                }
                else {
                    //red for wrong answer selected
                    backgroundColorPrimary = context.getResources().getColor(R.color.quiz_option_red);
                    textSecondary = context.getResources().getColor(R.color.quiz_option_content);
                    ackSecondary = context.getResources().getColor(R.color.quiz_option_ack_red);
                    ack = "YOUR ANSWER";
                }
            }
            else {
                //Option is not selected;
                if (option.isCorrect()){
                    backgroundColorPrimary = context.getResources().getColor(R.color.quiz_option_green);
                    textSecondary = context.getResources().getColor(R.color.quiz_option_content);
                    ackSecondary = context.getResources().getColor(R.color.quiz_option_ack_green);
                    ack = "CORRECT ANSWER";
                }
                else {
                    backgroundColorPrimary = context.getResources().getColor(R.color.quiz_option_disabled);
                    textSecondary = context.getResources().getColor(R.color.google_gray_500);
                    ackSecondary = context.getResources().getColor(R.color.google_gray_500);
                    ack = "";
                }
            }
        }
        else {
            if (option.isSelected()) {
                backgroundColorPrimary = context.getResources().getColor(R.color.quiz_option_ack_blue);
                textSecondary = context.getResources().getColor(R.color.white_text);
                ackSecondary = context.getResources().getColor(R.color.white_text);
                ack = "";
            }
            else ack = "";
        }

        // Applies the chosen colors the same way as the other color helpers: card and holder share
        // the background, and the label color also tints the icon.
        cardView.setCardBackgroundColor(backgroundColorPrimary);
        relative_optionHolder.setBackgroundColor(backgroundColorPrimary);
        imageView_indicator.setColorFilter(ackSecondary, PorterDuff.Mode.MULTIPLY);
        textView_option.setTextColor(textSecondary);
        if (ack.length() > 0){
            textView_ack.setVisibility(View.VISIBLE);
            textView_ack.setText(ack);
            textView_ack.setBackgroundColor(ackSecondary);
        }else {
            textView_ack.setVisibility(View.GONE);
        }
    }

    /**
     * Practice color rules. They add one more case: an attempt that is complete while the question
     * is unassessed reveals the answer without marking the user's selection.
     */
    private void setPracticeQuizColorsAndAck(Context context,Option option,ItemQuestion question,
                                             QuizPlayerFragment fragment){

        int backgroundColorPrimary = context.getResources().getColor(R.color.card_background);
        int textSecondary = context.getResources().getColor(R.color.google_gray_700);
        int ackSecondary = context.getResources().getColor(R.color.google_gray_700);
        String ack ="";
        // Assessed practice questions follow the same four selected/correct outcomes as the
        // assessment helper.
        if (question.isAssessed()){

            if (option.isSelected()){

                if (option.isCorrect()){

                    //green for selected correct answer
                    backgroundColorPrimary = context.getResources().getColor(R.color.quiz_option_green);
                    textSecondary = context.getResources().getColor(R.color.quiz_option_content);
                    ackSecondary = context.getResources().getColor(R.color.quiz_option_ack_green);
                    ack = "YOUR ANSWER";
                }
                else {
                    //red for wrong answer selected
                    backgroundColorPrimary = context.getResources().getColor(R.color.quiz_option_red);
                    textSecondary = context.getResources().getColor(R.color.quiz_option_content);
                    ackSecondary = context.getResources().getColor(R.color.quiz_option_ack_red);
                    ack = "YOUR ANSWER";
                }
            }
            else {
                //Option is not selected;
                if (option.isCorrect()){
                    backgroundColorPrimary = context.getResources().getColor(R.color.quiz_option_green);
                    textSecondary = context.getResources().getColor(R.color.quiz_option_content);
                    ackSecondary = context.getResources().getColor(R.color.quiz_option_ack_green);
                    ack = "CORRECT ANSWER";
                }
                else {
                    backgroundColorPrimary = context.getResources().getColor(R.color.quiz_option_disabled);
                    textSecondary = context.getResources().getColor(R.color.google_gray_500);
                    ackSecondary = context.getResources().getColor(R.color.google_gray_500);
                    ack = "";
                }
            }
        }
        else if (question.isAssessed() || fragment.getCurrentAttempt().isCompleted()) {

            //questionCompleted;
            if(option.isCorrect()) {
                // Reached only when the question is unassessed, so the completed attempt chooses
                // this branch. Correct options turn green with "CORRECT ANSWER" and all others are
                // greyed out, whether or not they were selected.
                backgroundColorPrimary = context.getResources().getColor(R.color.quiz_option_green);
                textSecondary = context.getResources().getColor(R.color.quiz_option_content);
                ackSecondary = context.getResources().getColor(R.color.quiz_option_ack_green);
                ack = "CORRECT ANSWER";
            }
            else {
                backgroundColorPrimary = context.getResources().getColor(R.color.quiz_option_disabled);
                textSecondary = context.getResources().getColor(R.color.google_gray_500);
                ackSecondary = context.getResources().getColor(R.color.google_gray_500);
                ack = "";
            }
        }
        else {
            // Open practice question: a selected option shows blue with white text, and the others
            // keep the card defaults.
            if (option.isSelected()) {
                backgroundColorPrimary = context.getResources().getColor(R.color.quiz_option_ack_blue);
                textSecondary = context.getResources().getColor(R.color.white_text);
                ackSecondary = context.getResources().getColor(R.color.white_text);
                ack = "";
            }
            else ack = "";
        }

        // Runs last in the practice bind, so setBackgroundColor here replaces the selectable
        // drawable that setPracticeClickListener put on the holder.
        cardView.setCardBackgroundColor(backgroundColorPrimary);
        relative_optionHolder.setBackgroundColor(backgroundColorPrimary);
        imageView_indicator.setColorFilter(ackSecondary, PorterDuff.Mode.MULTIPLY);
        textView_option.setTextColor(textSecondary);
        if (ack.length() > 0){
            textView_ack.setVisibility(View.VISIBLE);
            textView_ack.setText(ack);
            textView_ack.setBackgroundColor(ackSecondary);
        }else {
            textView_ack.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the practice indicator resource id. It follows the same shape rules as the
     * assessment icons, plus a completed-attempt case in which the icon is blank.
     */
    private void setPracticeIndicator(Context context,Option option,ItemQuestion question,
                                      QuizPlayerFragment fragment){

        // Fallback question icon; each branch below replaces it.
        int drawableRes = R.drawable.ic_question;
        // Assessed example: a multi-option question whose option is selected and correct gets the
        // marked checkbox, and a single-option one gets the marked circle.
        if (question.isAssessed()){
            if (option.isSelected()){

                if (option.isCorrect()){
                    //Selected and correct option;
                    if(question.isMultiOptional())drawableRes = R.drawable.ic_checkbox_marked_white_48dp;
                    else drawableRes = R.drawable.ic_checkbox_marked_circle_white_48dp;
                }
                else {
                    //Selected and incorrect option;
                    if (question.isMultiOptional()) drawableRes = R.drawable.ic_close_box_white_48dp;
                    else drawableRes = R.drawable.ic_close_circle_white_48dp;
                }
            }
            else {
                //Not selected option;
                if(question.isMultiOptional())drawableRes = R.drawable.ic_checkbox_blank_outline_white_48dp;
                else drawableRes = R.drawable.ic_radiobox_blank_white_48dp;
            }
        }
        else {
            //question not assessed;

            if (question.isAssessed() || fragment.getCurrentAttempt().isCompleted()){
                //Question not assessed but attempt completed;

                if(question.isMultiOptional())drawableRes = R.drawable.ic_checkbox_blank_outline_white_48dp;
                else drawableRes = R.drawable.ic_radiobox_blank_white_48dp;
            }
            else if (option.isSelected()){
                // Selection icons apply only while the attempt is still running; a completed
                // attempt has already taken the blank branch above, even for selected options.
                if(question.isMultiOptional())drawableRes = R.drawable.ic_square_inc_white_48dp;
                else drawableRes = R.drawable.ic_radiobox_marked_white_48dp;
            }
            else if (!option.isSelected()){
                if(question.isMultiOptional())drawableRes = R.drawable.ic_checkbox_blank_outline_white_48dp;
                else drawableRes = R.drawable.ic_radiobox_blank_white_48dp;
            }
        }

        // The resource is resolved only once, after the branches have settled on an id.
        imageView_indicator.setImageDrawable(context.getResources().getDrawable(drawableRes));
    }

    /**
     * Standalone indicator, using the practice rules without the attempt check, because a lone
     * question has no attempt.
     */
    private void setStandaloneIndicator(Context context,Option option,ItemQuestion question){

        // Fallback icon; both top-level branches replace it, since an option is either selected or
        // not.
        int indicator = R.drawable.ic_question;
        if (question.isAssessed()){
            if (option.isSelected()){

                if (option.isCorrect()){
                    //Selected and correct option;
                    if(question.isMultiOptional())indicator = R.drawable.ic_checkbox_marked_white_48dp;
                    else indicator = R.drawable.ic_checkbox_marked_circle_white_48dp;
                }
                else {
                    //Selected and incorrect option;
                    if (question.isMultiOptional()) indicator = R.drawable.ic_close_box_white_48dp;
                    else indicator = R.drawable.ic_close_circle_white_48dp;
                }
            }
            else {
                //Not selected option;
                if(question.isMultiOptional()) indicator = R.drawable.ic_checkbox_blank_outline_white_48dp;
                else indicator = R.drawable.ic_radiobox_blank_white_48dp;
            }
        }
        else {
            //question not assessed;
            if (option.isSelected()){
                // An open question shows selection only: a filled square for multi-option and a
                // marked radio for single-option.
                if(question.isMultiOptional()) indicator = R.drawable.ic_square_inc_white_48dp;
                else indicator = R.drawable.ic_radiobox_marked_white_48dp;
            }
            else if (!option.isSelected()){
                if(question.isMultiOptional()) indicator = R.drawable.ic_checkbox_blank_outline_white_48dp;
                else indicator = R.drawable.ic_radiobox_blank_white_48dp;
            }
        }

        imageView_indicator.setImageDrawable(context.getResources().getDrawable(indicator));
    }

    /**
     * Receives the pager fragment as the option-click listener. It allows clicks only while the
     * question is unassessed and the attempt is still running.
     */
    private void setPracticeClickListener(Context context,final Option option,ItemQuestion question,
                                          final Option.OnOptionClickedListener optionClickedListener,
                                          QuizPlayerFragment fragment){

        // An unassessed question in a finished attempt is locked first. Returning early skips the
        // background and listener setup.
        if (!question.isAssessed() && fragment.getCurrentAttempt().isCompleted()){
            relative_optionHolder.setClickable(false);
            return;
        }
        // The selectable drawable is set whatever the selection state; in the practice bind, the
        // color step then replaces it.
        if (!question.isAssessed()){

            relative_optionHolder.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.selectable_card_color_background));
            relative_optionHolder.setClickable(true);
            relative_optionHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands over the option captured at bind time; the fragment decides what a
                    // click changes.
                    optionClickedListener.onOptionClicked(option);
                }
            });
        }
        else relative_optionHolder.setClickable(false);
    }

    /**
     * Standalone click handling: clickable until the question is assessed, with clicks passed to
     * the item fragment.
     */
    private void setStandAloneClickListener(Context context,final Option option,ItemQuestion question,
                                            final Option.OnOptionClickedListener optionClickedListener){

        if (!question.isAssessed()){

            // Only unselected options get the selectable drawable, so a selected option keeps the
            // blue color that the color step set before this call.
            if (!option.isSelected()){
                relative_optionHolder.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.selectable_card_color_background));
            }
            // Clickability is set on every open bind, because the assessed branch below turns it
            // off for a recycled row.
            relative_optionHolder.setClickable(true);
            relative_optionHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        optionClickedListener.onOptionClicked(option);
                }
            });
        }
        else {
            relative_optionHolder.setClickable(false);
        }
    }

    /**
     * Plays the shake animation on the card, for example as feedback on an option. It returns at
     * once while a blink is marked as running.
     */
    public void vibrate(Context context) {
        // Only blink sets the flag to true, so this check stops a shake from cutting a blink
        // short.
        if (animationInProgress) return;
        Animation animShake = AnimationUtils.loadAnimation(context,
                R.anim.shake);
        // When the animation ends, the listener clears the card's animation and resets the shared
        // flag.
        animShake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaches the finished animation from the card so the view does not keep holding
                // it.
                cardView.clearAnimation();
                animationInProgress = false;
            }
        });
        // startAnimation replaces any animation already running on the card.
        cardView.startAnimation(animShake);
    }
    /**
     * Reports whether the bound item's solution flag is set. It reads the same first options entry
     * that the solution helpers check.
     */
    public boolean hasSolution(){
        // Returns false when no item has been bound, or when the item has no options list or an
        // empty one.
        if (boundedIWItem == null || boundedIWItem.getOptions() == null
                || boundedIWItem.getOptions().size() == 0) return false;
        // A non-Boolean first entry throws ClassCastException, and a null entry throws on
        // unboxing; the catch turns both into false.
        try {
            if ((Boolean) boundedIWItem.getOptions().get(0)) return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Plays the solution_blink animation on the card with the custom BlinkInterpolator, and holds
     * the shared flag for the whole run.
     */
    public void blink(Context context) {
        // A second blink request is ignored while the first one runs, so repeated calls cannot
        // restart the animation.
        if (animationInProgress) return;
        Animation animBlink = AnimationUtils.loadAnimation(context,
                R.anim.solution_blink);
        // The interpolator shapes how the animation moves over its duration, replacing whatever
        // the XML resource defined.
        animBlink.setInterpolator(new BlinkInterpolator());
        animBlink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The flag is set in onAnimationStart, not when startAnimation is called, so it
                // turns true only once the animation actually begins.
                animationInProgress = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Clearing the flag lets later blink or vibrate calls run again.
                animationInProgress = false;
            }
        });
        // Starts on the card view, the same view vibrate animates, so the two share one running
        // animation slot.
        cardView.startAnimation(animBlink);
    }
}
