/*
 * Shows one comment and its replies in a scrolling list, lets the user post a reply, and reports
 * what changed back to the screen that opened it. The comment arrives either as JSON in the intent
 * or as an id that is fetched first by FetchItemCommentsAsync, after which reloadAllReplies seeds
 * the list and FetchReplies loads replies ten per page until a short page arrives. A compact
 * preview of the comment slides in once the full comment row scrolls off the top and slides out
 * when it returns. Upvotes and posted replies are collected while the screen is open and handed
 * back as the activity result in onBackPressed.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hbb20.GThumb;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.CommentRepliesAdapter;
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainerRetrofitService;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.CommonRecyclerScreen;
import in.mineto.learnaptandroid.coremodule.views.ItemNewCommentReply;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AllRepliesActivity extends AppCompatActivity {

    /**
     * Result code set in onBackPressed so the caller knows the comment's upvote and replies may
     * need refreshing.
     */
    public static final int RESULT_UPDATE_REQUIRE_UPDATE = 2;
    public static String EXTRA_COMMENT_ID = "commentID";
    public static String EXTRA_OPEN_KEY_BOARD = "openKeyboard";
    public static String EXTRA_COMMENT_UPVOTED = "commentUpvote";
    public static String EXTRA_UPVOTED_REPLIES_ID = "upVotedReplyIDs";
    public static String EXTRA_SUBMITTED_REPLIES = "submittedReplied";

    /**
     * Page size sent to the server, and also the test for more pages: a page with exactly this
     * many replies means another fetch may follow.
     */
    private static final int PER_PAGE = 10;
    Comment comment;
    int itemID;
    CommonRecyclerScreen crs;
    List<Comment> comments;
    List<IWRecyclerItem> iwRecyclerItems;
    CommentRepliesAdapter adapter;
    /**
     * Count of full pages already shown; the next request asks for pageLoaded + 1.
     */
    private int pageLoaded = 0;
    int currentPage = 0;
    /**
     * True while a FetchReplies task is running, so repeated end-of-list calls do not start
     * parallel fetches of the same page.
     */
    private boolean lockOnLoad = false;
    Context context;
    int commentID;
    ItemNewCommentReply itemNewCommentReply;
    RelativeLayout relativeHolder, relativePic, relativeFooter, contentAllReplies;
    LinearLayout linearCommentPreview;

    GThumb gThumb;
    TextView textViewComment, textViewName;
    int replyID;

    ImageView imageViewUp;

    boolean hideAnimInProgress = false, showAnimInProgress = false;
    /**
     * Set once a page comes back shorter than PER_PAGE; it stops further fetches and lets new
     * replies be appended directly to the list.
     */
    boolean areAllPagesLoaded = false;
    boolean areAllCommentsLoaded = false;

    Animation previewShowAnimation, previewHideAnimation;
    /**
     * Records that the comment was upvoted here; onBackPressed combines it with the comment's
     * current upvote state.
     */
    boolean upvotedCommentFromThisScreen;
    List<Integer> upVotedReplyIDs;
    List<Comment> newlySubmittedReplies;

    /**
     * Android Push Notification Processing Reference
     * Launch screen with comment to see and reply. Comment and its replies gets automatically open
     */
    public static void launchAllRepliesScreenForPushNotification(Fragment fragment, Item item, int commentID, int replyID,
                                                                 boolean openKeyboard, final int requestCode) {
        // Passes only ids, so commentID is not -1 and onCreate fetches the comment before loading
        // replies; replyID is read but only stored.
        Context context = fragment.getContext();
        Intent intent = new Intent(context, AllRepliesActivity.class);
        Log.d("TAG", "id: " + item.getId());
        intent.putExtra("itemID", item.getId());
        intent.putExtra(EXTRA_OPEN_KEY_BOARD, openKeyboard);
        intent.putExtra(Comment.EXTRA_COMMENT_ID, commentID);
        intent.putExtra(Comment.EXTRA_REPLY_ID, replyID);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Launch screen with comment to see and reply. Comment and its replies gets automatically open
     */
    public static void launchAllRepliesScreen(Fragment fragment, int itemID, Comment comment,
                                              boolean openKeyboard, final int requestCode) {
        // Passes the whole comment as JSON, so commentID stays at its default of -1 and onCreate
        // shows the comment at once.
        Context context = fragment.getContext();
        Intent intent = new Intent(context, AllRepliesActivity.class);
        intent.putExtra("itemID", itemID);
        intent.putExtra(EXTRA_OPEN_KEY_BOARD, openKeyboard);
        intent.putExtra(Comment.EXTRA_COMMENT_JSON, new Gson().toJson(comment));
        fragment.startActivityForResult(intent, requestCode);
    }

    private void bindViews() {
        imageViewUp = findViewById(R.id.imageview_up);
        contentAllReplies = findViewById(R.id.content_all_replies);
        relativeHolder = findViewById(R.id.relativeHolder);

        linearCommentPreview = findViewById(R.id.linear_commentpreview);
        relativePic = findViewById(R.id.relative_pic);

        gThumb = findViewById(R.id.gthumb);
        textViewComment = findViewById(R.id.textView_comment);
        textViewName = findViewById(R.id.textView_name);

        relativeFooter = findViewById(R.id.relative_footer);
    }

    @Override
    public void onBackPressed() {
        // The comment id falls back to the intent id when the comment was never fetched; the
        // upvote flag is checked first, so comment.isUpvoted() is only read after an upvote on
        // this screen.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_COMMENT_ID, comment == null ? commentID : comment.getId());
        intent.putExtra(EXTRA_UPVOTED_REPLIES_ID, new Gson().toJson(upVotedReplyIDs));
        intent.putExtra(EXTRA_SUBMITTED_REPLIES, new Gson().toJson(newlySubmittedReplies));
        intent.putExtra(EXTRA_COMMENT_UPVOTED, upvotedCommentFromThisScreen && comment.isUpvoted());
        // Uses the custom result code instead of RESULT_OK on every back press, including when
        // nothing changed; the lists are sent as JSON strings.
        setResult(RESULT_UPDATE_REQUIRE_UPDATE, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_replies);
        bindViews();
        context = this;
        // The recycler screen and reply footer are created before readIntent, because readIntent
        // may open the keyboard on the footer's edit text.
        crs = new CommonRecyclerScreen(this, findViewById(R.id.relativeHolder));
        itemNewCommentReply = new ItemNewCommentReply(this, findViewById(R.id.relative_footer));
        readIntent();
        setupReportingData();
        setClickListeners();
        setupAnimations();
        addScrollingListener();

        // An id of -1 means the comment came as JSON; any other id means it must be fetched, and
        // the preview and replies load once that fetch succeeds.
        if (commentID != -1) {
            loadSingleComment();
        } else {
            loadCommentPreview();
            reloadAllReplies();
        }
    }

    private void setupReportingData() {
        upvotedCommentFromThisScreen = false;
        upVotedReplyIDs = new ArrayList<>();
        newlySubmittedReplies = new ArrayList<>();
    }

    private void addScrollingListener() {
        crs.getRecyclerView().addOnScrollListener(recyclerScrollListener);
    }

    RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Position 0 is always the full COMMENT row added by reloadAllReplies, so the preview
            // is hidden while that row is the first visible one and shown once it scrolls away.
            int visibleItem = ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
            if (visibleItem == 0) {
                if (linearCommentPreview.getVisibility() == View.VISIBLE) {
                    hidePreviewAnimate();
                }
            } else {
                showPreviewAnimate();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    private void loadCommentPreview() {
        // The user block is filled only when the comment carries a user; the text is set either
        // way.
        if (comment.getUser() != null) {
            gThumb.setVisibility(View.VISIBLE);
            gThumb.loadThumbForName(comment.getUser().getProfileImageThumbUrl(), comment.getUser().getFirstName(), comment.getUser().getLastName());
            textViewName.setText(comment.getUser().getFullName());
        }
        textViewComment.setText(comment.getContent());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Disabling the reply field before leaving matches the up-arrow button's handler.
            itemNewCommentReply.getEditTextNewComment().setEnabled(false);
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupAnimations() {
        previewShowAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        previewShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The preview is made visible at the start of the show animation so it can slide
                // in, while the hide animation sets it GONE only at its end so it stays on screen
                // while sliding out.
                linearCommentPreview.setVisibility(View.VISIBLE);
                // The in-progress flags let showPreviewAnimate and hidePreviewAnimate skip
                // restarting an animation on every scroll event.
                showAnimInProgress = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showAnimInProgress = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        previewHideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
        previewHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                hideAnimInProgress = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                linearCommentPreview.setVisibility(View.GONE);
                hideAnimInProgress = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void setClickListeners() {
        crs.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null comment means the single-comment fetch failed, so retry repeats that
                // fetch; otherwise the reply list is rebuilt from page one.
                if (comment == null) {
                    loadSingleComment();
                } else {
                    reloadAllReplies();
                }
            }
        });
        imageViewUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemNewCommentReply.getEditTextNewComment().setEnabled(false);
                onBackPressed();
            }
        });

        linearCommentPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinearLayoutManager) Objects.requireNonNull(crs.getRecyclerView().getLayoutManager()))
                        .scrollToPositionWithOffset(0, 0);

            }
        });
    }

    private void reloadAllReplies() {
        // Resets paging state so a retry starts again from page one with no stale lock.
        pageLoaded = 0;
        areAllPagesLoaded = false;
        lockOnLoad = false;
        iwRecyclerItems = new ArrayList<>();
        // The list always starts with the comment row followed by a loading row; fetched replies
        // are inserted after the loading row is removed.
        iwRecyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.COMMENT, comment));
        iwRecyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.MORE_LOADING, null));
        // A fresh adapter is created for the new list, so an earlier adapter's items are dropped
        // rather than merged.
        adapter = new CommentRepliesAdapter(this, iwRecyclerItems);
        crs.setScreen(CommonRecyclerScreen.ScreenMode.DONE);
        crs.attachAdapter(adapter);
        fetchNextPage();
    }

    private void readIntent() {
        itemID = getIntent().getIntExtra("itemID", -1);
        commentID = getIntent().getIntExtra(Comment.EXTRA_COMMENT_ID, -1);
        replyID = getIntent().getIntExtra(Comment.EXTRA_REPLY_ID, -1);
        String commentJSON = getIntent().getStringExtra(Comment.EXTRA_COMMENT_JSON);
        // When only an id was passed, the JSON extra is absent and comment stays null until
        // FetchItemCommentsAsync sets it.
        comment = new Gson().fromJson(commentJSON, Comment.class);
        if (getIntent().getBooleanExtra(EXTRA_OPEN_KEY_BOARD, false)) {
            ForTrainertUtil.openKeyboard(this, itemNewCommentReply.getEditTextNewComment());
        }
    }

    private void loadSingleComment() {
        new FetchItemCommentsAsync().execute();
    }

    private void loadCommentUsingCommentId() {
        reloadAllReplies();
    }

    public void uploadNewReply(final Comment reply) {
        // Replies are only sent once the parent comment is known, since its id is part of the
        // request.
        if (comment == null) return;
        itemNewCommentReply.setSendingMode();
        ForTrainerRetrofitService service = RetrofitHelper.getRetrofitService(this);
        // Network result arrives on a callback; success clears the footer and records the reply,
        // failure puts the footer in retry mode so the text can be resent.
        service.uploadReply(itemID, comment.getId(), reply.getContent(), new Callback<Comment>() {
            @Override
            public void success(Comment comment, Response response) {
                handleSuccessfulReplyPost(reply, comment, response);
            }

            @Override
            public void failure(RetrofitError error) {
                itemNewCommentReply.setRetryMode();
                ForTrainertUtil.handleDefaultRetrofitError(getBaseContext(), null, error);
            }
        });
    }

    private void handleSuccessfulReplyPost(Comment reply, Comment postedReply, Response response) {
        itemNewCommentReply.setBlankMode();
        // Every posted reply is kept for the result intent, whether or not it is shown in the list
        // yet.
        newlySubmittedReplies.add(postedReply);
        // The reply is appended only after the last page has loaded; if pages are still pending,
        // later fetches would add them after it, so only a toast is shown.
        if (areAllPagesLoaded) {
            iwRecyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.COMMENT_REPLY, postedReply));
            // The new row is the last item, so its index is size - 1, and the list scrolls there
            // to show it.
            adapter.notifyItemInserted(iwRecyclerItems.size() - 1);
            ((LinearLayoutManager) Objects.requireNonNull(crs.getRecyclerView().getLayoutManager()))
                    .scrollToPositionWithOffset(iwRecyclerItems.size() - 1, 0);
        } else {
            Toast.makeText(this, "Reply posted successfully.", Toast.LENGTH_SHORT).show();
        }

    }

    public void openKeyBoard() {
        ForTrainertUtil.openKeyboard(this, itemNewCommentReply.getEditTextNewComment());
    }

    /**
     * Called when the list end is reached; fetchNextPage ignores the call while a fetch runs or
     * after the last page.
     */
    public void onListEndReached() {
        fetchNextPage();
    }

    private void fetchNextPage() {
        if (!lockOnLoad && !areAllPagesLoaded)
            new FetchReplies().execute();
    }

    class FetchReplies extends AsyncTask<Integer, Integer, List<IWRecyclerItem>> {
        /**
         * Size of the shared list taken just before building the new rows; onPostExecute uses it
         * to work out where the inserted range starts.
         */
        int itemsBeforeSection = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When there is no data connection, the loading row is swapped for an offline notice
            // card and the task is cancelled, so AsyncTask calls onCancelled instead of
            // onPostExecute and lockOnLoad stays false for a later retry.
            if (!ForTrainertUtil.isDataAdapterOn(getBaseContext(), null)) {
                ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItems, adapter);
                try {
                    iwRecyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.CARD_ACK,
                            context.getString(R.string.error_fortrainer_connection_unavailable)));
                    adapter.notifyItemInserted(iwRecyclerItems.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.cancel(true);
            } else
                lockOnLoad = true;
        }

        @Override
        protected List<IWRecyclerItem> doInBackground(Integer... params) {
            // Page numbers start at 1: with pageLoaded 0 this asks for page 1, after two full
            // pages it asks for page 3.
            int nextPage = pageLoaded + 1;
            ForTrainerRetrofitService service = RetrofitHelper.getRetrofitService(context);

            JsonObject repliesResponse;
            List<IWRecyclerItem> newItems = null;
            try {
                repliesResponse = service.fetchCommentRepliesAsync(comment.getId(),
                        nextPage, PER_PAGE);
                // The value is read but not kept, so a response lacking total_comments ends in an
                // exception instead of a list.
                repliesResponse.get("total_comments").getAsInt();

                // Without a comments key newItems stays null, which onPostExecute treats the same
                // as a network error and shows the retry screen.
                if (repliesResponse.has("comments")) {
                    JsonArray itemJsonArray = repliesResponse.getAsJsonArray("comments");
                    List<Comment> comments = new ArrayList<Comment>();
                    Gson gson = new Gson();
                    for (int i = 0; i < itemJsonArray.size(); i++) {
                        JsonObject jsonObject = itemJsonArray.get(i).getAsJsonObject();
                        // parse data
                        Comment comment = gson.fromJson(jsonObject, Comment.class);
                        comments.add(comment);
                    }
                    itemsBeforeSection = iwRecyclerItems.size();
                    newItems = getIWItemListForComments(comments);
                }
            } catch (RetrofitError ignored) {
            }
            return newItems;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        protected void onPostExecute(List<IWRecyclerItem> iwRecyclerItems) {
            super.onPostExecute(iwRecyclerItems);
            if (iwRecyclerItems != null) {
                // On the first page, an offline notice card left by an earlier attempt is removed
                // so it does not sit between the comment and its replies.
                if (pageLoaded == 0 && AllRepliesActivity.this.iwRecyclerItems != null && iwRecyclerItems.size() > 0) {
                    for (int i = 0; i < AllRepliesActivity.this.iwRecyclerItems.size(); i++) {
                        if (AllRepliesActivity.this.iwRecyclerItems.get(i).getItemType() == IWRecyclerItem.ItemType.CARD_ACK) {
                            AllRepliesActivity.this.iwRecyclerItems.remove(i);
                            adapter.notifyItemRemoved(i);
                            break;
                        }
                    }
                }
                // The loading row is dropped before adding replies so they appear where it was,
                // not after it.
                ForTrainertUtil.removeLoadingFromEnd(AllRepliesActivity.this.iwRecyclerItems, adapter);
                AllRepliesActivity.this.iwRecyclerItems.addAll(iwRecyclerItems);
                // itemsBeforeSection counted the loading row, so subtracting one gives the first
                // new index once that single trailing row is gone; for example, comment plus
                // loading row gives 2, and replies start at index 1.
                adapter.notifyItemRangeInserted(itemsBeforeSection - 1, iwRecyclerItems.size());
                lockOnLoad = false;
                // A full page of 10 suggests more replies and re-adds the loading row; a shorter
                // page, including an empty one, ends paging. For 23 replies, pages 1 and 2 bring
                // 10 each and page 3 brings 3, which sets areAllPagesLoaded.
                if (iwRecyclerItems.size() == PER_PAGE) {
                    pageLoaded++;
                    ForTrainertUtil.addLoadingMoreAtEnd(AllRepliesActivity.this.iwRecyclerItems, adapter, false);
                } else {
                    areAllPagesLoaded = true;
                }
            } else {
                // A null list comes from a Retrofit error or a missing comments key; the whole
                // screen switches to retry mode.
                crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
            }
        }
    }

    /**
     * Wraps each reply as a COMMENT_REPLY row, keeping the server's order.
     */
    private List<IWRecyclerItem> getIWItemListForComments(List<Comment> comments) {
        List<IWRecyclerItem> iwRecyclerItems = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) {
            Comment comment = comments.get(i);
            iwRecyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.COMMENT_REPLY, comment));
        }
        return iwRecyclerItems;
    }

    /**
     * Fetches the comment by commentID when the screen was opened with an id; it returns no list
     * and works only through the shared comment field.
     */
    class FetchItemCommentsAsync extends AsyncTask<Context, Integer, List<IWRecyclerItem>> {

        @Override
        protected List<IWRecyclerItem> doInBackground(Context... params) {
            ForTrainerRetrofitService service = RetrofitHelper.getRetrofitService(context);

            try {
                // On failure comment stays null, which onPostExecute turns into the retry screen.
                comment = service.fetchSingleComment(commentID);
            } catch (RetrofitError e) {
                ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItems, adapter);

            }
            return null;
        }

        @Override
        protected void onPostExecute(List<IWRecyclerItem> iwRecyclerItems) {
            super.onPostExecute(iwRecyclerItems);
            if (comment == null) {
                crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                return;
            }
            // The preview and reply list need the comment, so they are built only after it
            // arrives.
            loadCommentPreview();
            reloadAllReplies();
        }
    }

    public void onCommentUpvoted(Comment upvotedComment) {
        // Only the fact is stored; whether the comment is still upvoted is read from the comment
        // on back press.
        upvotedCommentFromThisScreen = true;
    }

    public void onReplyUpvoteClicked(Comment comment) {
        // Ids are added without a duplicate check, so upvoting the same reply twice records its id
        // twice.
        upVotedReplyIDs.add(comment.getId());
    }

    private void hidePreviewAnimate() {
        // Starts the slide-out only if the preview is showing and not already sliding out.
        if (linearCommentPreview.getVisibility() == View.VISIBLE && !hideAnimInProgress) {
            linearCommentPreview.startAnimation(previewHideAnimation);
        }
    }

    private void showPreviewAnimate() {
        // Starts the slide-in only if the preview is hidden and not already sliding in, so
        // repeated scroll events do not restart it.
        if (linearCommentPreview.getVisibility() != View.VISIBLE && !showAnimInProgress) {
            linearCommentPreview.startAnimation(previewShowAnimation);
        }
    }
}
