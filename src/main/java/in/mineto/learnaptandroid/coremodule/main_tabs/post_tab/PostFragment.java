/*
 * Shows a paged feed of posts in a RecyclerView, with swipe-to-refresh, a retry panel, a
 * no-network panel and an empty-feed panel. initializeAdapter creates the shared list and adapter,
 * then startLoadingFromScratch resets the paging state and calls fetchPostsForNextPage. Each page
 * request appends a null loading row; on success it swaps that row for the fetched posts and
 * updates totalPosts, loadedPagesCount and areAllPostsLoaded. isLoadingInProgress allows one page
 * request at a time and blocks resets while one is running, and refreshUI picks the visible panel
 * from currentActivityState. Row holders call back here to open comments, full-screen images and
 * like lists, to share and to vote, and vote results and returned comment counts change the post
 * objects in place before the row is re-bound.
 */
package in.mineto.learnaptandroid.coremodule.main_tabs.post_tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivity;
import in.mineto.learnaptandroid.coremodule.activities.postScreens.PostLikeUsersActivity;
import in.mineto.learnaptandroid.coremodule.activities.support_screens.PostImageFullScreenActivity;
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.Post;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostFragment extends Fragment implements PostAdapter.OnPageEndReachedListener, User.UserDetailChangeListener {

    public static final String EXTRA_OPEN_KEY_BOARD = "openKeyboard";
    /**
     * Page size sent with every fetchPosts request.
     */
    private static final int PER_PAGE = 10;
    /**
     * Request code for the comment screen; onActivityResult acts only on this code.
     */
    private static final int REQUIRE_UPDATE = 1;
    public RecyclerView recyclerView;
    List<Post> posts;
    PostAdapter postAdapter;
    ProgressBar progressbar;
    ConstraintLayout relativeHeader;
    SwipeRefreshLayout swipeRefreshLayout;
    Context context;
    /**
     * Taken from the server's "total_posts" on each successful page and compared with the list
     * size to decide areAllPostsLoaded.
     */
    int totalPosts = 0;
    /**
     * Pages received so far; the next request asks for loadedPagesCount + 1, so the first fetch
     * asks for page 1.
     */
    int loadedPagesCount = 0;
    /**
     * Set when a page request starts and cleared in both callbacks or when there is no network; it
     * makes fetchPostsForNextPage and startLoadingFromScratch return early.
     */
    boolean isLoadingInProgress = false;
    boolean areAllPostsLoaded = false;
    /**
     * The post last opened through onViewCommentsClicked; onActivityResult adds the new comment
     * count to this object.
     */
    Post updatedPost;
    // Posts whose like or unlike request is still in flight.
    final Set<Integer> votesInProgress = new HashSet<>();
    ActivityState currentActivityState = ActivityState.normal;
    RelativeLayout rlRetryHolder;
    RelativeLayout rlNetworkHolder;
    RelativeLayout rlNoPostsToShow;
    TextView textView;
    Button retryButton;
    ImageView imgError;
    TextView tvError;
    Button bnError;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps these fields across configuration changes, but onViewCreated
        // still runs initializeAdapter, which builds a new list and reloads from page 1.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_tabs_post_tab_post, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View view) {
        relativeHeader = view.findViewById(R.id.relative_header);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressbar = view.findViewById(R.id.progressbar);
        rlRetryHolder = view.findViewById(R.id.rl_retry_holder);
        textView = view.findViewById(R.id.textView);
        retryButton = view.findViewById(R.id.retryButton);
        rlNetworkHolder = view.findViewById(R.id.rl_network_holder);
        rlNoPostsToShow = view.findViewById(R.id.rl_no_posts_to_show);
        imgError = view.findViewById(R.id.img_error);
        tvError = view.findViewById(R.id.tv_error);
        bnError = view.findViewById(R.id.bn_error);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after bindViews has filled the view fields; initializeAdapter goes last because its
        // first load calls refreshUI, which touches every panel view.
        setClickListener();
        setSwipeRefreshListener();
        initializeAdapter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because onAttach runs before onCreateView, so the adapter, Retrofit calls
        // and intents created later can use it.
        this.context = context;
    }

    @Override
    public void OnUserDetailsChanged() {
        // A change to the user's details reloads the feed from page 1.
        startLoadingFromScratch();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageEndReached() {
        // The adapter calls this on every bind of the third-from-last row; these flags turn
        // repeats during a load, and calls after the last page, into no-ops.
        if (!isLoadingInProgress && !areAllPostsLoaded)
            fetchPostsForNextPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUIRE_UPDATE) {
            // Only RESULT_UPDATE_REQUIRE_UPDATE carries submitted comments. Their count is added to
            // updatedPost, the object stored by onViewCommentsClicked. That same object sits in the
            // list, so re-binding row index shows the new count.
            if (resultCode == PostCommentActivity.RESULT_UPDATE_REQUIRE_UPDATE){
                // Falls back to row 0 if the extra is missing.
                int index = data.getIntExtra("updateIndex", 0);
                String submittedCommntsStr = data.getStringExtra(PostCommentActivity.SUBMITTED_COMMENTS);
                List<Comment> comments = new Gson().fromJson(submittedCommntsStr, new TypeToken<List<Comment>>(){}.getType());
                int commentCounter = 0;
                // The loop leaves commentCounter equal to comments.size().
                for(int i=0; i<comments.size(); i++){
                    commentCounter++;
                }
                updatedPost.setCommentsCount(updatedPost.getCommentsCount()+commentCounter);
                postAdapter.notifyItemChanged(index);
            }
        }
    }

    private void setClickListener() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadingFromScratch();
            }
        });
        bnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadingFromScratch();
            }
        });
    }

    private void setSwipeRefreshListener() {
        swipeRefreshLayout.setColorSchemeResources(R.color.swipeRefreshColor);

        // Set up the swipe refresh listener
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner is hidden at once; while the reload runs, the null loading row
                // in the list shows progress.
                swipeRefreshLayout.setRefreshing(false);
                PostFragment.this.startLoadingFromScratch();
            }
        });
    }

    private void initializeAdapter() {
        // The adapter keeps this same list reference, so later changes made here reach it once it
        // is notified.
        posts = new ArrayList<>();
        postAdapter = new PostAdapter(context, posts, this);
        postAdapter.setOnPageEndReachedListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(postAdapter);
        PostFragment.this.startLoadingFromScratch();
    }

    private void startLoadingFromScratch() {
        // A reset is skipped while a page is in flight, so that page's success callback never adds
        // its posts to a list that was just cleared.
        if (isLoadingInProgress)
            return;
        currentActivityState = ActivityState.normal;
        loadedPagesCount = 0;
        totalPosts = 0;
        areAllPostsLoaded = false;
        posts.clear();
        if (postAdapter != null) {
            postAdapter.notifyDataSetChanged();
        }
        refreshUI();
        fetchPostsForNextPage();
    }

    private void fetchPostsForNextPage() {
        if (isLoadingInProgress)
            return;
        // Without a data connection no request is sent and the no-network panel is shown instead.
        if (ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
            currentActivityState = ActivityState.normal;
            refreshUI();
            isLoadingInProgress = true;
            // Pull-to-refresh stays disabled until the page arrives, so a refresh cannot start in
            // the middle of a request.
            swipeRefreshLayout.setEnabled(false);
            // The null entry is rendered by the adapter as the loading-spinner row at the end of
            // the list.
            posts.add(null);
            RetrofitHelper.getRetrofitService(context).fetchPosts(loadedPagesCount + 1, PER_PAGE, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    // Removes the loading row only if it is still last. After removal posts.size()
                    // equals its old index: with 10 posts plus the null row, index 10 is removed
                    // and 10 is passed to notifyItemRemoved.
                    if (!posts.isEmpty() && posts.get(posts.size() - 1) == null) {
                        posts.remove(posts.size() - 1);
                        postAdapter.notifyItemRemoved(posts.size());
                    }

                    // The response must contain "total_posts" and a "posts" array.
                    totalPosts = jsonObject.get("total_posts").getAsInt();
                    List<Post> fetchedPosts = new Gson().fromJson(jsonObject.get("posts").getAsJsonArray(), new TypeToken<List<Post>>() {
                    }.getType());

                    if (fetchedPosts.size() > 0) {
                        // New posts go after the current entries, so the inserted range starts at
                        // the old size.
                        int curSize = posts.size();
                        posts.addAll(fetchedPosts);
                        postAdapter.notifyItemRangeInserted(curSize, fetchedPosts.size());
                    }

                    isLoadingInProgress = false;
                    // A failed request leaves this unchanged, so the next fetch asks for the same
                    // page again.
                    loadedPagesCount++;
                    swipeRefreshLayout.setEnabled(true);
                    // An empty list after a response, or a list holding all posts the server
                    // reported, stops paging. For example, with a total of 23, the list has 23
                    // posts after pages 1 to 3, so no fourth request is made.
                    if (PostFragment.this.posts.size() == 0 || PostFragment.this.posts.size() >= totalPosts)
                        areAllPostsLoaded = true;
                    refreshUI();
                }

                @Override
                public void failure(RetrofitError error) {

                    isLoadingInProgress = false;
                    // The failed state shows the retry panel; its button restarts from scratch.
                    currentActivityState = ActivityState.failed;
                    refreshUI();

                }
            });
        } else {
            isLoadingInProgress = false;
            currentActivityState = ActivityState.noInternet;
            refreshUI();
        }
    }

    /**
     * Hides all four panels first, then shows exactly one, so no earlier state stays visible.
     */
    public void refreshUI() {
        // Which holder to show
        rlRetryHolder.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        rlNoPostsToShow.setVisibility(View.GONE);
        rlNetworkHolder.setVisibility(View.GONE);
        if (currentActivityState == ActivityState.normal) {

            // The empty-feed panel appears only after a load has finished with nothing. During the
            // first load areAllPostsLoaded is false, so the list with its loading row is shown.
            if (areAllPostsLoaded && posts.size() == 0)
                rlNoPostsToShow.setVisibility(View.VISIBLE);
            else
                recyclerView.setVisibility(View.VISIBLE);
        } else if (currentActivityState == ActivityState.failed) {

            rlRetryHolder.setVisibility(View.VISIBLE);
        } else if (currentActivityState == ActivityState.noInternet) {
            rlNetworkHolder.setVisibility(View.VISIBLE);
        }
    }

    public void openFullScreenImage(Post post, int viewHolderIndex) {
        Intent intent = new Intent(getContext(), PostImageFullScreenActivity.class);
        // The post travels as JSON; this screen is started without a result, so nothing here is
        // updated when it closes.
        intent.putExtra("POST", new Gson().toJson(post));
        intent.putExtra("updateIndex", viewHolderIndex);
        startActivity(intent);
    }

    public void onViewCommentsClicked(Post post, int viewHolderIndex, boolean isKeyBoardOpenReq) {
        // Kept so onActivityResult can change this post's comment count in place.
        updatedPost = post;
        Intent intent = new Intent(context, PostCommentActivity.class);
        intent.putExtra(EXTRA_OPEN_KEY_BOARD, isKeyBoardOpenReq);
        intent.putExtra("POST", new Gson().toJson(post));
        intent.putExtra("viewHolderIndex", viewHolderIndex);
        startActivityForResult(intent, REQUIRE_UPDATE);
    }

    public void shareIt(Post post) {
        // Image posts share a website link built from the app's base URL, "/posts/" and the post
        // id, with the title in front; video posts share their YouTube URL; other types share
        // nothing.
        switch (post.getPostType().getCode()) {
            case IMAGE:

                // requireNonNull throws if the fragment is not attached to a context.
                String sharePath = RetrofitHelper.appWebsiteUrl(Objects.requireNonNull(getContext())) + "/posts/" + post.getId();
                Intent shareIntent2 = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent2.setType("text/plain");
                shareIntent2.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                shareIntent2.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<b>" + post.getTitle() + "</b>") + "\nClick here to view more:" + sharePath);
                startActivityForResult(Intent.createChooser(shareIntent2, "Share via"), -1);
                break;
            case VIDEO:

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, post.getYoutubeUrl());
                startActivityForResult(Intent.createChooser(shareIntent, "Share via"), -1);
                break;
        }
    }

    /**
     * Toggles the like state of a post and does nothing when there is no data connection.
     * votesInProgress.add returns false when the id is already there, so a second tap during a
     * pending request is ignored. On success the post object is changed in place and its row is
     * re-bound; on failure the post stays as it was and a toast is shown.
     */
    public void Vote(Context context, final int updateIndex, final Post post) {

        if (ForTrainertUtil.isDataAdapterOn(this.context, null)) {
            if (!votesInProgress.add(post.getId())) return;
            if (post.getLiked()) {
                RetrofitHelper.getRetrofitService(this.context).downvotePost(post.getId(), new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        votesInProgress.remove(post.getId());
                        post.setLiked(false);
                        post.setLikesCount(post.getLikesCount() - 1);
                        postAdapter.notifyItemChanged(updateIndex);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        votesInProgress.remove(post.getId());
                        error.printStackTrace();
                        // The toast uses the context passed in by the caller, while the request
                        // itself uses the fragment's stored context.
                        Toast.makeText(context, getString(R.string.error_fortrainer_application_unexpected), Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                RetrofitHelper.getRetrofitService(this.context).upvotePost(post.getId(), "", new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        votesInProgress.remove(post.getId());
                        post.setLiked(true);
                        post.setLikesCount(post.getLikesCount() + 1);
                        postAdapter.notifyItemChanged(updateIndex);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        votesInProgress.remove(post.getId());
                        error.printStackTrace();
                        Toast.makeText(context, getString(R.string.error_fortrainer_application_unexpected), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Opens the list of users who liked the post, passing the post as JSON.
     */
    public void getAllProfiles(Post post) {
        Intent intent = new Intent(getContext(), PostLikeUsersActivity.class);
        intent.putExtra("POST", new Gson().toJson(post));
        startActivity(intent);
    }

    /**
     * normal covers both the post list and the empty-feed panel; refreshUI tells the two apart.
     */
    enum ActivityState {
        normal,
        failed,
        noInternet
    }
}
