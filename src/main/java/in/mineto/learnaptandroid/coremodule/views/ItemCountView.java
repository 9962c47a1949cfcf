/*
 * Fills the three counter labels of an item row (views, comments and recommendations) from an
 * Item. The constructor looks up the child views once, after which bindItem can be called for each
 * Item.
 */
package in.mineto.learnaptandroid.coremodule.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.items.Item;

public class ItemCountView {
    View rootView;

    LinearLayout linear_count;
    LinearLayout linear_viewCount;
    LinearLayout linearLayout_commentCountHolder;
    LinearLayout linear_recommendationCountHolder;
    ImageView imageView_ic_views;
    ImageView imageView_ic_recommendation;
    ImageView imageView_ic_comments;
    TextView textView_viewCount;
    TextView textView_commentCount;
    TextView textView_recommendation;

    /**
     * The views are bound only here, so the given root must contain every id used in bindViews; a
     * missing id leaves a field null and bindItem then throws.
     */
    public ItemCountView(View rootView) {
        this.rootView = rootView;
        bindViews(rootView);
    }

    private void bindViews(View rootView){
        linear_count = rootView.findViewById(R.id.linear_counts);
        linear_viewCount = rootView.findViewById(R.id.linear_viewCountHolder);
        linearLayout_commentCountHolder = rootView.findViewById(R.id.linear_commentViewHolder);
        linear_recommendationCountHolder = rootView.findViewById(R.id.linear_recommendationViewHolder);
        imageView_ic_views = rootView.findViewById(R.id.imageView_ic_views);
        imageView_ic_recommendation = rootView.findViewById(R.id.imageView_ic_recommendation);
        imageView_ic_comments = rootView.findViewById(R.id.imageView_ic_comment);
        textView_viewCount = rootView.findViewById(R.id.textView_viewCount);
        textView_commentCount = rootView.findViewById(R.id.textView_commentCount);
        textView_recommendation = rootView.findViewById(R.id.textView_recommendationCount);
    }

    /**
     * Each label is the raw count followed by a fixed word, so 12 views and 3 comments show "12
     * Views" and "3 Comments". Nothing is hidden when a count is zero.
     */
    public void bindItem(Item item){
        textView_viewCount.setText(item.getViewsCount()+" Views");
        textView_commentCount.setText(item.getCommentsCount()+" Comments");
        textView_recommendation.setText(item.getRecommendationsCount()+" Recommendation");
    }

}
