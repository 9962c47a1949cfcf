/*
 * Binds a single action row that opens either a collection's course list or a course's content.
 * The item payload is the overview fragment itself. The bind method used must match that
 * fragment's type, or the cast throws ClassCastException. Each bind sets the label and replaces
 * the click listener, so a recycled row never keeps the previous action.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.collectionScreens.OverviewFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseOverviewFragment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;

public class ScrollNextViewHolder extends RecyclerView.ViewHolder {

    RelativeLayout relativeHolder;
    TextView textViewAction;

    /**
     * Pass rootView of this widget
     */
    public ScrollNextViewHolder(View itemView) {
        super(itemView);

        bindViews(itemView);
    }

    private void bindViews(View itemView) {

        textViewAction = itemView.findViewById(R.id.textView_action);
        relativeHolder = itemView.findViewById(R.id.relative_holder);
    }

    /**
     * Expects an OverviewFragment payload; the label is a fixed string, not a resource.
     */
    public void bindCollectionOverview(IWRecyclerItem iwItem) {
        final OverviewFragment overviewFragment = (OverviewFragment) iwItem.getItem();
        textViewAction.setText("Show Courses");

        relativeHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overviewFragment.onShowCourseListClicked();
            }
        });
    }

    /**
     * Expects a CourseOverviewFragment payload and routes taps to onShowContentClicked.
     */
    public void bindCourseOverview(IWRecyclerItem iwItem) {
        final CourseOverviewFragment overviewFragment = (CourseOverviewFragment) iwItem.getItem();
        textViewAction.setText("Show content");

        relativeHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overviewFragment.onShowContentClicked();
            }
        });
    }


}
