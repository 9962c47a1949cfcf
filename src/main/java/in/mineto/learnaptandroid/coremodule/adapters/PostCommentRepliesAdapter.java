/*
 * Shows a post comment and its replies in a RecyclerView, one row per IWRecyclerItem in a shared
 * list. getItemViewType turns each item's enum type into an int view type, and onCreateViewHolder
 * inflates the matching layout and holder for it. onBindViewHolder then casts the holder back and
 * passes it the item's payload, the context or the reply activity. The adapter keeps the list
 * reference the caller gives it rather than a copy, so a caller that changes the list or swaps it
 * through setIWRecyclerItems must then notify the adapter. Binding a row near the end calls the
 * page-end listener so the host can load more.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.postScreens.AllPostCommentReplyActivity;
import in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivity;
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.utilities.CommentLoader;
import in.mineto.learnaptandroid.coremodule.viewholders.CommentNewReplyViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommentReplyViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommentViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonAckViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonHeaderViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonLoadingViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonSpaceViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.QuestionOptionViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.ViewAllRepliesViewHolder;

import java.util.List;

public class PostCommentRepliesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    CommentLoader commentLoader;
    List<IWRecyclerItem> iwRecyclerItems;
    List<QuestionOptionViewHolder> optionViewHolders;
    Context context;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; each value must
     * stay distinct from the others.
     */
    final int TYPE_SPACE = 0;
    final int TYPE_LINK = 1;
    final int TYPE_HEADER = 2;
    final int TYPE_ACK = 3;
    final int TYPE_MORE = 4;
    final int TYPE_COMMENT = 5;
    final int TYPE_COMMENT_REPLY = 11;
    final int TYPE_COMMENT_NEW_REPLY = 12;
    final int TYPE_VIEW_ALL_REPLIES = 22;
    AllPostCommentReplyActivity allPostCommentReplyActivity;
    PostCommentActivity postCommentActivity;
    OnPageEndReachedListener onPageEndReachedListener;
    LayoutInflater inflater;
    /**
     * The inflater is built once from the given context so every onCreateViewHolder call reuses
     * it. The activity is handed to comment rows, and the listener is called from
     * onBindViewHolder, so the listener must be non-null once the list holds five or more items.
     */
    public PostCommentRepliesAdapter( Context context, AllPostCommentReplyActivity allPostCommentReplyActivity, OnPageEndReachedListener onPageEndReachedListener, List<IWRecyclerItem> iwRecyclerItems ) {
        this.context = context;
        this.iwRecyclerItems = iwRecyclerItems;
        this.allPostCommentReplyActivity = allPostCommentReplyActivity;
        this.onPageEndReachedListener = onPageEndReachedListener;
        this.inflater = LayoutInflater.from ( context );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        // This stays null only for a view type with no case below, but getItemViewType falls back
        // to TYPE_SPACE, so every value it returns has a case.
        RecyclerView.ViewHolder viewHolder = null;
        switch ( viewType ) {

            // Link rows reuse the blank spacer layout, so they look the same as space rows and get
            // no binding.
            case TYPE_LINK:
            case TYPE_SPACE:
                View view = inflater.inflate ( R.layout.learnapt_recycler_space, parent, false );
                viewHolder = new CommonSpaceViewHolder( view );
                break;

            case TYPE_HEADER:
                view = inflater.inflate ( R.layout.layout_full_span_header, parent, false );
                viewHolder = new CommonHeaderViewHolder ( view );
                break;

            case TYPE_ACK:
                view = inflater.inflate ( R.layout.layout_ack, parent, false );
                viewHolder = new CommonAckViewHolder ( view );
                break;

            case TYPE_MORE:
                view = inflater.inflate ( R.layout.item_common_loading_symbol, parent, false );
                viewHolder = new CommonLoadingViewHolder ( view );
                break;

            case TYPE_COMMENT:
                view = inflater.inflate ( R.layout.layout_comment, parent, false );
                viewHolder = new CommentViewHolder ( view );
                break;

            case TYPE_COMMENT_REPLY:
                view = inflater.inflate ( R.layout.layout_comment_reply, parent, false );
                viewHolder = new CommentReplyViewHolder ( view );
                break;

            case TYPE_COMMENT_NEW_REPLY:
                view = inflater.inflate ( R.layout.layout_comment_new_reply, parent, false );
                viewHolder = new CommentNewReplyViewHolder ( view );
                break;

            case TYPE_VIEW_ALL_REPLIES:
                view = inflater.inflate ( R.layout.layout_view_all_replies, parent, false );
                viewHolder = new ViewAllRepliesViewHolder ( view );
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
        // The view type is recomputed from the item so that each cast below matches the holder
        // onCreateViewHolder made for it. Space, link, loading and new-reply rows fall through
        // with no data bound.
        int itemType = getItemViewType ( position );
        switch ( itemType ) {
            case TYPE_HEADER:
                ( ( CommonHeaderViewHolder ) holder ).setHeader ( ( String) iwRecyclerItems.get ( position ).getItem () );
                break;

            case TYPE_ACK:
                ( ( CommonAckViewHolder ) holder ).setAcknowledgement ( ( String) iwRecyclerItems.get ( position ).getItem () );
                break;

            case TYPE_COMMENT:
                ( ( CommentViewHolder ) holder ).bindIWItemInCommentReplies ( allPostCommentReplyActivity,iwRecyclerItems.get ( position ) );
                break;

            // Besides the Comment payload, the reply holder also receives the row's adapter
            // position.
            case TYPE_COMMENT_REPLY:
                ( ( CommentReplyViewHolder ) holder ).bindReply  ( context,(Comment ) iwRecyclerItems.get ( position ).getItem () , position );
                break;

            case TYPE_VIEW_ALL_REPLIES:
                ( ( ViewAllRepliesViewHolder ) holder ).bindIWRecyclerItemForStandalone ( context,iwRecyclerItems.get ( position ),position );
                break;

        }

        // Ask for the next page a few items before the end of the list
        if ( position == iwRecyclerItems.size () - 5 ) {
            // With 20 items this fires when position 15 is bound. It fires again whenever that row
            // is rebound, and never when the list has fewer than five items, because the target
            // position is then negative.
            onPageEndReachedListener.onPageEndReached ();
        }
    }

    @Override
    public int getItemCount() {
        return iwRecyclerItems.size ();
    }

    @Override
    public int getItemViewType( int position ) {
        int ret ;
        // getItemType returns an enum, and any value not named below is shown as a blank spacer
        // row.
        switch ( iwRecyclerItems.get ( position ).getItemType () ) {

            case LINK_DESC:
                ret = TYPE_LINK;
                break;

            case FULL_SPAN_HEADER:
                ret = TYPE_HEADER;
                break;

            case CARD_ACK:
                ret = TYPE_ACK;
                break;

            case MORE_LOADING:
                ret = TYPE_MORE;
                break;

            case COMMENT:
                ret = TYPE_COMMENT;
                break;

            case COMMENT_REPLY:
                ret = TYPE_COMMENT_REPLY;
                break;

            case COMMENT_NEW_REPLY:
                ret = TYPE_COMMENT_NEW_REPLY;
                break;

            case VIEW_ALL_REPLIES:
                ret = TYPE_VIEW_ALL_REPLIES;
                break;

            default:
                ret = TYPE_SPACE;
        }
        return ret;
    }

    /**
     * This only replaces the reference, so the caller must then call notifyDataSetChanged or a
     * finer notify method for RecyclerView to re-read the counts and types.
     */
    public void setIWRecyclerItems( List<IWRecyclerItem> iwRecyclerItems ) {
        this.iwRecyclerItems = iwRecyclerItems;
    }


    /**
     * The host screen implements this to fetch the next page, and it is called from
     * onBindViewHolder while rows are being bound.
     */
    public interface OnPageEndReachedListener{
        void onPageEndReached();
    }
}
