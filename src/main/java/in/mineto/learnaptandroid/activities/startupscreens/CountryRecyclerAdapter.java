/*
 * Binds the fragment's country list to rows that show a name and, on the selected row, a
 * checkmark. The adapter keeps no copy of the data: the item count, the names and the selected
 * index are read from the fragment on every bind. A row tap writes the new index back to the
 * fragment and closes the sheet.
 */
package in.mineto.learnaptandroid.activities.startupscreens;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.mineto.learnaptandroid.R;

public class CountryRecyclerAdapter extends RecyclerView.Adapter<CountryRecyclerAdapter.CountryViewHolder> {

	private CountryBottomSheetDialogFragment countryBottomSheetDialogFragment;

	CountryRecyclerAdapter(CountryBottomSheetDialogFragment countryBottomSheetDialogFragment) {
		this.countryBottomSheetDialogFragment = countryBottomSheetDialogFragment;
		notifyItemChanged(countryBottomSheetDialogFragment.selectedCountryIndex);
	}


	@Override
	public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_country_bottom_sheet, parent, false);
		return new CountryViewHolder(view);
	}

	@Override
	public void onBindViewHolder(CountryViewHolder holder, int position) {


		holder.itemCountry.setText(countryBottomSheetDialogFragment.countries.get(holder.getAdapterPosition()).getName());
		// Visibility is set on every bind, to either visible or gone, because a recycled holder
		// keeps the visibility of the row it showed before.
		holder.checkmark.setVisibility(countryBottomSheetDialogFragment.selectedCountryIndex == holder.getAdapterPosition() ? View.VISIBLE : View.GONE);
	}

	@Override
	public int getItemCount() {
		return countryBottomSheetDialogFragment.countries.size();
	}

	class CountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		CardView mCardView;
		TextView itemCountry;
		ImageView checkmark;

		CountryViewHolder(View itemView) {
			super(itemView);
			mCardView = itemView.findViewById(R.id.card_country);
			checkmark = itemView.findViewById(R.id.checkmark);
			itemCountry = itemView.findViewById(R.id.item_country);
			itemView.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
			// A tap during a layout change can report NO_POSITION, and ignoring it keeps the
			// selected index from becoming -1.
			if (getAdapterPosition() == RecyclerView.NO_POSITION)
				return;
			// The old row is redrawn and then the new one. Moving from 3 to 5 notifies row 3 and
			// then row 5, so the old checkmark hides and the new one shows before close() runs.
			notifyItemChanged(countryBottomSheetDialogFragment.selectedCountryIndex);
			countryBottomSheetDialogFragment.selectedCountryIndex = getAdapterPosition();
			notifyItemChanged(countryBottomSheetDialogFragment.selectedCountryIndex);
			if (countryBottomSheetDialogFragment != null)
				countryBottomSheetDialogFragment.close();
		}
	}
}
