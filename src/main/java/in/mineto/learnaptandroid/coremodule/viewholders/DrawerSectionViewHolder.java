/*
 * Binds a section header row in the course player's drawer: the title, an item-count subtitle, a
 * completion icon, an indicator for loading or expand/collapse state, and a stripe coloured from
 * the active course's cover palette. attachSection drives everything from the Section's loaded and
 * expanded flags, and until items are loaded the row shows a spinner and ignores taps. Tapping the
 * row asks the CoursePlayerFragment to open the section page. The action area instead expands or
 * collapses the section in the drawer. Each view state is set on every bind because holders are
 * recycled between sections.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerFragment;
import in.mineto.learnaptandroid.coremodule.models.Section;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;

public class DrawerSectionViewHolder extends RecyclerView.ViewHolder {

    View rootView;
    View view_typeIndicator;
    TextView textView_title;
    TextView textView_subTitle;
    ImageView imageView_expandMore;
    ImageView imageView_expandLess;
    ProgressBar progressBar;
    RelativeLayout relative_holder;
    View divider;
    ImageView imageView_completion;
    RelativeLayout relativeActionSpace;

    public DrawerSectionViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        view_typeIndicator = itemView.findViewById(R.id.view_typeIndicator);
        textView_title = itemView.findViewById(R.id.textView_title);
        textView_subTitle = itemView.findViewById(R.id.textView_subTitle);
        imageView_expandMore = itemView.findViewById(R.id.imageView_expand_more);
        imageView_expandLess = itemView.findViewById(R.id.imageView_expand_less);
        progressBar = itemView.findViewById(R.id.progressBar);
        relative_holder = itemView.findViewById(R.id.relative_drawerSectionHolder);
        divider = itemView.findViewById(R.id.divider);
        imageView_completion = itemView.findViewById(R.id.imageView_completion);
        relativeActionSpace = itemView.findViewById(R.id.relative_actionSpace);
    }

    public void attachSection(Context context, final Section section, final CoursePlayerFragment coursePlayerFragment) {
        textView_title.setText(section.getTitle());
        // setCompletionText replaces this subtitle a few lines later, so the text left on screen
        // is the one that method builds.
        if (section.isItemsLoaded()) {
            if (section.getItems().size() == 1) {
                textView_subTitle.setText("" + section.getItems().size() + " Item");
            } else {
                textView_subTitle.setText("" + section.getItems().size() + " Items");
            }
        } else {
            textView_subTitle.setText("");
        }

        setCompletionStat(context, section.getCompletionStat());

        setCompletionText(context, section);

        // Exactly one indicator is shown: a spinner while items are not loaded, otherwise
        // expand-less for an expanded section and expand-more for a collapsed one.
        if (section.isItemsLoaded()) {
            if (section.isExpandedInDrawer()) {
                setIndicator(Indication.EXPAND_LESS);
            } else {
                setIndicator(Indication.EXPAND_MORE);
            }
        } else {
            setIndicator(Indication.LOADING);
        }

        // Prefers the muted swatch and falls back to a secondary muted one; if both are null, this
        // bind does not change the stripe's background.
        Palette palette = coursePlayerFragment.getActiveCourse().getCoverPalette();

        Palette.Swatch swatch1 = palette.getMutedSwatch();
        Palette.Swatch swatch2 = ForTrainertUtil.getSecondaryMutedSwatch(palette);

        if (swatch1 != null) {
            view_typeIndicator.setBackgroundColor(swatch1.getRgb());
        } else if (swatch2 != null) {
            view_typeIndicator.setBackgroundColor(swatch2.getRgb());
        }

        relative_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                coursePlayerFragment.setPageItem(section.getIndexInParent(), -1, -1, -1);
            }
        });
        // setOnClickListener makes a view clickable, so this call must come after it to leave
        // unloaded sections unclickable. It matches what setIndicator already did for LOADING.
        relative_holder.setClickable(section.isItemsLoaded());

        // The divider shows only under collapsed sections. The action area's listener is replaced
        // in every branch, so a recycled row never keeps an expand or collapse action that no
        // longer fits.
        if (!section.isExpandedInDrawer()) {
            divider.setVisibility(View.VISIBLE);
            if (section.isItemsLoaded()) {
                relativeActionSpace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        coursePlayerFragment.expandSection(section);
                    }
                });
            } else {
                // An empty listener rather than none, so taps on an unloaded section's action area
                // do nothing while still replacing an older listener.
                relativeActionSpace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        } else {
            divider.setVisibility(View.GONE);
            relativeActionSpace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    coursePlayerFragment.collapseSection(section);
                }
            });
        }
    }

    /**
     * Builds the subtitle from live item counts. With a total of 5, completed 2 gives "2 of 5
     * Items", while completed 0 or 5 gives " 5 Items" with a leading space. A total of 1 gives " 1
     * Item", and a total of 0 gives "No post" whatever the completed count.
     */
    private void setCompletionText(Context context, Section section) {
        int totalCount = section.getLiveItemCount();
        int completedCount = section.getCompletedLiveItemsCount();

        String finalTxt = "";
        // The "of" prefix appears only for partial progress, so both nothing done and everything
        // done show just the total.
        if (completedCount < totalCount && completedCount != 0) {
            finalTxt += completedCount + " of";
        } else {
            finalTxt += "";
        }
        finalTxt += " " + totalCount;
        if (totalCount == 1) {
            finalTxt += " Item";
        } else if (totalCount > 1) {
            finalTxt += " Items";
        }

        if (totalCount == 0) {
            finalTxt = "No post";
        }

        textView_subTitle.setText(finalTxt);
    }

    /**
     * completionStat must be one of the Section.COMPLETION_ values, and COMPLETION_UNSPECIFIED
     * hides the icon. Only partial gets padding, and the others reset it to 0.
     */
    private void setCompletionStat(Context context, int completionStat) {
        int res = 0;
        int padding = 0;
        switch (completionStat) {
            case Section.COMPLETION_NONE:
                res = R.drawable.ic_radiobox_blank_white_48dp;

                break;
            case Section.COMPLETION_PARTIAL:
                res = R.drawable.ic_half_filled_circle;
                // 2dp is converted to pixels and truncated to an int by intValue, giving the
                // half-filled icon a small inset.
                float px = ForTrainertUtil.convertDpToPixel(2f, context);
                padding = new Double(px).intValue();

                break;
            case Section.COMPLETION_ALL:
                res = R.drawable.ic_checkbox_marked_circle_white_48dp;

                break;
            case Section.COMPLETION_UNSPECIFIED:

                break;
        }
        // res is still 0 for COMPLETION_UNSPECIFIED, so padding and drawable are applied only for
        // a visible state. Padding 0 clears an inset left over from a partial section.
        if (res != 0) {
            imageView_completion.setPadding(padding, padding, padding, padding);
            imageView_completion.setImageDrawable(context.getResources().getDrawable(res));
        }

        // INVISIBLE rather than GONE keeps the icon's space, so rows with hidden and shown icons
        // lay out alike.
        if (completionStat == Section.COMPLETION_UNSPECIFIED) { //if hidden
            imageView_completion.setVisibility(View.INVISIBLE);
        } else {
            imageView_completion.setVisibility(View.VISIBLE);
            imageView_completion.setImageDrawable(context.getResources().getDrawable(res));
        }
    }

    /**
     * Hides all three indicators first so that exactly one is visible afterwards, whatever the
     * previous bind showed; LOADING also makes the row unclickable.
     */
    private void setIndicator(Indication indication) {
        imageView_expandLess.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        imageView_expandMore.setVisibility(View.GONE);
        switch (indication) {
            case LOADING:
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
     * Which of the three indicator views setIndicator shows.
     */
    enum Indication {LOADING, EXPAND_MORE, EXPAND_LESS}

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
