/*
 * Shows a paged list of order rows with a loading row, and asks for more data as the user nears
 * the end. Items tagged FT_ORDERS or MORE_LOADING are mapped by getItemViewType to two int keys,
 * which onCreateViewHolder uses to inflate either an order row or a spinner. Each bind first
 * checks whether the position is near the end and, if so, calls the page-end listener, then binds
 * order rows only. The activity is kept both as a plain Context and under its own type.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.Paytm.MyOrdersActivity;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonLoadingViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.MyOrdersViewHolder;

import java.util.List;

public class MyOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<IWRecyclerItem> recyclerItems;
    LayoutInflater inflater;
    /**
     * Optional; while it is null, binding never triggers loading of another page.
     */
    OnPageEndReachedListener onPageEndReachedListener;
    MyOrdersActivity myOrdersActivity;

    final int TYPE_FT_ORDERS = 1;
    final int TYPE_LOADING = 2;

    public MyOrdersAdapter(MyOrdersActivity context, List<IWRecyclerItem> recyclerItems) {
        this.context = context;
        myOrdersActivity = context;
        this.recyclerItems = recyclerItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_FT_ORDERS: {
                View view = inflater.inflate(R.layout.vh_my_orders, parent, false);
                holder = new MyOrdersViewHolder(view);
                break;
            }
            case TYPE_LOADING: {
                View view = inflater.inflate(R.layout.item_common_loading_symbol, parent, false);
                holder = new CommonLoadingViewHolder(view);
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        /*
         * Just below the third last item, this method calls onPageEndReached()
         */
        if (onPageEndReachedListener != null && position > recyclerItems.size() - 3) {
            onPageEndReachedListener.onPageEndReached();
        }

        switch (getItemViewType(position)) {

            // Only order rows are bound; the loading row's layout is static.
            case TYPE_FT_ORDERS:
                ((MyOrdersViewHolder) holder).bindCRItem(context, recyclerItems.get
                        (position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return recyclerItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        switch (recyclerItems.get(position).getItemType()) {
            case FT_ORDERS:
                return TYPE_FT_ORDERS;
            case MORE_LOADING:
                return TYPE_LOADING;
        }
        return 0;
    }

    public void setOnPageEndReachedListener(OnPageEndReachedListener onPageEndReachedListener) {
        this.onPageEndReachedListener = onPageEndReachedListener;
    }

    public interface OnPageEndReachedListener{
         void onPageEndReached();
    }

    /**
     * Returns the live list itself, so a caller can append to it and then notify the adapter.
     */
    public List<IWRecyclerItem> getRecyclerItems() {
        return recyclerItems;
    }

    /**
     * Swaps the backing list without any notify call; the caller must refresh the RecyclerView.
     */
    public void setIWRecyclerItems(List<IWRecyclerItem> recyclerItems) {
        this.recyclerItems = recyclerItems;
    }

}
