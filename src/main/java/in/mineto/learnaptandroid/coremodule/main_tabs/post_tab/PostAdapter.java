/*
 * Turns a list of posts into feed rows, where a null entry means a loading row and each non-null
 * post becomes an image row, a video row or an empty row. getItemViewType picks the row kind from
 * the entry, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills image and
 * video rows through their holders, passing the fragment so row clicks reach it. The list object
 * is shared with PostFragment, which changes it and sends the notify calls. Binding the
 * third-from-last row asks the registered listener for the next page.
 */
package in.mineto.learnaptandroid.coremodule.main_tabs.post_tab;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Post;
import in.mineto.learnaptandroid.coremodule.models.PostType;
import in.mineto.learnaptandroid.coremodule.viewholders.PostImageViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.PostVideoViewHolder;

import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The values only need to be distinct; getItemViewType returns them and both
     * onCreateViewHolder and onBindViewHolder branch on them.
     */
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_POST_UNSUPPORTED = 1;
    private static final int VIEW_TYPE_POST_IMAGE = 2;
    private static final int VIEW_TYPE_POST_VIDEO = 3;

    Context context;
    private PostFragment postFragment;
    private OnPageEndReachedListener onPageEndReachedListener;
    /**
     * Same list instance that PostFragment creates and mutates; the adapter only reads it, so
     * counts and positions follow the fragment's edits once it sends a notify call.
     */
    private List<Post> posts;

    public PostAdapter(Context context, List<Post> posts, PostFragment postFragment) {
        this.context = context;
        this.postFragment = postFragment;
        this.posts = posts;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder;

        if (viewType == VIEW_TYPE_LOADING) {
            View view = inflater.inflate(R.layout.item_common_loading_symbol, parent, false);
            return (new LoadingViewHolder(view));
        } else if (viewType == VIEW_TYPE_POST_IMAGE) {
            View view = inflater.inflate(R.layout.item_main_tabs_post_tab_post_image, parent, false);
            // Image and video holders get the adapter itself as well as their inflated view.
            holder = new PostImageViewHolder(view, this);
            return holder;
        } else if (viewType == VIEW_TYPE_POST_VIDEO) {
            View view = inflater.inflate(R.layout.item_main_tabs_post_tab_post_video, parent, false);
            holder = new PostVideoViewHolder(view, this);
            return holder;
        } else if (viewType == VIEW_TYPE_POST_UNSUPPORTED) {
            View view = inflater.inflate(R.layout.item_common_empty, parent, false);
            return (new EmptyViewHolder(view));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null entry is the loading row and an unsupported post is the empty row; neither has
        // anything to bind, so only the two switch cases do work.
        Post post = posts.get(position);
        if (post != null) {
            switch (getItemViewType(position)) {
                case VIEW_TYPE_POST_IMAGE:
                    PostImageViewHolder postImageViewHolder = (PostImageViewHolder) holder;
                    postImageViewHolder.bindItem(context, post, position, postFragment);
                    break;
                case VIEW_TYPE_POST_VIDEO:
                    PostVideoViewHolder postVideoViewHolder = (PostVideoViewHolder) holder;
                    postVideoViewHolder.bindItem(context, post, position, postFragment);
                    break;
            }
        }

        // Prefetch trigger: with 10 entries, binding position 7 calls the listener. It fires on
        // every bind of that position, including when the user scrolls back, so
        // PostFragment.onPageEndReached ignores repeats through its loading and all-loaded flags.
        // The listener is set in initializeAdapter before the adapter is attached to the
        // RecyclerView.
        if (position == posts.size() - 3) {
            onPageEndReachedListener.onPageEndReached();
        }
    }

    void setOnPageEndReachedListener(OnPageEndReachedListener onPageEndReachedListener) {
        this.onPageEndReachedListener = onPageEndReachedListener;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Classifies non-null posts by their type code; any code other than IMAGE or VIDEO is
        // shown as an empty row.
        Post post = posts.get(position);
        if (post == null)
            return VIEW_TYPE_LOADING;
        else {
            PostType.PostTypeCode postTypeCode = post.getPostType().getCode();
            if (postTypeCode == PostType.PostTypeCode.IMAGE)
                return VIEW_TYPE_POST_IMAGE;
            else if (postTypeCode == PostType.PostTypeCode.VIDEO)
                return VIEW_TYPE_POST_VIDEO;
            else
                return VIEW_TYPE_POST_UNSUPPORTED;
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View view) {
            super(view);
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressbar_loading);
        }
    }

    /**
     * Implemented by PostFragment to load more posts as the user nears the end of the list.
     */
    public interface OnPageEndReachedListener {
        void onPageEndReached();
    }

}
