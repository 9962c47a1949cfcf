/*
 * Shows a home search list whose top part holds the user's recent search queries from the server,
 * followed by a search-in-part row and then a categories card loaded in the background. Recent
 * queries are fetched when the fragment becomes visible, on resume after that first visit, and on
 * swipe. Each result is compared with the queries on screen and spliced in ahead of the
 * search-in-part row. Tapping the query box, a recent query or a search-in-part row opens
 * TabbedSearchActivity with optional tab and query extras. The query callbacks and the category
 * AsyncTask both edit the shared recyclerItemList and recyclerAdapter.
 */
package in.mineto.learnaptandroid.coremodule.list_screens;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.tabbedSearch.TabbedSearchActivity;
import in.mineto.learnaptandroid.coremodule.adapters.HomeSearchAdapter;
import in.mineto.learnaptandroid.coremodule.models.Category;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.RecentQuery;
import in.mineto.learnaptandroid.coremodule.utilities.CommonCardTitleOption;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.CommonRecyclerScreen;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public
class SearchableFragment extends Fragment {
	
	/**
	 * Points at the most recently created instance; assigned in onCreate.
	 */
	static SearchableFragment currentFragment;
	View.OnClickListener clearHistoryClickListener = new View.OnClickListener() {
		@Override
		public
		void onClick (View view)
		{
		}
	};
	IWRecyclerItem iwSearchInPartItem;
	CommonRecyclerScreen crs;
	
	/**
	 * Page size sent with the recent-queries request; initiate sets it to 10.
	 */
	int maxRecentQueries;
	/**
	 * Mirrors the queries now shown at the top of the list, so a new server result can be compared
	 * with it; empty means no query rows are shown.
	 */
	List<RecentQuery> recentQueries;
	int numberOfLoadedRecentLessons = 0;
	/**
	 * Becomes true on the first visible user hint; until then onResume and initiate do not fetch
	 * recent queries.
	 */
	boolean initLoadCompleted = false;
	/**
	 * Backing list of the adapter, ordered as query rows, then the recent-query header, then the
	 * search-in-part row, then the category items appended later.
	 */
	List<IWRecyclerItem> recyclerItemList = null;
	EditText editTextSearchQuery;
	View.OnClickListener queryBoxOnClickListener = new View.OnClickListener() {
		@Override
		public
		void onClick (View view)
		{
			// Passing null for both arguments opens the search screen with no requested tab or
			// query extras.
			launchSearchScreen(null, null);
		}
	};
	RecyclerView recyclerView;
	ImageView imageViewRetryButton;
	ProgressBar progressBar;
	HomeSearchAdapter recyclerAdapter;
	RelativeLayout relativeRecyclerHolder;
	SwipeRefreshLayout swipeRefreshLayout;
	RelativeLayout relativeSearchHeader;
	CardView cardViewEditTextHolder;
	ImageView imageViewUp;
	IWRecyclerItem iwRecentQueryHeader;
	
	public
	SearchableFragment ()
	{
		// Keeps this instance, with its fields, across configuration changes instead of recreating
		// it.
		setRetainInstance(true);
	}
	
	/**
	* Use this factory method to create a new instance of
	* this fragment with an empty arguments {@link Bundle}.
	*/
	public
	static SearchableFragment newInstance ()
	{
		SearchableFragment fragment = new SearchableFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public
	void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		getArguments();
		
		currentFragment = this;
	}
	
	@Override
	public
	View onCreateView (LayoutInflater inflater,
					   ViewGroup container,
					   Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_home_search,
										 container, false);
		findViews(rootView);
		return rootView;
	}
	
	private
	void findViews (View rootView)
	{
		editTextSearchQuery = rootView.findViewById(R.id.editText_search_query);
		recyclerView = rootView.findViewById(R.id.recyclerView);
		imageViewRetryButton = rootView.findViewById(R.id.imageview_retry);
		progressBar = rootView.findViewById(R.id.progressbar_loading);
		relativeRecyclerHolder = rootView.findViewById(R.id.relative_common_recycler_holder);
		swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
		relativeSearchHeader = rootView.findViewById(R.id.header_search);
		cardViewEditTextHolder = rootView.findViewById(R.id.cardview_search_edittext_holder);
		imageViewUp = rootView.findViewById(R.id.imageview_up);
	}
	
	@Override
	public
	void onViewCreated (View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// crs wraps the same root view; the category task and cancelCallIfRequired use it for
		// retry and swipe-refresh state.
		crs = new CommonRecyclerScreen(getContext(), view);
		
		setLayoutManager();
		setRetryListener();
		setSwipeListener();
		editTextSearchQuery.setOnClickListener(queryBoxOnClickListener);
		// Runs last because initiate sets the adapter on recyclerView, which findViews and
		// setLayoutManager must already have prepared.
		initiate();
	}
	
	private
	void initiate ()
	{
		maxRecentQueries = 10;
		recentQueries = new ArrayList<>();
		// Each call builds a fresh list and adapter, so swipe and retry restart from a list
		// holding only the search-in-part row; any task still holding the old list drops its
		// result (see targetList).
		recyclerItemList = new ArrayList<>();
		recyclerAdapter = new HomeSearchAdapter(getContext(), recyclerItemList);
		recyclerView.setAdapter(recyclerAdapter);
		
		// The search-in-part row marks the end of the recent queries (see removeAllRecentQueriesFromList).
		iwSearchInPartItem = new IWRecyclerItem(IWRecyclerItem.ItemType.SEARCH_IN_PART, this);
		recyclerItemList.add(iwSearchInPartItem);
		setScreen(ScreenState.DONE);
		// The category items load asynchronously and are appended after the search-in-part row.
		setupRootCategoryCard();
		
		CommonCardTitleOption cardHeader = new CommonCardTitleOption(-1, "", clearHistoryClickListener);
		// One header item is built per initiate and placed after the query rows by
		// getIWItemsForQueries, so removeAllRecentQueriesFromList removes it along with them.
		iwRecentQueryHeader = new IWRecyclerItem(IWRecyclerItem.ItemType.STANDALONE_CARD_HEADER, cardHeader);
		
		
		
		if (initLoadCompleted) {
			refreshRecentQueries();
		}
	}
	
	private
	void setSwipeListener ()
	{
		swipeRefreshLayout.setColorSchemeResources(R.color.swipeRefreshColor);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public
			void onRefresh ()
			{
				// Rebuilding the list also resets recentQueries to empty, so the next result takes
				// the insert-at-top branch of onNewQueryListReceived.
				initiate();
				refreshRecentQueries();
			}
		});
	}
	
	private
	void setRetryListener ()
	{
		imageViewRetryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public
			void onClick (View view)
			{
				setScreen(ScreenState.LOADING);
				initiate();
			}
		});
	}
	
	private
	void setupRootCategoryCard ()
	{
		LoadRootCategoryCardAsync loadRootCategoryCardAsync = null;
		try {
			loadRootCategoryCardAsync = new LoadRootCategoryCardAsync();
			// The string argument is not read by doInBackground.
			loadRootCategoryCardAsync.execute("");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public
	void refreshRecentQueries ()
	{
		// Asks for page 1 with at most maxRecentQueries entries, and only when no load is locked
		// and the data connection is reported on.
		if (!lockOnLoad && ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
			RetrofitHelper
					.getRetrofitService(getContext())
					.getRecentSearchQueries(1, maxRecentQueries, new Callback<JsonObject>() {
						@Override
						public
						void success (JsonObject jsonObjectResult, Response response)
						{
							List<RecentQuery> list = new ArrayList<>();
							// A missing or zero total_entries leaves the list empty, which clears
							// any query rows shown.
							if (jsonObjectResult.has("total_entries") && jsonObjectResult.get("total_entries").getAsInt() > 0) {
								JsonArray searchQueriesArray = jsonObjectResult.getAsJsonArray("search_queries");
								Type arrayType = new TypeToken<ArrayList<RecentQuery>>()
								{
								}.getType();
								Gson gson = new Gson();
								list = gson.fromJson(searchQueriesArray, arrayType);
							}
							
							onNewQueryListReceived(list);
							lockOnLoad = false;
							// Both callbacks release the lock and stop the swipe spinner, so a
							// failed request does not block later refreshes.
							swipeRefreshLayout.setRefreshing(false);
						}
						
						@Override
						public
						void failure (RetrofitError error)
						{
							lockOnLoad = false;
							swipeRefreshLayout.setRefreshing(false);
						}
					});
		} else {
			// Only an active swipe refresh while offline gets feedback: the spinner stops and a
			// toast explains the missing connection.
			if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing() && !ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
				swipeRefreshLayout.setRefreshing(false);
				Toast.makeText(getContext(), getString(R.string.error_fortrainer_connection_unavailable), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private
	void onNewQueryListReceived (List<RecentQuery> newList)
	{
		
		// Four cases: 0 shown and 3 received inserts 3 rows plus the header at index 0; 3 shown
		// and 0 received removes them; 3 shown and 5 received removes then inserts; equal nonzero
		// sizes replace rows only when some element differs.
		if (recentQueries.size() == 0 && newList.size() != 0) {
			//add new to top
			List<IWRecyclerItem> list = getIWItemsForQueries(newList);
			recyclerItemList.addAll(0, list);
			recyclerAdapter.notifyItemRangeInserted(0, list.size());
			recyclerView.scrollToPosition(0);
			recentQueries = newList;
		} else if (recentQueries.size() > 0 && newList.size() == 0) {
			removeAllRecentQueriesFromList();
		} else if (newList.size() != 0 && newList.size() != recentQueries.size()) {
			removeAllRecentQueriesFromList();
			List<IWRecyclerItem> list = getIWItemsForQueries(newList);
			recyclerItemList.addAll(0, list);
			recyclerAdapter.notifyItemRangeInserted(0, list.size());
			recyclerView.scrollToPosition(0);
			recentQueries = newList;
		} else {
			if (newList.size() != 0 && newList.size() == newList.size()) {
				// compare the content
				boolean changed = areDifferentQueryList(newList, recentQueries);
				// remove and insert
				if (changed) {
					removeAllRecentQueriesFromList();
					List<IWRecyclerItem> list = getIWItemsForQueries(newList);
					recyclerItemList.addAll(0, list);
					recyclerAdapter.notifyItemRangeInserted(0, list.size());
					recyclerView.scrollToPosition(0);
					recentQueries = newList;
				}
			}
		}
	}
	
	private
	boolean areDifferentQueryList (List<RecentQuery> newList, List<RecentQuery> oldList)
	{
		// Different sizes count as changed without inspecting elements.
		if (newList.size() != oldList.size()) {
			return true;
		} else {
			RecentQuery oldQuery;
			RecentQuery newQuery;
			for (int i = 0; i < newList.size(); i++) {
				oldQuery = oldList.get(i);
				newQuery = newList.get(i);
				// Compares by position using RecentQuery.equals, so the same queries in a new
				// order also count as changed.
				if (!newQuery.equals(oldQuery)) {
					return true;
				}
			}
		}
		return false;
	}
	
	private
	void removeAllRecentQueriesFromList ()
	{
		// Removes everything from index 0 up to, not including, the search-in-part row, header
		// included. Example: row at index 4 means index 0 is removed four times, notifying each
		// removal; at index 0 nothing is removed.
		int firstQueryPosition = 0;
		int lastQueryPosition;// exclusive
		if (recyclerItemList.indexOf(iwSearchInPartItem) != 0) {
			lastQueryPosition = recyclerItemList.indexOf(iwSearchInPartItem);
			while (lastQueryPosition > firstQueryPosition) {
				recyclerItemList.remove(firstQueryPosition);
				recyclerAdapter.notifyItemRemoved(firstQueryPosition);
				lastQueryPosition--;
			}
		}
		// Reset even when no rows were removed, so the next result is treated as a fresh insert.
		recentQueries = new ArrayList<>();
	}
	
	private
	List<IWRecyclerItem> getIWItemsForQueries (List<RecentQuery> recentQueries)
	{
		List<IWRecyclerItem> list = new ArrayList<>();
		
		// An empty input returns an empty list with no header, so the header only appears next to
		// at least one query.
		if (recentQueries.size() > 0) {
			IWRecyclerItem recentQueryItem;
			List<Object> options;
			for (RecentQuery query : recentQueries) {
				options = new ArrayList<>();
				// Each query row carries this fragment in its options list.
				options.add(this);
				recentQueryItem = new IWRecyclerItem(IWRecyclerItem.ItemType.RECENT_QUERY, query);
				recentQueryItem.setOptions(options);
				list.add(recentQueryItem);
				
			}
			list.add(iwRecentQueryHeader);
		}
		return list;
	}
	
	@Override
	public
	void setUserVisibleHint (boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Every switch to visible triggers a refresh, not just the first one.
		if (isVisibleToUser) {
			if (!initLoadCompleted) {
				initLoadCompleted = true;
			}
			refreshRecentQueries();
		}
	}
	
	private
	void setLayoutManager ()
	{
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(linearLayoutManager);
	}
	
	public
	void setScreen (ScreenState screenState)
	{
		// Hiding all three views first leaves exactly the one chosen by the state visible.
		hideAllElements();
		switch (screenState) {
			case LOADING:
				progressBar.setVisibility(View.VISIBLE);
				break;
			case RETRY:
				imageViewRetryButton.setVisibility(View.VISIBLE);
				break;
			case DONE:
				recyclerView.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	private
	void hideAllElements ()
	{
		recyclerView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		imageViewRetryButton.setVisibility(View.GONE);
	}
	
	@Override
	public
	void onResume ()
	{
		super.onResume();
		// Skipped until the fragment has been visible once, so a hidden page does not fetch on
		// resume.
		if (initLoadCompleted) {
			refreshRecentQueries();
		}
	}
	
	public
	void onSearchInPartClicked (TabbedSearchActivity.SearchTabType type)
	{
		launchSearchScreen(type.getName(), null);
		
	}
	
	public
	void onRecentQueryClicked (RecentQuery query)
	{
		launchSearchScreen(query.getActiveTab(), query.getQueryText());
	}
	
	public
	void launchSearchScreen (String requestedTab, String requestedQuery)
	{
		Intent searchActivity = new Intent(getContext(), TabbedSearchActivity.class);
		if (requestedTab != null) {
			searchActivity.putExtra("requestedTab", requestedTab);
		}
		// A blank or whitespace-only query is left out; otherwise it is sent trimmed.
		if (requestedQuery != null && requestedQuery.trim().length() > 0) {
			searchActivity.putExtra("requestedQuery", requestedQuery.trim());
		}
		// Required because the activity is started from the fragment's context rather than through
		// startActivityForResult or a task-bound call.
		searchActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(searchActivity);
	}
	
	/**
	 * Checked by refreshRecentQueries and set back to false in both request callbacks.
	 */
	private
	boolean lockOnLoad = false;
	
	private
	void cancelCallIfRequired (AsyncTask asyncTask)
	{
		// When offline, shows the retry state and cancels the task; called from onPreExecute, so a
		// cancelled task skips onPostExecute per AsyncTask rules.
		if (!ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
			crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
			asyncTask.cancel(true);
			crs.setSwipeRefreshing(false);
		}
	}
	
	enum ScreenState {
		LOADING, DONE, RETRY
	}
	
	class LoadRootCategoryCardAsync extends AsyncTask<String, String, List<IWRecyclerItem>> {
		Exception exception;
		/**
		 * Captures the list in use when the task is created; if initiate replaces recyclerItemList
		 * before the result arrives, onPostExecute drops the result.
		 */
		List<IWRecyclerItem> targetList = recyclerItemList;
		
		@Override
		protected
		void onPreExecute ()
		{
			super.onPreExecute();
			// The trailing loading row is added only when no swipe spinner is already showing
			// progress.
			if (!crs.isSwipeRefreshing()) ForTrainertUtil.addLoadingMoreAtEnd(recyclerItemList, recyclerAdapter, false);
			cancelCallIfRequired(this);
		}
		
		@Override
		protected
		List<IWRecyclerItem> doInBackground (String... strings)
		{
			List<IWRecyclerItem> listCategories = new ArrayList<IWRecyclerItem>();
			try {
				// A synchronous network call, which is why it runs in doInBackground.
				JsonArray array = RetrofitHelper.getRetrofitService(getContext()).getRootCategoryAsync();
				Type arrayType = new TypeToken<ArrayList<Category>>()
				{
				}.getType();
				Gson gson = new Gson();
				List<Category> postList = gson.fromJson(array, arrayType);
				// An empty array yields an empty list, so no "Categories" header is added.
				if (array.size() != 0) {
					listCategories.add(CommonCardTitleOption.getStandaloneHeaderIWItem(R.drawable.ic_format_list_bulleted_white_24dp, "Categories", null));
					listCategories.addAll(Category.getIWItemsForCategories(postList, true));
				}
				return listCategories;
				
			}
			catch (Exception ex) {
				exception = ex;
				// Returning null with exception set signals failure to onPostExecute.
				return null;
			}
		}
		
		@Override
		protected
		void onPostExecute (List<IWRecyclerItem> list)
		{
			super.onPostExecute(list);
			// The spinner is stopped on both success and failure.
			crs.setSwipeRefreshing(false);
			if (list == null) {
				if (exception != null) {
					// Exception raised
					crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
					if (exception instanceof RetrofitError) {
						if (getContext() != null) {
							ForTrainertUtil.handleDefaultRetrofitError(getContext(), getView(), (RetrofitError) exception);
						}
					}
				}
			} else if (targetList == recyclerItemList) {
				// The loading row is removed before appending, so the inserted range starts at
				// size minus list size; for example, 12 items after adding 5 notifies positions 7
				// to 11.
				ForTrainertUtil.removeLoadingFromEnd(recyclerItemList, recyclerAdapter);
				recyclerItemList.addAll(list);
				recyclerAdapter.notifyItemRangeInserted(recyclerItemList.size() - list.size(), list.size());
			}
		}
	}
}
