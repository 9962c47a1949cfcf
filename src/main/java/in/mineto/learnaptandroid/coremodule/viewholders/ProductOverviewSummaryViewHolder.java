/*
 * Shows a "Summary" card that lists product features in a nested vertical RecyclerView. bindIWItem
 * first fills the shared card header, then treats the item's payload as a list of Feature and
 * builds a new layout manager and adapter over it. The inner adapter inflates one row per feature
 * and sets its text and icon resource.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Feature;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.utilities.CommonCardTitleOption;

import java.util.ArrayList;

public class ProductOverviewSummaryViewHolder extends RecyclerView.ViewHolder {

    RecyclerView rvFeatures;
    CardView cardView;
    Context context;
    private ArrayList<Feature> features;
    /**
     * Handles the card's shared header views, which come from the same item view.
     */
    CommonCardTitleViewHolder titleViewHolder;

    public ProductOverviewSummaryViewHolder(View itemView) {
        super(itemView);

        bindViews(itemView);
        titleViewHolder = new CommonCardTitleViewHolder(itemView);
    }

    private void bindViews(View itemView) {

        cardView = itemView.findViewById(R.id.cardView);
        rvFeatures = itemView.findViewById(R.id.rvFeatures);
    }

    /**
     * The item payload must be an ArrayList of Feature; any other type makes the cast throw
     * ClassCastException.
     */
    public void bindIWItem(Context context, IWRecyclerItem iwItem) {

        // The header gets a list icon and the fixed title "Summary". The third option is passed as
        // null.
        titleViewHolder.bind(context, new CommonCardTitleOption(R.drawable.ic_format_list_bulleted_black_24dp, "Summary", null));

        features = (ArrayList<Feature>) iwItem.getItem();
        this.context = context;
        setupRecyclerView(context);
    }

    /**
     * Builds a new layout manager and adapter on every bind, so a recycled card shows only the
     * current feature list. setHasFixedSize lets the list skip re-measuring itself when its
     * contents change.
     */
    private void setupRecyclerView(Context context) {
        rvFeatures.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        rvFeatures.setLayoutManager(mLayoutManager);
        MyAdapter adapter = new MyAdapter(features);
        rvFeatures.setAdapter(adapter);
    }

    /**
     * A minimal adapter that holds the features list by reference. The item count and the rows
     * come straight from it, so the list must be non-null.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private ArrayList<Feature> features;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvFeatureText;
            public ImageView ivFeatureIcon;

            public MyViewHolder(View view) {
                super(view);
                tvFeatureText = view.findViewById(R.id.tvFeatureText);
                ivFeatureIcon = view.findViewById(R.id.ivFeatureIcon);
            }
        }

        public MyAdapter(ArrayList<Feature> dataSet) {
            features = dataSet;
        }

        /**
         * attachToRoot is false because RecyclerView attaches the row itself.
         */
        @Override
        public ProductOverviewSummaryViewHolder.MyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_product_overview_summary_card_featute_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // feature.icon() must return a drawable resource ID, because setImageResource treats
            // it as one.
            Feature feature = features.get(position);
            holder.tvFeatureText.setText(feature.text);
            holder.ivFeatureIcon.setImageResource(feature.icon());
        }

        @Override
        public int getItemCount() {
            return features.size();
        }
    }
}
