/*
 * Shows a list of countries fetched page by page from a remote service and saves the one the user
 * picks. onCreate binds the views, attaches the adapter and requests page 1. Each successful page
 * adds its countries and requests the next page until the reported total is reached or page 20 is
 * done. updateSelectedCountry sends the choice to the server. On success it broadcasts the change,
 * returns the list and the choice as the activity result, and finishes.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.CountryRecyclerAdapter;
import in.mineto.learnaptandroid.coremodule.models.Country;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangeCountryActivity extends AppCompatActivity {

    private LinearLayout llMainContentHolder;
    private RelativeLayout rlLoadingHolder, rlRetryHolder;
    private RecyclerView countryRecyclerView;
    /**
     * Total count reported by the server, refreshed from every page response and compared with the
     * list size to decide whether another page is needed.
     */
    private int totalEntries = 0;
    /**
     * Rows for the list; while a request is running, its last element is a null placeholder that
     * both callbacks remove before anything else.
     */
    private ArrayList<Country> countries = new ArrayList<>();

    private CountryRecyclerAdapter mCountryRecyclerAdapter;

    private ProgressDialog savingCountryProgressDialog;

    /**
     * Only failed changes the layout in setupLayoutForState; loading, loaded and allLoaded all
     * show the main content and hide the retry view.
     */
    enum ActivityState {
        loading, loaded, allLoaded, failed
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_country);

        readIntent();
        bindViews();
        setupAdapter();
        fetchCountries(1);
    }


    private void readIntent() {

    }

    private void bindViews() {
        llMainContentHolder = findViewById(R.id.ll_main_content_holder);
        rlLoadingHolder = findViewById(R.id.rl_loading_holder);
        rlRetryHolder = findViewById(R.id.rl_retry_holder);
        countryRecyclerView = findViewById(R.id.recyclerview_country);
    }

    private void setupAdapter() {
        mCountryRecyclerAdapter = new CountryRecyclerAdapter(countries, this);
        countryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        countryRecyclerView.setAdapter(mCountryRecyclerAdapter);
    }

    private void fetchCountries(final int page) {
        // add current loading state card
        countries.add(null);

        // Only the first page switches the whole screen; later pages show their progress through
        // the null placeholder row at the end of the list.
        if (page == 1) {
            setupLayoutForState(ActivityState.loading);
        }

        RetrofitHelper.getRetrofitService(this).fetchCountriesForSettings(page, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject countryResponse, Response response) {
                // remove current loading state card
                countries.remove(countries.size() - 1);

                totalEntries = countryResponse.get("totalEntries").getAsInt();
                Gson gson = new Gson();
                ArrayList<Country> countryArrayList = gson.fromJson(countryResponse.get("countries").getAsJsonArray(), new TypeToken<List<Country>>() {
                }.getType());

                setupLayoutForState(ActivityState.loaded);
                mCountryRecyclerAdapter.countries.addAll(countryArrayList);
                mCountryRecyclerAdapter.notifyDataSetChanged();

                // Keep paging while fewer entries are held than the total, capped at page 20. For
                // example, with totalEntries 45 and the list growing to 20, 40 and then 45
                // entries, pages 1 to 3 load and page 3 ends the chain.
                if (countries.size() < totalEntries && page < 20) {
                    fetchCountries(page + 1);
                } else {
                    setupLayoutForState(ActivityState.allLoaded);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // remove current loading state card
                countries.remove(countries.size() - 1);
                // Refresh the list so the dropped placeholder row disappears, since a failed
                // request adds no entries.
                mCountryRecyclerAdapter.notifyDataSetChanged();
                // Shows the retry view and hides the content; no new request is started here.
                setupLayoutForState(ActivityState.failed);
            }
        });
    }

    public void backButtonClicked(View view) {
        onBackPressed();
    }

    public void setupLayoutForState(ActivityState state) {
        rlRetryHolder.setVisibility(state == ActivityState.failed ? View.VISIBLE : View.GONE);
        llMainContentHolder.setVisibility(state == ActivityState.failed ? View.GONE : View.VISIBLE);
        // The loading holder is hidden whatever the state passed in.
        rlLoadingHolder.setVisibility(View.GONE);
    }

    public void updateSelectedCountry(final Country selectedCountry) {
        // A new dialog is created for each save and kept in a field so that either callback can
        // dismiss it.
        savingCountryProgressDialog = new ProgressDialog(this);
        savingCountryProgressDialog.setMessage("Saving country...");
        savingCountryProgressDialog.show();

        RetrofitHelper.getRetrofitService(this).updateCountry(selectedCountry.getId(), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                Toast.makeText(ChangeCountryActivity.this, "Country updated successfully", Toast.LENGTH_SHORT).show();
                savingCountryProgressDialog.dismiss();

                // Reached only after the server accepts the update; on failure the activity stays
                // open so another country can be chosen.
                countryUpdatedSuccessfully(selectedCountry);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ChangeCountryActivity.this, "Country update failed", Toast.LENGTH_SHORT).show();
                savingCountryProgressDialog.dismiss();
            }
        });
    }

    private void countryUpdatedSuccessfully(Country selectedCountry) {
        // Broadcast first, then return the full list and the chosen country to the caller with
        // RESULT_OK before closing.
        sendCurrencyChangeBroadcast(selectedCountry);

        Intent intentResult = new Intent();
        intentResult.putExtra("countries", countries);
        intentResult.putExtra("selectedCountry", selectedCountry);
        setResult(RESULT_OK, intentResult);
        finish();
    }

    private void sendCurrencyChangeBroadcast(Country selectedCountry) {
        // Receivers match on this action string and read the country from the selectedCountry
        // extra.
        Intent broadCast = new Intent("ACTION_CURRENCY_CHANGE");
        broadCast.putExtra("selectedCountry", selectedCountry);
        sendBroadcast(broadCast);
    }
}
