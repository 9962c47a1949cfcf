/*
 * Shows the comments of one post, received as JSON, and lets the user post a new comment from the
 * footer view. fetchData builds a fresh recycler screen and adapter and then calls loadPage.
 * loadPage requests pages one after another and appends each comment, followed by at most
 * maxPreviewReplies of its replies, stopping when a page is empty or its size equals
 * total_comments. A comment posted from the footer is appended in place once all pages are loaded;
 * otherwise the list is rebuilt from scratch. On back press the post id, the caller's list index
 * and the comments submitted here are returned with RESULT_UPDATE_REQUIRE_UPDATE.
 */
package in.mineto.learnaptandroid.coremodule.activities.postScreens;

import android.content.Context;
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
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.AllRepliesActivity;
import in.mineto.learnaptandroid.coremodule.adapters.PostCommentAdapter;
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.Post;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.CommonRecyclerScreen;
import in.mineto.learnaptandroid.coremodule.views.ItemNewCommentReply;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostCommentActivity extends AppCompatActivity implements PostCommentAdapter.OnPageEndReachedListener {
    /**
     * Result code that onBackPressed sets, and that onActivityResult also expects from the replies
     * screen before it reloads.
     */
    public static final int RESULT_UPDATE_REQUIRE_UPDATE = 2;
    public static final String UPDATE_INDEX = "updateIndex";
    public static String SUBMITTED_COMMENTS = "submittedReplied";
    public static String EXTRA_OPEN_KEY_BOARD = "openKeyboard";
    /**
     * Key under which onBackPressed returns the post id.
     */
    public static String EXTRA_POST_ID = "commentID";

    /**
     * Request code given to the replies screen; onActivityResult acts only on results carrying
     * this code.
     */
    private static final int REQUIRE_UPDATE = 1;
    /**
     * Holds only the most recently fetched page and is replaced on each successful load, not
     * accumulated.
     */
    List<Comment> comments = new ArrayList<>();
    /**
     * Replaced on every fetchData call; the loadPage callbacks compare against it to drop
     * responses meant for an older screen.
     */
    CommonRecyclerScreen commonRecyclerScreen;
    ItemNewCommentReply itemNewCommentReply;
    PostCommentAdapter postCommentAdapter;
    /**
     * Comments submitted from this screen, returned to the caller on back press
     */
    List<Comment> newlySubmittedReplies;
    /**
     * Deserialized from the "POST" extra; its id is used for every comment request and upload.
     */
    Post fetchedPost;
    /**
     * Position the caller passed as "viewHolderIndex" (default 0), echoed back under UPDATE_INDEX.
     */
    int fetchedPostIndex;
    /**
     * Views
     */
    RelativeLayout contentAllReplies, relativeHolder;
    LinearLayout linearCommentPreview, toolbar;
    RelativeLayout relativePic;
    GThumb gthumb;
    TextView textViewComment, textViewName;
    RelativeLayout relativeFooter;
    ImageView imageViewUp;
    boolean upVotedCommentFromThisScreen;
    /**
     * List of reply id which are upvoted from the currently open screen
     */
    List<Integer> upvotedReplyIDs;
    /**
     * Number of replies shown as a preview below each comment
     */
    int maxPreviewReplies = 2;
    /**
     * Reply preview views
     */
    Animation previewShowAnimation, previewHideAnimation;
    /**
     * Set once every page of comments has been loaded
     */
    boolean areAllPagesLoaded = false;
    /**
     * To maintain preview animation states
     */
    boolean hideAnimInProgress = false, showAnimInProgress = false;

    /**
     * @param openKeyboard    Should be true, if activity needs to be opened while open keyboard for reply post
     */
    public static void launchAllRepliesScreen(Context context, Post fetchedPost, int
            impressionIndex, boolean openKeyboard) {
        Intent intent = new Intent(context, PostCommentActivity.class);
        intent.putExtra(EXTRA_OPEN_KEY_BOARD, openKeyboard);
        // Sent as Gson JSON under "POST"; readIntent reads the same keys, so both sides must
        // change together.
        intent.putExtra("POST", new Gson().toJson(fetchedPost));
        intent.putExtra("viewHolderIndex", impressionIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_comment);
        // bindViews must come first because readIntent uses the footer's edit text and fetchData
        // needs the layout.
        bindViews();
        readIntent();
        // Creates newlySubmittedReplies, which handleSuccessfulCommentPost and onBackPressed both
        // use.
        setupReportingData();
        setupAnimations();
        setClickListener();
    }

    /**
     * Binds the views and the new reply footer
     */
    private void bindViews() {
        itemNewCommentReply = new ItemNewCommentReply(this, findViewById(R.id.relative_footer));
        contentAllReplies = findViewById(R.id.content_all_replies);
        relativeHolder = findViewById(R.id.relativeHolder);
        linearCommentPreview = findViewById(R.id.linear_commentpreview);
        relativePic = findViewById(R.id.relative_pic);
        gthumb = findViewById(R.id.gthumb);
        textViewComment = findViewById(R.id.textView_comment);
        textViewName = findViewById(R.id.textView_name);
        relativeFooter = findViewById(R.id.relative_footer);
        toolbar = findViewById(R.id.toolbar);
        imageViewUp = findViewById(R.id.imageview_up);
    }

    private void setupReportingData() {
        upVotedCommentFromThisScreen = false;
        upvotedReplyIDs = new ArrayList<>();
        newlySubmittedReplies = new ArrayList<>();
    }

    private void readIntent() {
        if (getIntent().getBooleanExtra(EXTRA_OPEN_KEY_BOARD, false)) {
            ForTrainertUtil.openKeyboard(this, itemNewCommentReply.getEditTextNewComment());
        }
        // A missing or malformed extra leaves fetchedPost unusable, and every later getId call
        // depends on it.
        fetchedPost = new Gson().fromJson(getIntent().getStringExtra("POST"), Post.class);
        fetchedPostIndex = getIntent().getIntExtra("viewHolderIndex", 0);
        fetchData();
    }

    private void setClickListener() {
        imageViewUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void uploadNewComment(final Comment newComment) {
        // Footer enters sending state; success resets it to blank, failure switches it to retry.
        itemNewCommentReply.setSendingMode();
        RetrofitHelper.getRetrofitService(this).uploadPostComment(fetchedPost.getId(), newComment.getContent(), new Callback<Comment>() {
            @Override
            public void success(Comment comment, Response response) {
                handleSuccessfulCommentPost(newComment, comment, response);
            }


            @Override
            public void failure(RetrofitError retrofitError) {
                itemNewCommentReply.setRetryMode();
                ForTrainertUtil.handleDefaultRetrofitError(getBaseContext(), null, retrofitError);

            }
        });
    }

    private void handleSuccessfulCommentPost(Comment newComment, Comment newlyAddedReply, Response response) {
        itemNewCommentReply.setBlankMode();
        // Stores the comment returned by the server, not the local newComment, so the result list
        // matches what was saved.
        newlySubmittedReplies.add(newlyAddedReply);
        // With every page in the list the new comment goes at the end; otherwise fetchData
        // rebuilds the list from page one so the reload includes it.
        if (areAllPagesLoaded) {
            commonRecyclerScreen.iwRecyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.COMMENT, newlyAddedReply));
            // Index of the row just added, e.g. 12 items after the add gives position 11.
            postCommentAdapter.notifyItemInserted(commonRecyclerScreen.getIWRecyclerItems().size() - 1);
            LinearLayoutManager linearLayoutManager;
            linearLayoutManager = (LinearLayoutManager) commonRecyclerScreen.getRecyclerView().getLayoutManager();
            // An offset of 0 aligns the new row with the top of the visible area.
            linearLayoutManager.scrollToPositionWithOffset(commonRecyclerScreen.getIWRecyclerItems().size() - 1, 0);
        } else {
            fetchData();
            Toast.makeText(PostCommentActivity.this, "Comment posted successfully.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Disables input before leaving so no further text is entered while the screen
                // finishes.
                itemNewCommentReply.getEditTextNewComment().setEnabled(false);
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupAnimations() {
        // The show animation makes the preview visible at its start, and the hide animation sets
        // it to GONE only at its end. This keeps the view visible while it slides out; the two
        // flags record which animation is running.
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

    @Override
    public void onPageEndReached() {
    }

    private void fetchData() {
        // A new screen instance on every call, so callbacks from requests started earlier no
        // longer match it and are ignored.
        commonRecyclerScreen = CommonRecyclerScreen.setupWithActivity((PostCommentActivity.this));
        postCommentAdapter = new PostCommentAdapter(this, PostCommentActivity.this, this, commonRecyclerScreen.iwRecyclerItems);
        commonRecyclerScreen.attachAdapter(postCommentAdapter);
        // The RETRY state's button restarts the whole load through fetchData.
        commonRecyclerScreen.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchData();
            }
        });
        commonRecyclerScreen.setScreen(CommonRecyclerScreen.ScreenMode.LOADING);
        loadPage();
    }

    private void loadPage() {
        // When this check fails no request is sent and the screen drops to RETRY.
        if (ForTrainertUtil.isDataAdapterOn(PostCommentActivity.this, null)) {
            // Locked while a request is in flight; the error paths release the lock.
            commonRecyclerScreen.lockOnLoad();
            final CommonRecyclerScreen requestScreen = commonRecyclerScreen;
            // Requests the page after those already loaded, e.g. after 2 pages it asks for page 3
            // with PER_PAGE items.
            RetrofitHelper.getRetrofitService(this).fetchPostCommentsAsync(fetchedPost.getId(), commonRecyclerScreen.getLoadedPagesCount() + 1, CommonRecyclerScreen.PER_PAGE, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    // Drops the response if fetchData has replaced the screen since the request
                    // began.
                    if (requestScreen != commonRecyclerScreen) {
                        return;
                    }
                    if (response != null && jsonObject != null) {
                        // Zero comments hides every state view and ends loading.
                        if (jsonObject.get("total_comments").getAsInt() == 0) {
                            commonRecyclerScreen.hideAll();
                        } else {
                            comments = new Gson().fromJson(jsonObject.getAsJsonArray("comments"), new TypeToken<List<Comment>>() {
                            }.getType());
                            for (Comment comment : comments) {
                                commonRecyclerScreen.iwRecyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.COMMENT, comment));
                                if (comment.getReplies() != null && comment.getReplies().size() != 0) {
                                    List<Comment> replies = comment.getReplies();
                                    // Caps the preview, e.g. 5 replies with maxPreviewReplies 2
                                    // adds only the first two as COMMENT_REPLY rows right after
                                    // their comment.
                                    if (replies.size() > maxPreviewReplies) {
                                        replies = comment.getReplies().subList(0, maxPreviewReplies);
                                    }
                                    for (Comment reply : replies) {
                                        commonRecyclerScreen.iwRecyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.COMMENT_REPLY, reply));
                                    }
                                }
                            }
                            // A whole-list refresh, since a page adds an unknown number of comment
                            // and reply rows.
                            postCommentAdapter.notifyDataSetChanged();
                            commonRecyclerScreen.setScreen(CommonRecyclerScreen.ScreenMode.DONE);
                            commonRecyclerScreen.increaseLoadedPageValue();
                            // Stops on an empty page or one whose size equals total_comments, e.g.
                            // total 7 and a page of 7. Otherwise the next page is requested at
                            // once, e.g. a page of 10 out of 25, so all comments load without
                            // scrolling.
                            if (comments.size() == 0 || comments.size() == jsonObject.get("total_comments").getAsInt()) {
                                areAllPagesLoaded = true;
                            } else {
                                loadPage();
                            }
                        }
                    } else {
                        // A null response or body counts as a failed call: unlock, notify, then
                        // offer RETRY.
                        commonRecyclerScreen.releaseLoadLock();
                        Toast.makeText(PostCommentActivity.this, getString(R.string.error_call_fail), Toast.LENGTH_SHORT).show();
                        commonRecyclerScreen.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                    }
                }

                @Override
                public void failure(RetrofitError e) {
                    if (requestScreen != commonRecyclerScreen) {
                        return;
                    }
                    Toast.makeText(PostCommentActivity.this, getString(R.string.error_load_orders), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    commonRecyclerScreen.releaseLoadLock();
                    commonRecyclerScreen.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                }
            });
        } else {
            commonRecyclerScreen.releaseLoadLock();
            commonRecyclerScreen.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
        }
    }

    @Override
    public void onBackPressed() {
        // The caller reads the post id, list index and the JSON of comments submitted here from
        // this intent.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_POST_ID, fetchedPost.getId());
        intent.putExtra(UPDATE_INDEX, fetchedPostIndex);
        intent.putExtra(SUBMITTED_COMMENTS, new Gson().toJson(newlySubmittedReplies));
        setResult(RESULT_UPDATE_REQUIRE_UPDATE, intent);
        finish();
    }

    public void onViewRepliesClicked(Comment comment, int adapterIndex, boolean
            openKeyboard) {
        // Passes REQUIRE_UPDATE so the replies screen's result comes back to onActivityResult.
        AllPostCommentReplyActivity.launchAllPostRepliesScreen(this, fetchedPost.getId(), comment, adapterIndex, openKeyboard, REQUIRE_UPDATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        // A result from the replies screen carrying RESULT_UPDATE_REQUIRE_UPDATE triggers a full
        // reload through fetchData.
        if (requestCode == REQUIRE_UPDATE) {
            if (resultCode == RESULT_UPDATE_REQUIRE_UPDATE) {
                returnIntent.getBooleanExtra(AllRepliesActivity.EXTRA_COMMENT_UPVOTED, false);
                int viewHolderIndex = returnIntent.getIntExtra(UPDATE_INDEX, 0);
                String submittedReplyJson = returnIntent.getStringExtra(SUBMITTED_COMMENTS);
                List<Comment> submittedReplies = new Gson().fromJson(submittedReplyJson, new TypeToken<ArrayList<Comment>>() {
                }.getType());
                fetchData();
            }
        }
    }

}
