/*
 * Lists the users who liked a post, one row for each item of type POSTS_USER_LIKE. getItemViewType
 * maps that item type to the single key TYPE_FT_POSTS_USER_LIKE, onCreateViewHolder inflates the
 * user row for that key, and onBindViewHolder passes the holder the context, the item and the
 * owning PostLikeUsersActivity. The list is held by reference and replaced through
 * setIWRecyclerItems.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.postScreens.PostLikeUsersActivity;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.viewholders.MyPostUserViewHolder;

import java.util.List;

public class MyPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<IWRecyclerItem> recyclerItems;
    LayoutInflater inflater;
    /**
     * Same object as context, but kept under its concrete type so it can be passed to each row
     * when it is bound.
     */
    PostLikeUsersActivity postLikeUsersActivity;

    final int TYPE_FT_POSTS_USER_LIKE = 1;

    public MyPostsAdapter(PostLikeUsersActivity context, List<IWRecyclerItem> recyclerItems) {
        this.context = context;
        postLikeUsersActivity = context;
        this.recyclerItems = recyclerItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_FT_POSTS_USER_LIKE: {
                View view = inflater.inflate(R.layout.vh_my_post_user, parent, false);
                holder = new MyPostUserViewHolder(view);
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {

            case TYPE_FT_POSTS_USER_LIKE:
                ((MyPostUserViewHolder) holder).bindCRItem(context, recyclerItems.get(
                        position), postLikeUsersActivity);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return recyclerItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only POSTS_USER_LIKE has its own key; every row shown here is expected to carry that
        // type.
        switch (recyclerItems.get(position).getItemType()) {
            case POSTS_USER_LIKE:
                return TYPE_FT_POSTS_USER_LIKE;
        }
        return 0;
    }

    /**
     * Replaces only the reference; the RecyclerView is not notified from here.
     */
    public void setIWRecyclerItems(List<IWRecyclerItem> recyclerItems) {
        this.recyclerItems = recyclerItems;
    }

}
