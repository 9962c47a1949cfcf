/*
 * Drives the action strip under a course item: a type-specific action link (an icon plus a label)
 * and a favourite heart with a count. A caller builds it on an inflated row and may set a click
 * listener for the action link. It then calls bindItem, which stores the Context and Item that
 * refreshFavouriteIcon later reads, so calling refreshFavouriteIcon before any bindItem meets null
 * fields. Each favourite tap changes the Item locally, asks it to tell the server and redraws.
 * Every redraw installs a new listener that performs the opposite toggle.
 */
package in.mineto.learnaptandroid.coremodule.views;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;

/**
 * Keeps only child view references plus the last bound Context and Item, so binding another Item
 * replaces both.
 */
public class ItemActionView {

    Context context;
    View rootView;
    LinearLayout linear_action;
    ImageView imageView_icAction;
    TextView textView_action;
    LinearLayout linearLikeHolder;
    ImageView imageViewLike;
    TextView textViewLikeCount;
    /**
     * Left public; it is hidden in bindViews and again at every bindItem, so anything that shows
     * it must do so after binding.
     */
    public LinearLayout llDeletePDFContainer;
    public View dividerView;


    Item item;

    public ItemActionView(View rootView) {
        this.rootView = rootView;
        bindViews(rootView);
    }

    private void bindViews(View rootView){
        linear_action = rootView.findViewById(R.id.linear_action);
        imageView_icAction = rootView.findViewById(R.id.imageView_ic_action);
        textView_action = rootView.findViewById(R.id.textView_action);
        linearLikeHolder = rootView.findViewById(R.id.linearLikeHolder);
        imageViewLike = rootView.findViewById(R.id.imageViewLike);
        textViewLikeCount = rootView.findViewById(R.id.textViewLikeCount);
        llDeletePDFContainer = rootView.findViewById(R.id.llDeletePDFContainer);
        dividerView = rootView.findViewById(R.id.dividerTwo);
        llDeletePDFContainer.setVisibility(View.GONE);
    }

    /**
     * setOnClickListener marks the view clickable even when handed null, so the clickable flag is
     * set explicitly afterwards; with null the link ignores taps.
     */
    public void setClickListener(View.OnClickListener clickListener){
        linear_action.setOnClickListener(clickListener);
        if(clickListener==null){
            linear_action.setClickable(false);
        }
        else  linear_action.setClickable(true);
    }

    public void bindItem(Context context, Item item){
        // Visibility is reset first because the switch below may hide the link, and a later bind
        // of a different type must show it again.
        llDeletePDFContainer.setVisibility(View.GONE);
        linear_action.setVisibility(View.VISIBLE);
        this.context = context;
        this.item = item;

        // These are the fallback values: cases that never assign iconResId (text, question, quiz,
        // word_power and unknown types) keep the play icon under their "Action" label.
        String actionLinkText="Play video";//Default
        int iconResId = R.drawable.ic_play_arrow_white_24dp;//Default

        // Types hidden with INVISIBLE (text, question) keep their layout space, while GONE (quiz,
        // word_power) collapses it. For example, "image" gives the fullscreen icon and
        // "Fullscreen", while an unlisted type falls to default and shows "Action". A null type
        // would make the String switch throw NullPointerException.
        switch (item.getItemType()){
            case "video":
                actionLinkText = "Play video";
                iconResId = R.drawable.ic_play_arrow_white_24dp;
                break;
            case "text":
                linear_action.setVisibility(View.INVISIBLE);
                actionLinkText = "Action";
                break;
            case "image":
                actionLinkText = "Fullscreen";
                iconResId = R.drawable.ic_fullscreen_white_24dp;
                break;
            case "vimeo_video":
                actionLinkText = "Play video";
                iconResId = R.drawable.ic_play_arrow_white_24dp;
                break;
            case "vdo_cipher_private_video":
                iconResId = R.drawable.ic_play_arrow_white_24dp;
                actionLinkText = "Play video";
                break;
            case "image_gallery":
                iconResId = R.drawable.ic_slideshow_white_24dp;
                actionLinkText = "Play";
                break;
            case "question":
                linear_action.setVisibility(View.INVISIBLE);
                actionLinkText = "Action";
                break;
            case "quiz":
                linear_action.setVisibility(View.GONE);
                actionLinkText = "Action";
                break;
            case "pdf":
                iconResId = R.drawable.ic_fullscreen_white_24dp;
                actionLinkText = "Open";
                break;
            case "word_power":
                linear_action.setVisibility(View.GONE);
                actionLinkText = "Action";
                break;
            default:
                actionLinkText = "Action";
                break;
        }

        textView_action.setText(actionLinkText);
        imageView_icAction.setImageDrawable(context.getResources().getDrawable(iconResId));

        // Draws the heart and count without the pump animation.
        refreshFavouriteIcon(false);
    }

    /**
     * Reads the count and favourited flag from the bound Item, recolours the heart and count red
     * or grey, and replaces the holder's click listener, so it must follow bindItem. Passing true
     * plays heart_bubble, and only in the favourited branch.
     */
    public void refreshFavouriteIcon(boolean shouldAnimate){
        // Concatenating with an empty string turns the count into text for setText.
        textViewLikeCount.setText(""+item.getFavouritedUserCount());

        if(item.isFavourited()){
            imageViewLike.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_white_24dp));
            imageViewLike.setColorFilter(context.getResources().getColor(R.color.google_red_500));
            textViewLikeCount.setTextColor(context.getResources().getColor(R.color.google_red_500));

            if(shouldAnimate) {
                Animation pumpAnim =  AnimationUtils.loadAnimation(context, R.anim.heart_bubble);
                linearLikeHolder.startAnimation(pumpAnim);
            }

            // Tapping a filled heart un-favourites, but only when isDataAdapterOn passes. It flips
            // the flag, lowers the count by one (5 becomes 4) and notifies the server before
            // redrawing, so the screen changes without waiting for a reply.
            linearLikeHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(ForTrainertUtil.isDataAdapterOn(context,null)) {

                        //Perform the action
                        item.setFavourited(false);
                        item.setFavouritedUserCount(item.getFavouritedUserCount() - 1);

                        //Mark server
                        item.markAsUnfavoriteToServer(context, ItemActionView.this);

                        //Refresh the icon
                        refreshFavouriteIcon(false);
                    }
                    else{
                        // When the check fails the item is left untouched and a short toast shows
                        // the connection-unavailable string.
                        Toast.makeText(context, context.getResources()
                                .getString(R.string.error_fortrainer_connection_unavailable),
                                Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
        else{
            imageViewLike.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp));
            imageViewLike.setColorFilter(context.getResources().getColor(R.color.google_gray_800));
            textViewLikeCount.setTextColor(context.getResources().getColor(R.color.google_gray_800));

            // Mirrors the branch above: it favourites, raises the count by one (4 becomes 5),
            // notifies the server, then redraws with the animation.
            linearLikeHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(ForTrainertUtil.isDataAdapterOn(context,null)) {
                        //Perform the action
                        item.setFavourited(true);
                        item.setFavouritedUserCount(item.getFavouritedUserCount() + 1);

                        //Mark server
                        item.markAsFavoriteToServer(context, ItemActionView.this);

                        //Refresh the icon
                        refreshFavouriteIcon(true);
                    }
                    else{
                        Toast.makeText(context, context.getResources()
                                        .getString(R.string.error_fortrainer_connection_unavailable),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public LinearLayout getLinear_action() {
        return linear_action;
    }

    public void setLinear_action(LinearLayout linear_action) {
        this.linear_action = linear_action;
    }

    public ImageView getImageView_icAction() {
        return imageView_icAction;
    }

    public void setImageView_icAction(ImageView imageView_icAction) {
        this.imageView_icAction = imageView_icAction;
    }

    public TextView getTextView_action() {
        return textView_action;
    }

    public void setTextView_action(TextView textView_action) {
        this.textView_action = textView_action;
    }

    public LinearLayout getLinearLikeHolder() {
        return linearLikeHolder;
    }

    public void setLinearLikeHolder(LinearLayout linearLikeHolder) {
        this.linearLikeHolder = linearLikeHolder;
    }

    public ImageView getImageViewLike() {
        return imageViewLike;
    }

    public void setImageViewLike(ImageView imageViewLike) {
        this.imageViewLike = imageViewLike;
    }

    public TextView getTextViewLikeCount() {
        return textViewLikeCount;
    }

    public void setTextViewLikeCount(TextView textViewLikeCount) {
        this.textViewLikeCount = textViewLikeCount;
    }
    /**
     * Overwrites the label chosen by bindItem; the next bindItem replaces it again.
     */
    public void setText(String text){
        textView_action.setText(text);
    }
}
