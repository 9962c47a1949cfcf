/*
 * Shows an options dialog for one course item, with its completion status and actions to change
 * completion, comment, share and report an issue. The host must call setElements with a context
 * and the ItemFragment before the view is created; without an ItemFragment the dialog dismisses
 * itself in onViewCreated. Every state shown comes from the Item returned by
 * itemFragment.getItem(), checked in this order: marked as uncompleted, then completed, then not
 * yet completed. Each action dismisses the dialog first and then hands off to the Item or the
 * ItemFragment.
 */
package in.mineto.learnaptandroid.coremodule.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.models.items.Item;

public class DialogItemOption extends DialogFragment {
    View rootView;
    ImageView icStatus;
    TextView textViewStatusTitle, textViewStatusSubtitle;
    LinearLayout linearOptionCompleted, linearOptionComment, linearOptionShare,linearOptionIssueReport;
    ImageView imageViewIconCompleted, imageViewIconComment, imageViewIconShare, imageViewIconReportIssue;
    TextView textViewCompleted, textViewOpenItem, textViewOpenShare, textViewReportIssue;
    ItemFragment itemFragment;


    /**
     * Holds the context from setElements, which is used only when the completion change is sent to
     * the server.
     */
    Context context;
    /**
     * The framework uses this no-argument constructor when it recreates the fragment; setElements
     * has not run then, so itemFragment is null and onViewCreated dismisses the dialog.
     */
    public DialogItemOption(){
    }



    private void bindViews(View v){
        icStatus = v.findViewById(R.id.ic_status);
        textViewStatusTitle = v.findViewById(R.id.textView_statusTitle);
        textViewStatusSubtitle = v.findViewById(R.id.textView_statusSubtitle);
        linearOptionCompleted = v.findViewById(R.id.linear_optionCompleted);
        imageViewIconCompleted = v.findViewById(R.id.imageView_iconCompleted);
        textViewCompleted = v.findViewById(R.id.textView_completed);
        linearOptionComment = v.findViewById(R.id.linear_optionComment);
        imageViewIconComment = v.findViewById(R.id.imageView_iconComment);
        textViewOpenItem = v.findViewById(R.id.textView_openItem);
        linearOptionShare = v.findViewById(R.id.linear_optionShare);
        imageViewIconShare = v.findViewById(R.id.imageView_iconShare);
        textViewOpenShare = v.findViewById(R.id.textView_openShare);
        linearOptionIssueReport = v.findViewById(R.id.linear_optionIssueReport);
        imageViewIconReportIssue = v.findViewById(R.id.imageView_iconReportIssue);
        textViewReportIssue = v.findViewById(R.id.textView_reportIssue);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_item_dialog, container, false);
        bindViews(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(itemFragment==null){
            this.dismiss();
            return;
        }else{
            setCompletionStatus();
            setCompleteAction();
            setClickListeners();

        }
    }



    private void setCompleteAction() {
        Item item = itemFragment.getItem();

        // A manually uncompleted item offers "Mark as completed", and a completed item offers
        // "Mark as incomplete". For a not-yet-completed item, the row is hidden when
        // getHowToCompleteTextForItemType has a hint for its type, so a "video" item loses the
        // option. Only a type outside the switch, whose hint is null, is offered "Mark as
        // completed".
        if(item.isMarkedAsUncompleted()){
            imageViewIconCompleted.setImageResource(R.drawable.ic_checkbox_marked_circle_white_48dp);
            textViewCompleted.setText("Mark as completed");
        }else{
            if (item.isCompleted()){
                imageViewIconCompleted.setImageResource(R.drawable.ic_radiobox_blank_white_48dp);
                textViewCompleted.setText("Mark as incomplete");
            } else {
                if(getHowToCompleteTextForItemType(item.getItemType())!=null){
                    linearOptionCompleted.setVisibility(View.GONE);
                }else{
                    imageViewIconCompleted.setImageResource(R.drawable.ic_checkbox_marked_circle_white_48dp);
                    textViewCompleted.setText("Mark as completed");
                }

            }
        }
    }

    private void setCompletionStatus() {
        Item item = itemFragment.getItem();
        int statusImageResourceId;
        String statusTitle, statusSubTitle;
        int colorResourceID;



        // A manually uncompleted item and a not-yet-completed item are both shown in gray. A
        // completed item uses the mark color and hides the subtitle. The not-yet-completed
        // subtitle is the type's hint, which is null for types outside the switch.
        if(item.isMarkedAsUncompleted()){
            statusImageResourceId = R.drawable.ic_radiobox_blank_white_48dp;
            statusTitle = "Not completed";
            statusSubTitle = "Marked incomplete manually";
            colorResourceID = R.color.google_gray_800;
        }else{
            if (item.isCompleted()) {
                statusImageResourceId = R.drawable.ic_checkbox_marked_circle_white_48dp;
                statusTitle = "Completed";
                statusSubTitle = "Tap on action";
                colorResourceID = R.color.mark;
                textViewStatusSubtitle.setVisibility(View.GONE);
            } else {
                statusImageResourceId = R.drawable.ic_radiobox_blank_white_48dp;
                statusTitle = "Not completed yet";
                statusSubTitle = getHowToCompleteTextForItemType(item.getItemType());
                colorResourceID = R.color.google_gray_800;
            }
        }


        icStatus.setImageResource(statusImageResourceId);
        // One color resource tints the icon with MULTIPLY and also colors both the title and the
        // subtitle.
        icStatus.setColorFilter(this.getResources().getColor(colorResourceID), PorterDuff.Mode.MULTIPLY);
        textViewStatusTitle.setText(statusTitle);
        textViewStatusTitle.setTextColor(this.getResources().getColor(colorResourceID));
        // A null subtitle hides the view, and the setText(null) below then just clears its text.
        if(statusSubTitle==null){
            textViewStatusSubtitle.setVisibility(View.GONE);
        }
        textViewStatusSubtitle.setText(statusSubTitle);
        textViewStatusSubtitle.setTextColor(this.getResources().getColor(colorResourceID));
    }

    private String getHowToCompleteTextForItemType(String itemType) {
        // itemType must not be null, because a switch on a null String throws
        // NullPointerException. Types not listed return null, which both callers read as an item
        // that has no completion hint.
        switch (itemType){
            case "pdf":{
                return "Read PDF to complete";
            }
            case "video":{
                return "Watch the video to complete";
            }
            case "quiz":{
                return "Finish the quiz to complete";
            }
            case "question":{
                return "Answer the question to complete";
            }
            case "image_gallery":{
                return "Visit image gallery to complete";
            }
            default:{
                return null;
            }
        }
    }

    private void setClickListeners() {
        final Item item = itemFragment.getItem();

        // The direction follows the same order as setCompleteAction. A completed item not marked
        // incomplete is sent false, and any other item is sent true.
        if (item.isCompleted() && !item.isMarkedAsUncompleted()) {
            final DialogFragment dialog = this;
            linearOptionCompleted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    item.setManuallyCompletedAndUpdateServer(context,false);
                }
            });
        }else{
            final DialogFragment dialog = this;
            linearOptionCompleted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    item.setManuallyCompletedAndUpdateServer(context,true);
                }
            });
        }

        // The comment action is hidden for "question" and "image_gallery" items. Any other type
        // gets a listener that dismisses the dialog and asks the ItemFragment to start its
        // add-comment flow.
        if (item.getItemType().equals("question") || item.getItemType().equals("image_gallery")) {
            linearOptionComment.setVisibility(View.GONE);
        } else {
            final DialogFragment dialog = this;
            linearOptionComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    itemFragment.onAddCommentButtonClicked();
                }
            });
        }

        // One reference to this dialog is shared by the share and report listeners, and each
        // dismisses it before calling the ItemFragment.
        final DialogFragment dialog = this;
        linearOptionShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                itemFragment.shareItemLink();
            }
        });

        linearOptionIssueReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                itemFragment.reportItemIssue();
            }
        });



    }

    /**
     * Must be called before the dialog is shown. Both values are kept only in fields, not in the
     * arguments Bundle, so they are lost when the fragment is recreated.
     */
    public void setElements(Context context,ItemFragment itemFragment) {
        this.context = context;
        this.itemFragment = itemFragment;
    }
}
