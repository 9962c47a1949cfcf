/*
 * Shows a dashboard for one collection, picked by its index in ActiveCollectionManager, as a
 * recycler list. newInstance puts the index in the arguments and keeps the host activity; onCreate
 * looks up the collection and registers this fragment as its attached dashboard. onViewCreated
 * starts loadData, which resets the list with a loading row and requests the dashboard details. On
 * success a self-rating row goes to the top and a collection-status row to the end; on failure, or
 * an exception thrown by the call, the screen switches to retry. onEnrollStateChanged and onResume
 * redraw those rows in place.
 */
package in.mineto.learnaptandroid.coremodule.activities.collectionScreens;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.CollectionDashboardAdapter;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.Rating;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCollectionManager;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainerRetrofitService;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.viewholders.SelfRatingViewHolder;
import in.mineto.learnaptandroid.coremodule.views.CommonRecyclerScreen;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DashboardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DashboardFragment extends Fragment {
    // the fragment initialization parameter
    private static final String ARG_ACTIVE_COLLECTION_INDEX = "param1";

    /**
     * Index into ActiveCollectionManager; every lookup goes through getActiveCollection instead of
     * keeping the Collection itself.
     */
    private int activeCollectionIndex;

    CommonRecyclerScreen crs;
    List<IWRecyclerItem> recyclerItems;
    CollectionDashboardAdapter adapter;
    CollectionHomeActivity collectionHomeActivity;
    /**
     * Kept so the refresh methods can find these rows by identity in recyclerItems; both stay null
     * until the first successful fetch.
     */
    IWRecyclerItem iwCollectionStatus,iwSelfRating;

    public DashboardFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment DashboardFragment.
     */
    public static DashboardFragment newInstance(int param1, CollectionHomeActivity activity) {
        DashboardFragment fragment = new DashboardFragment();
        // The activity goes in a field, not the Bundle, so it is set only when the fragment is
        // built through newInstance; loadData hands it to the adapter.
        fragment.collectionHomeActivity=activity;
        Bundle args = new Bundle();
        args.putInt(ARG_ACTIVE_COLLECTION_INDEX, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activeCollectionIndex = getArguments().getInt(ARG_ACTIVE_COLLECTION_INDEX);
            Collection activeCollection = getActiveCollection();
            if (activeCollection != null) {
                // Lets the collection call back into this fragment; skipped when
                // getActiveCollection returns null.
                activeCollection.setAttachedDashboard(this);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_collection_dashboard, container, false);

        // crs must exist before onViewCreated, which sets its retry listener and calls loadData.
        crs=new CommonRecyclerScreen(getContext(),view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        crs.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the whole load, replacing the list and the adapter.
                loadData();
            }
        });
        loadData();
    }

    public void loadData(){
        crs.setScreen(CommonRecyclerScreen.ScreenMode.LOADING);

        // A new list and adapter on each call, so no rows from an earlier attempt remain; the
        // loading row is added only after the adapter is attached.
        recyclerItems=new ArrayList<>();
        adapter=new CollectionDashboardAdapter(getContext(),recyclerItems,collectionHomeActivity);
        crs.attachAdapter(adapter);
        ForTrainertUtil.addLoadingMoreAtEnd(recyclerItems,adapter,false);
        fetchDashBoardData();
    }

    private void fetchDashBoardData(){
        ForTrainerRetrofitService retrofitService = RetrofitHelper.getRetrofitService(getContext());
        try{
            // If getActiveCollection returns null, getId throws a NullPointerException, which the
            // catch below turns into the retry screen.
            retrofitService.getCollectionDashboardDetails(getActiveCollection().getId(), new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    // The loading row is removed first so that, once both inserts finish, the list
                    // holds exactly the self-rating row at 0 and the status row after it.
                    ForTrainertUtil.removeLoadingFromEnd(recyclerItems,adapter);

                    // "rating_status" is parsed into a Rating only when "has_rated" is true, and
                    // that rating's user is set to the live user.
                    boolean hasRated=jsonObject.get("has_rated").getAsBoolean();
                    getActiveCollection().setSelfRated(hasRated);

                    if(hasRated){
                        JsonObject ratingJSON=jsonObject.get("rating_status").getAsJsonObject();
                        Gson gson=new Gson();
                        Rating rating=gson.fromJson(ratingJSON,Rating.class);
                        rating.setUser(User.getLiveUser(getContext()));
                        getActiveCollection().setSelfRating(rating);
                    }

                    iwSelfRating=new IWRecyclerItem(IWRecyclerItem.ItemType.SELF_RATING,getActivity());
                    List<Object> objectList=new ArrayList<>();
                    // The self-rating row's options are the collection index followed by the
                    // collection mode constant, in that order.
                    objectList.add(new Integer(activeCollectionIndex));
                    objectList.add(SelfRatingViewHolder.MODE_COLLECTION);
                    iwSelfRating.setOptions(objectList);
                    recyclerItems.add(0, iwSelfRating);
                    adapter.notifyItemInserted(0);

                    addCollectionStatus();

                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    ForTrainertUtil.removeLoadingFromEnd(recyclerItems,adapter);
                    // The loading row is removed before switching, so a retry starts from an empty
                    // list.
                    crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
            crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
        }
    }

    private void addCollectionStatus() {
        // The same item is stored in iwCollectionStatus for later refreshes; its payload is the
        // boxed collection index.
        IWRecyclerItem collectionInfo=iwCollectionStatus=new IWRecyclerItem(IWRecyclerItem.ItemType.COLLECTION_STATUS_CARD,Integer.valueOf(activeCollectionIndex));
        recyclerItems.add(collectionInfo);
        adapter.notifyItemInserted(recyclerItems.size()-1);

        // DONE is set only here, after both rows have been added.
        crs.setScreen(CommonRecyclerScreen.ScreenMode.DONE);
    }

    public void onEnrollStateChanged() {
        refreshCollectionStatus();
        refreshSelfRating();
    }

    public void refreshCollectionStatus(){
        // indexOf also checks that the row belongs to the current list; after loadData swaps in a
        // new list, an old row gives -1 and nothing is notified.
        if(iwCollectionStatus!=null && recyclerItems.indexOf(iwCollectionStatus)!=-1){
            adapter.notifyItemChanged(recyclerItems.indexOf(iwCollectionStatus));
        }
    }

    public void refreshSelfRating() {
        if(iwSelfRating!=null && recyclerItems.indexOf(iwSelfRating)!=-1){
            adapter.notifyItemChanged(recyclerItems.indexOf(iwSelfRating));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the status row is refreshed on resume; the self-rating row is redrawn through
        // onEnrollStateChanged.
        refreshCollectionStatus();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public Collection getActiveCollection(){
        try{
            // Any exception from the lookup gives null, so every caller must handle a missing
            // collection.
            return ActiveCollectionManager.getCollection(activeCollectionIndex);
        }catch (Exception ex){
            return null;
        }
    }
}
