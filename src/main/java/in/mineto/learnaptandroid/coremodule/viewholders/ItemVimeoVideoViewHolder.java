/*
 * Binds a list item for a shared Vimeo video that shows a web page preview instead of a still
 * thumbnail. bindItem first configures the WebView, then shows the content card or, without
 * access, only the paid card. With access it loads the preview URL with extra headers from
 * RetrofitHelper and fills the header, description, counts and actions. Taps on the action view
 * and on the overlay go to the fragment's playVimeoVideo with the video's playback URL. The
 * progress bar is hidden when the preview page finishes loading, or at once when there is no
 * preview URL.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.ItemActionView;
import in.mineto.learnaptandroid.coremodule.views.ItemCountView;
import in.mineto.learnaptandroid.coremodule.views.ItemHeader;

public class ItemVimeoVideoViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout relativeItemHeaderHolder;

    CardView cardViewItem;
    WebView webView;
    ProgressBar progressBar;
    RelativeLayout relative_thumbOverlay, relativeDetails;
    CardView cardViewPaid;

    TextView textViewDesc;

    ItemCountView itemCountView;
    ItemActionView itemActionView;
    ItemHeader itemHeader;


    public ItemVimeoVideoViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);

        itemCountView = new ItemCountView(itemView);
        itemActionView = new ItemActionView(itemView);
        itemHeader = new ItemHeader(relativeItemHeaderHolder);
    }

    private void bindViews(View itemView) {

        relativeItemHeaderHolder = itemView.findViewById(R.id.relativeItemHeaderHolder);
        relative_thumbOverlay = itemView.findViewById(R.id.relative_video_thumb_overlay);
        cardViewItem = itemView.findViewById(R.id.cardView_item);
        webView = itemView.findViewById(R.id.webView);
        progressBar =  itemView.findViewById(R.id.progressBar);

        cardViewPaid = itemView.findViewById(R.id.cardView_paid);

        textViewDesc = itemView.findViewById(R.id.textView_itemDesc);
    }

    public void bindItem(final Context context, final Fragment holderFragment, final Item item) {
        // Runs before the access check, so the WebView settings and client are applied on every
        // bind, also for items without access.
        setUpWebView();
        if (item.isHasAccess()) {
            cardViewItem.setVisibility(View.VISIBLE);
            cardViewPaid.setVisibility(View.GONE);
            itemHeader.bindItem(context, item, holderFragment);

            // With a null or empty preview URL no page load is started, so the progress bar is
            // hidden here instead of in onPageFinished.
            if (item.getSharedVimeoVideo().getPreviewUrl() != null &&
                    item.getSharedVimeoVideo().getPreviewUrl().length() != 0) {
                webView.loadUrl(item.getSharedVimeoVideo().getPreviewUrl(), RetrofitHelper.headersForAuthorizedWebView(context));
            } else {
                progressBar.setVisibility(View.GONE);
            }

            if (item.getDescription() != null && !item.getDescription().isEmpty()) {
                textViewDesc.setText(item.getDescription());
                textViewDesc.setVisibility(View.VISIBLE);
            } else {
                textViewDesc.setVisibility(View.GONE);
            }

            itemCountView.bindItem(item);
            itemActionView.bindItem(context, item);
            // context and item are final parameters captured by each listener, so a tap plays the
            // playback URL of the item bound in this call; holderFragment must be an ItemFragment
            // for the cast.
            itemActionView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ItemFragment) holderFragment).playVimeoVideo(context, item.getSharedVimeoVideo().getPlaybackUrl());
                }
            });
            // Overlay taps start the same playback as the action view.
            relative_thumbOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ItemFragment) holderFragment).playVimeoVideo(context, item.getSharedVimeoVideo().getPlaybackUrl());
                }
            });
        } else {
            // Without access the WebView is still configured, but no URL is loaded and no listener
            // is set.
            cardViewItem.setVisibility(View.GONE);
            cardViewPaid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * JavaScript is enabled for the preview page. Setting a WebViewClient makes link
     * navigation load inside this WebView instead of going to an external browser.
     */
    private void setUpWebView() {
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // Overlay scroll bars are drawn over the content inside the padding, so they take no
        // layout space.
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Each bind replaces any earlier client with a new one whose onPageFinished hides the
        // progress bar once the preview page has loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
