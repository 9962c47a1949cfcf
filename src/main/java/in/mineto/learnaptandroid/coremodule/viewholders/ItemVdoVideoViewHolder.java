/*
 * Binds a video list item whose playback needs a one-time token from the server. bindItem either
 * shows the content card or, when the item has no access, only the paid card. With access it fills
 * the header, thumbnail, description, counts and actions. Tapping the action view or the thumbnail
 * overlay asks the Retrofit service for video info by the stored video id. On success the returned
 * otp and playbackInfo go, with the stored context, to the fragment's playVdoVideo. The fields
 * mcontext, videoId, otp and playbackInfo are shared between bindItem and these click callbacks.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.ItemActionView;
import in.mineto.learnaptandroid.coremodule.views.ItemCountView;
import in.mineto.learnaptandroid.coremodule.views.ItemHeader;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ItemVdoVideoViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout relativeItemHeaderHolder;

    CardView cardView;
    ImageView imageView_thumb;
    ProgressBar progressBar;
    RelativeLayout relative_thumbOverlay, relative_details;
    CardView cardView_paid;

    TextView textViewDesc;

    ItemCountView itemCountView;
    ItemActionView itemActionView;
    ItemHeader itemHeader;
    /**
     * Set in bindItem only when the item has access; the click callbacks later read it to build
     * the Retrofit service and to show error toasts.
     */
    Context mcontext;
    /**
     * Read when the tap happens rather than captured at bind time, so a recycled holder requests
     * the video of the item it was last bound to.
     */
    String videoId;
    /**
     * Both are overwritten from each successful video-info response just before they are passed to
     * the fragment.
     */
    private String otp, playbackInfo;

    /**
     * bindViews must run first because ItemHeader is built on the header holder view that
     * bindViews finds; the count and action views work on the whole item view.
     */
    public ItemVdoVideoViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);

        itemCountView = new ItemCountView(itemView);
        itemActionView = new ItemActionView(itemView);
        itemHeader = new ItemHeader(relativeItemHeaderHolder);
    }

    private void bindViews(View itemView) {

        relativeItemHeaderHolder = itemView.findViewById(R.id.relativeItemHeaderHolder);

        cardView = itemView.findViewById(R.id.cardView_item);
        imageView_thumb = itemView.findViewById(R.id.imageView_image_thumb);
        progressBar =  itemView.findViewById(R.id.progressBar);
        relative_thumbOverlay = itemView.findViewById(R.id.relative_video_thumb_overlay);
        relative_details = itemView.findViewById(R.id.relative_details);

        cardView_paid = itemView.findViewById(R.id.cardView_paid);

        textViewDesc = itemView.findViewById(R.id.textView_itemDesc);
    }

    public void bindItem(Context context, final Fragment holderFragment, final Item item) {


        // Both branches set the visibility of the content card and the paid card, so a recycled
        // holder never keeps the state of its previous item.
        if (item.isHasAccess()) {
            mcontext = context;
            cardView.setVisibility(View.VISIBLE);
            cardView_paid.setVisibility(View.GONE);
            itemHeader.bindItem(context, item, holderFragment);

            videoId = item.getItemVdoVideo().getVdoVideoId();
            // A null or empty thumbnail URL hides both the overlay and the progress bar, which
            // leaves the action view as the only visible way to start playback.
            if (item.getItemVdoVideo().getVdoThumbnailUrl() != null &&
                    item.getItemVdoVideo().getVdoThumbnailUrl().length() != 0) {
                Picasso.with(context).load(item.getItemVdoVideo().getVdoThumbnailUrl()).into(imageView_thumb);
                relative_thumbOverlay.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                relative_thumbOverlay.setVisibility(View.GONE);
            }


            if (item.getDescription() != null && !item.getDescription().isEmpty()) {
                textViewDesc.setText(item.getDescription());
                textViewDesc.setVisibility(View.VISIBLE);
            } else {
                textViewDesc.setVisibility(View.GONE);
            }

            itemCountView.bindItem(item);
            itemActionView.bindItem(context, item);
            // holderFragment must be an ItemFragment, or the cast in the success callback throws
            // ClassCastException. The response must hold "otp" and "playbackInfo" as string
            // members.
            itemActionView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    RetrofitHelper retrofitHelper = new RetrofitHelper();
                    retrofitHelper.getRetrofitService(mcontext)
                            .getVideoInfo(videoId, new Callback<JsonObject>() {
                                @Override
                                public void success(JsonObject jsonObject, Response response) {
                                    otp = jsonObject.get("otp").getAsString();
                                    playbackInfo = jsonObject.get("playbackInfo").getAsString();
                                    ((ItemFragment) holderFragment).playVdoVideo(otp,playbackInfo,mcontext);
                                }
                                @Override
                                public void failure(RetrofitError error) {
                                    // A failed request only shows Retrofit's error message as a
                                    // long toast; no playback starts.
                                    Toast.makeText(mcontext, error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                }
            });
            // Makes the same request and the same hand-off as the action view listener, so tapping
            // the thumbnail behaves like tapping the play action.
            relative_thumbOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RetrofitHelper retrofitHelper = new RetrofitHelper();
                    retrofitHelper.getRetrofitService(mcontext)
                            .getVideoInfo(videoId, new Callback<JsonObject>() {
                                @Override
                                public void success(JsonObject jsonObject, Response response) {
                                    otp = jsonObject.get("otp").getAsString();
                                    playbackInfo = jsonObject.get("playbackInfo").getAsString();
                                      ((ItemFragment) holderFragment).playVdoVideo(otp,playbackInfo,mcontext);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    Toast.makeText(mcontext, error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                }
            });
        } else {
            // Without access no content view is bound and no click listener is set in this call.
            cardView.setVisibility(View.GONE);
            cardView_paid.setVisibility(View.VISIBLE);
        }
    }
}
