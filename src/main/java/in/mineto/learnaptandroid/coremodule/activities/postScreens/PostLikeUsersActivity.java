/*
 * Lists the users who liked a post, received as JSON under "POST". setAdapter builds a fresh
 * recycler screen and MyPostsAdapter, shows LOADING and calls loadPage. loadPage requests pages
 * one after another and appends each page as POSTS_USER_LIKE rows. Retry and swipe-to-refresh both
 * rerun setAdapter from scratch. readIntent must run before setAdapter because loadPage reads the
 * post id, and setAdapter before setClickListener, which attaches listeners to the screen
 * setAdapter created.
 */
package in.mineto.learnaptandroid.coremodule.activities.postScreens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.homescreen.UserProfileActivity;
import in.mineto.learnaptandroid.coremodule.adapters.MyPostsAdapter;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.Post;
import in.mineto.learnaptandroid.coremodule.models.PostLikeUser;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.CommonRecyclerScreen;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostLikeUsersActivity extends AppCompatActivity {

    LinearLayout relativeHeader, rlHomeText, llError;
    RelativeLayout rlIconHolder;
    ImageView imageViewButtonUp, imgError;
    TextView tvError;
    Button bnError;
    ProgressBar progressBar;
    Activity activity;
    /**
     * Replaced on each setAdapter call; loadPage callbacks compare against it to ignore stale
     * responses.
     */
    private CommonRecyclerScreen crs;
    private MyPostsAdapter adapter;
    private Post post;
    /**
     * Holds only the last fetched page, overwritten on each success.
     */
    private List<PostLikeUser> postLikeUser;

    public Activity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_like_users);
        bindViews();
        readIntent();
        setAdapter();
        setClickListener();
    }

    private void setAdapter() {
        // Hidden at every setup and shown only when the check in loadPage fails.
        llError.setVisibility(View.GONE);
        crs = CommonRecyclerScreen.setupWithActivity(PostLikeUsersActivity.this);
        adapter = new MyPostsAdapter(PostLikeUsersActivity.this, crs.iwRecyclerItems);
        crs.attachAdapter(adapter);
        crs.setScreen(CommonRecyclerScreen.ScreenMode.LOADING);
        loadPage();
    }

    private void loadPage() {
        if (ForTrainertUtil.isDataAdapterOn(PostLikeUsersActivity.this, null)) {
            crs.lockOnLoad();
            // Captured so a response that arrives after setAdapter has replaced crs is discarded.
            final CommonRecyclerScreen requestScreen = crs;
            // Asks for the page after those already loaded, e.g. page 1 on a fresh screen after 0
            // loaded pages.
            RetrofitHelper.getRetrofitService(PostLikeUsersActivity.this).getPostLikeUser(post.getId(), crs.getLoadedPagesCount() + 1, CommonRecyclerScreen.PER_PAGE, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    if (requestScreen != crs) {
                        return;
                    }
                    if (response != null && jsonObject != null) {
                        // No likes at all hides every state view and stops.
                        if (jsonObject.get("total_entries").getAsInt() == 0) {
                            crs.hideAll();
                        } else {
                            postLikeUser = new Gson().fromJson(jsonObject.getAsJsonArray("like_users"), new TypeToken<List<PostLikeUser>>() {
                            }.getType());
                            crs.iwRecyclerItems.addAll(IWRecyclerItem.generate(IWRecyclerItem.ItemType.POSTS_USER_LIKE, postLikeUser));
                            adapter.notifyDataSetChanged();
                            crs.setScreen(CommonRecyclerScreen.ScreenMode.DONE);
                            crs.increaseLoadedPageValue();
                            // Keeps requesting while the last page was non-empty and its size
                            // differs from crs.getTotalEntries(), e.g. a page of 20 with a total
                            // of 45 loads the next page immediately.
                            if (postLikeUser.size() != 0 && postLikeUser.size() != crs.getTotalEntries()) {
                                loadPage();
                            }
                        }
                    } else {
                        // A null response or body is treated as a failed call: unlock, hide the
                        // progress bar, notify, then offer RETRY.
                        crs.releaseLoadLock();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(PostLikeUsersActivity.this, getString(R.string.error_call_fail), Toast.LENGTH_SHORT).show();
                        crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                    }
                }

                @Override
                public void failure(RetrofitError e) {
                    if (requestScreen != crs) {
                        return;
                    }
                    Toast.makeText(PostLikeUsersActivity.this, getString(R.string.error_load_orders), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    crs.releaseLoadLock();
                    crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                }
            });
        } else {
            // When the check fails, the error layout is shown alongside the RETRY state and no
            // request is sent.
            llError.setVisibility(View.VISIBLE);
            crs.releaseLoadLock();
            crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
        }
    }

    private void bindViews() {
        relativeHeader = findViewById(R.id.relative_header);
        rlIconHolder = findViewById(R.id.rl_icon_holder);
        imageViewButtonUp = findViewById(R.id.imageView_buttonUp);
        rlHomeText = findViewById(R.id.rl_home_text);
        llError = findViewById(R.id.ll_error);
        imgError = findViewById(R.id.img_error);
        tvError = findViewById(R.id.tv_error);
        bnError = findViewById(R.id.bn_error);
        progressBar = findViewById(R.id.progressBar);
    }

    private void readIntent() {
        post = new Gson().fromJson(getIntent().getStringExtra("POST"), Post.class);
    }


    private void setClickListener() {
        rlIconHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        crs.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry rebuilds the screen and adapter and starts again from the first page.
                setAdapter();
            }
        });

        crs.setSwipeListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh also rebuilds everything rather than reloading in place.
                setAdapter();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void getUserProfile(int userId) {
        // Opens the profile of the given user, passing the id under "user_id".
        Intent intent = new Intent(this, UserProfileActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }


}
