/*
 * Shows a post's comments and replies from a list of IWRecyclerItem entries and asks the host for
 * more data as the user scrolls. Items flow from getItemViewType (enum to int) through
 * onCreateViewHolder (int to holder) to onBindViewHolder, which unwraps each item's payload.
 * Binding the row five places from the end calls OnPageEndReachedListener so the host can load the
 * next page. setIWRecyclerItems swaps in a new list, which the host must follow with a
 * RecyclerView notify call.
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

public class PostCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    CommentLoader commentLoader;

    Context context;
    PostCommentActivity postCommentActivity;
    AllPostCommentReplyActivity allPostCommentReplyActivity;
    List<IWRecyclerItem> iwRecyclerItems;
    LayoutInflater inflater;
    OnPageEndReachedListener onPageEndReachedListener;
    List<QuestionOptionViewHolder> optionViewHolders ;

    /**
     * Distinct view type ints; the gaps in the values (11, 12, 22) do not matter because
     * RecyclerView only needs each value to be unique.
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
    /**
     * Callback run from onBindViewHolder whenever the trigger row is bound. Scrolling back can
     * rebind the same row, so an implementation may be called more than once for one page.
     */
    public interface OnPageEndReachedListener{
        void onPageEndReached();
    }

    /**
     * Constructor for the replies screen; postCommentActivity stays null here, so comment rows
     * receive a null activity.
     */
    public PostCommentAdapter(Context context, AllPostCommentReplyActivity allPostCommentReplyActivity, OnPageEndReachedListener onPageEndReachedListener, List<IWRecyclerItem> iwRecyclerItems){
        this.context = context;
        this.iwRecyclerItems = iwRecyclerItems;
        this.allPostCommentReplyActivity = allPostCommentReplyActivity;
        this.onPageEndReachedListener = onPageEndReachedListener;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Constructor for the comments screen; its activity is passed to each comment row in
     * onBindViewHolder.
     */
    public PostCommentAdapter(Context context, PostCommentActivity posCommentActivity, OnPageEndReachedListener onPageEndReachedListener, List<IWRecyclerItem> iwRecyclerItems){
        this.context = context;
        this.iwRecyclerItems = iwRecyclerItems;
        this.postCommentActivity = posCommentActivity;
        this.onPageEndReachedListener = onPageEndReachedListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View view;

        switch (viewType){
            // Link rows reuse the spacing layout, so they render as blank space and bind nothing.
            case TYPE_LINK:
            case TYPE_SPACE:
                view = inflater.inflate(R.layout.learnapt_recycler_space, parent, false);
                return new CommonSpaceViewHolder(view);
            case TYPE_HEADER:
                view = inflater.inflate(R.layout.layout_full_span_header, parent, false);
                return new CommonHeaderViewHolder(view);
            case TYPE_ACK:
                view = inflater.inflate(R.layout.layout_ack, parent, false);
                return new CommonAckViewHolder(view);
            case TYPE_MORE:
                view = inflater.inflate(R.layout.item_common_loading_symbol, parent, false);
                return new CommonLoadingViewHolder(view);
            case TYPE_COMMENT:
                view = inflater.inflate(R.layout.layout_comment, parent, false);
                return new CommentViewHolder(view);
            case TYPE_COMMENT_REPLY:
                view = inflater.inflate(R.layout.layout_comment_reply,parent,false);
                return new CommentReplyViewHolder(view);
            case TYPE_COMMENT_NEW_REPLY:
                view = inflater.inflate(R.layout.layout_comment_new_reply,parent,false);
                return new CommentNewReplyViewHolder(view);
            case TYPE_VIEW_ALL_REPLIES:
                view = inflater.inflate(R.layout.layout_view_all_replies,parent,false);
                return new ViewAllRepliesViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Loading, link and new-reply rows have no case or an empty case, so they keep the layout
        // as inflated.
        switch (getItemViewType(position)){
            case TYPE_SPACE:
                break;
            case TYPE_COMMENT:
                ((CommentViewHolder)holder).bindCommentForPost(context,(Comment) iwRecyclerItems.get(position).getItem(),position, postCommentActivity);
                break;
            case TYPE_COMMENT_REPLY:
                ((CommentReplyViewHolder)holder).bindReply(context,(Comment) iwRecyclerItems.get(position).getItem(),position);
                break;
            case TYPE_COMMENT_NEW_REPLY:
                break;
            case TYPE_HEADER:
                ((CommonHeaderViewHolder)holder).setHeader((String)iwRecyclerItems.get(position).getItem());
                break;
            case TYPE_ACK:
                ((CommonAckViewHolder) holder).setAcknowledgement((String) iwRecyclerItems.get(position).getItem());
                break;

            // As the last case it needs no break; the holder gets the whole item and its position.
            case TYPE_VIEW_ALL_REPLIES:
                ((ViewAllRepliesViewHolder)holder).bindIWRecyclerItemForStandalone(context,iwRecyclerItems.get(position),position);

        }
        //loading more things
        if(position == iwRecyclerItems.size()-5){
            // Fires only when the bound position equals size minus 5; with 20 items, binding row
            // 15 triggers it. With fewer than five items the target is negative and never matches.
            // The check runs for every row type, so any kind of row can be the trigger.
            onPageEndReachedListener.onPageEndReached();
        }

    }

    @Override
    public int getItemCount() {
        // Uses the current list reference, so it reflects a list passed to setIWRecyclerItems
        // immediately.
        return iwRecyclerItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // CARD_ACK maps to TYPE_ACK and LINK_DESC to TYPE_LINK; any enum value without a case
        // falls back to TYPE_SPACE.
        switch (iwRecyclerItems.get(position).getItemType()){
            case CARD_ACK:
                return TYPE_ACK;
            case COMMENT:
                return TYPE_COMMENT;
            case COMMENT_REPLY:
                return TYPE_COMMENT_REPLY;
            case COMMENT_NEW_REPLY:
                return TYPE_COMMENT_NEW_REPLY;
            case FULL_SPAN_HEADER:
                return TYPE_HEADER;
            case LINK_DESC:
                return TYPE_LINK;
            case MORE_LOADING:
                return TYPE_MORE;
            case VIEW_ALL_REPLIES:
                return  TYPE_VIEW_ALL_REPLIES;
        }
        return TYPE_SPACE;
    }
    public void setIWRecyclerItems(List<IWRecyclerItem> iwRecyclerItems){
        // Only swaps the reference; rows already on screen keep the old data until the caller
        // notifies the adapter.
        this.iwRecyclerItems = iwRecyclerItems;
    }

}
