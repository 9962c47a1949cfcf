/*
 * Shows the screen that reviews a finished quiz, built from one list of IWRecyclerItem. Its rows
 * are a summary, a score, a filter option, questions, a loading row and spacers. getItemViewType
 * maps each item's enum type to one of six int types, and onCreateViewHolder inflates the layout
 * for that type. onBindViewHolder casts both the holder and the item payload to the types each row
 * expects, and it passes the review fragment to filter and question rows. The list is held by
 * reference and there is no setter, so any change to it must be followed by a notify call on this
 * adapter.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizPlayerFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizReviewActivityFragment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.QuizAttempt;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuestion;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuiz;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonLoadingViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonSpaceViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.QuizReviewFilterViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.QuizReviewQuestionViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.QuizReviewScoreViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.QuizReviewSummaryViewHolder;

import java.util.List;

public class QuizReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These ids tie getItemViewType to onCreateViewHolder. Because the default type is TYPE_SPACE,
     * every value getItemViewType returns has a case there.
     */
    private final int TYPE_SPACE = 0, TYPE_SUMMARY = 1, TYPE_SCORE = 2,
            TYPE_LOADING = 3, TYPE_FILTER_OPTION = 4, TYPE_QUESTION = 5;
    Context context;
    List<IWRecyclerItem> IWRecyclerItemList;
    private LayoutInflater inflater;
    QuizReviewActivityFragment quizReviewActivityFragment;
    QuizPlayerFragment quizPlayerFragment;
    public QuizReviewAdapter( Context context, QuizReviewActivityFragment quizReviewActivityFragment,QuizPlayerFragment quizPlayerFragment, List<IWRecyclerItem> IWRecyclerItemList ) {
        this.context = context;
        this.IWRecyclerItemList = IWRecyclerItemList;
        inflater = LayoutInflater.from ( context );
        this.quizPlayerFragment = quizPlayerFragment;
        this.quizReviewActivityFragment = quizReviewActivityFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        View itemView = inflater.inflate ( R.layout.dummy_recycler_item, parent, false );
        RecyclerView.ViewHolder viewHolder = null;
        switch ( viewType ) {

            case TYPE_SPACE:
                View view = inflater.inflate ( R.layout.learnapt_recycler_space, parent, false );
                viewHolder = new CommonSpaceViewHolder ( view );
                break;

            case TYPE_SUMMARY:
                view = inflater.inflate ( R.layout.layout_quiz_review_summary, parent, false );
                viewHolder = new QuizReviewSummaryViewHolder ( view );
                break;

            case TYPE_SCORE:
                view = inflater.inflate ( R.layout.layout_quiz_review_score, parent, false );
                viewHolder = new QuizReviewScoreViewHolder ( view );
                break;


            case TYPE_LOADING:
                view = inflater.inflate ( R.layout.item_common_loading_symbol, parent, false );
                viewHolder = new CommonLoadingViewHolder ( view );
                break;

            case TYPE_FILTER_OPTION:
                view = inflater.inflate ( R.layout.layout_quiz_review_filter_option, parent, false );
                viewHolder = new QuizReviewFilterViewHolder ( view );
                break;

            case TYPE_QUESTION:
                view = inflater.inflate ( R.layout.layout_review_question, parent, false );
                viewHolder = new QuizReviewQuestionViewHolder ( view );
                break;

        }
        return viewHolder;
    }

    @Override
    public int getItemViewType( int position ) {
        // Any enum value not named below becomes a blank spacer row.
        int ret = 0;
        switch ( IWRecyclerItemList.get ( position ).getItemType () ) {

            case QUIZ_REVIEW_SUMMARY:
                ret = TYPE_SUMMARY;
                break;

            case QUIZ_REVIEW_SCORE:
                ret = TYPE_SCORE;
                break;

            case MORE_LOADING:
                ret = TYPE_LOADING;
                break;
            case QUIZ_REVIEW_FILTER_OPTION:
                ret = TYPE_FILTER_OPTION;
                break;

            case QUIZ_REVIEW_QUSTION:
                ret = TYPE_QUESTION;
                break;

            default:
                ret = TYPE_SPACE;
        }
        return ret;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
        int itemType = getItemViewType ( position );
        switch ( itemType ) {
            // The loading row has nothing to bind, and space rows have no case at all, so both are
            // left as inflated.
            case TYPE_LOADING:
                break;

            // Score rows need only the ItemQuiz payload.
            case TYPE_SCORE:
                ( ( QuizReviewScoreViewHolder )holder ).bindQuiz ( (ItemQuiz) IWRecyclerItemList.get ( position ).getItem () );
                break;

            // The summary item's payload must be an ItemQuiz, and the first entry of its options
            // list must be the QuizAttempt. An empty options list throws IndexOutOfBoundsException
            // here.
            case TYPE_SUMMARY:
                ( ( QuizReviewSummaryViewHolder )holder ).bindQuizAndAttempt ( (ItemQuiz) IWRecyclerItemList.get ( position ).getItem (), (QuizAttempt) IWRecyclerItemList.get ( position ).getOptions ().get ( 0 ) );
                break;

            // The filter item carries the QuizPlayerFragment itself as its payload, not a quiz
            // model, so a payload of any other type throws ClassCastException.
            case TYPE_FILTER_OPTION:
                ( ( QuizReviewFilterViewHolder )holder ).bindQuizPlayerFragment (context, (QuizPlayerFragment) IWRecyclerItemList.get ( position ).getItem (), quizReviewActivityFragment );
                break;

            // Question rows receive the context and the review fragment along with the
            // ItemQuestion payload.
            case TYPE_QUESTION:
                ( ( QuizReviewQuestionViewHolder )holder ).bindQuestion ( context, (ItemQuestion) IWRecyclerItemList.get ( position ).getItem (), quizReviewActivityFragment  );
                break;

        }
    }

    @Override
    public int getItemCount() {
        return IWRecyclerItemList.size ();
    }

}
