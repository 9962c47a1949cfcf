/*
 * Binds a list row for a PDF item and links it to its ItemPDFFragment. bindItem stores itself in
 * the fragment's itemPDFViewHolder field so the fragment can reach the row, and every click on the
 * row is forwarded to a fragment method. refreshLayoutForActionBar sets the navigation bar to
 * open-PDF mode and chooses the footer label, icon and delete button from the document's download
 * mode and whether the file is already on the device. It runs on bind and again from
 * fileDownloadCompleted and fileDownloadCancelled. downloadFile hands the course player, document,
 * item and this holder to a new CoursePlayerPdfDownloader.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayer;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerPdfDownloader;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemPDFFragment;
import in.mineto.learnaptandroid.coremodule.models.SharedDocument;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.views.CPNavigationBar;
import in.mineto.learnaptandroid.coremodule.views.ItemActionView;
import in.mineto.learnaptandroid.coremodule.views.ItemCountView;
import in.mineto.learnaptandroid.coremodule.views.ItemHeader;

public class ItemPDFViewHolder extends RecyclerView.ViewHolder {

    CardView cardViewItem;
    CardView cardView_paid;
    LinearLayout linearCardDetailHolder;
    ImageView imageViewIcon;
    TextView textViewPdfName;
    TextView textViewPdfSize;
    TextView textViewItemDesc;
    Button btnOpen;
    RelativeLayout relativeItemHeaderHolder;

    Item item;
    /**
     * Assigned only when the item has access; refreshLayoutForActionBar and downloadFile
     * dereference it, so both need a bound item with access.
     */
    SharedDocument sharedDocument;

    /**
     * Public and reassigned on every bind, so it always refers to the fragment of the latest bind.
     */
    public ItemPDFFragment itemPDFFragment;

    ItemCountView itemCountView;
    ItemActionView itemActionView;
    ItemHeader itemHeader;

    Context context;
    CoursePlayer coursePlayer;

    /**
     * coursePlayer is kept only to construct the downloader in downloadFile.
     */
    public ItemPDFViewHolder(View itemView, CoursePlayer coursePlayer)
    {
        super(itemView);
        this.coursePlayer = coursePlayer;
        this.bindViews(itemView);

        itemCountView = new ItemCountView(itemView);
        itemActionView = new ItemActionView(itemView);
        // Built after bindViews so that relativeItemHeaderHolder is already set.
        itemHeader = new ItemHeader(relativeItemHeaderHolder);
    }

    private void bindViews(View view)
    {
        this.relativeItemHeaderHolder = view.findViewById(R.id.relativeItemHeaderHolder);
        this.cardViewItem = view.findViewById(R.id.cardView_item);
        this.linearCardDetailHolder = view.findViewById(R.id.linear_card_detail_holder);
        this.imageViewIcon = view.findViewById(R.id.imageView_icon);
        this.textViewPdfName = view.findViewById(R.id.textView_pdfName);
        this.textViewPdfSize = view.findViewById(R.id.textView_pdfSize);
        this.cardView_paid = view.findViewById(R.id.cardView_paid);
        this.textViewItemDesc = view.findViewById(R.id.textView_itemDesc);
        this.btnOpen = view.findViewById(R.id.btnOpen);
    }

    /**
     * The back-reference set on the fragment is overwritten on each bind, so the fragment calls
     * back into whichever holder bound it last.
     */
    public void bindItem(Context context, ItemPDFFragment itemPDFFragment, Item item)
    {
        this.item = item;
        this.itemPDFFragment = itemPDFFragment;
        this.itemPDFFragment.itemPDFViewHolder = this;
        this.context = context;

        if(item.isHasAccess()) {
            this.cardViewItem.setVisibility(View.VISIBLE);
            this.cardView_paid.setVisibility(View.GONE);
            this.sharedDocument = item.getSharedDocument();
            this.itemHeader.bindItem(context, item, itemPDFFragment);

            this.itemActionView.bindItem(context, item);

            // item.getSharedDocument() must be non-null, because its filename and readableSize are
            // read directly here.
            textViewPdfName.setText(sharedDocument.filename);
            textViewPdfSize.setText(sharedDocument.readableSize);

            if (item.getDescription() != null && !item.getDescription().isEmpty()) {
                textViewItemDesc.setText(item.getDescription());
                textViewItemDesc.setVisibility(View.VISIBLE);
            }
            else
                textViewItemDesc.setVisibility(View.GONE);

            // The layout is refreshed before the listeners are attached; both steps need
            // itemPDFFragment and sharedDocument, which were set above.
            refreshLayoutForActionBar();
            setClickListeners();
        }
        else
        {
            this.cardViewItem.setVisibility(View.GONE);
            this.cardView_paid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The Open button and the detail area both lead to openButtonClicked. The footer action goes
     * to cardFooterActionButtonClicked and the delete container to deleteButtonClicked. The
     * lambdas read the itemPDFFragment field when tapped, not when attached.
     */
    public void setClickListeners()
    {
        btnOpen.setOnClickListener(view -> {
            itemPDFFragment.openButtonClicked();
        });

        itemActionView.getLinear_action().setOnClickListener(view -> {
            itemPDFFragment.cardFooterActionButtonClicked();
        });

        linearCardDetailHolder.setOnClickListener(view -> {
            itemPDFFragment.openButtonClicked();
        });

        itemActionView.llDeletePDFContainer.setOnClickListener(view->{
            itemPDFFragment.deleteButtonClicked();
        });
    }

    /**
     * The layout is refreshed first so the footer shows the downloaded state, and then the
     * fragment opens the local file.
     */
    public void fileDownloadCompleted()
    {
        refreshLayoutForActionBar();
        this.itemPDFFragment.openLocalPDFFile();
    }

    public void fileDownloadCancelled()
    {
        refreshLayoutForActionBar();
    }

    /**
     * Each call makes the detail area clickable again, resets the footer's alpha to 1, and sets
     * the navigation bar to OPEN_PDF with the flag false.
     */
    public void refreshLayoutForActionBar()
    {
        linearCardDetailHolder.setClickable(true);
        itemActionView.getLinear_action().setAlpha(1f);

        Drawable drawable;

        this.itemPDFFragment.getCPNavigationBar().setActiveMode(CPNavigationBar.ActionState.OPEN_PDF, itemPDFFragment, false);

        // pdfDownloadModeCode must be non-null, since equals is called on it. Mode "disabled" with
        // forceDownload false gives "Open PDF" with a fullscreen icon and leaves the delete
        // container unchanged. Mode "disabled" with forceDownload true falls through to the
        // download branch.
        if (sharedDocument.pdfDownloadModeCode.equals("disabled") && !sharedDocument.getForceDownload()) {
            drawable = context.getResources().getDrawable(R.drawable.ic_fullscreen_white_24dp);

            itemActionView.getTextView_action().setText("Open PDF");
            itemActionView.getImageView_icAction().setImageDrawable(drawable);
        }
        else
        {
            // An already downloaded file gets the cloud-done icon, a visible delete container and
            // the label "Downloaded"; otherwise the row gets the download icon, a hidden delete
            // container and the label "Download".
            if(sharedDocument.isFileDownloaded(context))
            {
                drawable = context.getResources().getDrawable(R.drawable.ic_baseline_cloud_done_24);

                itemActionView.llDeletePDFContainer.setVisibility(View.VISIBLE);
                itemActionView.getTextView_action().setText("Downloaded");
            }
            else
            {
                drawable = context.getResources().getDrawable(R.drawable.ic_cloud_download_white_24dp);
                itemActionView.llDeletePDFContainer.setVisibility(View.GONE);
                itemActionView.getTextView_action().setText("Download");
            }

            itemActionView.getImageView_icAction().setImageDrawable(drawable);
        }
    }

    /**
     * A new downloader is created on every call and receives this holder together with the course
     * player, document and item.
     */
    public void downloadFile()
    {
        CoursePlayerPdfDownloader coursePlayerPdfDownloader = new CoursePlayerPdfDownloader(coursePlayer, sharedDocument, item, this);
        coursePlayerPdfDownloader.startDownload();
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
