/*
 * Renders a mixed list of course-item rows (text, videos, images, galleries, PDFs, quizzes,
 * attempts, questions and comments) inside a RecyclerView. For each row, getItemViewType maps the
 * row's item-type enum to an int constant. onCreateViewHolder inflates the layout and holder for
 * that int, and onBindViewHolder casts the row's payload to the type that holder expects and
 * passes it along with the context and the owning ItemFragment. After each bind, the adapter
 * checks whether the fourth-from-last row was just shown and, if so, notifies the end-of-list
 * listener. Question option holders are collected as they are created so that vibrateAllOptions
 * and blinkSolution can act on all of them together.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayer;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemImageGalleryFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemPDFFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemQuestionFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemQuizFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.QuizAttempt;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.models.items.ItemImage;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuiz;
import in.mineto.learnaptandroid.coremodule.utilities.CommentLoader;
import in.mineto.learnaptandroid.coremodule.viewholders.AddCommentViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.AttemptFooterViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.AttemptHeaderViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.AttemptLoadMoreViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.AttemptViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommentNewReplyViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommentReplyViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommentViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonAckViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonHeaderViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonLoadingViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonSpaceViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.ImageGalleryCardViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.ImageGalleryThumbViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.ItemImageViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.ItemLiveVideoViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.ItemPDFViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.ItemQuizViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.ItemRichTextViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.ItemVdoVideoViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.ItemVideoViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.ItemVimeoVideoViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.QuestionHeaderViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.QuestionOptionViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.ViewAllRepliesViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Works only with the first constructor's context, fragment and row list. The fragment is cast to
 * a narrower subclass for quiz, gallery, PDF and question rows.
 */
public class ItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * View-type ids returned by getItemViewType and handled in onCreateViewHolder; RecyclerView
     * pools recycled holders by these ids, so each value must stay distinct.
     */
    final int TYPE_SPACE                    = 0;
    /**
     * Has its own id but is inflated from the same spacer layout as TYPE_SPACE and gets nothing
     * bound.
     */
    final int TYPE_LINK                     = 1;
    final int TYPE_HEADER                   = 2;
    final int TYPE_ACK                      = 3;
    final int TYPE_MORE                     = 4;
    final int TYPE_COMMENT                  = 5;
    final int TYPE_RICH_TEXT                = 6;
    final int TYPE_VIDEO_THUMB              = 7;
    final int TYPE_IMAGE                    = 8;
    final int TYPE_IMAGE_GALLERY_THUMB      = 9;
    final int TYPE_QUIZ                     = 10;
    final int TYPE_COMMENT_REPLY            = 11;
    final int TYPE_COMMENT_NEW_REPLY        = 12;
    final int TYPE_ATTEMPT_HEADER           = 13;
    final int TYPE_ATTEMPT_ENTRY            = 14;
    final int TYPE_ATTEMPT_FOOTER           = 15;
    final int TYPE_ATTEMPT_LOADMORE         = 16;
    /**
     * Returned for NEW_COMMENT_ITEM rows; it builds an AddCommentViewHolder, which is bound with
     * the item and its course.
     */
    final int TYPE_MARK_COMPLETED           = 17;
    final int TYPE_GALLERY_CARD             = 18;
    final int TYPE_PDF                      = 19;
    final int TYPE_QUESTION_HEADER          = 20;
    final int TYPE_QUESTION_OPTION          = 21;
    final int TYPE_VIEW_ALL_REPLIES         = 22;
    final int TYPE_VDO_VIDEO_THUMB          = 23;
    final int TYPE_VIMEO_VIDEO_THUMB        = 24  ;
    final int TYPE_LIVE_VIDEO_THUMB         = 25  ;

    /**
     * Passed to almost every holder on bind; quiz, gallery, PDF and question rows cast it to a
     * specific fragment subclass.
     */
    ItemFragment itemFragment;
    Context context;
    LayoutInflater inflater;
    /**
     * The caller's list is stored by reference, so the caller's later edits to it change what this
     * adapter reports and binds, and the caller must notify the adapter after changing it.
     */
    List<IWRecyclerItem> iwRecyclerItems;
    /**
     * Gains one entry per option holder created and is never cleared; it stays null until the
     * first TYPE_QUESTION_OPTION holder is made.
     */
    List<QuestionOptionViewHolder> optionViewHolders;

    /**
     * Read only when a TYPE_PDF holder is created, so it must be assigned before PDF rows are
     * first laid out; holders made earlier keep whatever value it had then.
     */
    public CoursePlayer coursePlayer;
    /**
     * Optional; when null, the end-of-list check in onBindViewHolder does nothing.
     */
    OnListEndReachedListener mListEndListener;
    private RetryClickListener retryClickListener;
    CommentLoader commentLoader;

    public interface OnListEndReachedListener
    {
        /**
         * Called from onBindViewHolder each time the fourth-from-last row is bound, which can
         * happen many times for one list, so implementations should tolerate repeated calls.
         */
        void onListEndReached();
    }

    public interface RetryClickListener
    {
        /**
         * Only stored by the second constructor; nothing in this adapter invokes it.
         */
        void onRetryClick();
    }


    /**
     * Builds the inflater from the given context once, so every holder created later inflates its
     * layout through this context.
     */
    public ItemRecyclerAdapter(Context context, ItemFragment itemFragment, List<IWRecyclerItem> iwRecyclerItems)
    {
        this.context = context;
        this.iwRecyclerItems = iwRecyclerItems;
        this.itemFragment = itemFragment;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Sets only the retry listener and leaves the context, inflater, fragment and row list
     * unassigned, so the inflating, binding and counting methods below rely on the other
     * constructor.
     */
    public ItemRecyclerAdapter(RetryClickListener retryClickListener)
    {
        this.retryClickListener = retryClickListener;
    }

    /**
     * Inflates each layout with attachToRoot false so that RecyclerView can attach the view
     * itself, and wraps it in the holder class that matches the view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every id that getItemViewType can return has a case below, so null is returned only if
        // some other id is passed in.
        RecyclerView.ViewHolder holder = null;
        View v;
        switch (viewType)
        {
            case TYPE_SPACE:
                v = inflater.inflate(R.layout.learnapt_recycler_space,parent,false);
                holder = new CommonSpaceViewHolder(v);
                break;
            case TYPE_LINK:
                v = inflater.inflate(R.layout.learnapt_recycler_space,parent,false);
                holder = new CommonSpaceViewHolder(v);
                break;

            case TYPE_HEADER:
                v =inflater.inflate(R.layout.layout_full_span_header,parent,false);
                holder = new CommonHeaderViewHolder(v);
                break;
            case TYPE_ACK:
                v = inflater.inflate(R.layout.layout_ack,parent,false);
                holder = new CommonAckViewHolder(v);
                break;
            case TYPE_MORE:
                v = inflater.inflate(R.layout.item_common_loading_symbol, parent, false);
                holder = new CommonLoadingViewHolder(v);
                break;
            case TYPE_COMMENT:
                v=inflater.inflate(R.layout.layout_comment,parent,false);
                holder = new CommentViewHolder(v);
                break;
            case TYPE_RICH_TEXT:
                v = inflater.inflate(R.layout.layout_item_richtext,parent,false);
                holder = new ItemRichTextViewHolder(v);
                break;
            case TYPE_VIDEO_THUMB:
                v = inflater.inflate(R.layout.layout_item_video,parent,false);
                holder = new ItemVideoViewHolder(v);
                break;
            case TYPE_IMAGE:
                v = inflater.inflate(R.layout.layout_item_image,parent,false);
                holder = new ItemImageViewHolder(v);
                break;
            case TYPE_IMAGE_GALLERY_THUMB:
                v = inflater.inflate(R.layout.layout_imagegallery_thumb,parent,false);
                holder = new ImageGalleryThumbViewHolder(v);
                break;
            case TYPE_QUIZ:
                v=inflater.inflate(R.layout.layout_item_quiz,parent,false);
                holder = new ItemQuizViewHolder(v);
                break;
            case TYPE_COMMENT_REPLY:
                v=inflater.inflate(R.layout.layout_comment_reply,parent,false);
                holder = new CommentReplyViewHolder(v);
                break;
            case TYPE_COMMENT_NEW_REPLY:
                v=inflater.inflate(R.layout.layout_comment_new_reply,parent,false);
                holder = new CommentNewReplyViewHolder(v);
                break;
            case TYPE_ATTEMPT_HEADER:
                v = inflater.inflate(R.layout.layout_previous_attempt_header,parent,false);
                holder = new AttemptHeaderViewHolder(v);
                break;
            case TYPE_ATTEMPT_ENTRY:
                v = inflater.inflate(R.layout.layout_previous_attempt,parent,false);
                holder = new AttemptViewHolder(v);
                break;
            case TYPE_ATTEMPT_LOADMORE:
                v = inflater.inflate(R.layout.layout_previous_load_more,parent,false);
                holder = new AttemptLoadMoreViewHolder(v);
                break;
            case TYPE_ATTEMPT_FOOTER:
                v= inflater.inflate(R.layout.layout_previous_attempt_footer,parent,false);
                holder = new AttemptFooterViewHolder(v);
                break;
            case TYPE_MARK_COMPLETED:
                v = inflater.inflate(R.layout.layout_add_comment_holder,parent,false);
                holder = new AddCommentViewHolder(v);
                break;
            case TYPE_GALLERY_CARD:
                v = inflater.inflate(R.layout.layout_item_imagegallery,parent,false);
                holder = new ImageGalleryCardViewHolder(v);
                break;
            case TYPE_PDF:
                v=inflater.inflate(R.layout.layout_item_pdf, parent, false);
                // Hands the current coursePlayer to the holder at creation time, not at bind time.
                holder = new ItemPDFViewHolder(v, coursePlayer);
                break;
            case TYPE_QUESTION_HEADER:
                v = inflater.inflate(R.layout.layout_question_headertext, parent, false);
                holder = new QuestionHeaderViewHolder(v);
                break;
            case TYPE_QUESTION_OPTION:
                v = inflater.inflate(R.layout.layout_question_option, parent, false);
                holder = new QuestionOptionViewHolder(v);
                // The list is created lazily here. Each option holder is added once, when it is
                // created; rebinding it to another option row does not add it again.
                if (optionViewHolders==null)
                    optionViewHolders = new ArrayList<>();
                optionViewHolders.add((QuestionOptionViewHolder) holder);
                break;
            case TYPE_VIEW_ALL_REPLIES:
                v = inflater.inflate(R.layout.layout_view_all_replies,parent, false);
                holder = new ViewAllRepliesViewHolder(v);
                break;
            case TYPE_VDO_VIDEO_THUMB:
                v = inflater.inflate(R.layout.layout_item_video, parent, false);
                holder = new ItemVdoVideoViewHolder(v);
                break;

            case TYPE_VIMEO_VIDEO_THUMB:
                v =inflater.inflate(R.layout.layout_item_vimeo_video, parent, false);
                holder = new ItemVimeoVideoViewHolder(v);
                break;

            // This is the final case and has no break; any case added after it needs a break
            // inserted first, or this one will fall through into it.
            case TYPE_LIVE_VIDEO_THUMB:
                v = inflater.inflate(R.layout.layout_item_live_video, parent, false);
                holder = new ItemLiveVideoViewHolder(v);

        }
        return holder;
    }

    /**
     * Looks up the row's view type again and binds the row's payload. Rows of type space, link,
     * loading, attempt footer and new reply get nothing bound, because their layouts are static.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        switch (getItemViewType(position))
        {
            // Header and acknowledgement rows must carry a String payload; any other payload type
            // throws ClassCastException here.
            case TYPE_HEADER:
                ((CommonHeaderViewHolder)holder).setHeader((String) iwRecyclerItems.get(position).getItem());
                break;
            case TYPE_ACK:
                ((CommonAckViewHolder)holder).setAcknowledgement((String)iwRecyclerItems.get(position).getItem());
                break;
            case TYPE_COMMENT:
                ((CommentViewHolder)holder).bindCommentInItemFragment(context, (Comment) iwRecyclerItems.get(position).getItem(),itemFragment);
                break;
            case TYPE_RICH_TEXT:
                ((ItemRichTextViewHolder)holder).bindItem(context,(Item)iwRecyclerItems.get(position).getItem(),itemFragment);
                break;
            case TYPE_VIDEO_THUMB:
                ((ItemVideoViewHolder)holder).bindItem(context,itemFragment,(Item)iwRecyclerItems.get(position).getItem());
                break;
            case TYPE_IMAGE:
                ((ItemImageViewHolder)holder).bindItem(context, itemFragment, iwRecyclerItems.get(position));
                break;
            case TYPE_IMAGE_GALLERY_THUMB:
                ((ImageGalleryThumbViewHolder)holder).bindImageItem(context, (ItemImage)iwRecyclerItems.get(position).getItem(), itemFragment, position);
                break;
            // The quiz, attempt header, attempt entry and attempt load-more rows require
            // itemFragment to be an ItemQuizFragment, or the cast throws.
            case TYPE_QUIZ:
                ((ItemQuizViewHolder)holder).bindItem(context,(ItemQuizFragment)itemFragment,(Item)iwRecyclerItems.get(position).getItem());
                break;
            case TYPE_COMMENT_REPLY:
                ((CommentReplyViewHolder)holder).bindReply(context,(Comment)(iwRecyclerItems.get(position).getItem()), position);
                break;
            case TYPE_COMMENT_NEW_REPLY:
                break;

            case TYPE_ATTEMPT_HEADER:
                ((AttemptHeaderViewHolder)holder).bindQuiz(context,(ItemQuiz)iwRecyclerItems.get(position).getItem(), iwRecyclerItems.get(position).getOptions(), (ItemQuizFragment)itemFragment);
                break;

            case TYPE_ATTEMPT_ENTRY:
                ((AttemptViewHolder)holder).bindAttempt(context,(QuizAttempt)iwRecyclerItems.get(position).getItem(), (ItemQuizFragment)itemFragment);
                break;

            case TYPE_ATTEMPT_LOADMORE:
                ((AttemptLoadMoreViewHolder)holder).bindState((Boolean)iwRecyclerItems.get(position).getItem(), (ItemQuizFragment)itemFragment);
                break;

            case TYPE_MARK_COMPLETED:
                ((AddCommentViewHolder)holder).bindItem(context, ((Item)iwRecyclerItems.get(position).getItem()).getParentSection().getParentCourse(), (Item)iwRecyclerItems.get(position).getItem() ,itemFragment);
                break;
            case TYPE_GALLERY_CARD:
                ((ImageGalleryCardViewHolder)holder).bindGalleryItem(context,iwRecyclerItems.get(position),(ItemImageGalleryFragment)itemFragment);
                break;
            case TYPE_PDF:
                ((ItemPDFViewHolder)holder).bindItem(context,(ItemPDFFragment)itemFragment,(Item)iwRecyclerItems.get(position).getItem());
                break;
            case TYPE_QUESTION_HEADER:
                ((QuestionHeaderViewHolder)holder).bindStandaloneQuestion((Item) iwRecyclerItems.get(position).getItem(), itemFragment);
                break;
            case TYPE_QUESTION_OPTION:
                ((QuestionOptionViewHolder)holder).bindStandaloneQuestionOption(context, iwRecyclerItems.get(position), (ItemQuestionFragment)itemFragment);
                break;
            case TYPE_VIEW_ALL_REPLIES:
                ((ViewAllRepliesViewHolder)holder).bindIWRecyclerItemForItemFragment(context, iwRecyclerItems.get(position));
                break;
            case TYPE_VDO_VIDEO_THUMB:
                ((ItemVdoVideoViewHolder) holder).bindItem(context, itemFragment, (Item)iwRecyclerItems.get(position).getItem());
                break;
            case TYPE_VIMEO_VIDEO_THUMB:
                ((ItemVimeoVideoViewHolder) holder).bindItem(context, itemFragment, (Item)iwRecyclerItems.get(position).getItem());
                break;

            case TYPE_LIVE_VIDEO_THUMB:
                ((ItemLiveVideoViewHolder) holder).bindItem(context, itemFragment, (Item)iwRecyclerItems.get(position).getItem());
                break;

        }

        // Fires when the row exactly four from the end is bound. For example, with 10 rows it
        // fires on binding position 6, with 4 rows on position 0, and with 3 or fewer rows it
        // never fires. Scrolling away and back rebinds that row and fires it again.
        if (getItemCount()>3)
        {
            if (position==getItemCount()-4)
            {
                if (mListEndListener!=null)
                    mListEndListener.onListEndReached();
            }
        }

    }

    @Override
    public int getItemCount()
    {
        // Counts every row, including spacers and loading rows, since each occupies its own
        // position.
        return iwRecyclerItems.size();
    }

    /**
     * Maps each row's enum type to a view-type id. Several enum values have distinct ids but share
     * a layout, for example LINK_DESC with the spacer, and ITEM_VIDEO with ITEM_VDO_VIDEO.
     */
    @Override
    public int getItemViewType(int position)
    {
        switch (iwRecyclerItems.get(position).getItemType())
        {
            case LINK_DESC:
                return TYPE_LINK;
            case FULL_SPAN_HEADER:
                return TYPE_HEADER;
            case CARD_ACK:
                return TYPE_ACK;
            case MORE_LOADING:
                return TYPE_MORE;
            case COMMENT:
                return TYPE_COMMENT;
            case RICH_TEXT:
                return TYPE_RICH_TEXT;
            case ITEM_VIDEO:
                return TYPE_VIDEO_THUMB;
            case ITEM_VDO_VIDEO:
                return TYPE_VDO_VIDEO_THUMB;
            case ITEM_VIMEO_VIDEO:
                return TYPE_VIMEO_VIDEO_THUMB;
            case ITEM_LIVE_VIDEO:
                return TYPE_LIVE_VIDEO_THUMB;
            case ITEM_IMAGE:
                return TYPE_IMAGE;
            case IMAGE_GALLERY_THUMB:
                return TYPE_IMAGE_GALLERY_THUMB;
            case ITEM_QUIZ:
                return TYPE_QUIZ;
            case COMMENT_REPLY:
                return TYPE_COMMENT_REPLY;
            case COMMENT_NEW_REPLY:
                return TYPE_COMMENT_NEW_REPLY;
            case PREVIOUS_ATTEMPT_HEADER:
                return TYPE_ATTEMPT_HEADER;
            case PREVIOUS_ATTEMPT_ENTRY:
                return TYPE_ATTEMPT_ENTRY;
            case PREVIOUS_ATTEMPT_FOOTER:
                return TYPE_ATTEMPT_FOOTER;
            case PREVIOUS_ATTEMPT_LOADMORE:
                return TYPE_ATTEMPT_LOADMORE;
            case NEW_COMMENT_ITEM:
                return TYPE_MARK_COMPLETED;
            case ITEM_IMAGEGALLERY_CARD:
                return TYPE_GALLERY_CARD;
            case ITEM_PDF:
                return TYPE_PDF;
            case QUESTION_HEADER:
                return TYPE_QUESTION_HEADER;
            case QUESTION_OPTION:
                return TYPE_QUESTION_OPTION;
            case VIEW_ALL_REPLIES:
                return TYPE_VIEW_ALL_REPLIES;

        }
        // Any item type not listed above falls back to TYPE_SPACE, and so gets an empty spacer row.
        return TYPE_SPACE;
    }


    /*  Getters And Setters..  */



    public OnListEndReachedListener getmListEndListener() {
        return mListEndListener;
    }

    /**
     * Can be replaced or set to null at any time; the next qualifying bind uses whatever listener
     * is set at that moment.
     */
    public void setmListEndListener(OnListEndReachedListener mListEndListener) {
        this.mListEndListener = mListEndListener;
    }


    /**
     * Only stored and returned here; no method in this adapter reads it.
     */
    public CommentLoader getCommentLoader() {
        return commentLoader;
    }

    public void setCommentLoader(CommentLoader commentLoader) {
        this.commentLoader = commentLoader;
    }

    /**
     * Vibrates every option holder created so far, in creation order, including holders currently
     * scrolled off screen. The list is null until at least one option row has been created, so
     * this must only be called after that.
     */
    public void vibrateAllOptions(Context context)
    {
        for (QuestionOptionViewHolder holder:
             optionViewHolders) {
            holder.vibrate(context);
        }
    }

    /**
     * Blinks only the first holder, in creation order, whose hasSolution() is true, then stops. If
     * no holder reports a solution, nothing blinks. It has the same precondition as
     * vibrateAllOptions about the list having been created.
     */
    public void blinkSolution(Context context)
    {
        for (QuestionOptionViewHolder holder:
             optionViewHolders) {
            if(holder.hasSolution()) {
                holder.blink(context);
                break;
            }
        }
    }
}
