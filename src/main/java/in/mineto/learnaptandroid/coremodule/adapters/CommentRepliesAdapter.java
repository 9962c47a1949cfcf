/*
 * Shows a comment and its replies in a RecyclerView, built from IWRecyclerItem entries. The
 * adapter can be created for either of two activities, and each constructor sets only its own
 * activity field. getItemViewType maps comment, reply, loading and card-header items to codes, and
 * everything else becomes a space row. Binding fills comment, reply and header rows. Binding the
 * row four places from the end asks the replies activity to load more.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.AllRepliesActivity;
import in.mineto.learnaptandroid.coremodule.activities.postScreens.AllPostCommentReplyActivity;
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.viewholders.CommentReplyViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommentViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonHeaderViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonLoadingViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonSpaceViewHolder;

import java.util.List;

public class CommentRepliesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Codes start at 1 and only have to differ from each other, since the same constants are
     * returned and switched on.
     */
    static final int TYPE_COMMENT = 1;
    static final int TYPE_COMMENT_REPLY = 2;
    static final int TYPE_MORE = 3;
    static final int TYPE_HEADER = 4;
    static final int TYPE_SPACE = 5;

    AllRepliesActivity allRepliesActivity;
    List<IWRecyclerItem> iwRecyclerItems;
    LayoutInflater inflater;
    AllPostCommentReplyActivity allPostCommentReplyActivity;

    /**
     * Used by the replies screen. The inflater comes from that activity, and
     * allPostCommentReplyActivity stays unset.
     */
    public CommentRepliesAdapter(AllRepliesActivity allRepliesActivity, List<IWRecyclerItem> iwRecyclerItems) {
        this.allRepliesActivity = allRepliesActivity;
        this.iwRecyclerItems = iwRecyclerItems;
        inflater = LayoutInflater.from(allRepliesActivity);
    }

    /**
     * Used by the post comment reply screen. Here allRepliesActivity stays unset, so the load-more
     * call in onBindViewHolder is skipped.
     */
    public CommentRepliesAdapter(AllPostCommentReplyActivity allPostCommentReplyActivity, List<IWRecyclerItem> iwRecyclerItems) {
        this.allPostCommentReplyActivity = allPostCommentReplyActivity;
        this.iwRecyclerItems = iwRecyclerItems;
        inflater = LayoutInflater.from(allPostCommentReplyActivity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType){
            case TYPE_COMMENT:
                View view = inflater.inflate(R.layout.layout_comment, parent, false);
                viewHolder = new CommentViewHolder(view);
                break;
            case TYPE_COMMENT_REPLY:
                viewHolder = new CommentReplyViewHolder(inflater.inflate(R.layout.layout_comment_reply, parent, false));
                break;
            case TYPE_MORE:
                viewHolder = new CommonLoadingViewHolder(inflater.inflate(R.layout.item_common_loading_symbol, parent, false));
                break;
            case TYPE_HEADER:
                viewHolder = new CommonHeaderViewHolder(inflater.inflate(R.layout.layout_full_span_header, parent, false));
                break;
            case TYPE_SPACE:
                viewHolder = new CommonSpaceViewHolder(inflater.inflate(R.layout.learnapt_recycler_space, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_COMMENT:
                CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
                // The comment row is bound with the whole item and the replies activity.
                commentViewHolder.bindIWItemInCommentReplies(this.allRepliesActivity, iwRecyclerItems.get(position));
                break;

            case TYPE_COMMENT_REPLY:
                CommentReplyViewHolder commentReplyViewHolder = (CommentReplyViewHolder) holder;
                // Reply items must carry a Comment payload for this cast.
                commentReplyViewHolder.bindReplyInAllReplyActivity(this.allRepliesActivity, (Comment) iwRecyclerItems.get(position).getItem());
                break;

            case TYPE_HEADER:
                CommonHeaderViewHolder headerViewHolder = (CommonHeaderViewHolder) holder;
                // Card-header items must carry a String payload.
                headerViewHolder.setHeader((String) iwRecyclerItems.get(position).getItem());
                break;
        }

        // Fires when the row at count minus 4 is bound. With 24 items that is position 20. With
        // fewer than 4 items the target is negative, so it never fires. Every rebind of that
        // position calls it again.
        if (position==getItemCount()-4){
            if (allRepliesActivity!=null){
                allRepliesActivity.onListEndReached();
            }
        }
    }

    @Override
    public int getItemCount() {
        return iwRecyclerItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        IWRecyclerItem iwRecyclerItem = iwRecyclerItems.get(position);
        // With no default branch, an unmatched type leaves the switch and gets TYPE_SPACE.
        switch (iwRecyclerItem.getItemType()){
            case COMMENT:
                return TYPE_COMMENT;
            case COMMENT_REPLY:
                return TYPE_COMMENT_REPLY;
            case MORE_LOADING:
                return TYPE_MORE;
            case STANDALONE_CARD_HEADER:
                return TYPE_HEADER;
        }
        return TYPE_SPACE;
    }
}
