/*
 * Lays out one question as a header row followed by option rows in a RecyclerView, in one of two
 * modes. The constructor used sets the mode: the standalone one keeps an ItemQuestionFragment,
 * while the quiz one keeps QuizPlayerFragment and QuestionPagerFragment and takes its context from
 * the player. onBindViewHolder checks whether quizPlayerFragment is null to pick the binding for
 * each row. Every option holder the adapter creates is also kept in a list, so vibrateAllOptions
 * and blinkSolution can act on all options at once.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemQuestionFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuestionPagerFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizPlayerFragment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuestion;
import in.mineto.learnaptandroid.coremodule.viewholders.QuestionHeaderViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.QuestionOptionViewHolder;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    ItemQuestion question;
    List<IWRecyclerItem> iwRecyclerItems;
    /**
     * This list grows by one each time onCreateViewHolder makes an option holder. Recycled holders
     * are not added again, so it holds each option holder this adapter has made.
     */
    List<QuestionOptionViewHolder> optionViewHolders;
    Context context;
    LayoutInflater inflater;
    final int TYPE_QUESTION_HEADER = 1;
    final int TYPE_QUESTION_OPTION = 2;
    ItemQuestionFragment itemQuestionFragment;
    QuestionPagerFragment questionPagerfragment;
    QuizPlayerFragment quizPlayerFragment;
    boolean isStandalone;
    int questionIndex;
    int totalQuestions;
    Fragment holderFragment;
    /**
     * Standalone mode: quizPlayerFragment stays null, and that null is what onBindViewHolder
     * checks to bind options with the standalone fragment.
     */
    public QuestionAdapter( Context context, ItemQuestionFragment itemQuestionFragment, List<IWRecyclerItem> iwRecyclerItems, ItemQuestion question) {
        this.context = context;
        this.iwRecyclerItems = iwRecyclerItems;
        this.itemQuestionFragment = itemQuestionFragment;
        this.question = question;
        this.optionViewHolders = new ArrayList<> (  );
        this.inflater = LayoutInflater.from ( context );
    }

    /**
     * Quiz-player mode: both the context and the inflater come from the player's getmContext,
     * which must be non-null when this runs.
     */
    public QuestionAdapter( QuizPlayerFragment quizPlayerFragment, QuestionPagerFragment questionPagerfragment, List<IWRecyclerItem> iwRecyclerItems, ItemQuestion question, int questionIndex, int totalQuestions) {
        this.context = quizPlayerFragment.getmContext ();
        this.iwRecyclerItems = iwRecyclerItems;
        this.questionPagerfragment = questionPagerfragment;
        this.question = question;
        this.questionIndex = questionIndex;
        this.totalQuestions = totalQuestions;
        this.quizPlayerFragment = quizPlayerFragment;
        this.optionViewHolders = new ArrayList<> (  );
        this.inflater = LayoutInflater.from ( quizPlayerFragment.getmContext () );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        RecyclerView.ViewHolder viewHolder = null;
        switch ( viewType ) {

            case TYPE_QUESTION_HEADER:
                View view = inflater.inflate ( R.layout.layout_question_headertext, parent, false );
                viewHolder = new QuestionHeaderViewHolder ( view );
                break;

            case TYPE_QUESTION_OPTION:
                 view = inflater.inflate ( R.layout.layout_question_option, parent, false );
                 viewHolder = new QuestionOptionViewHolder ( view );
                 optionViewHolders.add ( (QuestionOptionViewHolder) viewHolder );
                 break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
        int itemType = getItemViewType ( position );
        switch ( itemType ) {
            case TYPE_QUESTION_HEADER:
                QuestionHeaderViewHolder questionHeaderViewHolder = (QuestionHeaderViewHolder) holder;
                // The header is bound only in quiz mode. Its number is the question's place in
                // getAllQuestions found by indexOf, which gives -1 when the question is not in
                // that list.
                if ( quizPlayerFragment != null )
                    questionHeaderViewHolder.bindQuizQuestion ( context,(ItemQuestion) iwRecyclerItems.get ( position ).getItem () , quizPlayerFragment.getAllQuestions ().indexOf ( question), quizPlayerFragment );
                break;

            case TYPE_QUESTION_OPTION:
                QuestionOptionViewHolder questionOptionViewHolder =  ( QuestionOptionViewHolder ) holder;
                // Quiz options receive the item, the question and both fragments, while standalone
                // options receive only the context, the item and the standalone fragment.
                if ( quizPlayerFragment != null )
                questionOptionViewHolder.bindQuizOption (  iwRecyclerItems.get ( position ),question, questionPagerfragment, quizPlayerFragment);
                else
                    questionOptionViewHolder.bindStandaloneQuestionOption ( context, iwRecyclerItems.get ( position ) ,itemQuestionFragment);
                break;

        }
    }

    @Override
    public int getItemCount() {
        return iwRecyclerItems.size ();
    }

    @Override
    public int getItemViewType( int position ) {
        // Item types other than the two below return 0.
        int ret = 0;
        switch( iwRecyclerItems.get ( position ).getItemType () ){
            case QUESTION_HEADER:
                ret =TYPE_QUESTION_HEADER;
                break;

            case QUESTION_OPTION:
                ret = TYPE_QUESTION_OPTION;
                break;
        }
        return ret;
    }

    /**
     * Calls vibrate on every stored option holder, including ones that are off screen or recycled,
     * because nothing here ever removes entries from the list.
     */
    public void vibrateAllOptions( Context context ){
       for ( QuestionOptionViewHolder holder : optionViewHolders ){
           holder.vibrate ( context );
       }
    }

    /**
     * Only holders whose hasSolution returns true blink; with three options where one reports a
     * solution, only that row blinks.
     */
    public void blinkSolution( Context context ){
        for ( QuestionOptionViewHolder holder : optionViewHolders ){
            if ( holder.hasSolution () )
            holder.blink ( context );
        }
    }
}
