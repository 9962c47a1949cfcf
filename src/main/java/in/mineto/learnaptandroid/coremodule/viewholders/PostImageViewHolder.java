/*
 * Renders one image post in a scrolling feed. It fills in the title, timestamp, like and comment
 * counts, a description that can be expanded and collapsed, and a thumbnail loaded with Picasso.
 * The constructor looks up every child view once through bindViews, and the adapter then calls
 * bindItem each time the holder is reused for another post. bindItem overwrites colours,
 * visibility and listeners on every call, so nothing from the previous post carries over. Every
 * tap is passed to the PostFragment given to bindItem, together with the post and its position
 * captured at bind time. The shadow view's visibility is the only state that records whether the
 * description is currently collapsed.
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

import java.util.Objects;

public class PostImageViewHolder extends RecyclerView.ViewHolder {

    LinearLayout llTopHolder, llFooterLike, llFooterComment, llFooterShare;
    RelativeLayout relativeItemHeaderHolder, relativeHeaderHolder;
    View shadowView;
    CardView cardView;
    ImageView imgRetry, imageView_thumb, imageViewLike;
    RelativeLayout relative_thumbOverlay;
    ProgressBar progressBar;
    TextView textViewTitle, textViewTime, textViewDesc, textViewFullDesc, textViewLike, tvPostLike, tvPostComment, tvPostShare, textViewShowFull, textViewItemFullDesc;
    LinearLayout llLike, llComment, llShare;
    Comment comment;
    Context context;
    Post thisPost;
    PostAdapter postAdapter;
    String expandText = "Show more";
    String collapseText = "Show less";
    boolean showFull = false;
    /**
     * Number of description characters shown while collapsed. bindItem resets it to 200, and both
     * the bind-time truncation and the click toggle read it.
     */
    private int previewLimit;

    /**
     * Views are found once here and reused on every rebind. The adapter reference is only stored.
     */
    public PostImageViewHolder(View itemView, PostAdapter adapter) {
        super(itemView);
        bindViews(itemView);
        postAdapter = adapter;
    }

    /**
     * Caches child views by layout ID so that bindItem does no lookups while scrolling.
     */
    private void bindViews(View itemView) {

        // Header
        relativeItemHeaderHolder = itemView.findViewById(R.id.relativeItemHeaderHolder);
        llTopHolder = itemView.findViewById(R.id.ll_top_holder);
        cardView = itemView.findViewById(R.id.cardView_item);

        // Image Thumb
        imageView_thumb = itemView.findViewById(R.id.imageView_image_thumb);
        progressBar = itemView.findViewById(R.id.progressBar);
        relative_thumbOverlay = itemView.findViewById(R.id.relative_thumb_overlay);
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
        textViewFullDesc = itemView.findViewById(R.id.textView_fullDesc);

        shadowView = itemView.findViewById(R.id.viewShadow);
        textViewShowFull = itemView.findViewById(R.id.textShowFull);
        imageViewLike = itemView.findViewById(R.id.img_like);
        textViewLike = itemView.findViewById(R.id.tv_like);

    }

    /**
     * Binds one post and installs fresh click listeners that capture this post, itemPosition and
     * postFragment. Because each call replaces the previous listeners, a recycled holder never
     * acts on an older post.
     */
    public void bindItem(final Context context, final Post post, final int itemPosition, final PostFragment postFragment) {

        previewLimit = 200;

        if (post != null) {

            thisPost = post;

            textViewTitle.setText(post.getTitle());
            // The creation text is shown as returned, with a full stop appended.
            textViewTime.setText(post.getCreatedAt() + ".");

            // INVISIBLE rather than GONE keeps the empty like footer's space in the layout. The
            // icon and label are still reset to gray, because a recycled holder may carry the blue
            // colour from a post that was liked.
            if (post.getLikesCount() == 0) {
                llFooterLike.setVisibility(View.INVISIBLE);
                imageViewLike.setColorFilter(context.getResources().getColor(R.color.google_gray_600));
                textViewLike.setTextColor(context.getResources().getColor(R.color.google_gray_600));
            } else {
                llFooterLike.setVisibility(View.VISIBLE);
                // Both branches set a colour: blue when the current user liked the post, gray
                // otherwise. This stops the colour left by the previous binding from showing
                // through.
                if (post.getLiked()) {
                    imageViewLike.setColorFilter(context.getResources().getColor(R.color.google_blue_500));
                    textViewLike.setTextColor(context.getResources().getColor(R.color.google_blue_500));
                } else {
                    imageViewLike.setColorFilter(context.getResources().getColor(R.color.google_gray_600));
                    textViewLike.setTextColor(context.getResources().getColor(R.color.google_gray_600));
                }
                tvPostLike.setText(String.valueOf(post.getLikesCount()));
            }

            // Same visibility rule as the like footer. The count text is only rewritten when it is
            // non-zero.
            if (post.getCommentsCount() == 0) {
                llFooterComment.setVisibility(View.INVISIBLE);
            } else {
                llFooterComment.setVisibility(View.VISIBLE);
                tvPostComment.setText(String.valueOf(post.getCommentsCount()));
            }

            if (post.getDescription() != null) {
                textViewDesc.setVisibility(View.VISIBLE);

                // A description of exactly 200 characters takes the else branch and is shown in
                // full. A 250-character one becomes its first 200 characters plus "..show more",
                // 211 characters in total.
                if (post.getDescription().length() > previewLimit) {

                    String text = post.getDescription().substring(0, previewLimit) + "..show more";

                    SpannableStringBuilder ssb = new SpannableStringBuilder(text);

                    // With 211 characters, indices 200 to 210 hold "..show more". The span 201 to
                    // 211 therefore bolds ".show more" and leaves the first dot plain.
                    ssb.setSpan(
                            // Span to make text bold
                            new StyleSpan(Typeface.BOLD),
                            // Start and End points of style within the text.
                            201,
                            211,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // A visible shadow means "collapsed". The description click listener reads
                    // this to decide which way to toggle.
                    shadowView.setVisibility(View.VISIBLE);
                    textViewDesc.setText(ssb);

                } else {
                    textViewDesc.setText(post.getDescription());
                    // GONE marks the description as not truncated, so a later tap will not try to
                    // expand it.
                    shadowView.setVisibility(View.GONE);
                }

            } else {
                textViewDesc.setVisibility(View.GONE);
            }

            // Runs after the text is bound. loadImage needs a non-null image object on the post.
            loadImage(context, post);

            // Tapping the thumbnail overlay or the top holder opens the same full-screen image
            // view.
            relative_thumbOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postFragment.openFullScreenImage(post, itemPosition);
                }
            });

            llTopHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postFragment.openFullScreenImage(post, itemPosition);
                }
            });

        }

        // This listener is installed even when post is null; Objects.requireNonNull then throws on
        // a tap. A visible shadow expands the text, otherwise the text is re-collapsed only if it
        // is longer than previewLimit. Taps on short descriptions change nothing.
        textViewDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shadowView.getVisibility() == View.VISIBLE) {

                    // Expanded form: for a 250-character description the text is 261 characters,
                    // and the span from length+1 to length+11 (251 to 261) bolds ".show less".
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
                    // LinkMovementMethod lets the TextView route touches to its spans. The
                    // transparent highlight hides the press colour it would otherwise draw.
                    textViewDesc.setMovementMethod(LinkMovementMethod.getInstance());
                    textViewDesc.setHighlightColor(Color.TRANSPARENT);
                    shadowView.setVisibility(View.GONE);


                } else if (Objects.requireNonNull(post).getDescription().length() > previewLimit) {

                    // Rebuilds the same 211-character collapsed string as bindItem, so the fixed
                    // 201 to 211 span still lands on ".show more".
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

        // The comment action opens the comments through the fragment and then plays the
        // heart_bubble animation on the tapped layout.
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
                // Sharing is fully delegated to the fragment. This holder only animates the
                // button.
                postFragment.shareIt(post);
                llShare.startAnimation(AnimationUtils.loadAnimation(context, R.anim.heart_bubble));

            }
        });

        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The vote goes to the fragment with the item position, so it can locate the post
                // in its list.
                postFragment.Vote(context, itemPosition, post);
                llLike.startAnimation(AnimationUtils.loadAnimation(context, R.anim.heart_bubble));
            }
        });

        // Tapping the like count asks the fragment for the profiles linked to the post.
        llFooterLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postFragment.getAllProfiles(post);
            }
        });

        // The comment count opens the same comments view as llComment, but without the animation.
        llFooterComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postFragment.onViewCommentsClicked(post, itemPosition, true);
            }
        });

    }

    /**
     * post.getImage() is dereferenced without a check, so it must be non-null. A null or empty URL
     * hides the overlay, progress bar and retry icon. Otherwise the overlay is shown and Picasso
     * fills the thumbnail asynchronously.
     */
    private void loadImage(Context context, Post post) {

        if (post.getImage().getOriginalImageUrl() == null || post.getImage().getOriginalImageUrl().length() == 0) { // No usable image URL
            progressBar.setVisibility(View.GONE);
            relative_thumbOverlay.setVisibility(View.GONE);
            imgRetry.setVisibility(View.GONE);
        } else {
            relative_thumbOverlay.setVisibility(View.VISIBLE);
            Picasso.with(context).load(post.getImage().getOriginalImageUrl())
                    .into(imageView_thumb);
        }
    }

}
