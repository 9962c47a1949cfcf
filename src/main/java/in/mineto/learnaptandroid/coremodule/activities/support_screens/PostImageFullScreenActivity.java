/*
 * Shows one post's image full screen, with a tap-toggled overlay holding its title, its
 * description and a footer for like, comment and share. The post arrives as JSON in the launching
 * intent and is kept in the post field. Every action reads that field, and the vote callbacks and
 * the comment result change it before the counters are redrawn. Taps on the zoomable image or its
 * holder show or hide the overlay through paired fade and slide animations. The lockOnZoom flag,
 * set while the overlay fades, makes such taps do nothing until the running fade ends.
 */
package in.mineto.learnaptandroid.coremodule.activities.support_screens;

import android.content.Context;
import android.content.Intent;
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

import static android.graphics.Typeface.BOLD;

public class PostImageFullScreenActivity extends AppCompatActivity {
    Context context;
    Post post;
    /**
     * Position passed in by the caller under updateIndex, defaulting to 0. It is forwarded to the
     * comment screen as viewHolderIndex and is not changed here.
     */
    private int updateIndex;
    Animation floatUp,floatDown;
    Animation animSlideInFromTop,animSlideInFromBottom,animSlideOutFromBottom,animSlideOutFromTop,animFadeInOverlay,animFadeOutOverlay;
    Animation animFadeInWhiteBG,animfadeOutWhiteBG;

    ImageView imageViewLike;

    PhotoView photoView;
    RelativeLayout relativeFullImageHolder,relativeOverlay,relativeHeader;
    TextView textView_title,tvPostLike,tvPostComment;
    TextView textViewDesc,textViewLike;
    ProgressBar progressbar;
    View viewWhiteBG;
    LinearLayout llFooter,llLike,llComment,llShare;


    LinearLayout llFooterLike,llFooterComment;
    /**
     * Scratch count of the comments returned by the comment screen, reset to zero for each result
     * before counting.
     */
    private int counter;
    /**
     * Set before a vote request is sent and cleared in both its success and failure callbacks, so
     * further taps on the like button while a request is pending are ignored.
     */
    private boolean voteInProgress;
    /**
     * Request code for the comment screen; onActivityResult acts only on results carrying this
     * code.
     */
    private final int REQUIRE_UPDATE=1;

    /**
     * Looks up the views from the layout set in onCreate. It must run after setContentView and
     * before anything else touches these fields, or they stay null.
     */
    private void bindViews(){
        photoView = findViewById(R.id.photo_view);
        relativeFullImageHolder=findViewById(R.id.relative_fullimage_holder);
        relativeOverlay=findViewById(R.id.relative_overlay);
        relativeHeader=findViewById(R.id.relative_header);
        textView_title=findViewById(R.id.textView_title);
        textViewDesc=findViewById(R.id.textView_desc);
        progressbar=findViewById(R.id.progressbar);
        viewWhiteBG=findViewById(R.id.viewWhiteBG);
        llFooter=findViewById(R.id.ll_footer);
        llLike=findViewById(R.id.ll_like);
        llComment=findViewById(R.id.ll_comment);
        llShare=findViewById(R.id.ll_share);
        llFooterLike=findViewById(R.id.ll_footer_like);
        tvPostLike=findViewById(R.id.tv_post_like);
        llFooterComment=findViewById(R.id.ll_footer_comment);
        tvPostComment=findViewById(R.id.tv_post_comment);
        imageViewLike=findViewById(R.id.img_like);
        textViewLike=findViewById(R.id.tv_like);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_image_full_screen);
        context=this;
        bindViews();
        // Animations are loaded before the tap listeners are attached, because a tap shows or
        // hides the overlay with them.
        loadAnimations();
        setTapListener();
        // readIntent fills the post field, so it has to come before getLikeAndCommentCount, which
        // reads the counts from it at once.
        readIntent();
        setOnClickListener();
        getLikeAndCommentCount();
    }

    /**
     * Draws the footer counters from the post. A zero like count hides the like counter and keeps
     * the like icon white; otherwise the counter shows the count, and the icon and label turn blue
     * when the current user has liked the post. INVISIBLE keeps each counter's space in the
     * layout.
     */
    private void getLikeAndCommentCount() {
        // if likes count is 0(Zero), then don't show like counter
        if(post.getLikesCount() == 0){
            llFooterLike.setVisibility(View.INVISIBLE);
           imageViewLike.setColorFilter(getResources().getColor(R.color.white));
            textViewLike.setTextColor(getResources().getColor(R.color.white));
        }
        else{
            llFooterLike.setVisibility(View.VISIBLE);
            if(post.getLiked()) {
                imageViewLike.setColorFilter(getResources().getColor(R.color.google_blue_500));
                textViewLike.setTextColor(getResources().getColor(R.color.google_blue_500));
            }
            else {
                imageViewLike.setColorFilter(getResources().getColor(R.color.white));
                textViewLike.setTextColor(getResources().getColor(R.color.white));
            }
            tvPostLike.setText(String.valueOf(post.getLikesCount()));
        }


        // if Comments count is 0(Zero), then don't show comment counter
        if(post.getCommentsCount() == 0)
            llFooterComment.setVisibility(View.INVISIBLE);
        else {
            llFooterComment.setVisibility(View.VISIBLE);
            tvPostComment.setText(String.valueOf(post.getCommentsCount()));
        }
    }

    private void setOnClickListener() {

        // readIntent may have cut the description to 200 characters; tapping it replaces the
        // shortened text with the full description.
        textViewDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewDesc.setText(post.getDescription());
            }
        });

        llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true asks the comment screen to open the keyboard for writing, while the footer
                // comment counter opens the same screen with false.
                onViewCommentsClicked(post,updateIndex,true);
                llComment.startAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.heart_bubble));
            }
        });

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareIt(post);
                llShare.startAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.heart_bubble));
            }
        });

        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Vote both sends the like or unlike and redraws the counters; its animation runs
                // only after the server answers.
                Vote(context, post);
            }
        });

        llFooterLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the like count opens the list of users who liked the post.
                getAllProfiles(post);
            }
        });

        llFooterComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewCommentsClicked(post,updateIndex,false);
                llFooterComment.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.heart_bubble));
            }
        });
    }


    /**
     * Sends the post as JSON along with the keyboard flag and this screen's index, and starts the
     * comment screen with REQUIRE_UPDATE so that onActivityResult sees its answer.
     */
    public void onViewCommentsClicked(Post post, int viewHolderIndex,boolean openKeyboard) {
        Intent i = new Intent(context, PostCommentActivity.class);
        i.putExtra(PostCommentActivity.EXTRA_OPEN_KEY_BOARD,openKeyboard);
        i.putExtra("POST", new Gson().toJson(post));
        i.putExtra("viewHolderIndex", viewHolderIndex);
        startActivityForResult(i, REQUIRE_UPDATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_UPDATE_REQUIRE_UPDATE from the comments screen changes the count. Any other
        // result leaves the post as it was.
        if (requestCode == REQUIRE_UPDATE && resultCode == PostCommentActivity.RESULT_UPDATE_REQUIRE_UPDATE) {


            int viewHolderIndex = data.getIntExtra("updateIndex", 0);
            String returnedResults = data.getStringExtra(PostCommentActivity.SUBMITTED_COMMENTS);
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<Comment>>() {
            }.getType();
            // The returned extra is a JSON array of Comment objects; the loop below leaves counter
            // equal to its size.
            List<Comment> returnedComments = gson.fromJson(returnedResults, listType);
            counter=0;
            for(int i=0;i<returnedComments.size();i++)
            {
                counter++;
            }

            // update number of comments according comments
            post.setCommentsCount(post.getCommentsCount()+counter);


            // Example: a post with 3 comments and 2 returned comments ends with a count of 5, and
            // the comment counter is shown with the text 5.
            if(post.getCommentsCount() == 0)
                llFooterComment.setVisibility(View.INVISIBLE);
            else {
                llFooterComment.setVisibility(View.VISIBLE);
                tvPostComment.setText(""+post.getCommentsCount());
            }

        }
    }

    /**
     * Toggles the current user's like: a liked post gets downvotePost and an unliked one gets
     * upvotePost. Nothing is sent when ForTrainertUtil.isDataAdapterOn returns false for this
     * screen's context, or while an earlier vote is pending. The post and the counters change only
     * in the success callback, so a failed request leaves the like state as it was and shows a
     * long error toast.
     */
    public void Vote(Context context, final Post post) {
        if (ForTrainertUtil.isDataAdapterOn(this.context, null)) {
            if (voteInProgress) return;
            voteInProgress = true;

            if (post.getLiked()){

                RetrofitHelper.getRetrofitService(context)
                        .downvotePost(post.getId(), new Callback<JsonObject>() {
                            @Override
                            public void success(JsonObject jsonObject, Response response) {
                                voteInProgress = false;
                                post.setLiked(false);
                                // Example: 5 likes, liked, becomes 4 likes, not liked. If the
                                // count reaches 0, refreshLikeAndCommentCount hides the like
                                // counter.
                                post.setLikesCount(post.getLikesCount() - 1);
                                llFooter.setVisibility(View.VISIBLE);
                                tvPostLike.setText(String.valueOf(post.getLikesCount()));

                                llLike.startAnimation(AnimationUtils.loadAnimation(context,
                                        R.anim.heart_bubble));

                                refreshLikeAndCommentCount(post);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                voteInProgress = false;
                                error.printStackTrace();
                                Toast.makeText(context,
                                        getString(R.string.error_fortrainer_application_unexpected),
                                        Toast.LENGTH_LONG).show();
                            }
                        });


            }
            else {
                RetrofitHelper.getRetrofitService(context)
                        .upvotePost(post.getId(), "", new Callback<JsonObject>() {
                            @Override
                            public void success(JsonObject jsonObject, Response response) {
                                voteInProgress = false;
                                post.setLiked(true);
                                // Example: 0 likes becomes 1, so the like counter that was hidden
                                // becomes visible and the icon turns blue.
                                post.setLikesCount(post.getLikesCount() + 1);

                                llLike.startAnimation(AnimationUtils.loadAnimation(context,
                                        R.anim.heart_bubble));

                                refreshLikeAndCommentCount(post);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                voteInProgress = false;
                                error.printStackTrace();
                                Toast.makeText(context,
                                        getString(R.string.error_fortrainer_application_unexpected),
                                        Toast.LENGTH_LONG).show();
                            }
                        });

            }
        }
    }

    /**
     * Applies the same drawing rules as getLikeAndCommentCount, run again after a vote has changed
     * the post's liked flag and like count.
     */
    private void refreshLikeAndCommentCount(Post post) {
        // if likes count is 0(Zero), then don't show like counter
        if(post.getLikesCount() == 0){
            llFooterLike.setVisibility(View.INVISIBLE);
            imageViewLike.setColorFilter(getResources().getColor(R.color.white));
            textViewLike.setTextColor(getResources().getColor(R.color.white));
        }
        else{
            llFooterLike.setVisibility(View.VISIBLE);
            if(post.getLiked()) {
                imageViewLike.setColorFilter(getResources().getColor(R.color.google_blue_500));
                textViewLike.setTextColor(getResources().getColor(R.color.google_blue_500));
            }
            else {
                imageViewLike.setColorFilter(getResources().getColor(R.color.white));
                textViewLike.setTextColor(getResources().getColor(R.color.white));
            }
            tvPostLike.setText(String.valueOf(post.getLikesCount()));
        }

        // if Comments count is 0(Zero), then don't show comment counter
        if(post.getCommentsCount() == 0)
            llFooterComment.setVisibility(View.INVISIBLE);
        else {
            llFooterComment.setVisibility(View.VISIBLE);
            tvPostComment.setText(String.valueOf(post.getCommentsCount()));
        }
    }
    /**
     * Passes the post as JSON under POST to the liked-users screen; no result is asked for.
     */
    public void getAllProfiles(Post post) {
        Intent i = new Intent(context, PostLikeUsersActivity.class);
        i.putExtra("POST", new Gson().toJson(post));
        startActivity(i);
    }
    /**
     * Builds the shared text from the post type. A video shares its YouTube URL. An image shares
     * its title followed by a link made from the app website URL, "/posts/" and the post id. Any
     * other type code matches no case, and nothing is shared.
     */
    public void shareIt(Post post) {
        switch (post.getPostType().getCode()) {
            case VIDEO:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, post.getYoutubeUrl());
                // Request code -1 is negative, so Android delivers no result for the chooser, and
                // onActivityResult is not called for it.
                startActivityForResult(Intent.createChooser(shareIntent, "Share via"), -1);
                break;
            case IMAGE:
                String APP_WEBSITE_URL = RetrofitHelper.appWebsiteUrl(Objects.requireNonNull(context)) + "/posts/" + post.getId();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<b>" + post.getTitle() + "</b>")+ "\nClick here to view more:" + APP_WEBSITE_URL); // Simple text and URL to share
                startActivityForResult(Intent.createChooser(sendIntent, "Share via"), -1);
                break;
        }

    }
    /**
     * Parses the post from the POST extra and reads updateIndex, default 0, then fills in the
     * title, the description and the image.
     */
    private void readIntent() {
        post=new Gson().fromJson(getIntent().getStringExtra("POST"),Post.class);
        updateIndex=getIntent().getIntExtra("updateIndex",0);
        textView_title.setText(post.getTitle());
        if(post.getDescription()!=null) {
            // A description over 200 characters is cut to its first 200 characters and followed by
            // "..show more", 211 characters in all. The bold span from 201 to 211 covers the
            // second dot and "show more". A null description leaves the layout's own text in
            // place.
            if (post.getDescription().length() > 200) {
                SpannableStringBuilder boldishText = new SpannableStringBuilder(post.getDescription().substring(0,200)+"..show more");
                boldishText.setSpan(new StyleSpan(BOLD), 201, 211, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewDesc.setText(boldishText);
            }
            else {
                textViewDesc.setText(post.getDescription());
            }
        }
        // Picasso loads the large image asynchronously into the zoomable view, so the progress bar
        // below is hidden as soon as the request is made.
        Picasso.with(context)
                .load(this.post.getImage().getLargeImageUrl())
                .into(photoView);


        progressbar.setVisibility(View.GONE);
    }

    /**
     * Loads the slide and fade animations once and reuses them on every toggle. The overlay fades
     * set lockOnZoom for their whole run, so showDetails and hideDetails ignore taps meanwhile.
     * The end of each fade sets the overlay's final visibility: VISIBLE after fading in and GONE
     * after fading out. The white background fades only set its visibility when they end.
     */
    private void loadAnimations(){
        animSlideInFromTop = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        animSlideInFromBottom = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        animSlideOutFromBottom=AnimationUtils.loadAnimation(this,R.anim.slide_out_bottom);
        animSlideOutFromTop=AnimationUtils.loadAnimation(this,R.anim.slide_out_top);

        animFadeInOverlay=AnimationUtils.loadAnimation(this,R.anim.fade_in);
        animFadeInOverlay.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lockOnZoom=true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                relativeOverlay.setVisibility(View.VISIBLE);
                lockOnZoom=false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animFadeOutOverlay=AnimationUtils.loadAnimation(this,R.anim.fade_out);
        animFadeOutOverlay.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lockOnZoom=true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                relativeOverlay.setVisibility(View.GONE);
                lockOnZoom=false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animFadeInWhiteBG=AnimationUtils.loadAnimation(this,R.anim.fade_in);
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
        animfadeOutWhiteBG=AnimationUtils.loadAnimation(this,R.anim.fade_out);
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
     * Shared between the overlay fade listeners and showDetails and hideDetails; it is true while
     * an overlay fade is running.
     */
    boolean lockOnZoom=false ;
    /**
     * Both a tap on the zoomable image and a click on its holder toggle the overlay.
     */
    private void setTapListener() {

        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                toggleOverLay();
            }
        });
        relativeFullImageHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOverLay();
            }
        });

    }

    /**
     * Any visibility other than VISIBLE, such as GONE or INVISIBLE, counts as hidden and leads to
     * showDetails.
     */
    private void toggleOverLay(){
        if(relativeOverlay.getVisibility()!=View.VISIBLE)
            showDetails();
        else
            hideDetails();
    }

    private void showDetails() {

        if(relativeOverlay!=null&& relativeOverlay.getVisibility()!=View.VISIBLE&& !lockOnZoom){
            // The overlay and the white background are made visible before their fade-in starts,
            // so the animation is drawn rather than running on a hidden view.
            relativeOverlay.setVisibility(View.VISIBLE);
            viewWhiteBG.setVisibility(View.VISIBLE);
            relativeOverlay.startAnimation(animFadeInOverlay);
            relativeHeader.startAnimation(animSlideInFromTop);
            llFooter.startAnimation(animSlideInFromBottom);
            viewWhiteBG.startAnimation(animFadeInWhiteBG);
        }

    }


    /**
     * Only starts the slide and fade-out animations. The overlay and the white background become
     * GONE in the fade-out listeners when those animations end, so they stay visible while fading.
     */
    private void hideDetails() {

        if(relativeOverlay!=null&& relativeOverlay.getVisibility()!=View.GONE&& !lockOnZoom){
            relativeOverlay.startAnimation(animFadeOutOverlay);
            relativeHeader.startAnimation(animSlideOutFromTop);
            llFooter.startAnimation(animSlideOutFromBottom);
            viewWhiteBG.startAnimation(animfadeOutWhiteBG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
