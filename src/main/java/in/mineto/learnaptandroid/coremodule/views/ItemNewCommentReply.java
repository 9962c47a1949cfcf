/*
 * Wires up a comment composer card used by three screens: an edit text, a send icon, a progress
 * bar and a shake animation. Each constructor records which screen built it, binds the views,
 * loads the shake from that activity, and attaches the text watcher and send listener. The host
 * then switches modes itself: setSendingMode freezes input, setBlankMode clears it, and
 * setRetryMode or unfreeze re-enable it.
 */
package in.mineto.learnaptandroid.coremodule.views;

import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.AllRepliesActivity;
import in.mineto.learnaptandroid.coremodule.activities.postScreens.AllPostCommentReplyActivity;
import in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivity;
import in.mineto.learnaptandroid.coremodule.models.Comment;

public class ItemNewCommentReply {

    CardView cardView;
    EditText editText_newComment;
    ImageView imageView_send;
    ProgressBar progressBar;
    Animation shakeAnimation;
    AllRepliesActivity allRepliesActivity;
    PostCommentActivity postCommentActivity;
    AllPostCommentReplyActivity allPostCommentReplyActivity;

    /**
     * Exactly one flag is set, by whichever constructor ran, and the send listener tests them to
     * pick the upload target. They start as false, so the unboxed tests never meet null.
     */
    Boolean isPostCommentActivity = false;
    Boolean isAllRepliesActivity = false;
    Boolean isAllPostCommentReplyActivity = false;


    public ItemNewCommentReply(AllRepliesActivity allRepliesActivity, View rootView){
        this.isAllRepliesActivity = true;
        this.allRepliesActivity = allRepliesActivity;
        bindViews(rootView);
        shakeAnimation = AnimationUtils.loadAnimation(allRepliesActivity, R.anim.shake);
        setTextChangeListener();
        applySendClickListener();
    }

    public ItemNewCommentReply(AllPostCommentReplyActivity allPostCommentReplyActivity, View rootView){
        isAllPostCommentReplyActivity = true;
        this.allPostCommentReplyActivity = allPostCommentReplyActivity;
        bindViews(rootView);
        shakeAnimation = AnimationUtils.loadAnimation(allPostCommentReplyActivity, R.anim.shake);
        setTextChangeListener();
        applySendClickListener();
    }

    public ItemNewCommentReply(PostCommentActivity postCommentActivity, View rootView){
        this.isPostCommentActivity = true;
        this.postCommentActivity = postCommentActivity;
        bindViews(rootView);
        shakeAnimation = AnimationUtils.loadAnimation(postCommentActivity, R.anim.shake);
        setTextChangeListener();
        applySendClickListener();
    }

    private void bindViews(View rootView){
        cardView = rootView.findViewById(R.id.cardView_new_comment);
        editText_newComment = rootView.findViewById(R.id.editText_comment);
        imageView_send = rootView.findViewById(R.id.imageView_send);
        progressBar = rootView.findViewById(R.id.progressBar);
    }

    private void setTextChangeListener(){
        //Change alpha on text change listener
        editText_newComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty. For example, "  " trims to length 0, which
                // dims the icon to 0.3 alpha and makes it unclickable; any visible character
                // restores full alpha.
                if (s.toString().trim().length()>0){
                    imageView_send.setAlpha(1f);
                    imageView_send.setClickable(true);
                }else{
                    imageView_send.setAlpha(0.3f);
                    imageView_send.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void shakeCard(){
        cardView.startAnimation(shakeAnimation);
    }

    public String getNewCommentText(){
        return editText_newComment.getText().toString().trim();
    }

    public ImageView getSendButton(){
        return imageView_send;
    }

    /**
     * Freezes input and shows progress; the icon keeps its current alpha and only its clickability
     * changes.
     */
    public void setSendingMode(){
        editText_newComment.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        imageView_send.setClickable(false);
    }

    public void setRetryMode(){
        //Unfreeze and Retry
        editText_newComment.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        imageView_send.setClickable(true);
    }

    /**
     * Clearing the text also fires the watcher, which dims the icon to 0.3 alpha.
     */
    public void setBlankMode(){
        editText_newComment.setEnabled(true);
        editText_newComment.setText("");
        progressBar.setVisibility(View.GONE);
        imageView_send.setClickable(false);
    }

    /**
     * Same effect as setRetryMode.
     */
    public void unfreeze(){
        editText_newComment.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        imageView_send.setClickable(true);
    }

    /**
     * Calling this again replaces the listener rather than adding a second one.
     */
    public void applySendClickListener(){
        imageView_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher's check is repeated here because setRetryMode or unfreeze can leave
                // the icon clickable over empty text.
                if(editText_newComment.getText().toString().trim().length()==0)return;

                Comment newComment = new Comment();
                newComment.setContent(editText_newComment.getText().toString().trim());

                // AllRepliesActivity is checked first, then PostCommentActivity. Anything else
                // goes to AllPostCommentReplyActivity, which only the third constructor sets.
                if(isAllRepliesActivity){
                    allRepliesActivity.uploadNewReply(newComment);
                }else if(isPostCommentActivity)
                    postCommentActivity.uploadNewComment(newComment);
                else
                    allPostCommentReplyActivity.uploadNewReply(newComment);
            }
        });
    }
    public EditText getEditTextNewComment(){
        return editText_newComment;
    }
}
