/*
 * Fills a card's title row from a CommonCardTitleOption: an optional header icon, a title, and an
 * optional action icon whose listener also covers the whole title row.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.utilities.CommonCardTitleOption;

public class CommonCardTitleViewHolder extends RecyclerView.ViewHolder {

    ConstraintLayout cardTitleHolder;
    ImageView cardHeaderIcon;
    TextView textViewCardTitle;
    ImageView cardAction;

    public CommonCardTitleViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        cardTitleHolder = itemView.findViewById(R.id.cardTitleHolder);
        cardHeaderIcon = itemView.findViewById(R.id.cardHeaderIcon);
        textViewCardTitle = itemView.findViewById(R.id.textViewCardTitle);
        cardAction = itemView.findViewById(R.id.cardAction);
    }

    public void bind(Context context, CommonCardTitleOption option) {
        // Any exception while loading the drawable, such as an unknown resource id, hides the icon
        // instead of failing the bind.
        try {
            cardHeaderIcon.setImageDrawable(context.getResources().getDrawable(option.getDrawableResID()));
            cardHeaderIcon.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            cardHeaderIcon.setVisibility(View.GONE);
        }

        // A null title leaves the row's visibility and text as they were.
        if(option.getTitle()!=null){
            // A title beginning with "0" hides the whole title row; for example, "0 items" is
            // hidden but "10 items" is shown.
            if (option.getTitle().startsWith("0")) {
                cardTitleHolder.setVisibility(View.GONE);
            } else {
                cardTitleHolder.setVisibility(View.VISIBLE);
                textViewCardTitle.setText(option.getTitle());
            }
        }



        // With a listener, the same one goes on the action icon and the title row. Without one,
        // the icon is hidden and the row is made not clickable.
        if (option.getActionClickListener() != null) {
            //todo for now attaching to card also

            cardAction.setVisibility(View.VISIBLE);
            cardAction.setOnClickListener(option.getActionClickListener());
            cardTitleHolder.setOnClickListener(option.getActionClickListener());


        } else {
            cardAction.setVisibility(View.GONE);
            cardTitleHolder.setClickable(false);
        }
    }
}
