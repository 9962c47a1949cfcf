/*
 * Binds a section header row in the course content index. The row shows the title, a completion
 * icon, an item-count subtitle and one indicator for loading, expand or collapse. Tapping the row
 * opens the course player at the section, and only once the section's items are loaded. The action
 * area expands a collapsed, loaded section or collapses an expanded one through
 * ContentIndexFragment. Each bind replaces both listeners, so a recycled holder never keeps an
 * action from another section.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.ContentIndexFragment;
import in.mineto.learnaptandroid.coremodule.models.Section;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;

public class IndexSectionViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "IndexSection";
    /**
     * Private and never reassigned, so row taps always launch with preview false.
     */
    private boolean isPreview = false;
    View view_typeIndicator,divider;
    View rootView;
    TextView textView_title,textView_subTitle;
    ImageView imageView_completion,imageView_expandMore,imageView_expandLess;
    ProgressBar progressBar;
    RelativeLayout relative_holder,relativeActionSpace;

    enum Indication {LOADING, EXPAND_MORE, EXPAND_LESS};

    public IndexSectionViewHolder(View itemView){
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View rootView){
        view_typeIndicator = rootView.findViewById(R.id.view_typeIndicator);
        textView_title = rootView.findViewById(R.id.textView_title);
        textView_subTitle = rootView.findViewById(R.id.textView_subTitle);
        imageView_expandMore = rootView.findViewById(R.id.imageView_expand_more);
        imageView_expandLess = rootView.findViewById(R.id.imageView_expand_less);
        progressBar = rootView.findViewById(R.id.progressBar);
        relative_holder = (RelativeLayout)rootView. findViewById(R.id.relative_drawerSectionHolder);
        divider = rootView.findViewById(R.id.divider);
        imageView_completion = rootView.findViewById(R.id.imageView_completion);
        relativeActionSpace = rootView.findViewById(R.id.relative_actionSpace);
    }

    public void attachSection(final Context context, final Section section, final ContentIndexFragment contentIndexFragment){
        textView_title.setText(section.getTitle());
        setCompletionStat(context,section.getCompletionStat());
        setCompletionText(context,section);

        // A section whose items are not loaded always shows the spinner, whatever its expanded
        // state.
        if(section.isItemsLoaded()) {
            if(section.isExpandedInIndex()){
                setIndicator(Indication.EXPAND_LESS);
            }else{
                setIndicator(Indication.EXPAND_MORE);
            }
        }else{
            setIndicator(Indication.LOADING);
        }

        relative_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes -1 as the item position, whereas item rows pass their own index.
                contentIndexFragment.launchCoursePlayerForPosition(section.getIndexInParent(),-1,isPreview);
            }
        });
        // Must follow setOnClickListener, which makes the view clickable again and would otherwise
        // undo the LOADING state set by setIndicator.
        relative_holder.setClickable(section.isItemsLoaded());

        // While collapsed, a loaded section expands on tap.
        if(section.isExpandedInIndex() == false) {
            divider.setVisibility(View.VISIBLE);
            if(section.isItemsLoaded()) {
                relativeActionSpace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        contentIndexFragment.expandSection(section);
                    }
                });
            }else{
                // The empty listener replaces an expand or collapse listener left from a previous
                // binding of this holder.
                relativeActionSpace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        }else {
            // While expanded, the divider is hidden and a tap on the action area collapses the
            // section.
            divider.setVisibility(View.GONE);
            relativeActionSpace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    contentIndexFragment.collapseSection(section);
                }
            });
        }
    }

    /**
     * Builds the subtitle from live item counts. Examples: 2 of 5 completed gives "2 of 5 Items";
     * 0 or 5 completed of 5 gives " 5 Items" with a leading space; a total of 1 gives " 1 Item"; a
     * total of 0 is replaced by "No post".
     */
    private void setCompletionText(Context context, Section section) {
        int totalCount = section.getLiveItemCount();
        int completedCount = section.getCompletedLiveItemsCount();

        String completionTxt = "";

        if(completedCount < totalCount && completedCount != 0) {
            completionTxt+= completedCount+" of";
        }
        completionTxt+=" "+totalCount;
        if(totalCount == 1){
            completionTxt+=" Item";
        }else if(totalCount > 1){
            completionTxt+=" Items";
        }

        if(totalCount == 0){
            completionTxt = "No post";
        }
        textView_subTitle.setText(completionTxt);

    }

    // completionStat: one of the Section.COMPLETION_ values; COMPLETION_UNSPECIFIED shows no
    // indicator
    private void setCompletionStat(Context context, int completionStat) {

        // resId stays 0 unless the state is one of the three mapped values.
        int resId = 0; int padding = 0;
        if(completionStat == Section.COMPLETION_NONE){
            resId = R.drawable.ic_radiobox_blank_white_48dp;
        }else if(completionStat == Section.COMPLETION_PARTIAL){

            resId = R.drawable.ic_half_filled_circle;
            // Only the half-filled icon is inset, by 2dp converted to pixels and truncated to int.
            // Other states reset the padding to 0, which matters when a recycled view last showed
            // the partial state.
            float padValue = ForTrainertUtil.convertDpToPixel(2, context);
            Double padD = new Double(padValue);
            padding = padD.intValue();

        }else if(completionStat == Section.COMPLETION_ALL){
            resId = R.drawable.ic_checkbox_marked_circle_white_48dp;
        }

        if(resId != 0) {
            imageView_completion.setPadding(padding, padding,padding,padding);
            imageView_completion.setImageDrawable(context.getResources().getDrawable(resId));
        }
        if(completionStat == Section.COMPLETION_UNSPECIFIED) {
            imageView_completion.setVisibility(View.INVISIBLE);
        }else {
            imageView_completion.setVisibility(View.VISIBLE);
            imageView_completion.setImageDrawable(context.getResources().getDrawable(resId));
        }
    }

    /**
     * All three indicators are hidden first and one is then shown, so the views never keep a state
     * from an earlier bind. LOADING also turns off row clicks.
     */
    private void setIndicator(Indication indicationType){
        imageView_expandLess.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        imageView_expandMore.setVisibility(View.GONE);

        switch (indicationType){
            case LOADING :
                progressBar.setVisibility(View.VISIBLE);
                relative_holder.setClickable(false);
                break;
            case EXPAND_MORE:
                imageView_expandMore.setVisibility(View.VISIBLE);
                break;
            case EXPAND_LESS:
                imageView_expandLess.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * bindViews never assigns rootView, so this returns null unless setRootView was called.
     */
    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View getView_typeIndicator() {
        return view_typeIndicator;
    }

    public void setView_typeIndicator(View view_typeIndicator) {
        this.view_typeIndicator = view_typeIndicator;
    }

    public TextView getTextView_title() {
        return textView_title;
    }

    public void setTextView_title(TextView textView_title) {
        this.textView_title = textView_title;
    }

    public TextView getTextView_subTitle() {
        return textView_subTitle;
    }

    public void setTextView_subTitle(TextView textView_subTitle) {
        this.textView_subTitle = textView_subTitle;
    }

    public ImageView getImageView_expandMore() {
        return imageView_expandMore;
    }

    public void setImageView_expandMore(ImageView imageView_expandMore) {
        this.imageView_expandMore = imageView_expandMore;
    }

    public ImageView getImageView_expandLess() {
        return imageView_expandLess;
    }

    public void setImageView_expandLess(ImageView imageView_expandLess) {
        this.imageView_expandLess = imageView_expandLess;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public RelativeLayout getRelative_holder() {
        return relative_holder;
    }

    public void setRelative_holder(RelativeLayout relative_holder) {
        this.relative_holder = relative_holder;
    }
}
