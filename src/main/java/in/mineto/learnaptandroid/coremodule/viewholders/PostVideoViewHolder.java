/*
 * Renders one video post in the feed. It shows the post text, counts and a collapsible
 * description, plus a thumbnail that starts playback of the post's YouTube video when tapped. The
 * constructor caches child views through bindViews. bindItem stores the context, binds the text
 * and counts, then calls loadImage, which reads that stored context for Picasso. All listeners are
 * installed only when the post is non-null, and each one forwards to the PostFragment or
 * ForTrainertUtil with the post and position captured at bind time.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.main_tabs.post_tab.PostAdapter;
import in.mineto.learnaptandroid.coremodule.main_tabs.post_tab.PostFragment;
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.Post;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;

import java.util.Objects;

public class PostVideoViewHolder extends RecyclerView.ViewHolder {

    LinearLayout llTopHolder;
    RelativeLayout relativeItemHeaderHolder;
    View shadowView;
    CardView cardView;
    ImageView imgRetry, imageView_image_thumb, imageViewLike;
    RelativeLayout relative_thumbOverlay;
    ProgressBar progressBar;
    TextView textViewTitle, textViewTime, textViewDesc, textViewLike;
    private TextView tvPostLike, tvPostComment, tvPostShare;
    private LinearLayout llLike, llComment, llShare;
    private LinearLayout llFooterLike, llFooterComment, llFooterShare;
    RelativeLayout relativeHeaderHolder;
    private Comment comment;
    Context context;
    Post thisPost;
    PostAdapter postAdapter;
    /**
     * Collapsed preview length. bindItem sets it to 200, and both the truncation and the click
     * toggle read it.
     */
    private int previewLimit;

    /**
     * Child views are looked up once here. The adapter is only kept as a reference.
     */
    public PostVideoViewHolder(View itemView, PostAdapter adapter) {
        super(itemView);
        bindViews(itemView);
        postAdapter = adapter;
    }

    private void bindViews(View itemView) {

        // Header
        relativeItemHeaderHolder = itemView.findViewById(R.id.relativeItemHeaderHolder);
        llTopHolder = itemView.findViewById(R.id.ll_top_holder);
        cardView = itemView.findViewById(R.id.cardView_item);

        // Image Thumb
        imageView_image_thumb = itemView.findViewById(R.id.imageView_image_thumb);
        progressBar = itemView.findViewById(R.id.progressBar);
        // The tappable overlay uses the video layout's own overlay ID, not the one used by image
        // posts.
        relative_thumbOverlay = itemView.findViewById(R.id.relative_video_thumb_overlay);
        imgRetry = itemView.findViewById(R.id.img_retry);

        //Content
        textViewTitle = itemView.findViewById(R.id.textView_itemTitle);
        textViewTime = itemView.findViewById(R.id.textView_itemTime);
        textViewDesc = itemView.findViewById(R.id.textView_itemDesc);
        llFooterLike = itemView.findViewById(R.id.ll_footer_like);
        llFooterComment = itemView.findViewById(R.id.ll_footer_comment);
        llLike = itemView.findViewById(R.id.ll_like);
        llComment = itemView.findViewById(R.id.ll_comment);
        llShare = itemView.findViewById(R.id.ll_share);
        tvPostLike = itemView.findViewById(R.id.tv_post_like);
        tvPostComment = itemView.findViewById(R.id.tv_post_comment);

        shadowView = itemView.findViewById(R.id.viewShadow);
        imageViewLike = itemView.findViewById(R.id.img_like);
        textViewLike = itemView.findViewById(R.id.tv_like);

    }

    /**
     * Rebinds a recycled holder to one post. Colours, visibility and listeners are all
     * overwritten, so state from an earlier post does not leak through.
     */
    public void bindItem(final Context context, final Post post, final int itemPosition, final PostFragment postFragment) {

        // Must be set before loadImage, which passes this field, not the parameter, to Picasso.
        this.context = context;
        previewLimit = 200;

        if (post != null) {

            thisPost = post;

            textViewTitle.setText(post.getTitle());
            // Provisional text only: the description block below sets the final text, or hides the
            // view when the description is null.
            textViewDesc.setText(post.getDescription());
            textViewTime.setText(post.getCreatedAt() + ".");

            // Zero likes makes the footer INVISIBLE, which keeps its layout space, and resets the
            // colours to gray. Otherwise the colour follows getLiked(), and the count is written
            // only in this branch.
            if (post.getLikesCount() == 0) {
                llFooterLike.setVisibility(View.INVISIBLE);
                imageViewLike.setColorFilter(context.getResources().getColor(R.color.google_gray_600));
                textViewLike.setTextColor(context.getResources().getColor(R.color.google_gray_600));
            } else {
                llFooterLike.setVisibility(View.VISIBLE);
                if (post.getLiked()) {
                    imageViewLike.setColorFilter(context.getResources().getColor(R.color.google_blue_500));
                    textViewLike.setTextColor(context.getResources().getColor(R.color.google_blue_500));
                } else {
                    imageViewLike.setColorFilter(context.getResources().getColor(R.color.google_gray_600));
                    textViewLike.setTextColor(context.getResources().getColor(R.color.google_gray_600));
                }
                tvPostLike.setText(String.valueOf(post.getLikesCount()));
            }

            // A zero comment count hides the footer while keeping its space. The count text is
            // only updated when the count is non-zero.
            if (post.getCommentsCount() == 0) {
                llFooterComment.setVisibility(View.INVISIBLE);
            } else {
                llFooterComment.setVisibility(View.VISIBLE);
                tvPostComment.setText(String.valueOf(post.getCommentsCount()));
            }

            if (post.getDescription() != null) {
                textViewDesc.setVisibility(View.VISIBLE);

                // Example: a 250-character description becomes 200 characters plus "..show more"
                // (211 characters), and the span 201 to 211 bolds ".show more". A description of
                // exactly 200 characters is shown in full.
                if (post.getDescription().length() > previewLimit) {

                    String text = post.getDescription().substring(0, previewLimit) + "..show more";

                    SpannableStringBuilder ssb = new SpannableStringBuilder(text);

                    ssb.setSpan(
                            // Span to make text bold
                            new StyleSpan(Typeface.BOLD),
                            // Start and End points of style within the text.
                            201,
                            211,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // A visible shadow is the collapsed marker that the description click listener
                    // checks.
                    shadowView.setVisibility(View.VISIBLE);
                    textViewDesc.setText(ssb);

                } else {
                    textViewDesc.setText(post.getDescription());
                    shadowView.setVisibility(View.GONE);
                }

            } else {
                textViewDesc.setVisibility(View.GONE);
            }

            // Called after the context field is set.
            loadImage(post);

            // Both the thumbnail overlay and the top holder play the post's YouTube video through
            // ForTrainertUtil, using the context captured at bind time.
            relative_thumbOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForTrainertUtil.playVideoForYoutubeID(context, post.getYoutubeVideoId());
                }
            });

            llTopHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForTrainertUtil.playVideoForYoutubeID(context, post.getYoutubeVideoId());
                }
            });

            // Shadow visible: show the full text with a bold ".show less" (span from length+1 to
            // length+11) and hide the shadow. Otherwise re-collapse only when the text exceeds
            // previewLimit, so short descriptions ignore taps.
            textViewDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shadowView.getVisibility() == View.VISIBLE) {

                        String text = Objects.requireNonNull(post).getDescription() + "..show less";

                        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

                        ssb.setSpan(
                                // Span to make text bold
                                new StyleSpan(Typeface.BOLD),
                                // Start and End points of style within the text.
                                post.getDescription().length() + 1,
                                post.getDescription().length() + 11,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        shadowView.setVisibility(View.GONE);
                        textViewDesc.setText(ssb);
                        // LinkMovementMethod sends touches to the spans. The transparent highlight
                        // stops a colour flash when the text is tapped.
                        textViewDesc.setMovementMethod(LinkMovementMethod.getInstance());
                        textViewDesc.setHighlightColor(Color.TRANSPARENT);
                        shadowView.setVisibility(View.GONE);


                    } else if (post.getDescription().length() > previewLimit) {

                        // Produces the same 211-character string as the bind-time truncation, so
                        // the fixed span indices still fit.
                        String text = Objects.requireNonNull(post).getDescription().substring(0, previewLimit) + "..show more";

                        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

                        ssb.setSpan(
                                // Span to make text bold
                                new StyleSpan(Typeface.BOLD),
                                // Start and End points of style within the text.
                                201,
                                211,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        shadowView.setVisibility(View.VISIBLE);
                        textViewDesc.setText(ssb);
                        textViewDesc.setMovementMethod(LinkMovementMethod.getInstance());
                        textViewDesc.setHighlightColor(Color.TRANSPARENT);
                    }
                }
            });

            // Opens the comments through the fragment and then plays the heart_bubble animation on
            // the button.
            llComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postFragment.onViewCommentsClicked(post, itemPosition, true);
                    llComment.startAnimation(AnimationUtils.loadAnimation(context, R.anim.heart_bubble));
                }
            });

            llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postFragment.shareIt(post);
                    llShare.startAnimation(AnimationUtils.loadAnimation(context, R.anim.heart_bubble));

                }
            });

            // Delegates the vote to the fragment with the item position, then animates the like
            // button.
            llLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postFragment.Vote(context, itemPosition, post);
                    llLike.startAnimation(AnimationUtils.loadAnimation(context, R.anim.heart_bubble));
                }
            });

            // The like count opens the profiles related to the post. The comment count opens
            // comments without any animation.
            llFooterLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postFragment.getAllProfiles(post);
                }
            });

            llFooterComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postFragment.onViewCommentsClicked(post, itemPosition, true);
                }
            });

        }
    }

    /**
     * An empty or null thumbnail URL hides the overlay and progress bar, so there is nothing to
     * tap for playback. Otherwise Picasso loads the URL asynchronously using the context field set
     * in bindItem.
     */
    private void loadImage(Post post) {

        if (post.getYoutubeImageUrl() == null || post.getYoutubeImageUrl().length() == 0) { // No thumbnail URL available
            progressBar.setVisibility(View.GONE);
            relative_thumbOverlay.setVisibility(View.GONE);
        } else {
            relative_thumbOverlay.setVisibility(View.VISIBLE);
            Picasso.with(context).load(post.getYoutubeImageUrl())
                    .into(imageView_image_thumb);
        }

    }


}
