/*
 * Shows the status card for one active collection, which is either an enroll or purchase prompt, a
 * progress bar or a "completed" summary. bindCollectionIndex stores the index and Context, then
 * calls refreshView. refreshView reloads the collection from ActiveCollectionManager, sets the
 * click listener and both card titles, hides all three panels and makes exactly one visible. The
 * Context must be set through bindCollectionIndex before refreshView runs, because setTitles hands
 * it to the title holders.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.collectionScreens.CollectionHomeActivity;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCollectionManager;
import in.mineto.learnaptandroid.coremodule.utilities.CommonCardTitleOption;

public class CollectionStatusViewHolder extends RecyclerView.ViewHolder {

    Context context;
    /**
     * Index into ActiveCollectionManager's active collections; each bindCollectionIndex call
     * replaces it.
     */
    int attachedCourseActiveIndex = 0;
    /**
     * This initializer runs at construction with index 0; refreshView overwrites it with the
     * collection at the bound index.
     */
    Collection collection = ActiveCollectionManager.getCollection(attachedCourseActiveIndex);
    LinearLayout linearPaid; // To hide and show when user has not paid yet.
    LinearLayout linearCollectionProgress;
    TextView textViewCourseCompletedCount;
    TextView textViewTotalCourseCount;
    /**
     * linearProgressHolder's weight sum and viewProgress's weight together draw the progress bar.
     */
    LinearLayout linearProgressHolder;
    View viewProgress;
    LinearLayout linearCourseCompleted;
    TextView textViewDoneCourseCompletedCount;
    TextView textViewDoneTotalCourseCount;

    CommonCardTitleViewHolder progressTitle;
    CommonCardTitleViewHolder completedTitle;
    private TextView textTapHere;
    private TextView textCollectionPriceDesc;
    private ProgressDialog dialog;
    CollectionHomeActivity collectionHomeActivity;


    public CollectionStatusViewHolder(View itemView, CollectionHomeActivity collectionHomeActivity) {
        super(itemView);
        bindViews(itemView);
        this.collectionHomeActivity = collectionHomeActivity;
        // The title holders are built from the two panel layouts, so bindViews must run first or
        // they would receive null views.
        progressTitle = new CommonCardTitleViewHolder(linearCollectionProgress);
        completedTitle = new CommonCardTitleViewHolder(linearCourseCompleted);
    }

    private void bindViews(View itemView) {
        linearPaid = itemView.findViewById(R.id.linearPaid);
        textTapHere = itemView.findViewById(R.id.text_tap_here);
        textCollectionPriceDesc = itemView.findViewById(R.id.text_collection_price_desc);
        linearCollectionProgress = itemView.findViewById(R.id.linear_course_progress);
        textViewCourseCompletedCount = itemView.findViewById(R.id.textview_course_completed_count);
        textViewTotalCourseCount = itemView.findViewById(R.id.textView_total_course_count);
        linearProgressHolder = itemView.findViewById(R.id.linear_progressHolder);
        viewProgress = itemView.findViewById(R.id.view_progress);
        linearCourseCompleted = itemView.findViewById(R.id.linearCourseCompleted);
        textViewDoneCourseCompletedCount = itemView.findViewById(R.id.textView_done_course_completed_Count);
        textViewDoneTotalCourseCount = itemView.findViewById(R.id.textView_done_total_course_count);
    }

    /**
     * i selects which active collection this card shows; the card is redrawn immediately.
     */
    public void bindCollectionIndex(Context context, int i) {

        attachedCourseActiveIndex = i;
        this.context = context;
        refreshView();
    }

    private void refreshView() {

        collection = ActiveCollectionManager.getCollection(attachedCourseActiveIndex);  // This will reload the updated collection from active collections.
        // With no collection at that index, the method returns and leaves the views exactly as a
        // previous bind set them.
        if (collection == null) {
            return;
        }

        setClickListeners();
        setTitles();
        // Every panel is hidden first, so a recycled holder cannot keep showing the panel from its
        // earlier collection.
        hideAllScreens();
        if (!collection.isHasAccess())   // If user does not have access option to enroll
        {
            // Change the subtitle text.
            if (!collection.isPaid()) {
                // An unpaid collection is free, so it gets enroll wording; a paid one gets
                // purchase wording.
                textTapHere.setText(R.string.tap_here_to_enroll);
                textCollectionPriceDesc.setText(R.string.free_collection_enroll_description);
            } else {
                textTapHere.setText(R.string.tap_here_to_purchase);
                textCollectionPriceDesc.setText(R.string.paid_collection_purchase_description);
            }
            linearPaid.setVisibility(View.VISIBLE);
        } else {  // Setup the view of collection progress.

            if (collection.areAllCoursesCompleted()) {
                linearCourseCompleted.setVisibility(View.VISIBLE);
                // Concatenating with "" turns the int count into text; the total carries a leading
                // slash, e.g. "5" and "/5".
                textViewDoneCourseCompletedCount.setText("" + collection.getcompletedCoursesCount());
                textViewDoneTotalCourseCount.setText("/" + collection.getPublishedCoursesCount());
            } else {
                textViewTotalCourseCount.setText("/" + collection.getPublishedCoursesCount());
                textViewCourseCompletedCount.setText("" + collection.getcompletedCoursesCount());
                linearCollectionProgress.setVisibility(View.VISIBLE);
                // The weight sum equals the published count, and the fill view has width 0 with
                // weight equal to the completed count. The fill therefore spans
                // completed/published of the holder. For example, 3 of 8 courses fills 3/8, or
                // 37.5%.
                linearProgressHolder.setWeightSum(collection.getPublishedCoursesCount());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, collection.getcompletedCoursesCount());
                viewProgress.setLayoutParams(params);
            }
        }
    }

    private void setTitles() {

        // Both titles are rebound on every refresh with fixed English labels.
        completedTitle.bind(context, new CommonCardTitleOption(0, "Collection completed", null));
        progressTitle.bind(context, new CommonCardTitleOption(0, "Collection progress", null));
    }

    private void hideAllScreens() {
        linearPaid.setVisibility(View.GONE);
        linearCourseCompleted.setVisibility(View.GONE);
        linearCollectionProgress.setVisibility(View.GONE);
    }

    private void setClickListeners() {

        // The listener is set again on each refresh. Only the prompt panel reacts to taps, and it
        // delegates to the activity's onFABClicked; the tap is ignored when no activity was passed
        // in.
        linearPaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (collectionHomeActivity != null) {
                    collectionHomeActivity.onFABClicked();
                }
            }
        });
    }


}
