/*
 * Shows one post as a zoomable full-screen image, with a tap-toggled overlay that carries its
 * title, description, like and comment counts and like, comment and share actions. onCreate binds
 * the views, then reads the intent; when the launch is flagged as coming from a notification, it
 * fetches the post by id and fills the screen once the response arrives. The click handlers, the
 * vote callbacks and onActivityResult all read and update the shared post field in place, then
 * redraw the footer counts from it. The overlay animations set lockOnZoom while they run, so
 * showDetails and hideDetails ignore taps until the current transition ends.
 */
package in.mineto.learnaptandroid.coremodule.activities.Paytm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivity;
import in.mineto.learnaptandroid.coremodule.activities.postScreens.PostLikeUsersActivity;
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.Post;
import in.mineto.learnaptandroid.coremodule.models.PostType;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class WebViewShowActivity extends AppCompatActivity {


    /**
     * Set to this activity in onCreate; the Picasso loads, the intents and the click animations
     * use it as their Context.
     */
    Context context;
    TextView textViewTitle, textViewDesc;
    LinearLayout llFooterLike, llFooterComment;
    LinearLayout llFooter, llLike, llComment, llShare;
    TextView tvPostLike, tvPostComment;
    TextView tvLike;
    RelativeLayout relativeOverlay, relativeHeader, relativeThumbOverlay;
    ProgressBar progressbar;
    View viewWhiteBG;

    ImageView imgLike;

    PhotoView photoView;

    /**
     * Loaded once in loadAnimations; the overlay and white-background fades carry listeners that
     * change visibility when they end.
     */
    Animation animSlideInFromTop, animSlideInFromBottom, animSlideOutFromTop, animSlideOutFromBottom, animFadeInOverlay, animFadeOutOverlay, animFadeInWhiteBG, animfadeOutWhiteBG, floatUp, floatDown;

    /**
     * Set only in the getPostInfo success callback; the click handlers, the vote callbacks and
     * onActivityResult read and update this one instance.
     */
    private Post post;
    /**
     * Rebuilt in onActivityResult as the number of comments returned by the comment screen.
     */
    private int counter;
    /**
     * True while a like or unlike request is pending, so that further taps in Vote return at once
     * until success or failure resets it.
     */
    private boolean voteInProgress;
    RelativeLayout relativeFullimageHolder;
    /**
     * Request code for the comment screen; onActivityResult acts on a result only when the request
     * code equals it.
     */
    private final int REQUIRE_UPDATE = 1;
    /**
     * Read from the FROM_NOTIFICATION extra; the post is fetched only when it is true.
     */
    private boolean isNotification = false;
    /**
     * When true, the comment screen opens as soon as the fetched post has been bound.
     */
    private boolean shouldOpenCommentActivity = false;
    /**
     * Parsed from the POST_ID string extra and used as the id for getPostInfo.
     */
    private int postId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_show);


        context = this;

        // Views are bound before readIntent because the fetch callback writes into them, and
        // animations are loaded before listeners that start them.
        bindViews();
        readIntent();
        loadAnimations();
        setTapListener();
        setOnClickListener();
    }

    private void bindViews() {
        viewWhiteBG = findViewById(R.id.viewWhiteBG);
        relativeFullimageHolder = findViewById(R.id.relative_fullimage_holder);
        photoView = findViewById(R.id.photo_view);
        progressbar = findViewById(R.id.progressbar);
        relativeOverlay = findViewById(R.id.relative_overlay);
        relativeThumbOverlay = findViewById(R.id.relative_video_thumb_overlay);
        relativeHeader = findViewById(R.id.relative_header);
        textViewTitle = findViewById(R.id.textView_title);
        textViewDesc = findViewById(R.id.textView_desc);
        llFooterLike = findViewById(R.id.ll_footer_like);
        tvPostLike = findViewById(R.id.tv_post_like);
        llFooterComment = findViewById(R.id.ll_footer_comment);
        tvPostComment = findViewById(R.id.tv_post_comment);
        llFooter = findViewById(R.id.ll_footer);
        llLike = findViewById(R.id.ll_like);
        imgLike = findViewById(R.id.img_like);
        tvLike = findViewById(R.id.tv_like);
        llComment = findViewById(R.id.ll_comment);
        llShare = findViewById(R.id.ll_share);


    }

    /**
     * Reads the launch flags and post id; for a notification launch it requests the post, then
     * binds data and counts and optionally opens comments in the success callback.
     */
    private void readIntent() {
        isNotification = getIntent().getBooleanExtra("FROM_NOTIFICATION", false);
        shouldOpenCommentActivity = getIntent().getBooleanExtra("FROM_NOTIFICATION_SHOULD_OPEN_COMMENT_ACTIVITY", false);
        String p = getIntent().getStringExtra("POST_ID");
        // POST_ID must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException on anything else.
        postId = Integer.parseInt(p);
        if (isNotification) {
            RetrofitHelper.getRetrofitService(this).getPostInfo(postId, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    // Gson maps the JSON response onto a Post, replacing the field the click
                    // handlers read.
                    post = new Gson().fromJson(jsonObject, Post.class);

                    bindData();
                    getLikeAndCommentCount();

                    if (shouldOpenCommentActivity)
                        openCommentActivity(post, 0, false);

                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(WebViewShowActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    // Without the post there is nothing to show or act on.
                    finish();
                }
            });

        }

    }

    /**
     * Fills the title and description, starts the image load and hides the progress bar; a null
     * description leaves the description view as it was.
     */
    private void bindData() {
        textViewTitle.setText(post.getTitle());
        if (post.getDescription() != null) {
            if (post.getDescription().length() > 200) {

                /* Truncate the description and bold the "show more" suffix */
                String textStringObject = "..show more";
                // A 250-character description becomes its first 200 characters plus the
                // 11-character suffix, 211 characters in total.
                String newDesc = post.getDescription().substring(0, 200) + textStringObject;
                SpannableStringBuilder descriptionStringBuilder = new SpannableStringBuilder(newDesc);
                // Indices 201 to 210 are bolded, which covers the suffix from its second dot
                // onward; the first dot sits at index 200.
                descriptionStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 201, 211, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewDesc.setText(descriptionStringBuilder);

            } else {
                textViewDesc.setText(post.getDescription());
            }
        }
        loadImage();
        progressbar.setVisibility(View.GONE);
    }

    /**
     * Video posts show the play overlay over the YouTube thumbnail; every other post type loads
     * the large image URL with the overlay hidden.
     */
    private void loadImage() {

        if (post.getPostType().getCode().equals(PostType.PostTypeCode.VIDEO)) {

            relativeThumbOverlay.setVisibility(View.VISIBLE);
            Picasso.with(context).load(post.getYoutubeImageUrl()).into(photoView);
        } else {
            relativeThumbOverlay.setVisibility(View.GONE);
            Picasso.with(context).load(post.getImage().getLargeImageUrl()).into(photoView);
        }


    }

    /**
     * Draws the footer from the fetched post: a zero count hides its footer item with INVISIBLE,
     * keeping its layout space, and the like button is blue only when the user has liked it.
     */
    private void getLikeAndCommentCount() {
        if (post.getLikesCount() == 0) {
            llFooterLike.setVisibility(View.INVISIBLE);
            imgLike.setColorFilter(getResources().getColor(R.color.white));
            tvLike.setTextColor(getResources().getColor(R.color.white));
        } else {
            llFooterLike.setVisibility(View.VISIBLE);
            if (post.getLiked()) {
                imgLike.setColorFilter(getResources().getColor(R.color.google_blue_500));
                tvLike.setTextColor(getResources().getColor(R.color.google_blue_500));
            } else {
                imgLike.setColorFilter(getResources().getColor(R.color.white));
                tvLike.setTextColor(getResources().getColor(R.color.white));
            }
            // The count is set only in this branch, so with zero likes the hidden label keeps
            // whatever text it had.
            tvPostLike.setText(String.valueOf(post.getLikesCount()));
        }
        if (post.getCommentsCount() == 0) {
            llFooterComment.setVisibility(View.INVISIBLE);
        } else {
            llFooterComment.setVisibility(View.VISIBLE);
            tvPostComment.setText(String.valueOf(post.getCommentsCount()));
        }
    }

    private void loadAnimations() {
        animSlideInFromTop = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        animSlideInFromBottom = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        animSlideOutFromBottom = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        animSlideOutFromTop = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
        animFadeInOverlay = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        // While the overlay fades in, lockOnZoom blocks further show and hide calls; the listener
        // sets the overlay VISIBLE on finish.
        animFadeInOverlay.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lockOnZoom = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                relativeOverlay.setVisibility(View.VISIBLE);
                lockOnZoom = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animFadeOutOverlay = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        // The fade-out is the only place the overlay becomes GONE, and that happens when the
        // animation ends; until then toggleOverLay still sees it as visible.
        animFadeOutOverlay.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lockOnZoom = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                relativeOverlay.setVisibility(View.GONE);
                lockOnZoom = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The white background uses its own Animation instances so that its listeners do not fire
        // the overlay's lockOnZoom changes.
        animFadeInWhiteBG = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animFadeInWhiteBG.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewWhiteBG.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animfadeOutWhiteBG = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        animfadeOutWhiteBG.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewWhiteBG.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Shared by the overlay fade listeners and showDetails/hideDetails; true from the start to the
     * end of an overlay fade.
     */
    boolean lockOnZoom = false;

    /**
     * Taps on the zoomable image and on its holder both toggle the overlay, so a tap anywhere on
     * the image area shows or hides the details.
     */
    private void setTapListener() {
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                toggleOverLay();

            }
        });
        relativeFullimageHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOverLay();
            }
        });
    }

    private void playVideo() {
        ForTrainertUtil.playVideoForYoutubeID(context, post.getYoutubeVideoId());
    }

    /**
     * Chooses by current visibility: anything other than VISIBLE leads to showDetails, VISIBLE
     * leads to hideDetails.
     */
    private void toggleOverLay() {
        if (relativeOverlay.getVisibility() != View.VISIBLE)
            showDetails();
        else
            hideDetails();
    }

    /**
     * Makes the overlay and white background visible before animating, so the fade-in is seen; the
     * checks skip the call when already visible or while a fade runs.
     */
    private void showDetails() {
        if (relativeOverlay != null)
            if (relativeOverlay.getVisibility() != View.VISIBLE)
                if (!lockOnZoom) {
                    relativeOverlay.setVisibility(View.VISIBLE);
                    viewWhiteBG.setVisibility(View.VISIBLE);
                    relativeOverlay.startAnimation(animFadeInOverlay);
                    relativeHeader.startAnimation(animSlideInFromTop);
                    llFooter.startAnimation(animSlideInFromBottom);
                    viewWhiteBG.startAnimation(animFadeInWhiteBG);
                }
    }

    /**
     * Starts the slide-out and fade-out animations only; the overlay and background become GONE in
     * their end listeners.
     */
    private void hideDetails() {
        if (relativeOverlay != null)
            if (relativeOverlay.getVisibility() != View.GONE)
                if (!lockOnZoom) {
                    relativeOverlay.startAnimation(animFadeOutOverlay);
                    relativeHeader.startAnimation(animSlideOutFromTop);
                    llFooter.startAnimation(animSlideOutFromBottom);
                    viewWhiteBG.startAnimation(animfadeOutWhiteBG);
                }
    }

    private void setOnClickListener() {
        // Tapping the truncated description swaps in the full text; there is no path back to the
        // shortened form.
        textViewDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textViewDesc.setText(post.getDescription());
            }
        });
        llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the comment screen with the keyboard up; the footer comment count instead
                // opens it with the keyboard down.
                openCommentActivity(post, 0, true);
                llComment.startAnimation(AnimationUtils.loadAnimation(context, R.anim.heart_bubble));
            }
        });

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareIt(post);
                llShare.startAnimation(AnimationUtils.loadAnimation(context, R.anim.heart_bubble));
            }
        });

        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a like or unlike for the current post depending on its liked flag.
                Vote(context, post);
            }
        });
        llFooterLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the like count lists the users who liked the post.
                getAllProfiles(post);
            }
        });
        llFooterComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentActivity(post, 0, false);
                llFooterComment.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.heart_bubble));
            }
        });

        relativeThumbOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForTrainertUtil.playVideoForYoutubeID(context, post.getYoutubeVideoId());
            }
        });

    }

    /**
     * Hands the post to the comment screen as JSON together with the index and keyboard flag,
     * using REQUIRE_UPDATE so the returned comments reach onActivityResult.
     */
    public void openCommentActivity(Post post, int index, boolean openKeyboard) {
        Intent intent = new Intent(context, PostCommentActivity.class);
        intent.putExtra(PostCommentActivity.EXTRA_OPEN_KEY_BOARD, openKeyboard);
        intent.putExtra("POST", new Gson().toJson(post));
        intent.putExtra("viewHolderIndex", index);
        startActivityForResult(intent, REQUIRE_UPDATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_UPDATE_REQUIRE_UPDATE from the comment screen carries the newly submitted comments
        // as a JSON list.
        if (requestCode == REQUIRE_UPDATE && resultCode == PostCommentActivity.RESULT_UPDATE_REQUIRE_UPDATE) {
            data.getIntExtra("updateIndex", 0);
            String comments = data.getStringExtra(PostCommentActivity.SUBMITTED_COMMENTS);
            Type listType = new TypeToken<ArrayList<Comment>>() {
            }.getType();
            // Gson parses the extra into a list of Comment using the TypeToken's generic type.
            List<Comment> comment = new Gson().fromJson(comments, listType);
            counter = 0;
            for (int i = 0; i < comment.size(); i++) {
                counter = counter + 1;
            }
            // The loop leaves counter equal to the list size, so a post with 3 comments and 2
            // submitted shows 5.
            post.setCommentsCount(post.getCommentsCount() + counter);
            if (post.getCommentsCount() == 0) {
                llFooterComment.setVisibility(View.INVISIBLE);
            } else {
                llFooterComment.setVisibility(View.VISIBLE);
                tvPostComment.setText("" + post.getCommentsCount());
            }

        }
    }

    /**
     * Runs only when ForTrainertUtil.isDataAdapterOn passes; otherwise the tap does nothing.
     */
    public void Vote(final Context context, final Post post) {
        if (ForTrainertUtil.isDataAdapterOn(this.context, null)) {
            if (voteInProgress) return;
            voteInProgress = true;
            // A liked post is downvoted and an unliked one upvoted; local state changes only after
            // the server reports success.
            if (post.getLiked()) {
                RetrofitHelper.getRetrofitService(context)
                        .downvotePost(post.getId(), new Callback<JsonObject>() {
                            @Override
                            public void success(JsonObject jsonObject, Response response) {
                                voteInProgress = false;
                                post.setLiked(false);
                                // For example, a liked post with 4 likes becomes unliked with 3
                                // after a successful downvote.
                                post.setLikesCount(post.getLikesCount() - 1);
                                llFooter.setVisibility(View.VISIBLE);
                                tvPostLike.setText(String.valueOf(post.getLikesCount()));
                                llLike.startAnimation(AnimationUtils.loadAnimation(context, R.anim.heart_bubble));
                                refreshLikeAndCommentCount(post);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // On failure the flag is cleared so the user can retry, and the
                                // post's liked state and count stay unchanged.
                                voteInProgress = false;
                                error.printStackTrace();
                                Toast.makeText(context, getString(R.string.error_fortrainer_application_unexpected), Toast.LENGTH_LONG).show();
                            }
                        });

            } else {
                RetrofitHelper.getRetrofitService(context)
                        .upvotePost(post.getId(), "", new Callback<JsonObject>() {
                            @Override
                            public void success(JsonObject jsonObject, Response response) {
                                voteInProgress = false;
                                post.setLiked(true);
                                // For example, an unliked post with 4 likes becomes liked with 5.
                                post.setLikesCount(post.getLikesCount() + 1);
                                llLike.startAnimation(AnimationUtils.loadAnimation(context, R.anim.heart_bubble));
                                refreshLikeAndCommentCount(post);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                voteInProgress = false;
                                error.printStackTrace();
                                Toast.makeText(context, getString(R.string.error_fortrainer_application_unexpected), Toast.LENGTH_LONG).show();
                            }
                        });

            }
        }

    }



    /**
     * Redraws the footer after a vote; unlike getLikeAndCommentCount it colours the like button
     * blue whenever the count is above zero, without reading getLiked.
     */
    private void refreshLikeAndCommentCount(Post post) {
        if (post.getLikesCount() == 0) {
            llFooterLike.setVisibility(View.INVISIBLE);
            imgLike.setColorFilter(getResources().getColor(R.color.white));
            tvLike.setTextColor(getResources().getColor(R.color.white));
        } else {
            llFooterLike.setVisibility(View.VISIBLE);
            imgLike.setColorFilter(getResources().getColor(R.color.google_blue_500));
            tvLike.setTextColor(getResources().getColor(R.color.google_blue_500));
            tvPostLike.setText(String.valueOf(post.getLikesCount()));
        }
        if (post.getCommentsCount() == 0) {
            llFooterComment.setVisibility(View.INVISIBLE);
        } else {
            llFooterComment.setVisibility(View.VISIBLE);
            tvPostComment.setText(String.valueOf(post.getCommentsCount()));
        }
    }

    /**
     * Passes the post as JSON so the like list screen can identify it.
     */
    public void getAllProfiles(Post post) {
        Intent showAll = new Intent(context, PostLikeUsersActivity.class);
        showAll.putExtra("POST", new Gson().toJson(post));
        startActivity(showAll);
    }

    /**
     * Only IMAGE and VIDEO posts share; the switch has no default, so other types do nothing.
     */
    public void shareIt(Post post) {
        switch (post.getPostType().getCode()) {
            case IMAGE:
                // For example, a post with id 42 is shared as the website base URL followed by
                // /posts/42.
                String postUrl = RetrofitHelper.appWebsiteUrl(Objects.requireNonNull(context)) + "/posts/" + post.getId();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<b>" + post.getTitle() + "</b>") + "\nClick here to view more:" + postUrl);
                // A negative request code makes startActivityForResult behave like startActivity,
                // so no result comes back from the chooser.
                startActivityForResult(Intent.createChooser(shareIntent, "Share via"), -1);
                break;
            case VIDEO:
                Intent shareIntent2 = new Intent(Intent.ACTION_SEND);
                shareIntent2.setType("text/plain");
                shareIntent2.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                // Video posts share the YouTube URL alone, with no title.
                shareIntent2.putExtra(Intent.EXTRA_TEXT, post.getYoutubeUrl());
                startActivityForResult(Intent.createChooser(shareIntent2, "Share via"), -1);
                break;


        }


    }


    /**
     * Does nothing beyond the default; counts are not reloaded when returning to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }






    /**
     * Defers to the default behaviour, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
