/*
 * Shows the user's orders as a paged list. onCreate binds views, runs fetchData, then wires
 * listeners. fetchData must come first because setClickListener uses crs, and only fetchData
 * assigns it. fetchData throws away the list and builds a fresh CommonRecyclerScreen and adapter,
 * and loadPage then requests the next page. The adapter calls onPageEndReached at the end of the
 * list, which loads further pages into the same orders list.
 */
package in.mineto.learnaptandroid.coremodule.activities.Paytm;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.MyOrdersAdapter;
import in.mineto.learnaptandroid.coremodule.models.Order;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.CommonRecyclerScreen;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyOrdersActivity extends AppCompatActivity implements MyOrdersAdapter.OnPageEndReachedListener {


    LinearLayout llNoRequestAck;
    /**
     * Holds every order loaded since the last fetchData; its size decides whether more pages are
     * requested.
     */
    List<Order> orders = new ArrayList<>();
    MyOrdersAdapter adapter;
    /**
     * Replaced on each fetchData; request callbacks compare against this field by identity to spot
     * stale replies.
     */
    CommonRecyclerScreen crs;
    ProgressBar progressBar;
    ImageView imageBackPress;
    LinearLayout llError;
    Button bnError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);

        bindViews();

        fetchData();

        setClickListener();

    }

    private void bindViews() {
        llNoRequestAck = findViewById(R.id.ll_no_request_ack);
        progressBar = findViewById(R.id.progressbar_loading);
        imageBackPress = findViewById(R.id.imageView_buttonUp);
        llError = findViewById(R.id.ll_error);
        bnError = findViewById(R.id.bn_error);
    }

    private void setClickListener() {
       bnError.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               fetchData();
           }
       });
      imageBackPress.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              onBackPressed();
          }
      });
        // These two listeners go onto whichever crs exists at this moment, so this method needs
        // fetchData to have run first.
        crs.setSwipeListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });
        crs.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchData();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Full reload: resets the list, screen and adapter, then loads a page based on the new
     * screen's loaded-page count.
     */
    private void fetchData() {
        orders = new ArrayList<>();
        llError.setVisibility(View.GONE);
        crs = CommonRecyclerScreen.setupWithActivity(this);
        adapter = new MyOrdersAdapter(this, crs.iwRecyclerItems);
        crs.attachAdapter(adapter);
        adapter.setOnPageEndReachedListener(this);
        llNoRequestAck.setVisibility(View.GONE);
        crs.setScreen(CommonRecyclerScreen.ScreenMode.LOADING);
        loadPage();
    }

    private void loadPage() {
        if (ForTrainertUtil.isDataAdapterOn(this, null)) {
            // Locked before the request and released on the reply paths that still belong to the
            // current screen.
            crs.lockOnLoad();
            // Captured so a reply can tell whether fetchData replaced crs while the request was in
            // flight.
            final CommonRecyclerScreen requestScreen = crs;
            RetrofitHelper.getRetrofitService(this)
                    .getUserOrders(crs.getLoadedPagesCount() + 1, CommonRecyclerScreen.PER_PAGE, new Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject jsonObject, Response response) {
                            // A reply for a discarded screen is dropped without touching views or
                            // the current screen's lock.
                            if (requestScreen != crs) {
                                return;
                            }
                            if (response != null && jsonObject != null) {
                                crs.totalEntries = jsonObject.get("total_entries").getAsInt();
                                // Zero total entries shows the empty-orders message instead of the
                                // list.
                                if (crs.totalEntries == 0) {
                                    llNoRequestAck.setVisibility(View.VISIBLE);
                                    crs.hideAll();
                                } else {
                                    Gson gson = new Gson();
                                    Type requestListType = new TypeToken<List<Order>>() {
                                    }.getType();
                                    // Parses the "orders" array into Order objects through a
                                    // TypeToken, since a generic List type cannot be given as a
                                    // class literal.
                                    List<Order> responseList = gson.fromJson(jsonObject.getAsJsonArray("orders"), requestListType);
                                    orders.addAll(responseList);
                                    // The trailing loading row is removed before new items are
                                    // added, so it does not end up between pages.
                                    crs.removeLoadingFromEnd();
                                    crs.newItemsLoaded(responseList);
                                    crs.releaseLoadLock();
                                    if (orders.size() > 0) {
                                        // When shouldLoadMoreEntries reports more to fetch for the
                                        // current count, a loading row is appended at the end of
                                        // the list.
                                        if (crs.shouldLoadMoreEntries(orders.size())) {
                                            crs.addLoadingMoreAtEnd();
                                        }
                                    }
                                }
                            } else {
                                // A reply missing either the response or the body counts as a
                                // failed call and switches to the retry screen.
                                crs.releaseLoadLock();
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(MyOrdersActivity.this, getString(R.string.error_call_fail), Toast.LENGTH_SHORT).show();
                                crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (requestScreen != crs) {
                                return;
                            }
                            // Network or parse failures surface as a toast and the retry screen,
                            // after releasing the lock so a retry can start.
                            Toast.makeText(MyOrdersActivity.this, getString(R.string.error_load_orders), Toast.LENGTH_SHORT).show();
                            error.printStackTrace();
                            crs.releaseLoadLock();
                            crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                        }
                    });
        } else {
            // When ForTrainertUtil.isDataAdapterOn returns false, no request is made and the error
            // panel with its retry button is shown instead.
            llError.setVisibility(View.VISIBLE);
            llNoRequestAck.setVisibility(View.GONE);
            crs.releaseLoadLock();
            crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
        }
    }

    @Override
    public void onPageEndReached() {
        // Requests another page only while shouldLoadMoreEntries allows it for the number of
        // orders already held.
        if (crs.shouldLoadMoreEntries(orders.size())) {
            loadPage();
        }

    }
}
