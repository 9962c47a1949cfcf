/*
 * Shows a card with an item's short subtitle and a long description that folds to a preview length
 * and unfolds when a toggle text is tapped. Each of the three bind methods pulls the descriptions
 * from a Course, Collection or User wrapped in an IWRecyclerItem and stores them, with the
 * context, in fields. It then calls setFullDescView, which resets the fold and hands over to
 * refreshFullDesc. refreshFullDesc reads the preview limit from resources each time, and the
 * toggle's click listeners flip showFull and run it again.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.CommonCardTitleOption;

public class FullDataViewHolder extends RecyclerView.ViewHolder {
    CardView cardView;
    LinearLayout linearHolder;
    TextView textViewSubTitle,textViewFullDesc,textViewShowFull;
    CommonCardTitleViewHolder titleViewHolder;
    Context context;

    /**
     * Whether the whole description is shown. setFullDescView resets it to false on every bind,
     * and the toggle listeners flip it.
     */
    boolean showFull = false;
    String fullDesc,shortDesc,name;
    String expandText="Show more";
    String collapseText="Show less";

    View shadowView;
    public FullDataViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
        titleViewHolder = new CommonCardTitleViewHolder(itemView);
    }

    private void bindViews(View itemView){
        cardView=itemView.findViewById(R.id.cardView);
        linearHolder=itemView.findViewById(R.id.linear_holder);
        textViewSubTitle=itemView.findViewById(R.id.textView_subTitle);
        textViewFullDesc=itemView.findViewById(R.id.textView_fullDesc);
        shadowView=itemView.findViewById(R.id.viewShadow);
        textViewShowFull=itemView.findViewById(R.id.textShowFull);
    }
    /**
     * Only the course bind fills the shared title row, with a list icon and the label Details. The
     * cast expects the wrapped item to be a Course.
     */
    public void bindIWCourseItem(Context context, IWRecyclerItem iwRecyclerItem) {
        titleViewHolder.bind(context,new CommonCardTitleOption(R.drawable.ic_format_list_bulleted_black_24dp,"Details",null));
        Course iwCourse = (Course) iwRecyclerItem.getItem();
        this.context=context;
        this.fullDesc=iwCourse.getFullDescription();
        this.name=iwCourse.getName();
        this.shortDesc=iwCourse.getShortDescription();
        setFullDescView();
    }

    public void bindIWCollectionItem(Context context, IWRecyclerItem iwRecyclerItem) {
        Collection iwCollection = (Collection) iwRecyclerItem.getItem();
        this.context=context;
        this.fullDesc=iwCollection.getFullDescription();
        this.name=iwCollection.getName();
        this.shortDesc=iwCollection.getShortDescription();
        setFullDescView();
    }

    /**
     * The stored name gets an About prefix before the user's full name.
     */
    public void bindIWUserItem(Context context, IWRecyclerItem iwRecyclerItem) {
        User user = (User) iwRecyclerItem.getItem();
        this.context=context;
        this.fullDesc=user.getFullDescription();
        this.name="About "+user.getFullName();
        this.shortDesc=user.getShortDescription();
        setFullDescView();
    }

    /**
     * A null or empty full description hides the whole holder and skips refreshFullDesc, so the
     * subtitle is hidden as well. Otherwise the subtitle shows only when the short description is
     * non-empty.
     */
    private void setFullDescView() {
        if (fullDesc!=null&&fullDesc.length()>0){
            linearHolder.setVisibility(View.VISIBLE);
            if (shortDesc!=null&&shortDesc.length()>0){
                textViewSubTitle.setText(shortDesc);
                textViewSubTitle.setVisibility(View.VISIBLE);
            }else {
                textViewSubTitle.setVisibility(View.GONE);
            }
            showFull=false;
            refreshFullDesc();
        }else {
            linearHolder.setVisibility(View.GONE);
        }
    }

    private void refreshFullDesc() {
        int max = context.getResources().getInteger(R.integer.descPreviewLimit);
        // Text shorter than the limit is always shown whole. Text of exactly the limit still
        // starts folded: with a limit of 200 and 200 characters, the preview is the whole text
        // plus Show more, and after a tap the toggle hides because the length is not above the
        // limit.
        if (fullDesc.length()< max){
            showFull=true;
        }
        if (showFull){
            textViewFullDesc.setText(fullDesc);
            textViewShowFull.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
            // Show less appears only for text longer than the limit, so unfolding text of exactly
            // the limit leaves no toggle to fold it again.
            if (fullDesc.length()>max){
                textViewShowFull.setText(collapseText);
                textViewShowFull.setVisibility(View.VISIBLE);
                textViewShowFull.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFull=false;
                        refreshFullDesc();
                    }
                });
            }
        }else {
            // This branch runs only when the length is at least max, so substring has enough
            // characters.
            textViewFullDesc.setText(fullDesc.substring(0,max));
            textViewShowFull.setText(expandText);
            textViewShowFull.setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
            textViewShowFull.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFull=true;
                    refreshFullDesc();
                }
            });
        }
    }

}
