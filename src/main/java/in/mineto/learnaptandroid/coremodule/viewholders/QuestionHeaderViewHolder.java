/*
 * Binds a question header card inside a RecyclerView in one of two modes. Quiz-player mode shows
 * "Question n of m", an optional instruction and a star toggle. Standalone mode shows a plain
 * header, an overflow menu and an item action bar. The constructor looks up the child views once,
 * and each bind method then sets the visibility of the mode-specific views, so a recycled holder
 * shows the right set whichever mode used it last. In quiz mode the course, quiz and attempt ids
 * and the context are cached so that a star tap can flip the question's marked flag, redraw the
 * icon and send the new state to the server on a background task. Both modes show the question
 * text, a singular or plural correct-answer count, and a Picasso-loaded thumbnail when a thumbnail
 * URL is present.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizPlayerFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuestion;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.ItemActionView;

public class QuestionHeaderViewHolder extends RecyclerView.ViewHolder {
    TextView textView_question_content;
    TextView textView_instruction, textView_correctOptionCount;
    TextView textView_header_standalone;
    TextView textView_header_quiz;
    ImageView imageView_star;
    ImageView imageViewQuestion;
    RelativeLayout relativeQuestionImage;
    CardView cardView, cardView_paid;
    ImageView imageViewMenu;
    LinearLayout linearActionHolder;
    ItemActionView itemActionView;

    ItemQuestion question;
    /**
     * Set only by bindQuizQuestion and read by updateMarkedStatusToServer, so a star tap sends the
     * ids from the most recent quiz bind.
     */
    int totalQuestions, courseId, attemptId, quizId;
    Context context;

    public QuestionHeaderViewHolder(View view) {
        super(view);
        bindViews(view);
    }

    private void bindViews(View itemView) {
        cardView = itemView.findViewById(R.id.cardView_question);
        textView_header_quiz = itemView.findViewById(R.id.textView_question_header_quiz);
        textView_header_standalone = itemView.findViewById(R.id.textView_question_header_standalone);
        textView_question_content = itemView.findViewById(R.id.textView_question_content);
        textView_correctOptionCount = itemView.findViewById(R.id.textView_correctOptionCount);
        textView_instruction = itemView.findViewById(R.id.textView_instruction);
        imageView_star = itemView.findViewById(R.id.imageView_star);
        imageViewQuestion = itemView.findViewById(R.id.imageView_question);
        relativeQuestionImage = itemView.findViewById(R.id.relative_questionImage);
        imageViewMenu = itemView.findViewById(R.id.imageView_menu);
        linearActionHolder = itemView.findViewById(R.id.linear_item_action_holder);
        cardView_paid = itemView.findViewById(R.id.cardView_paid);

    }

    public void bindQuizQuestion(Context context, final ItemQuestion question, int currentQuestionPosition, QuizPlayerFragment holderFragment) {

        totalQuestions = holderFragment.getAllQuestions().size();
        courseId = holderFragment.getCourseID();
        attemptId = holderFragment.getCurrentAttempt().getId();
        quizId = holderFragment.getQuiz().getId();
        this.question = question;
        this.context = context;
        linearActionHolder.setVisibility(View.GONE);
        textView_header_quiz.setVisibility(View.VISIBLE);
        imageView_star.setVisibility(View.VISIBLE);
        imageViewMenu.setVisibility(View.GONE);
        textView_header_standalone.setVisibility(View.GONE);
        // The position is zero-based, so position 0 in a list of 10 questions reads "Question 1 of
        // 10".
        textView_header_quiz.setText("Question " + (currentQuestionPosition + 1) + " of " + holderFragment.getAllQuestions().size());

        // The instruction is shown only when it is non-null and non-empty; otherwise it is hidden
        // so a recycled holder does not keep the previous question's instruction.
        if (question.getInstruction() != null &&
                question.getInstruction().length() > 0) {
            textView_instruction.setVisibility(View.VISIBLE);
            textView_instruction.setText(question.getInstruction());
        } else {
            textView_instruction.setVisibility(View.GONE);
        }
        textView_question_content.setText(question.getText().trim());
        String correctOptionsMessage;
        // Only a count of exactly 1 gets the singular form; 3 gives "3 correct answers." and 0
        // gives "0 correct answers.".
        if (question.getCorrectOptionsCount() == 1)
            correctOptionsMessage = "1 correct answer.";
        else correctOptionsMessage =
                question.getCorrectOptionsCount() + " correct answers.";
        textView_correctOptionCount.setText(correctOptionsMessage);
        updateStarSymbol(context, question);
        // The listener is replaced on every bind, so a recycled holder toggles the question it was
        // last bound to.
        imageView_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMark(context, question);
            }
        });

        // The thumbnail container is hidden when there is no URL, so a previously loaded image
        // from another question does not stay visible.
        if (question.getQuestionImageThumbUrl() != null) {
            relativeQuestionImage.setVisibility(View.VISIBLE);
            Picasso.with(context).load(question.getQuestionImageThumbUrl()).into(imageViewQuestion);
        } else {
            relativeQuestionImage.setVisibility(View.GONE);
        }

    }

    private void updateStarSymbol(Context context, ItemQuestion question) {
        if (question.isMarked()) {
            imageView_star.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_white_24dp));
        } else {
            imageView_star.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_border_white_24dp));
        }
    }

    /**
     * The flag is flipped first so that both the server payload and the redrawn icon use the new
     * value; the icon changes without waiting for the server.
     */
    private void toggleMark(Context context, ItemQuestion question) {
        question.setMarked(!question.isMarked());
        updateMarkedStatusToServer();
        updateStarSymbol(context, question);
    }

    private void updateMarkedStatusToServer() {
        // The array order must match the indices cast in doInBackground; the ints and boolean are
        // autoboxed here and unboxed by the casts there.
        Object[] objects = {courseId, quizId, attemptId, question.getId(), question.isMarked(), context};
        new MarkQuestionOnServer().execute(objects);
    }

    /**
     * Leaves courseId, quizId, attemptId and context unchanged; the star is hidden in this mode,
     * so toggleMark is not reached from here.
     */
    public void bindStandaloneQuestion(Item item, ItemFragment holderFragment) {
        textView_header_standalone.setText("Question");
        textView_header_standalone.setVisibility(View.VISIBLE);
        textView_header_quiz.setVisibility(View.GONE);
        imageView_star.setVisibility(View.GONE);
        imageViewMenu.setVisibility(View.VISIBLE);
        linearActionHolder.setVisibility(View.VISIBLE);
        this.question = item.getItemQuestion();
        // A new ItemActionView is built over the same action holder on every bind.
        itemActionView = new ItemActionView(linearActionHolder);
        itemActionView.bindItem(holderFragment.getContext(), item);
        textView_instruction.setVisibility(View.GONE);

        imageViewMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holderFragment.onOptionButtonClicked();
            }
        });


        textView_question_content.setText(question.getText());
        String correctOptionsMessage;
        if (question.getCorrectOptionsCount() == 1)
            correctOptionsMessage = "1 correct answer.";
        else
            correctOptionsMessage = question.getCorrectOptionsCount() + " correct answers.";
        textView_correctOptionCount.setText(correctOptionsMessage);

        if (question.getQuestionImageThumbUrl() != null) {
            relativeQuestionImage.setVisibility(View.VISIBLE);
            Picasso.with(holderFragment.getContext()).load(question.getQuestionImageThumbUrl()).into(imageViewQuestion);
        } else {
            relativeQuestionImage.setVisibility(View.GONE);
        }
    }

    /**
     * Non-static inner task; its progress type is unused and it always returns null, so nothing is
     * reported back to the UI.
     */
    class MarkQuestionOnServer extends AsyncTask<Object, String, String> {

        @Override
        protected String doInBackground(Object... params) {
            int courseId = (int) params[0];
            int quizId = (int) params[1];
            int attemptId = (int) params[2];
            int questionId = (int) params[3];
            boolean isMarked = (boolean) params[4];
            Context context = (Context) params[5];
            try {
                // Any exception is printed and dropped, so a failed call leaves the locally
                // toggled marked state and star icon as they are.
                RetrofitHelper.getRetrofitService(context).markQuestionStarAsync(courseId, quizId, attemptId, questionId, isMarked);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
