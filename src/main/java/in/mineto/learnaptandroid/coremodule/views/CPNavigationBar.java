/*
 * Runs the navigation bar under a course item. Back and next scroll the course's attached player
 * fragment. A central action button takes its colour, icon and label from an ActionState. The
 * constructor binds views and wires both arrows. setActiveMode records the state, checks the
 * item's access flags, picks styling and applies it through loadData, either directly or between a
 * fade-out and a fade-in. refresh replays the last state without animation.
 */
package in.mineto.learnaptandroid.coremodule.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

import java.util.Objects;

public class CPNavigationBar {
    Context context;
    RelativeLayout relativeNavigationBar;
    LinearLayout linearBack;
    ImageView arrowBack;
    TextView textViewBack;
    LinearLayout linearNext;
    ItemFragment itemFragment;
    Item item;
    /**
     * Holds the state from the latest setActiveMode call and stays null before the first one. The
     * action click listener reads this field at tap time, so it reports the current state rather
     * than the one in force when the listener was set.
     */
    ActionState activeActionState;
    TextView textViewNext;
    ImageView imageArrowNext;
    RelativeLayout relativeHolder;
    LinearLayout linearAction;
    ImageView imageViewAction;
    TextView textViewAction;
    public enum ActionState{
        RICH_TEXT, PLAY_VIDEO,PLAY_VDO_VIDEO, IMAGE_FULL_SCREEN, PLAY_IMAGE_GALLERY, START_QUIZ, RESUME_QUIZ, REVIEW_QUIZ, OPEN_PDF, SELECT_QUE_OPTIONS, CHECK_QUESTION_ANS, GOT_QUE_RIGHT, GOT_QUE_WRONG, HIDE_ACTION,PLAY_VIMEO_VIDEO,PLAY_LIVE_VIDEO
    }

    /**
     * Leaves context, views and item unset, while setActiveMode and refresh read all of them.
     */
    public CPNavigationBar() {

    }

    /**
     * The item is read from the fragment and the views are bound before the two setup methods run,
     * because both read the item's section position and set listeners on bound views.
     */
    public CPNavigationBar(Context context, ItemFragment itemFragment,View v) {
        this.context=context;
        this.itemFragment=itemFragment;
        this.item=itemFragment.getItem();
        bindViews(v);
        setNextButton();
        setBackButton();
    }

    private void bindViews(View itemView) {
        relativeNavigationBar=itemView.findViewById(R.id.relativeNavigationBar);
        linearBack=itemView.findViewById(R.id.linear_back);
        arrowBack=itemView.findViewById(R.id.arrowBack);
        textViewBack =itemView.findViewById(R.id.textView_back);
        linearNext=itemView.findViewById(R.id.linear_next);
        textViewNext=itemView.findViewById(R.id.textView_next);
        imageArrowNext=itemView.findViewById(R.id.image_arrowNext);
        relativeHolder=itemView.findViewById(R.id.relativeHolder);
        linearAction=itemView.findViewById(R.id.linear_action);
        imageViewAction=itemView.findViewById(R.id.imageView_action);
        textViewAction=itemView.findViewById(R.id.textView_action);
    }

    private void setNextButton(){
        // The last item of a section gets a last-page icon instead of the arrow, but the click
        // still asks the player to scroll to the next item.
        if(item.isLastItemInParentSection()){
            imageArrowNext.setImageResource(R.drawable.ic_last_page_black_24dp);
        }
        linearNext.setOnClickListener((view) ->{
            // The course is looked up at click time by the fragment's active course index.
            // requireNonNull throws NullPointerException if that index yields no course.
            Course course= ActiveCourseManager.getCourse(itemFragment.getActiveCourseIndex());
            Objects.requireNonNull(course).getAttachedCoursePlayerFragment().scrollToNextItem();
        });
    }
    private void setBackButton(){
        if(item.isFirstItemInParentSection()){
            arrowBack.setImageResource(R.drawable.ic_first_page_black_24dp);
        }
        // Scrolls the player back first, then calls markAutoCompleteOnSwipeView on the fragment.
        linearBack.setOnClickListener((view) ->{
            ActiveCourseManager.getCourse(itemFragment.getActiveCourseIndex()).
                    getAttachedCoursePlayerFragment().scrollToBackItem();
            if(itemFragment!=null){
                itemFragment.markAutoCompleteOnSwipeView();
            }
        });
    }
    /**
     * The itemFragment parameter shadows the field and is the one used for the action click and
     * the correct-option counts. A fade runs only when animateWithFade_true is set and an earlier
     * state exists.
     */
    public void setActiveMode(ActionState actionState, ItemFragment itemFragment, boolean animateWithFade_true){

        int requestedColor=R.color.google_blue_500;
        int requestedTextColor=R.color.white_text;
        int requestedActionIcon= R.drawable.ic_play_arrow_white_24dp;
        String requestedActionText="Play video";

        // True only on the first call, and on that call it suppresses the fade at the end.
        // Example: a first call with PLAY_VIDEO and animation requested still paints directly
        // through loadData.
        boolean shouldFadeOut=true;

        if(activeActionState!=null){
            shouldFadeOut=false;
        }
        //SELECT_QUE_OPTIONS type repetitive calls skip
        if(activeActionState!=null&&activeActionState==actionState&&
                (actionState==ActionState.SELECT_QUE_OPTIONS)){
            // A repeated SELECT_QUE_OPTIONS returns before any view changes. Every other repeated
            // state is repainted in full.
            return;
        }
        // The state is stored before the hide checks, so HIDE_ACTION or a locked item is still
        // remembered and refresh replays it.
        activeActionState=actionState;

        if(actionState== ActionState.HIDE_ACTION){
            relativeHolder.setVisibility(View.INVISIBLE);
            return;
        }
        // An item with neither access nor preview hides the bar whatever state was requested.
        if(!item.isHasAccess() && !item.isPreview()){
            relativeHolder.setVisibility(View.INVISIBLE);
            return;
        }
        // Past the check above, the item has access or preview, so the holder is made visible
        // before styling.
        if(item.isHasAccess() || item.isPreview()){
            relativeHolder.setVisibility(View.VISIBLE);
        }

        linearAction.setClickable(true);
        // A new listener is set on each call, replacing the previous one.
        linearAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemFragment.onNavActionClicked(activeActionState,context);
            }
        });

        // Each case overrides the defaults above: blue background, white text, play icon and "Play
        // video". HIDE_ACTION has already returned.
        switch (actionState){
            case PLAY_VIDEO:
            case PLAY_VDO_VIDEO:
                requestedColor=R.color.google_blue_500;
                requestedTextColor=R.color.white_text;
                requestedActionIcon= R.drawable.ic_play_arrow_white_24dp;
                requestedActionText="Play video";

                break;
            case IMAGE_FULL_SCREEN:
                requestedColor=R.color.google_blue_500;
                requestedTextColor=R.color.white_text;
                requestedActionIcon= R.drawable.ic_fullscreen_white_24dp;
                requestedActionText="Fullscreen";

                break;
            case PLAY_IMAGE_GALLERY:
                requestedColor=R.color.google_blue_500;
                requestedTextColor=R.color.white_text;
                requestedActionIcon= R.drawable.ic_slideshow_white_24dp;
                requestedActionText="Play";
                break;
            case START_QUIZ:
                requestedColor=R.color.google_blue_500;
                requestedTextColor=R.color.white_text;
                requestedActionIcon= R.drawable.ic_play_arrow_white_24dp;
                requestedActionText="Start quiz";

                break;
            case RESUME_QUIZ:
                requestedColor=R.color.google_blue_500;
                requestedTextColor=R.color.white_text;
                requestedActionIcon= R.drawable.ic_play_arrow_white_24dp;
                requestedActionText="Resume quiz";
                break;
            case REVIEW_QUIZ:
                requestedColor=R.color.orange_card_background;
                requestedTextColor=R.color.white_text;
                requestedActionIcon= R.drawable.ic_poll_white_36dp;
                requestedActionText="Review quiz";
                break;
            case OPEN_PDF:
                requestedColor=R.color.google_blue_500;
                requestedTextColor=R.color.white_text;
                requestedActionIcon= R.drawable.ic_fullscreen_white_24dp;
                requestedActionText="Open PDF";
                break;
            // Keeps the default colours and icon and turns off the fade, so loadData runs at once
            // on the hidden holder.
            case RICH_TEXT:
                //there is no action bar for rich text so hide it, without animation
                relativeHolder.setVisibility(View.INVISIBLE);
                requestedActionText="Play";
                animateWithFade_true=false;
                break;
            case SELECT_QUE_OPTIONS:
                // Transparent background with gray content.
                requestedColor=R.color.transparent;
                requestedTextColor=R.color.google_gray_700;
                // One correct option picks a radio-style icon and more than one picks a
                // checkbox-style icon. The same test chooses the icons for CHECK_QUESTION_ANS,
                // GOT_QUE_RIGHT and GOT_QUE_WRONG.
                if (itemFragment.getItem().getItemQuestion().getCorrectOptionsCount()==1){
                    requestedActionIcon= R.drawable.ic_radiobox_blank_white_48dp;
                }
                else {
                    requestedActionIcon= R.drawable.ic_checkbox_blank_outline_white_48dp;
                }
                requestedActionText="Choose "+item.getItemQuestion().getCorrectOptionsCountText();
                break;
            case CHECK_QUESTION_ANS:
                requestedColor=R.color.google_blue_500;
                requestedTextColor=R.color.white_text;
                if (itemFragment.getItem().getItemQuestion().getCorrectOptionsCount()==1){
                    requestedActionIcon= R.drawable.ic_radiobox_marked_white_48dp;
                }
                else {
                    requestedActionIcon= R.drawable.ic_square_inc_white_48dp;
                }
                requestedActionText="Check answer";
                break;
            case GOT_QUE_RIGHT:
                requestedColor=R.color.quiz_option_green;
                requestedTextColor=R.color.quiz_option_ack_green;

                if (itemFragment.getItem().getItemQuestion().getCorrectOptionsCount()==1){
                    requestedActionIcon= R.drawable.ic_checkbox_marked_circle_white_48dp;
                }
                else {
                    requestedActionIcon= R.drawable.ic_checkbox_marked_white_48dp;
                }
                requestedActionText="Correct";
                break;
            case GOT_QUE_WRONG:
                requestedColor=R.color.quiz_option_red;
                requestedTextColor=R.color.quiz_option_ack_red;
                if (itemFragment.getItem().getItemQuestion().getCorrectOptionsCount()==1){
                    requestedActionIcon= R.drawable.ic_close_circle_white_48dp;
                }
                else {
                    requestedActionIcon= R.drawable.ic_close_box_white_48dp;
                }
                requestedActionText="Incorrect";
                break;
            case PLAY_VIMEO_VIDEO:
                requestedColor=R.color.google_blue_500;
                requestedTextColor=R.color.white_text;
                requestedActionIcon= R.drawable.ic_play_arrow_white_24dp;
                requestedActionText="Play video";
                break;
            // Uses GONE rather than INVISIBLE, so the holder also gives up its layout space.
            case PLAY_LIVE_VIDEO:
                //there is no action bar for live video so hide it
                relativeHolder.setVisibility(View.GONE);
                requestedActionText="Play";
                break;

        }

        // Fades only when animation was asked for and the bar already had a state.
        if(animateWithFade_true&& !shouldFadeOut){
            Animation animation= AnimationUtils.loadAnimation(context,R.anim.fade_out_navbar_action);
            Animation animationFadeIn = AnimationUtils.loadAnimation(context,R.anim.fade_in_navbar_action);
            // Copies the chosen values into effectively final locals so the anonymous animation
            // listener can capture them.
            int finalActionIcon = requestedActionIcon;
            String finalActionText = requestedActionText;
            int finalBgColor = requestedColor;
            int finalContentColor = requestedTextColor;
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The new styling is applied only once the fade-out ends, and the fade-in
                    // starts after it, so the label never visibly switches mid-fade.
                    loadData(context, finalBgColor, finalContentColor, finalActionIcon, finalActionText);
                    relativeHolder.startAnimation(animationFadeIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            relativeHolder.startAnimation(animation);

        }
        else {
            loadData(context,requestedColor,requestedTextColor,requestedActionIcon,requestedActionText);
        }
    }

    /**
     * Turns the colour resource ids into colours and applies them. The icon is tinted with the
     * text colour using MULTIPLY, so a white icon takes that colour. It also forces the action
     * layout visible.
     */
    private void loadData(Context context, int requestedColor, int requestedTextColor, int requestedActionIcon, String requestedActionText) {
        linearAction.setVisibility(View.VISIBLE);
        relativeHolder.setBackgroundColor(context.getResources().getColor(requestedColor));
        textViewAction.setText(requestedActionText);
        imageViewAction.setImageResource(requestedActionIcon);
        textViewAction.setTextColor(context.getResources().getColor(requestedTextColor));
        imageViewAction.setColorFilter(context.getResources().getColor(requestedTextColor), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Replays the stored state without animation through the given fragment, and does nothing
     * before the first setActiveMode call. A stored SELECT_QUE_OPTIONS returns early in
     * setActiveMode and so is not repainted.
     */
    public void refresh(ItemFragment itemFragment) {
        if(activeActionState!=null){
            setActiveMode(activeActionState,itemFragment,false);
        }
    }
}
