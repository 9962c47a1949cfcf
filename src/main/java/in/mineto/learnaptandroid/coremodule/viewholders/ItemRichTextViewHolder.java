/*
 * Binds a list row for a rich-text item. With access, it shows the detail card, header, action and
 * count views, and renders the item's HTML in a WebView; without access, it shows only the paid
 * card. The holder keeps no reference to the item, so everything comes from the arguments to each
 * bindItem call.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.views.ItemActionView;
import in.mineto.learnaptandroid.coremodule.views.ItemCountView;
import in.mineto.learnaptandroid.coremodule.views.ItemHeader;

public class ItemRichTextViewHolder extends RecyclerView.ViewHolder {

    WebView webView;
    CardView cardView_richText_detail;
    CardView cardView_paid;
    RelativeLayout relativeItemHeaderHolder;

    ItemCountView itemCountView;
    ItemActionView itemActionView;
    ItemHeader itemHeader;

    public ItemRichTextViewHolder(View itemView)
    {
        super(itemView);
        bindViews(itemView);

        itemCountView = new ItemCountView(itemView);
        itemActionView = new ItemActionView(itemView);
        // bindViews must run first so that relativeItemHeaderHolder is set before the ItemHeader
        // receives it.
        itemHeader = new ItemHeader(relativeItemHeaderHolder);
    }

    private void bindViews(View view)
    {
        this.relativeItemHeaderHolder = view.findViewById(R.id.relativeItemHeaderHolder);
        this.webView = view.findViewById(R.id.webView);
        this.cardView_richText_detail = view.findViewById(R.id.cardView_richText_detail);
        this.cardView_paid = view.findViewById(R.id.cardView_paid);
    }

    public void bindItem(Context context, Item item, Fragment holderFragment)
    {
        if(item.isHasAccess()) {
            this.cardView_richText_detail.setVisibility(View.VISIBLE);
            this.cardView_paid.setVisibility(View.GONE);
            this.itemHeader.bindItem(context, item, holderFragment);
            this.itemActionView.bindItem(context, item);

            // item.getItemText() must be non-null. Only a null HTML string hides the WebView; an
            // empty string is still loaded and shown.
            String htmlText = item.getItemText().getHtml();
            if (htmlText != null) {
                this.webView.setVisibility(View.VISIBLE);
                // The HTML is loaded as text/html in UTF-8, with null base and history URLs.
                this.webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
            }
            else
                this.webView.setVisibility(View.GONE);

            this.itemCountView.bindItem(item);
        }
        else
        {
            this.cardView_richText_detail.setVisibility(View.GONE);
            this.cardView_paid.setVisibility(View.VISIBLE);
        }

    }
}
