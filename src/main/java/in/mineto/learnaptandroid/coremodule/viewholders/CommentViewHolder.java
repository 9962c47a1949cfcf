/*
 * Binds a Comment to one comment-list row and wires the row's reply and upvote controls to
 * whichever screen shows it. Each bind method records the comment in boundedComment, fills the
 * views through updateView, then attaches click handlers that call back into the given fragment or
 * activity. Upvote taps hand this holder to Comment.upvoteComment, and updateView, disableUpvote
 * and enableUpvote are public so such callers can redraw the row or block taps. updateView
 * repaints only when the comment it gets has the same id as boundedComment.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hbb20.GThumb;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.AllRepliesActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.StandaloneCommentFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.activities.postScreens.AllPostCommentReplyActivity;
import in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivity;
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    View rootView;
    RelativeLayout relative_pic;
    GThumb gThumb;
    TextView textView_name;
    TextView textView_comment;
    LinearLayout linear_upvote;
    ImageView imageView_upvoteIcon;
    TextView textView_upvoteCount;
    LinearLayout linear_reply;
    TextView textView_time;
    RelativeLayout relativeHolder;

    /**
     * The comment this row currently shows. Every bind method sets it before calling updateView,
     * because updateView compares against it and would fail on a holder whose field is still null.
     */
    Comment boundedComment;

    public CommentViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        relative_pic = itemView.findViewById(R.id.relative_pic);
        gThumb = itemView.findViewById(R.id.gthumb);
        textView_name = itemView.findViewById(R.id.textView_name);
        textView_comment = itemView.findViewById(R.id.textView_comment);
        linear_upvote = itemView.findViewById(R.id.linear_upvote);
        imageView_upvoteIcon = itemView.findViewById(R.id.imageView_upvoteIcon);
        textView_upvoteCount = itemView.findViewById(R.id.textView_upvoteCount);
        linear_reply = itemView.findViewById(R.id.linear_reply);
        textView_time = itemView.findViewById(R.id.textView_time);
        relativeHolder = itemView.findViewById(R.id.relativeHolder);
    }

    /**
     * Used inside ItemFragment. A reply tap asks the fragment to show replies for this comment,
     * with true as the flag. An upvote tap hands the comment this holder so the result can be
     * drawn back on the row.
     */
    public void bindCommentInItemFragment(final Context context, final Comment comment, final ItemFragment itemFragment) {
        boundedComment = comment;
        updateView(context, comment, false);
        linear_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemFragment.onViewRepliesClicked(comment, true);
            }
        });
        // Captured as a final local because, inside the anonymous listener, 'this' refers to the
        // listener, not the holder.
        final CommentViewHolder viewHolder = this;

        linear_upvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment.upvoteComment(context, viewHolder);

            }
        });
    }




    /**
     * Same wiring as bindCommentInItemFragment, but reply taps go to StandaloneCommentFragment.
     */
    public void bindCommentInStandalone(final Context context, final Comment comment, final StandaloneCommentFragment standaloneCommentFragment) {
        boundedComment = comment;
        updateView(context, comment, false);
        linear_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                standaloneCommentFragment.onViewRepliesClicked(comment, true);
            }
        });
        final CommentViewHolder viewHolder = this;

        linear_upvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment.upvoteComment(context, viewHolder);

            }
        });
    }


    /**
     * The position is captured once at bind time, so a reply tap reports the position the row had
     * when bound, not when tapped.
     */
    public void bindCommentForPost(final Context context, final Comment comment, final int position, final PostCommentActivity postCommentActivity) {
        boundedComment = comment;
        updateView(context, comment, false);
        linear_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postCommentActivity.onViewRepliesClicked(comment, position, true);
            }
        });
        final CommentViewHolder viewHolder_ = this;

        linear_upvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment.upvoteComment(context, viewHolder_);

            }
        });
    }

    /**
     * Repaints every field of the row from update. When ranAnimation is true, the bounce animation
     * plays on the upvote control, but only in the upvoted branch. All binders pass false, so
     * binding a row never animates.
     */
    public void updateView(final Context context, final Comment update, boolean ranAnimation) {
        // Data for any comment other than the bound one is ignored entirely, leaving the views
        // unchanged.
        if (update.getId() == boundedComment.getId()) {
            // With no user the name is cleared, so a recycled row does not keep the previous
            // commenter's name.
            if (update.getUser() != null) {
                textView_name.setText(update.getUser().getFullName());
            } else {
                textView_name.setText("");
            }
            textView_comment.setText(update.getContent());
            // Concatenation turns the number into text; for example, 12 upvotes shows "12".
            textView_upvoteCount.setText("" + update.getUpvotes());
            textView_time.setText(update.getUpdatedAt());
            User user = update.getUser();
            if (user != null) {
                gThumb.setVisibility(View.VISIBLE);
                gThumb.loadThumbForName(user.getProfileImageThumbUrl(), user.getFirstName(), user.getLastName());
                // The listener reads update.getUser() at tap time and opens the profile of that
                // comment's user.
                gThumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ForTrainertUtil.openUserProfile(context, update.getUser());
                    }
                });
            } else {
                // Both the listener and the avatar are reset, so a recycled row keeps no earlier
                // profile link. INVISIBLE keeps the avatar's space so the layout does not shift.
                gThumb.setOnClickListener(null);
                gThumb.setVisibility(View.INVISIBLE);
            }

            // Upvoted rows tint the icon and count with the primary color, and others use gray.
            // Both branches set the colors because a recycled row may carry the other state.
            if (update.isUpvoted()) {
                imageView_upvoteIcon.setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                textView_upvoteCount.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                if (ranAnimation) {
                    Animation animBounce = AnimationUtils.loadAnimation(context, R.anim.heart_bubble);
                    linear_upvote.startAnimation(animBounce);
                }
            } else {
                imageView_upvoteIcon.setColorFilter(context.getResources().getColor(R.color.google_gray_500), PorterDuff.Mode.MULTIPLY);
                textView_upvoteCount.setTextColor(context.getResources().getColor(R.color.google_gray_500));
            }

        }

    }

    /**
     * Turns off taps on the upvote control but leaves the listener in place; enableUpvote turns
     * taps back on.
     */
    public void disableUpvote() {
        linear_upvote.setClickable(false);
    }

    public void enableUpvote() {
        linear_upvote.setClickable(true);
    }

    /**
     * Binds a comment on a replies screen. The row gets a light blue background, a reply tap opens
     * the keyboard, and an upvote tap first tells the activity, then runs the upvote on
     * boundedComment.
     */
    public void bindIWItemInCommentReplies(final AllRepliesActivity allRepliesActivity, IWRecyclerItem iwRecyclerItem) {

        Comment comment = (Comment) iwRecyclerItem.getItem();
        relativeHolder.setBackgroundColor(allRepliesActivity.getResources().getColor(R.color.google_blue_100));
        boundedComment = comment;
        updateView(allRepliesActivity, comment, false);
        linear_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allRepliesActivity.openKeyBoard();
            }
        });
        final CommentViewHolder viewHolder_ = this;

        linear_upvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads boundedComment at tap time, so the tap follows whichever comment is bound
                // at that moment.
                allRepliesActivity.onCommentUpvoted(boundedComment);
                boundedComment.upvoteComment(allRepliesActivity, viewHolder_);
            }
        });

    }

    /**
     * Same background and keyboard-opening reply tap as the version above, for the post replies
     * screen.
     */
    public void bindIWItemInCommentReplies(final AllPostCommentReplyActivity allPostCommentReplyActivity, IWRecyclerItem iwRecyclerItem) {
        Comment comment = (Comment) iwRecyclerItem.getItem();
        relativeHolder.setBackgroundColor(allPostCommentReplyActivity.getResources().getColor(R.color.google_blue_100));
        boundedComment = comment;
        updateView(allPostCommentReplyActivity, comment, false);
        linear_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allPostCommentReplyActivity.openKeyBoard();
            }
        });
    }
}
