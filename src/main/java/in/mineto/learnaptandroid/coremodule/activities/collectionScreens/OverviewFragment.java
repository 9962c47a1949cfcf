/*
 * Builds a collection's overview screen as a recycler list, filled in stages by four network calls
 * that run one after another: overview details, rating stats, the user's own rating, then a sample
 * of other users' reviews. Each AsyncTask fetches and parses JSON in doInBackground. On the main
 * thread it appends its cards to the shared recyclerItems list, notifies overviewAdapter and
 * starts the next task. A loading row sits at the end of the list while the next stage runs. A
 * network error or a missing connection switches the screen to retry mode, and retrying rebuilds
 * the list and adapter and restarts from the first stage. The collection is looked up in
 * ActiveCollectionManager by the value passed to newInstance, and fetched details are written back
 * onto that collection.
 */
package in.mineto.learnaptandroid.coremodule.activities.collectionScreens;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.AllReviewsActivity;
import in.mineto.learnaptandroid.coremodule.adapters.OverviewAdapter;
import in.mineto.learnaptandroid.coremodule.models.Category;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.Feature;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.Language;
import in.mineto.learnaptandroid.coremodule.models.Rating;
import in.mineto.learnaptandroid.coremodule.models.RatingStat;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCollectionManager;
import in.mineto.learnaptandroid.coremodule.utilities.CommonCardTitleOption;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.viewholders.SelfRatingViewHolder;
import in.mineto.learnaptandroid.coremodule.views.CommonRecyclerScreen;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class OverviewFragment extends Fragment {

	/**
	 * Bundle key under which newInstance stores the value and onCreate reads it back.
	 */
	private static final String ARG_COLLECTION_ACTIVE_ID = "activeID";
	/**
	 * Key for ActiveCollectionManager lookups; also passed to AllReviewsActivity and into the
	 * self-rating card's options.
	 */
	private int activeCollectionIndex;

	CommonRecyclerScreen crs;
	OverviewAdapter overviewAdapter;

	RelativeLayout relativeCRS;

	/**
	 * Shared by every stage; each onPostExecute appends to it and then notifies the adapter with
	 * matching positions, so list and adapter stay in step.
	 */
	List<IWRecyclerItem> recyclerItems;

	/**
	 * Cards are built in doInBackground and added in onPostExecute; the rating cards are kept as
	 * fields so refreshRatingCards can locate them later.
	 */
	IWRecyclerItem iwFullDesc;
	IWRecyclerItem iwFeatures;
	IWRecyclerItem iwRatingSelf;
	IWRecyclerItem iwScrollNext;
	IWRecyclerItem iwRatingStats;
	IWRecyclerItem iwReviewHeader;
	IWRecyclerItem iwcategory;
	IWRecyclerItem iwLanguage;


	List<IWRecyclerItem> iwReviewItems;

	public OverviewFragment() {
		//required by android
	}

	/**
	 * Putting the value in the arguments Bundle lets it survive when Android re-creates the
	 * fragment with the no-argument constructor.
	 */
	public static OverviewFragment newInstance(int collectionID) {
		OverviewFragment fragment = new OverviewFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_COLLECTION_ACTIVE_ID, collectionID);
		fragment.setArguments(args);
		return fragment;
	}

	private void bindViews(View rootView) {
		relativeCRS = rootView.findViewById(R.id.relative_common_recycler_holder);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// getInt returns 0 if the key is absent.
			activeCollectionIndex = getArguments().getInt(ARG_COLLECTION_ACTIVE_ID);
			// getActiveCollection swallows lookup exceptions, so a null here just skips
			// registering this fragment on the collection.
			Collection activeCollection = this.getActiveCollection();
			if (activeCollection != null)
				activeCollection.setAttachedOverviewFragment(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_collection_overview, container, false);
		bindViews(rootView);
		// crs must exist before onViewCreated, which sets its screen mode and retry listener.
		crs = new CommonRecyclerScreen(getContext(), relativeCRS);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		crs.setScreen(CommonRecyclerScreen.ScreenMode.LOADING);
		// Retry reruns the whole chain from the overview stage, not just the stage that failed.
		crs.setRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchDataOver();
			}
		});
		this.fetchDataOver();
	}

	private void fetchDataOver() {
		// A fresh list and adapter on each run keep a retry from appending onto items left by an
		// earlier, partly finished run.
		recyclerItems = new ArrayList<>();
		overviewAdapter = new OverviewAdapter(getContext(), recyclerItems, OverviewAdapter.MODE_COLLECTION);
		crs.attachAdapter(overviewAdapter);
		fetchOverviewData();
	}

	//region asyncs overview
	private void fetchOverviewData() {
		FetchOverviewDataAsync fetchOverviewDataAsync = new FetchOverviewDataAsync();
		fetchOverviewDataAsync.execute();
	}
	//endregion


	//region asyncs rating stats
	private void fetchRatingStatsData() {
		FetchRatingStatsDataAsync fetchRatingStatsDataAsync = new FetchRatingStatsDataAsync();
		fetchRatingStatsDataAsync.execute();
	}

	/**
	 * Second stage: loads rating aggregates, then hands off to the self-rating stage.
	 */
	class FetchRatingStatsDataAsync extends AsyncTask<Object, Object, RetrofitError> {

		RatingStat ratingStatObj;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// With no connection the task is cancelled before doInBackground, so onPostExecute
			// never runs and the chain stops on the retry screen.
			if (!ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
				crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
				this.cancel(true);
			}
		}

		@Override
		protected RetrofitError doInBackground(Object... params) {
			RetrofitError retrofitError = null;
			try {
				JsonObject defaultResponse = RetrofitHelper.getRetrofitService(getContext())
						.getCollectionRatingStatsAsync(getCollection().getId());
				Gson gson = new Gson();
				ratingStatObj = gson.fromJson(defaultResponse, RatingStat.class);
				// The card wraps the collection rather than ratingStatObj; the stats are copied
				// into the collection on the main thread in onPostExecute.
				iwRatingStats = new IWRecyclerItem(IWRecyclerItem.ItemType.RATING_STATS, getCollection());
			} catch (RetrofitError error) {
				retrofitError = error;
			}
			return retrofitError;
		}

		@Override
		protected void onPostExecute(RetrofitError retrofitError) {
			super.onPostExecute(retrofitError);
			if (retrofitError == null) {
				// Drops the loading row left by the previous stage so the new card goes where it
				// was.
				ForTrainertUtil.removeLoadingFromEnd(recyclerItems, overviewAdapter);
				if (iwRatingStats != null) {
					getCollection().updateRatingStat(ratingStatObj);
					List<Object> objects = new ArrayList<>();
					// The only option is a click handler that opens the full review list for this
					// collection.
					objects.add(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AllReviewsActivity.launchForCollection(getContext(), activeCollectionIndex);
						}
					});
					iwRatingStats.setOptions(objects);
					recyclerItems.add(iwRatingStats);
					overviewAdapter.notifyItemInserted(recyclerItems.size() - 1);
				}

				// Puts the loading row back while the self-rating request runs.
				ForTrainertUtil.addLoadingMoreAtEnd(recyclerItems, overviewAdapter, false);
				fetchSelfRatingData();
			} else {
				retrofitError.printStackTrace();
				crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
			}
		}
	}
	//endregion


	//region asyncs self rating
	private void fetchSelfRatingData() {
		FetchSelfRatingAsync fetchOverviewDataAsync = new FetchSelfRatingAsync();
		fetchOverviewDataAsync.execute();
	}

	/**
	 * Third stage: loads the current user's own rating for this collection, then hands off to the
	 * reviews stage.
	 */
	class FetchSelfRatingAsync extends AsyncTask<Object, Object, RetrofitError> {

		Rating selfRatingObj;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
				crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
				this.cancel(true);
			}
		}

		@Override
		protected RetrofitError doInBackground(Object... params) {
			RetrofitError retrofitError = null;
			try {
				JsonObject defaultResponse = RetrofitHelper.getRetrofitService(getContext())
						.getCollectionSelfRatingAsync(getCollection().getId());
				// When has_rated is false, selfRatingObj stays null, but the self-rating card is
				// still built below.
				if (defaultResponse.get("has_rated").getAsBoolean()) {
					JsonObject ratingStatus = defaultResponse.get("rating_status").getAsJsonObject();
					Gson gson = new Gson();
					selfRatingObj = gson.fromJson(ratingStatus, Rating.class);
					selfRatingObj.setUser(User.getLiveUser(getContext()));
				}
				iwRatingSelf = new IWRecyclerItem(IWRecyclerItem.ItemType.SELF_RATING, getActivity());
				List<Object> adapterOptions = new ArrayList<>();
				// Options carry the collection value first, then the mode constant.
				adapterOptions.add(activeCollectionIndex);
				adapterOptions.add(SelfRatingViewHolder.MODE_COLLECTION);
				iwRatingSelf.setOptions(adapterOptions);
			} catch (RetrofitError error) {
				retrofitError = error;
			}
			return retrofitError;
		}

		@Override
		protected void onPostExecute(RetrofitError retrofitError) {
			super.onPostExecute(retrofitError);
			if (retrofitError == null) {
				ForTrainertUtil.removeLoadingFromEnd(recyclerItems, overviewAdapter);
				if (iwRatingSelf != null) {
					// Only a rating the user has actually given is written to the collection.
					if (selfRatingObj != null)
						getCollection().updateSelfRating(selfRatingObj);
					recyclerItems.add(iwRatingSelf);
					overviewAdapter.notifyItemInserted(recyclerItems.size() - 1);
					// The loading row is re-added only in this branch; the reviews stage removes
					// it again.
					ForTrainertUtil.addLoadingMoreAtEnd(recyclerItems, overviewAdapter, false);
				}
				fetchReviews();
			} else {
				retrofitError.printStackTrace();
				crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
			}
		}
	}
	//endregion

	//region asyncs for reviews from everyone else
	private void fetchReviews() {
		FetchSampleReviewAsync fetchOverviewDataAsync = new FetchSampleReviewAsync();
		fetchOverviewDataAsync.execute();
	}

	/**
	 * Last stage: shows other users' reviews under a header card.
	 */
	class FetchSampleReviewAsync extends AsyncTask<Object, Object, RetrofitError> {

		List<Rating> ratings;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
				crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
				this.cancel(true);
			}
		}

		@Override
		protected RetrofitError doInBackground(Object... params) {
			RetrofitError retrofitError = null;
			try {
				JsonObject defaultResponse = RetrofitHelper.getRetrofitService(getContext())
						.getCollectionReviewsAsync(getCollection().getId(), 1, 5);
				JsonArray adapterOptions = defaultResponse.get("ratings").getAsJsonArray();
				Gson gson = new Gson();
				Type collectionType = new TypeToken<ArrayList<Rating>>() {
				}.getType();
				ratings = gson.fromJson(adapterOptions, collectionType);
			} catch (RetrofitError error) {
				retrofitError = error;
			}
			return retrofitError;
		}

		@Override
		protected void onPostExecute(RetrofitError retrofitError) {
			super.onPostExecute(retrofitError);
			if (retrofitError == null) {
				// This is the last stage, so no loading row is added afterwards.
				ForTrainertUtil.removeLoadingFromEnd(recyclerItems, overviewAdapter);

				// A null or empty list leaves the screen without a reviews section.
				if (ratings != null && ratings.size() > 0) {
					// the only review is the user's own, nothing to show
					if (ratings.size() == 1 && ratings.get(0).getUser().getId() == User.getLiveUserCachedID())
						return;

					// Tapping the header opens the full review list.
					CommonCardTitleOption objForTitle = new CommonCardTitleOption(-1, "Reviews", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AllReviewsActivity.launchForCollection(getContext(), activeCollectionIndex);
						}
					});
					iwReviewHeader = new IWRecyclerItem(IWRecyclerItem.ItemType.STANDALONE_CARD_HEADER, objForTitle);
					recyclerItems.add(iwReviewHeader);
					overviewAdapter.notifyItemInserted(recyclerItems.size() - 1);

					iwReviewItems = new ArrayList<>();

					// Skips the user's own review and stops at four. For example, if the user
					// wrote the second of five reviews, reviews 1, 3, 4 and 5 are shown; if the
					// user wrote none of them, the fifth is dropped.
					for (int i = 0; i < ratings.size() && iwReviewItems.size() < 4; i++) {
						Rating rating = ratings.get(i);
						if (rating.getUser().getId() != User.getLiveUserCachedID()) {
							iwReviewItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.REGULAR_RATING, rating));
						}
					}

					recyclerItems.addAll(iwReviewItems);
					// Range start is the new size minus the number added. For example, 6 items
					// after adding 4 gives start 2 and count 4.
					overviewAdapter.notifyItemRangeInserted(recyclerItems.size() - iwReviewItems.size(), iwReviewItems.size());
				}
			} else {
				retrofitError.printStackTrace();
				crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
			}
		}
	}
	//endregion


	//region Aysncs for overview
	class FetchOverviewDataAsync extends AsyncTask<Object, Object, RetrofitError> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Unlike the later stages, this one sets the loading screen itself, because a retry
			// enters here.
			if (ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
				crs.setScreen(CommonRecyclerScreen.ScreenMode.LOADING);
			} else {
				crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
				this.cancel(true);
			}
		}

		@Override
		protected RetrofitError doInBackground(Object... params) {
			RetrofitError retrofitError = null;
			try {
				JsonObject defaultResponse = RetrofitHelper.getRetrofitService(getContext())
						.getCollectionOverviewDetails(getCollection().getId());
				Gson gson = new Gson();

				// Each field is optional; an absent key or a JSON null skips that card.
				if (defaultResponse.has("features") && !defaultResponse.get("features").isJsonNull()) {
					JsonArray jsonArray = defaultResponse.get("features").getAsJsonArray();
					Type collectionType = new TypeToken<ArrayList<Feature>>() {
					}.getType();
					List<Feature> features = gson.fromJson(jsonArray, collectionType);
					// An empty feature list produces no card.
					if (!features.isEmpty())
						iwFeatures = new IWRecyclerItem(IWRecyclerItem.ItemType.PRODUCT_OVERVIEW_SUMMARY_CARD, features);
				}

				if (defaultResponse.has("category") && !defaultResponse.get("category").isJsonNull()) {
					Category category = gson.fromJson(defaultResponse.getAsJsonObject("category"), Category.class);
					// The category card is made only for a non-empty name; the collection's parent
					// category is set on the background thread.
					if (category.getName() != null && category.getName().length() > 0) {
						getCollection().setParentCategory(category);
						iwcategory = new IWRecyclerItem(IWRecyclerItem.ItemType.OVERVIEW_CATEGORY, getCollection());
					}
				}

				if (defaultResponse.has("language") && !defaultResponse.get("language").isJsonNull()) {
					Language language = gson.fromJson(defaultResponse.getAsJsonObject("language"), Language.class);
					if (language != null) {
						getCollection().language = language;
						iwLanguage = new IWRecyclerItem(IWRecyclerItem.ItemType.OVERVIEW_LANGUAGE, getCollection());
					}
				}


				if (defaultResponse.has("full_description") && !defaultResponse.get("full_description").isJsonNull()) {
					String fullDesc = defaultResponse.get("full_description").getAsString();
					if (fullDesc != null && fullDesc.length() > 0) {
						getCollection().setFullDescription(fullDesc);
						iwFullDesc = new IWRecyclerItem(IWRecyclerItem.ItemType.FULL_DATA_VIEW, getCollection());
					}
				}

			} catch (RetrofitError error) {
				retrofitError = error;
			}
			return retrofitError;
		}

		@Override
		protected void onPostExecute(RetrofitError retrofitError) {
			super.onPostExecute(retrofitError);
			if (retrofitError == null) {
				// The loading screen is cleared before any card is added; cards are appended in
				// the fixed order features, description, scroll-next, category, language.
				crs.setScreen(CommonRecyclerScreen.ScreenMode.DONE);
				if (iwFeatures != null) {
					recyclerItems.add(iwFeatures);
					overviewAdapter.notifyItemInserted(recyclerItems.size() - 1);
				}

				if (iwFullDesc != null) {
					recyclerItems.add(iwFullDesc);
					overviewAdapter.notifyItemInserted(recyclerItems.size() - 1);
				}

				if (iwScrollNext != null) {
					recyclerItems.add(iwScrollNext);
					overviewAdapter.notifyItemInserted(recyclerItems.size() - 1);
				}

				if (iwcategory != null) {
					recyclerItems.add(iwcategory);
					overviewAdapter.notifyItemInserted(recyclerItems.size() - 1);
				}

				if (iwLanguage != null) {
					recyclerItems.add(iwLanguage);
					overviewAdapter.notifyItemInserted(recyclerItems.size() - 1);
				}

				// The loading row shows while rating stats are fetched.
				ForTrainertUtil.addLoadingMoreAtEnd(recyclerItems, overviewAdapter, false);
				fetchRatingStatsData();
			} else {
				retrofitError.printStackTrace();
				crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
			}
		}
	}
	//endregion

	//region utils
	public void refreshRatingCards() {
		// indexOf returns -1 when the card is not in the current list, for example before its
		// stage has finished or after a retry has rebuilt the list; the change notification
		// rebinds the card from the collection's current data.
		if (iwRatingSelf != null && recyclerItems.indexOf(iwRatingSelf) != -1)
			overviewAdapter.notifyItemChanged(recyclerItems.indexOf(iwRatingSelf));
		if (iwRatingStats != null && recyclerItems.indexOf(iwRatingStats) != -1)
			overviewAdapter.notifyItemChanged(recyclerItems.indexOf(iwRatingStats));
	}

	/**
	 * Called from background threads too; unlike getActiveCollection, any lookup exception
	 * propagates, and doInBackground catches only RetrofitError.
	 */
	private Collection getCollection() {
		return ActiveCollectionManager.getCollection(activeCollectionIndex);
	}

	/**
	 * Returns null instead of throwing when the lookup fails for any reason.
	 */
	public Collection getActiveCollection() {
		try {
			return ActiveCollectionManager.getCollection(activeCollectionIndex);
		} catch (Exception ignored) {
			return null;
		}
	}

	public void onShowCourseListClicked() {
		try {
			// Any exception, including a null collection or a null home activity, is printed and
			// swallowed.
			getActiveCollection().getAttachedHomeActivity().onShowCourseListClicked();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns this fragment; inside the anonymous listeners above, "this" would mean the listener
	 * instead.
	 */
	private OverviewFragment getSelf() {
		return this;
	}
	//endregion
}
