/*
 * Shows one post comment followed by its paged replies, and lets the user post a new reply. The
 * caller starts the screen through launchAllPostRepliesScreen, which serializes the comment to
 * JSON in the intent. onCreate binds views, then readIntent decodes the extras and calls
 * fetchData, which puts the parent comment at the top of the shared recycler list and has loadPage
 * request reply pages one after another. uploadNewReply sends a reply, and each accepted reply is
 * kept in newlySubmittedReplies. onBackPressed hands the comment id, the caller's row index and
 * those replies back as the activity result.
 */
package in.mineto.learnaptandroid.coremodule.activities.postScreens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hbb20.GThumb;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.PostCommentRepliesAdapter;
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.CommonRecyclerScreen;
import in.mineto.learnaptandroid.coremodule.views.ItemNewCommentReply;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the replies adapter's listener, so the adapter is given this activity as that
 * listener in fetchData.
 */
public class AllPostCommentReplyActivity extends AppCompatActivity implements PostCommentRepliesAdapter.OnPageEndReachedListener {

    /**
     * Keys of the result extras read by the caller after onBackPressed; EXTRA_OPEN_KEY_BOARD is
     * also a launch extra.
     */
    public static final String UPDATE_INDEX = "updateIndex";
    public static String EXTRA_COMMENT_ID = "commentID";
    public static String EXTRA_OPEN_KEY_BOARD = "openKeyboard";
    public static String EXTRA_SUBMITTED_REPLIES = "submittedReplied";
    /**
     * Result code that onBackPressed sets together with the extras above.
     */
    public static final int RESULT_UPDATE_REQUIRE_UPDATE = 2;


    CommonRecyclerScreen crs;
    /**
     * Read from the "POST" extra; -1 when the extra is absent.
     */
    int postID;
    Comment fetchedComment;
    /**
     * Row index of the comment in the caller's list, returned unchanged so the caller knows which
     * row to update.
     */
    int fetchedPostIndex;
    /**
     * Holds only the most recently fetched page and is replaced on each successful response; the
     * rendered rows live in crs.iwRecyclerItems.
     */
    List<Comment> comments = new ArrayList<>();
    ItemNewCommentReply itemNewCommentReply;
    /**
     * Set once the paging chain stops or when a reply upload succeeds; it decides whether a posted
     * reply is appended to the visible list.
     */
    boolean areAllPagesLoaded = false;
    PostCommentRepliesAdapter postCommentRepliesAdapter;
    RelativeLayout relativeHolder;
    LinearLayout linearCommentPreview;
    RelativeLayout relativePic, relativeFooter;
    GThumb gThumb;
    TextView textViewComment, textViewName;
    Animation previewShowAnimation, previewHideAnimation;
    boolean hideAnimInProgress = false;
    boolean showAnimInProgress = false;
    ImageView imageViewUp;
    RelativeLayout contentAllReplies;
    LinearLayout toolbar;
    boolean upVotedCommentFromThisScreen;
    List<Integer> upVotedReplyIDs;
    /**
     * Replies accepted by the server during this visit, sent back as JSON in onBackPressed.
     */
    List<Comment> newlySubmittedReplies;

    /**
     * The "POST" and "viewHolderIndex" keys written here must match the literals read in
     * readIntent; the comment travels as Gson JSON and is rebuilt there as a new Comment object.
     */
    public static void launchAllPostRepliesScreen(PostCommentActivity context, int postID, Comment commentToOpenScreenWith
            , int viewHolderIndex, boolean openKeyboard, int requestCode) {

        Intent intent = new Intent(context, AllPostCommentReplyActivity.class);
        intent.putExtra("POST", postID);
        intent.putExtra(EXTRA_OPEN_KEY_BOARD, openKeyboard);
        intent.putExtra(Comment.EXTRA_COMMENT_JSON, new Gson().toJson(commentToOpenScreenWith));
        intent.putExtra("viewHolderIndex", viewHolderIndex);

        context.startActivityForResult(intent, requestCode);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_post_comment_reply);
        // bindViews must run before readIntent, because readIntent may open the keyboard on
        // itemNewCommentReply's edit text and starts loading through fetchData.
        bindViews();
        readIntent();
        setupReportingData();
        setupAnimations();
        setClickListener();
    }

    private void bindViews() {
        itemNewCommentReply = new ItemNewCommentReply(AllPostCommentReplyActivity.this,
                findViewById(R.id.relative_footer));

        contentAllReplies = findViewById(R.id.content_all_replies);
        relativeHolder = findViewById(R.id.relativeHolder);
        linearCommentPreview = findViewById(R.id.linear_commentpreview);
        relativePic = findViewById(R.id.relative_pic);
        gThumb = findViewById(R.id.gthumb);
        textViewComment = findViewById(R.id.textView_comment);
        textViewName = findViewById(R.id.textView_name);
        relativeFooter = findViewById(R.id.relative_footer);
        toolbar = findViewById(R.id.toolbar);
        imageViewUp = findViewById(R.id.imageview_up);

    }

    /**
     * Starts each visit with no recorded votes and an empty list of submitted replies.
     */
    private void setupReportingData() {
        upVotedCommentFromThisScreen = false;
        upVotedReplyIDs = new ArrayList<>();
        newlySubmittedReplies = new ArrayList<>();
    }

    private void readIntent() {
        boolean openKeyboard = getIntent().getBooleanExtra(EXTRA_OPEN_KEY_BOARD, false);
        if (openKeyboard) {
            ForTrainertUtil.openKeyboard(AllPostCommentReplyActivity.this, itemNewCommentReply.getEditTextNewComment());
        }
        postID = getIntent().getIntExtra("POST", -1);
        // The rebuilt comment's id is used for fetching replies, for uploading a reply and in the
        // result intent.
        fetchedComment = new Gson().fromJson(getIntent().getStringExtra(Comment.EXTRA_COMMENT_JSON), Comment.class);
        // Defaults to 0 when the launcher supplied no index.
        fetchedPostIndex = getIntent().getIntExtra("viewHolderIndex", 0);
        fetchData();
    }

    /**
     * The up arrow goes through onBackPressed, so leaving this way still returns the result to the
     * caller.
     */
    private void setClickListener() {
        imageViewUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Only the content of newComment is sent, together with postID and the parent comment's id;
     * the footer shows sending mode, then retry mode if the call fails.
     */
    public void uploadNewReply(final Comment newComment) {
        itemNewCommentReply.setSendingMode();

        RetrofitHelper.getRetrofitService(AllPostCommentReplyActivity.this)
                .uploadPostReply(postID, fetchedComment.getId(),newComment.getContent(), new retrofit.Callback<Comment>() {
                    @Override
                    public void success(Comment postedComment, Response response) {
                        // Setting the flag before handling the post makes
                        // handleSuccessfulCommentPost take its append branch, so the reply is
                        // shown at the end of the list instead of being announced by a toast.
                        areAllPagesLoaded = true;
                        handleSuccessfulCommentPost(newComment, postedComment, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        itemNewCommentReply.setRetryMode();
                        ForTrainertUtil.handleDefaultRetrofitError(AllPostCommentReplyActivity.this.getBaseContext(), null, error);
                    }
                });
    }

    public void openKeyBoard() {
        ForTrainertUtil.openKeyboard(AllPostCommentReplyActivity.this, itemNewCommentReply.getEditTextNewComment());
    }

    /**
     * Example: with the parent comment and three replies in the list (size 4), the new reply is
     * added at index 4, notifyItemInserted(4) animates it in, and scrolling to index 4 with offset
     * 0 brings it to the top of the view.
     */
    private void handleSuccessfulCommentPost(Comment submittedDummyComment, Comment postedComment, Response response) {
        itemNewCommentReply.setBlankMode();
        newlySubmittedReplies.add(postedComment);

        if (areAllPagesLoaded){
            crs.iwRecyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.COMMENT_REPLY, postedComment));
            postCommentRepliesAdapter.notifyItemInserted(crs.getIWRecyclerItems().size() - 1);
            ((LinearLayoutManager) Objects.requireNonNull(crs.getRecyclerView().getLayoutManager()))
                    .scrollToPositionWithOffset(crs.getIWRecyclerItems().size() - 1, 0);
        }
        else {
            Toast.makeText(AllPostCommentReplyActivity.this, "Reply posted successfully.", Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The reply field is disabled before onBackPressed builds the result and finishes.
                itemNewCommentReply.getEditTextNewComment().setEnabled(false);
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each listener keeps visibility and its in-progress flag in step: the preview becomes visible
     * when the show slide starts and is removed from layout only when the hide slide ends, so it
     * stays on screen while sliding out.
     */
    private void setupAnimations() {
        previewShowAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        previewShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                linearCommentPreview.setVisibility(View.VISIBLE);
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

    /**
     * Rebuilds the recycler screen and its adapter on every call, including calls from the retry
     * button, then seeds the item list with the parent comment as a COMMENT item at index 0 before
     * any reply page is requested.
     */
    private void fetchData() {
        crs = CommonRecyclerScreen.setupWithActivity(this);
        // The adapter is built over crs.iwRecyclerItems itself, so rows appear by adding to that
        // list and then notifying the adapter.
        postCommentRepliesAdapter = new PostCommentRepliesAdapter(AllPostCommentReplyActivity.this, AllPostCommentReplyActivity.this,
                AllPostCommentReplyActivity.this, crs.iwRecyclerItems);
        crs.attachAdapter(postCommentRepliesAdapter);
        crs.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchData();
            }
        });
        crs.setScreen(CommonRecyclerScreen.ScreenMode.LOADING);
        crs.iwRecyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.COMMENT, fetchedComment));
        loadPage();
    }

    /**
     * Requests page loadedPages + 1 with PER_PAGE items, so after one loaded page it asks for page
     * 2. A non-empty result is appended, the page is counted, and paging either stops or this
     * method calls itself for the next page, so all pages load back to back.
     */
    private void loadPage() {

        // When this check returns false, no request is made and the retry screen is shown.
        if (ForTrainertUtil.isDataAdapterOn(AllPostCommentReplyActivity.this, null)) {
            crs.lockOnLoad();
            RetrofitHelper.getRetrofitService(AllPostCommentReplyActivity.this)
                    .fetchPostCommentRepliesAsync(fetchedComment.getId(),crs.getLoadedPagesCount() + 1, CommonRecyclerScreen.PER_PAGE, new retrofit.Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject jsonObject, Response response) {
                            if (response != null && jsonObject != null) {
                                // The "total_comments" field must be in the response body; zero
                                // means there are no replies, and only the parent comment stays on
                                // screen.
                                int totalComments = jsonObject.get("total_comments").getAsInt();

                                if (totalComments == 0) {
                                    postCommentRepliesAdapter.notifyDataSetChanged();
                                    crs.setScreen(CommonRecyclerScreen.ScreenMode.DONE);
                                } else {
                                    comments = new Gson().fromJson(jsonObject.getAsJsonArray("comments"), new TypeToken<List<Comment>>() {
                                    }.getType());
                                    crs.iwRecyclerItems.addAll(IWRecyclerItem.generate(IWRecyclerItem.ItemType.COMMENT_REPLY, comments));
                                    postCommentRepliesAdapter.notifyDataSetChanged();
                                    crs.setScreen(CommonRecyclerScreen.ScreenMode.DONE);
                                    crs.increaseLoadedPageValue();
                                    // Paging stops when a page comes back empty or its size equals
                                    // crs.getTotalEntries(); otherwise the next page is fetched at
                                    // once.
                                    if (comments.size() == 0 || comments.size() == crs.getTotalEntries())
                                        areAllPagesLoaded = true;
                                    else
                                        loadPage();
                                }
                            } else {
                                // A null response or body is handled like a failure: the load lock
                                // is released and the retry screen is shown.
                                crs.releaseLoadLock();
                                Toast.makeText(AllPostCommentReplyActivity.this, getString(R.string.error_call_fail), Toast.LENGTH_SHORT).show();
                                crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(AllPostCommentReplyActivity.this, getString(R.string.error_load_orders), Toast.LENGTH_SHORT).show();
                            error.printStackTrace();
                            crs.releaseLoadLock();
                            crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                        }
                    });
        } else {
            crs.releaseLoadLock();
            crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
        }

    }


    @Override
    public void onBackPressed() {
        // inform post comments activity that we need to update this comment with cached info
        Intent returnIntent = new Intent();
        // The caller receives the comment id, its original row index and the new replies as JSON,
        // under result code 2.
        returnIntent.putExtra(EXTRA_COMMENT_ID, fetchedComment.getId());
        returnIntent.putExtra(UPDATE_INDEX, fetchedPostIndex);
        returnIntent.putExtra(EXTRA_SUBMITTED_REPLIES, new Gson().toJson(newlySubmittedReplies));
        setResult(RESULT_UPDATE_REQUIRE_UPDATE, returnIntent);
        finish();
    }

    /**
     * Required by the adapter's listener interface; further pages are loaded by loadPage calling
     * itself, so the body does nothing.
     */
    @Override
    public void onPageEndReached() {

    }


}
