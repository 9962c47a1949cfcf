/*
 * Maps each IWRecyclerItem's item type to one of seven view types, inflates the matching holder
 * and binds the item's payload, cast to the class that row kind carries. The adapter only reads
 * the list and holds it by reference, so whoever changes it must follow up with a notify call.
 * Binding a row near the end calls the list-end listener, so more comments can be loaded.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.StandaloneCommentFragment;
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.utilities.CommentLoader;
import in.mineto.learnaptandroid.coremodule.viewholders.CommentReplyViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommentViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonAckViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonHeaderViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonLoadingViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonSpaceViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.ViewAllRepliesViewHolder;

import java.util.List;

/**
 * Comment thread of one gallery image (StandaloneCommentFragment): header, comments, reply
 * previews, "view all replies" rows, acknowledgement cards and the loading row. Rows are bound as
 * in ItemRecyclerAdapter, and the list-end listener is asked for more near the end.
 */
public class StandaloneCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids shared by getItemViewType and onCreateViewHolder. TYPE_SPACE is the default in
     * both switches, so any unmapped item type renders as a spacer.
     */
    final int TYPE_SPACE = 0;
    final int TYPE_HEADER = 1;
    final int TYPE_ACK = 2;
    final int TYPE_MORE = 3;
    final int TYPE_COMMENT = 4;
    final int TYPE_COMMENT_REPLY = 5;
    final int TYPE_VIEW_ALL_REPLIES = 6;

    Context context;
    StandaloneCommentFragment standaloneCommentFragment;
    /**
     * Held by reference, so every bind reads the live list at that position.
     */
    List<IWRecyclerItem> iwRecyclerItems;
    LayoutInflater inflater;
    OnListEndReachedListener mListEndListener;
    CommentLoader commentLoader;

    /**
     * Called from onBindViewHolder on the UI thread, and possibly many times for the same list
     * length.
     */
    public interface OnListEndReachedListener {
        void onListEndReached();
    }

    /**
     * Keeps the caller's list by reference; the fragment is the list-end listener until
     * setmListEndListener replaces it.
     */
    public StandaloneCommentAdapter(Context context, StandaloneCommentFragment standaloneCommentFragment, List<IWRecyclerItem> iwRecyclerItems) {
        this.context = context;
        this.standaloneCommentFragment = standaloneCommentFragment;
        this.iwRecyclerItems = iwRecyclerItems;
        this.mListEndListener = standaloneCommentFragment;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Views are inflated with attachToRoot false, because the RecyclerView attaches them itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case TYPE_HEADER:
                v = inflater.inflate(R.layout.layout_full_span_header, parent, false);
                return new CommonHeaderViewHolder(v);
            case TYPE_ACK:
                v = inflater.inflate(R.layout.layout_ack, parent, false);
                return new CommonAckViewHolder(v);
            case TYPE_MORE:
                v = inflater.inflate(R.layout.item_common_loading_symbol, parent, false);
                return new CommonLoadingViewHolder(v);
            case TYPE_COMMENT:
                v = inflater.inflate(R.layout.layout_comment, parent, false);
                return new CommentViewHolder(v);
            case TYPE_COMMENT_REPLY:
                v = inflater.inflate(R.layout.layout_comment_reply, parent, false);
                return new CommentReplyViewHolder(v);
            case TYPE_VIEW_ALL_REPLIES:
                v = inflater.inflate(R.layout.layout_view_all_replies, parent, false);
                return new ViewAllRepliesViewHolder(v);
            default:
                v = inflater.inflate(R.layout.learnapt_recycler_space, parent, false);
                return new CommonSpaceViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only rows with content are bound; TYPE_MORE and TYPE_SPACE rows keep their layout as
        // inflated.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                ((CommonHeaderViewHolder) holder).setHeader((String) iwRecyclerItems.get(position).getItem());
                break;
            case TYPE_ACK:
                ((CommonAckViewHolder) holder).setAcknowledgement((String) iwRecyclerItems.get(position).getItem());
                break;
            case TYPE_COMMENT:
                ((CommentViewHolder) holder).bindCommentInStandalone(context, (Comment) iwRecyclerItems.get(position).getItem(), standaloneCommentFragment);
                break;
            case TYPE_COMMENT_REPLY:
                ((CommentReplyViewHolder) holder).bindReply(context, (Comment) iwRecyclerItems.get(position).getItem(), position);
                break;
            case TYPE_VIEW_ALL_REPLIES:
                ((ViewAllRepliesViewHolder) holder).bindIWRecyclerItemForStandalone(context, iwRecyclerItems.get(position), position);
                break;
        }

        // As in ItemRecyclerAdapter: more is asked for when the row four from the end is bound.
        if (getItemCount() > 3 && position == getItemCount() - 4 && mListEndListener != null) {
            mListEndListener.onListEndReached();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any item type not listed here falls through to the spacer row.
        switch (iwRecyclerItems.get(position).getItemType()) {
            case FULL_SPAN_HEADER:
                return TYPE_HEADER;
            case CARD_ACK:
                return TYPE_ACK;
            case MORE_LOADING:
                return TYPE_MORE;
            case COMMENT:
                return TYPE_COMMENT;
            case COMMENT_REPLY:
                return TYPE_COMMENT_REPLY;
            case VIEW_ALL_REPLIES:
                return TYPE_VIEW_ALL_REPLIES;
            default:
                return TYPE_SPACE;
        }
    }

    @Override
    public int getItemCount() {
        return iwRecyclerItems.size();
    }

    /**
     * Passing null stops the end-of-list calls.
     */
    public void setmListEndListener(OnListEndReachedListener mListEndListener) {
        this.mListEndListener = mListEndListener;
    }

    public void setCommentLoader(CommentLoader commentLoader) {
        this.commentLoader = commentLoader;
    }
}
