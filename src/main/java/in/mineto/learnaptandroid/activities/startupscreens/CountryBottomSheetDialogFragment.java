/*
 * Shows a rounded bottom sheet that lists countries so the user can pick one. open() creates the
 * fragment, gives it the list, the preselected index and the host activity, then shows it.
 * CountryRecyclerAdapter reads countries and selectedCountryIndex straight from this fragment and
 * calls close() when a row is tapped. close() puts the selection into an Intent, passes it to the
 * host's onActivityResult with request code 1000, then dismisses the sheet.
 */
package in.mineto.learnaptandroid.activities.startupscreens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.mineto.learnaptandroid.R;
import in.mineto.learnaptandroid.coremodule.models.Country;
import in.mineto.learnaptandroid.coremodule.views.RoundedBottomSheetDialogFragment;

import java.util.ArrayList;

public class CountryBottomSheetDialogFragment extends RoundedBottomSheetDialogFragment {

    /**
     * Index into countries of the checked row. The adapter rewrites it on a tap, and close() reads
     * countries at this index, so it must be in range whenever the list is not empty.
     */
    public int selectedCountryIndex;
    public ArrayList<Country> countries = new ArrayList<>();
    private static final int RC_COUNTRY = 1000;
    /**
     * Host that receives the result. It is set by open() and replaced in onAttach when the
     * attaching context is an AppCompatActivity.
     */
    private AppCompatActivity mActivity;
    private RecyclerView mRecyclerView;
    private TextView cancel;

    public static CountryBottomSheetDialogFragment open(AppCompatActivity activity, ArrayList<Country> countries, int selectedCountryIndex) {
        final CountryBottomSheetDialogFragment bottomSheetDialogFrag = new CountryBottomSheetDialogFragment();
        bottomSheetDialogFrag.countries = countries;
        bottomSheetDialogFrag.selectedCountryIndex = selectedCountryIndex;
        bottomSheetDialogFrag.mActivity = activity;
        bottomSheetDialogFrag.show(activity.getSupportFragmentManager(), "bottomsheet");
        return bottomSheetDialogFrag;
    }

    public void close() {
        // After recreation the list is empty and there is no selection to report.
        if (countries.isEmpty()) {
            dismiss();
            return;
        }
        Intent intent = new Intent();
        // With selectedCountryIndex 2, the extras carry countries.get(2), the index 2 and the
        // whole list.
        intent.putExtra("selectedCountry", countries.get(selectedCountryIndex));
        intent.putExtra("selectedCountryIndex", selectedCountryIndex);
        intent.putExtra("countries", countries);
        // The result is delivered only while the fragment is attached to an activity. The direct
        // onActivityResult call covers just these three host types, so any other host gets only
        // the dismiss.
        if (getActivity() != null) {
            if (mActivity instanceof GetstartedActivity)
                ((GetstartedActivity) mActivity).onActivityResult(RC_COUNTRY, Activity.RESULT_OK, intent);
            else if (mActivity instanceof LoginActivity)
                ((LoginActivity) mActivity).onActivityResult(RC_COUNTRY, Activity.RESULT_OK, intent);
            else if (mActivity instanceof NewAccountActivity)
                ((NewAccountActivity) mActivity).onActivityResult(RC_COUNTRY, Activity.RESULT_OK, intent);
        }
        dismiss();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.bottom_sheet_country, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up first because the cancel listener and the adapter setup both use the
        // fields that bindViews fills.
        bindViews(view);
        setOnClickListener();
        setupAdapters();
    }

    private void setupAdapters() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final CountryRecyclerAdapter adapter = new CountryRecyclerAdapter(this);
        mRecyclerView.setAdapter(adapter);
    }

    private void setOnClickListener() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void bindViews(View view) {

        mRecyclerView = view.findViewById(R.id.recyclerview_country);
        cancel = view.findViewById(R.id.text_cancel);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach also runs when the fragment is recreated, so mActivity points at the current
        // host and not the one captured by open().
        if (context instanceof AppCompatActivity)
            mActivity = (AppCompatActivity) context;
    }

}
