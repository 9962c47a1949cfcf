/*
 * Lists countries for single selection. Null entries in the list are shown as loading rows.
 * Tapping a country clears the selected flag on every other country, marks the tapped one,
 * refreshes each changed row, and reports the choice to ChangeCountryActivity. The selection lives
 * in the Country objects themselves, and setupLayout turns that flag into the checkmark's
 * visibility.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Country;
import in.mineto.learnaptandroid.coremodule.utilities.ChangeCountryActivity;

import java.util.ArrayList;

public class CountryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_COUNTRY_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Replaced by the constructor with the caller's list, so selection flags are set on the
     * caller's Country objects.
     */
    public ArrayList<Country> countries = new ArrayList<>();

    public ChangeCountryActivity changeCountryActivity;

    public CountryRecyclerAdapter(ArrayList<Country> dataSet,ChangeCountryActivity changeCountryActivity) {
        this.countries =  dataSet;
        this.changeCountryActivity = changeCountryActivity;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        if(viewType == VIEW_TYPE_COUNTRY_ITEM){
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_recycler_country_bottom_sheet, viewGroup, false);
            return new CountryViewHolder(view);
        }else{
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_common_loading_symbol, viewGroup, false);
            return new LoadingViewHolder(view);
        }

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        if(holder instanceof CountryViewHolder){
            ((CountryViewHolder)holder).setupLayout(countries.get(position));
        }else if(holder instanceof LoadingViewHolder){
            ((LoadingViewHolder) holder).setupLayout();
        }


    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, which gives zero rows.
        return countries == null ? 0 : countries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The literals match the constants, so 1 means VIEW_TYPE_LOADING for a null entry and 0
        // means VIEW_TYPE_COUNTRY_ITEM.
        return countries.get(position) == null ? 1 : 0;
    }



    /**
     * An inner, non-static class, so it can read the adapter's countries list and call its
     * notifyItemChanged.
     */
    class CountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        CardView mCardView;
        ImageView checkmark;
        TextView itemCountry;

        /**
         * The whole row view listens for clicks, not just the card.
         */
        CountryViewHolder(View v){
            super(v);

            mCardView = v.findViewById(R.id.card_country);
            checkmark = v.findViewById(R.id.checkmark);
            itemCountry = v.findViewById(R.id.item_country);

            v.setOnClickListener(this);
        }

        public void setupLayout(Country country){
            itemCountry.setText(country.getName());
            int appBarTextColor = itemView.getResources().getColor(R.color.appbarText);


            // GONE rather than INVISIBLE, so unselected rows take no space for the checkmark.
            checkmark.setVisibility(country.isSelected() ? View.VISIBLE : View.GONE);

        }

        @Override
        public void onClick(View v) {
            // A holder can be clicked while it has no adapter position, for example during a
            // removal. Indexing with NO_POSITION (-1) would throw.
            if(getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Country selectedCountry = countries.get(getAdapterPosition());

            // Taps on a loading row, which has a null entry, are ignored.
            if(selectedCountry == null) {
                return;
            }

            //de select others
            for(int i = 0; i < countries.size(); i++){
                // Only rows whose flag actually flips are notified. If index 2 was selected and
                // index 5 is tapped, index 2 is cleared and refreshed, then index 5 is set below.
                Country country = countries.get(i);
                if(country != null){
                    if(country.isSelected() ) {
                        country.setSelected(false);
                        notifyItemChanged(i);
                    }
                }
            }


            selectedCountry.setSelected(true);

            // The position is checked again before notifying, because the holder may have lost its
            // position since the first check.
            if(getAdapterPosition() == RecyclerView.NO_POSITION) return;
            notifyItemChanged(getAdapterPosition());

            // Without an activity the selection still changes in the list, but nobody is told
            // about it.
            if(changeCountryActivity != null){
                changeCountryActivity.updateSelectedCountry(selectedCountry);
            }
        }
    }


    class LoadingViewHolder extends RecyclerView.ViewHolder{

        ProgressBar progressBar;

        LoadingViewHolder(View view){
            super(view);
            progressBar = view.findViewById(R.id.progressbar_loading);
        }

        /**
         * Loading rows need no data. The progress bar shows as inflated.
         */
        void setupLayout(){

        }
    }
}
