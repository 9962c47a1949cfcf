/*
 * Fills a RecyclerView with exactly 20 placeholder rows, each a single text view reading "Your
 * Item" followed by its position.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;

public class DummyAdapter extends RecyclerView.Adapter<DummyAdapter.ItemViewHolder> {

    private LayoutInflater inflater;
    Context context;
    public DummyAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.dummy_recycler_item, parent, false);

        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // Position is zero-based, so the rows read "Your Item 0" through "Your Item 19".
        String poString = "Your Item " + position;
        holder.setText(poString);
    }

    @Override
    public int getItemCount() {
        // The count is fixed and no backing data exists, so positions 0 to 19 are always bound.
        return 20;
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView textView=null;
        public ItemViewHolder(View itemView) {
            super(itemView);
            // The lookup depends on dummy_recycler_item containing dummy_textView; if it did not,
            // setText would throw NullPointerException.
            textView = itemView.findViewById(R.id.dummy_textView);
        }

        public void setText(String s) {
            textView.setText(s);
        }
    }

}
