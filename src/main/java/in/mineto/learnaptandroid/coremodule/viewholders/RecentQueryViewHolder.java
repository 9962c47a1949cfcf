/*
 * Shows one recent search query as a tappable row; the item carries a RecentQuery, and its first
 * option holds the SearchableFragment that handles the tap.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.list_screens.SearchableFragment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.RecentQuery;

public class RecentQueryViewHolder extends RecyclerView.ViewHolder {

    LinearLayout linearRecentQuery;
    ImageView imageViewQueryType;
    TextView textViewQuery;

    /**
     * Pass rootView of this widget
     */
    public RecentQueryViewHolder(View itemView) {
        super(itemView);

        linearRecentQuery = itemView.findViewById(R.id.linear_recent_query);
        imageViewQueryType = itemView.findViewById(R.id.imageView_queryType);
        textViewQuery = itemView.findViewById(R.id.textView_query);
    }


    public void bindIWItem(Context context, final IWRecyclerItem iwRecyclerItem) {

        final RecentQuery recentQuery = (RecentQuery) iwRecyclerItem.getItem();

        // The fragment is read from the options only when the row is tapped, not at bind time, so
        // index 0 must still hold a SearchableFragment then; a missing or wrong entry fails with
        // an exception at click time rather than during binding.
        linearRecentQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchableFragment searchFragment = (SearchableFragment) iwRecyclerItem.getOptions().get(0);
                searchFragment.onRecentQueryClicked(recentQuery);
            }
        });

        textViewQuery.setText(recentQuery.getQueryText());
    }
}
