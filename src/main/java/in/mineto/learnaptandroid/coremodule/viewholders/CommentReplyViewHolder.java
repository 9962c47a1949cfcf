/*
 * Shows one reply with its author, text, upvote count and time, and lets the user upvote it. Both
 * bind methods store the reply in boundedReply, attach an upvote listener that passes this holder
 * to Comment.upvoteReply, and then draw through updateView. updateView compares the given reply's
 * id with boundedReply and returns on a mismatch, so a later call for a reply this holder no
 * longer shows changes nothing. disableUpvote and enableUpvote toggle only clickability.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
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
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;

public class CommentReplyViewHolder extends RecyclerView.ViewHolder {

    RelativeLayout relative_pic;
    GThumb gThumb;
    TextView textView_name;
    TextView textView_comment;
    LinearLayout linear_upvote;
    ImageView imageView_upvoteIcon;
    TextView textView_upvoteCount;
    TextView textView_time;
    View rootView;

    /**
     * The reply this holder currently shows; updateView draws only when its id matches the reply
     * it is given.
     */
    Comment boundedReply;

    public CommentReplyViewHolder(View itemView) {
        super(itemView);

        rootView = itemView;
        bindViews(itemView);
    }

    public void bindReply(final Context context, final Comment reply, int index) {

        boundedReply = reply;
        // A named reference to the holder, so the anonymous listener can pass the holder itself to
        // upvoteReply.
        final CommentReplyViewHolder viewHolder = this;

        linear_upvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reply.upvoteReply(context, viewHolder);
            }
        });


        updateView(context, reply, false);
    }

    private void bindViews(View itemView) {

        relative_pic = itemView.findViewById(R.id.relative_pic);
        gThumb = itemView.findViewById(R.id.gthumb);
        textView_name = itemView.findViewById(R.id.textView_name);
        textView_comment = itemView.findViewById(R.id.textView_comment);
        linear_upvote = itemView.findViewById(R.id.linear_upvote);
        imageView_upvoteIcon = itemView.findViewById(R.id.imageView_upvoteIcon);
        textView_upvoteCount = itemView.findViewById(R.id.textView_upvoteCount);
        textView_time = itemView.findViewById(R.id.textView_time);
    }


    public void disableUpvote() {

        linear_upvote.setClickable(false);
    }

    public void enableUpvote() {

        linear_upvote.setClickable(true);
    }

    /**
     * showAnimation only has an effect when the reply is upvoted; it then plays the heart_bubble
     * animation on the upvote area.
     */
    public void updateView(final Context context, final Comment reply, boolean showAnimation) {

        if (reply.getId() != boundedReply.getId()) {
            return;
        }
        // A null user clears the name, hides the thumbnail and removes its click listener.
        if (reply.getUser() != null) {
            textView_name.setText(reply.getUser().getFullName());
        } else {
            textView_name.setText("");
        }
        textView_comment.setText(reply.getContent());
        textView_upvoteCount.setText("" + reply.getUpvotes());
        textView_time.setText(reply.getUpdatedAt());

        final User user = reply.getUser();
        if (user != null) {
            gThumb.setVisibility(View.VISIBLE);
            gThumb.loadThumbForName(user.getProfileImageThumbUrl(), user.getFirstName(), user.getLastName());
            // The click reads reply.getUser() when the tap happens rather than using the captured
            // user.
            gThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForTrainertUtil.openUserProfile(context, reply.getUser());
                }
            });
        } else {
            gThumb.setVisibility(View.INVISIBLE);
            gThumb.setOnClickListener(null);
        }

        // An upvoted reply gets the card background and a primary-colour tint on the icon and
        // count. Otherwise it gets the selectable background and a gray tint. MULTIPLY mode
        // multiplies the icon's pixels by the colour.
        if (reply.isUpvoted()) {
            linear_upvote.setBackgroundColor(context.getResources().getColor(R.color.card_background));
            imageView_upvoteIcon.setColorFilter(context.getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
            textView_upvoteCount.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            if (showAnimation) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.heart_bubble);
                linear_upvote.startAnimation(animation);
            }
        } else {
            // Setting a drawable replaces the solid colour that the upvoted branch may have left
            // on a recycled holder.
            linear_upvote.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selectable_card_color_background));
            imageView_upvoteIcon.setColorFilter(context.getResources().getColor(R.color.google_gray_500), android.graphics.PorterDuff.Mode.MULTIPLY);
            textView_upvoteCount.setTextColor(context.getResources().getColor(R.color.google_gray_500));
        }
    }


    public void bindReplyInAllReplyActivity(final AllRepliesActivity allRepliesActivity, Comment reply) {

        boundedReply = reply;
        final CommentReplyViewHolder viewHolder = this;

        linear_upvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is notified first, and then upvoteReply runs with the activity as
                // its Context. boundedReply is read at click time, so after a rebind the tap acts
                // on the newest reply.
                allRepliesActivity.onReplyUpvoteClicked(boundedReply);
                boundedReply.upvoteReply(allRepliesActivity, viewHolder);

            }
        });

        updateView(allRepliesActivity, boundedReply, false);
    }
}
