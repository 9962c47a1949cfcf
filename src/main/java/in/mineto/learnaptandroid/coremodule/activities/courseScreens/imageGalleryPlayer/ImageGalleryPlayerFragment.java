/*
 * Shows one course item's image gallery as a swipeable pager with an overlay made of a header, a
 * horizontal thumbnail strip (the minimap) and a white background. onViewCreated registers the
 * fragment with ImageGalleryPlayerActivity and reads the course, section and item indexes from the
 * activity's intent. It resolves the item through ActiveCourseManager, then builds the animations,
 * pager and minimap, jumps to the requested page and starts a one-second timer that hides the
 * overlay. Page changes move the minimap highlight through currentImageIndex and refresh the
 * "Image #n" subtitle. Moving forward past the last image finishes the activity with a result
 * asking the caller to go to the next item.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens.imageGalleryPlayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.adapters.GalleryMinimapAdapter;
import in.mineto.learnaptandroid.coremodule.adapters.GalleryPagerAdapter;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.models.items.ItemImage;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.views.HackyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fragment that holds the display view for the image gallery player
 */
public class ImageGalleryPlayerFragment extends Fragment {

	HackyViewPager viewPager;
	RelativeLayout relativeOverlay, relativeHeader, relativeMiniMap;
	GalleryMinimapAdapter miniMapAdapter;
	GalleryPagerAdapter pagerAdapter;
	int sectionPosition, itemPosition, activeCourseIndex;
	TextView textViewTitle, textViewSubtitle;
	List<IWRecyclerItem> iwMiniMapRecyclerItems;
	RecyclerView recyclerViewMiniMap;
	Item item;
	Animation animSlideInFromTop, animSlideOutFromTop, animFadeInOverlay, animFadeOutOverlay,
		  animSlideInFromBottom, animSlideOutFromBottom, animFadeInWhiteBG, animFadeOutWhiteBG;
	ImageView imageViewUpButton;
	View viewWhiteBackground;
	/**
	 * didRequestedPageLoaded makes the intent's target page apply only once per fragment instance,
	 * which matters because the retained instance can run onViewCreated again. lockOnZoom is true
	 * while the overlay fade runs, and showDetails/hideDetails drop requests during that time.
	 */
	boolean didRequestedPageLoaded = false, lockOnZoom = false;
	/**
	 * Index of the thumbnail treated as selected; the page listener uses it to know which old row
	 * to redraw.
	 */
	int currentImageIndex;

	/**
	 * Single-shot one-second countdown (the interval equals the duration, so onTick does nothing
	 * useful). When it finishes the overlay is hidden. startTimer cancels it first, so every call
	 * restarts the full second.
	 */
	CountDownTimer timer = new CountDownTimer(1000, 1000) {
		@Override
		public void onTick(long l) {

		}

		@Override
		public void onFinish() {
			hideDetails();
		}
	};

	/**
	 * Binds all views
	 */
	private void bindViews(View view) {
		viewPager = view.findViewById(R.id.view_pager);
		relativeOverlay = view.findViewById(R.id.relative_overlay);
		relativeHeader = view.findViewById(R.id.relative_header);
		imageViewUpButton = view.findViewById(R.id.imageView_button_up);
		textViewTitle = view.findViewById(R.id.textView_title);
		relativeMiniMap = view.findViewById(R.id.relative_minimap);
		textViewSubtitle = view.findViewById(R.id.textView_subTitle);
		recyclerViewMiniMap = view.findViewById(R.id.recyclerMinimap);
		viewWhiteBackground = view.findViewById(R.id.whiteBackground);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is retained across activity recreation, so fields such as item, the minimap
		// list, the flags and the timer survive, while views are rebound in onCreateView.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
									 Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_image_gallery_player, container, false);
		bindViews(rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ImageGalleryPlayerActivity.setCurrentGalleryFragment(this);
		// Must run before the next line, because item is only assigned here.
		readIntent();
		// Gives the item's gallery a reference back to this fragment.
		this.item.getItemImageGallery().setAttachedGalleryPlayerFragment(this);
		setUpNavigation();
		// Update title
		this.textViewTitle.setText(this.item.getItemTitleText());
		// Order matters here: the animations must exist before any show or hide, and the pager
		// adapter and minimap must be set before scrollToTargetFragment moves them. The timer
		// starts last, so the overlay hides one second after opening.
		loadAnimations();
		setupPlayer();
		prepareMinimap();
		scrollToTargetFragment();
		startTimer();
	}

	private void setupPlayer() {
		this.pagerAdapter = new GalleryPagerAdapter(getChildFragmentManager(),
				this.activeCourseIndex, this.sectionPosition, this.itemPosition, this);
		// Set Adapter
		this.viewPager.setAdapter(this.pagerAdapter);
		// Keeps up to five pages on each side of the current one alive instead of recreating them.
		this.viewPager.setOffscreenPageLimit(5);

		// Add Listener
		this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int scrollPosition) {
				if (recyclerViewMiniMap != null) {
					// Scrolls the thumbnail strip so the thumbnail of the selected page comes into
					// view.
					Objects.requireNonNull(recyclerViewMiniMap.getLayoutManager()).smoothScrollToPosition(recyclerViewMiniMap,
							null, scrollPosition);
					if (miniMapAdapter != null) {
						// The old index is notified before it is overwritten and the new one
						// after, so both rows rebind. For example, moving from page 2 to page 3
						// redraws thumbnails 2 and 3.
						miniMapAdapter.notifyItemChanged(currentImageIndex);
						currentImageIndex = scrollPosition;
						miniMapAdapter.notifyItemChanged(currentImageIndex);
					}
				}
				updateSubtitle();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Updates the minimap icons at the bottom
	 */
	private void prepareMinimap() {
		this.recyclerViewMiniMap.setLayoutManager(new LinearLayoutManager(getContext(),
				LinearLayoutManager.HORIZONTAL, false));
		updateMinimapRecyclerItems();
		this.miniMapAdapter = new GalleryMinimapAdapter(this, this.iwMiniMapRecyclerItems);
		this.recyclerViewMiniMap.setAdapter(this.miniMapAdapter);
		// Touching the strip cancels auto-hide so the overlay stays while the user browses
		// thumbnails. Returning false leaves the touch for the RecyclerView to scroll. Nothing in
		// this listener restarts the timer.
		this.recyclerViewMiniMap.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				stopTimer();
				return false;
			}
		});
	}

	/**
	 * Updates the Statically created recycler items
	 */
	private void updateMinimapRecyclerItems() {
		if (this.iwMiniMapRecyclerItems == null) {
			this.iwMiniMapRecyclerItems = new ArrayList<>();
		}
		List<ItemImage> childImages = this.item.getItemImageGallery().getChildImages();
		// Appends only entries beyond those already cached. For example, with 10 cached and 15
		// child images, indices 10 to 14 are added. Nothing is removed if the gallery shrinks, and
		// a second call after recreation adds no duplicates.
		int cacheRecyclerItemsCount = this.iwMiniMapRecyclerItems.size();
		for (int i = cacheRecyclerItemsCount; i < childImages.size(); i++) {
			this.iwMiniMapRecyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.IMAGE_GALLERY_THUMB, childImages.get(i)));
		}
	}

	/**
	 * Reads intent array and loads details
	 */
	private void readIntent() {
		// Missing extras default to index 0.
		this.activeCourseIndex = Objects.requireNonNull(getActivity()).getIntent().getIntExtra("activeCourseIndex", 0);
		this.sectionPosition = getActivity().getIntent().getIntExtra("sectionIndex", 0);
		this.itemPosition = getActivity().getIntent().getIntExtra("itemIndex", 0);

		// Throws if no course is found at the index, or if the section or item index is out of
		// range.
		this.item = Objects.requireNonNull(ActiveCourseManager.getCourse(this.activeCourseIndex)).getSections()
				.get(this.sectionPosition).getItems().get(this.itemPosition);
	}

	/**
	 * Scrolls the pager to the target fragment
	 */
	private void scrollToTargetFragment() {

		if (!this.didRequestedPageLoaded) {
			// Defaults to the first image when no target was passed.
			int targetFragment = Objects.requireNonNull(getActivity()).getIntent().getIntExtra("targetPosition", 0);
			this.viewPager.setCurrentItem(targetFragment);
			this.didRequestedPageLoaded = true;
			this.recyclerViewMiniMap.scrollToPosition(targetFragment);
			// Set explicitly because a page that does not change (such as a target of 0) gives no
			// page-selected callback to fill in the subtitle.
			this.updateSubtitle();
		}
	}

	/**
	 * Toggles the header footer overlay
	 */
	public void toggleOverLay() {
		// Any state other than VISIBLE, including INVISIBLE, counts as hidden and leads to
		// showing.
		if (this.relativeOverlay.getVisibility() != View.VISIBLE) {
			showDetails();
		} else {
			hideDetails();
		}
	}

	/**
	 * Loads all animations
	 */
	private void loadAnimations() {

		this.animSlideInFromTop = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
		this.animSlideInFromBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
		this.animSlideOutFromBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
		this.animSlideOutFromTop = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);

		this.animFadeInOverlay = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		this.animFadeInOverlay.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Blocks further show/hide requests until the fade ends.
				lockOnZoom = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				relativeOverlay.setVisibility(View.VISIBLE);
				lockOnZoom = false;
				// The up button only accepts clicks once the overlay is fully shown. The fade-out
				// listener disables it again.
				imageViewUpButton.setClickable(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		this.animFadeOutOverlay = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		this.animFadeOutOverlay.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				lockOnZoom = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				relativeOverlay.setVisibility(View.GONE);
				lockOnZoom = false;
				imageViewUpButton.setClickable(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		this.animSlideInFromBottom.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Made visible at the start so the slide-in is actually drawn.
				relativeMiniMap.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		this.animSlideOutFromBottom.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				relativeMiniMap.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		this.animFadeInWhiteBG = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		this.animFadeInWhiteBG.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				viewWhiteBackground.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		this.animFadeOutWhiteBG = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		this.animFadeOutWhiteBG.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				viewWhiteBackground.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points here, so a newer fragment that has
		// already registered itself is not unset.
		if (ImageGalleryPlayerActivity.getCurrentGalleryFragment() == this) {
			ImageGalleryPlayerActivity.setCurrentGalleryFragment(null);
		}
	}

	/**
	 * Shows the overlay details
	 */
	private void showDetails() {
		if (this.relativeOverlay != null) {
			if (this.relativeOverlay.getVisibility() != View.VISIBLE) {
				if (!this.lockOnZoom) {
					// Views are made visible before animating, because a GONE view would not draw
					// its animation. The end listeners then settle visibility and clickability.
					this.relativeOverlay.setVisibility(View.VISIBLE);
					this.relativeMiniMap.setVisibility(View.VISIBLE);
					this.viewWhiteBackground.setVisibility(View.VISIBLE);
					this.relativeOverlay.startAnimation(this.animFadeInOverlay);
					this.relativeHeader.startAnimation(this.animSlideInFromTop);
					this.relativeMiniMap.startAnimation(this.animSlideInFromBottom);
					this.viewWhiteBackground.startAnimation(this.animFadeInWhiteBG);
				}
			}
		}
	}

	/**
	 * Hides the overlay details
	 */
	private void hideDetails() {
		if (this.relativeOverlay != null) {
			// Views reach GONE only through the fade-out and slide-out end listeners, so this
			// skips the request if the overlay is already hidden.
			if (this.relativeOverlay.getVisibility() != View.GONE) {
				if (!this.lockOnZoom) {
					this.relativeOverlay.startAnimation(this.animFadeOutOverlay);
					this.relativeHeader.startAnimation(this.animSlideOutFromTop);
					this.relativeMiniMap.startAnimation(this.animSlideOutFromBottom);
					this.viewWhiteBackground.startAnimation(this.animFadeOutWhiteBG);
				}
			}
		}
	}

	/**
	 * Sets up navigation listeners
	 */
	private void setUpNavigation() {
		this.imageViewUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The up button behaves exactly like the system back action.
				Objects.requireNonNull(getActivity()).onBackPressed();
			}
		});
	}

	// Data Setters

	/**
	 * Sets the sub title text for header
	 *
	 * @param subTitle Sub title text
	 */
	public void setSubTitleText(String subTitle) {
		this.textViewSubtitle.setText(subTitle);
	}

	/**
	 * Scrolls to a particular position in the viewpager
	 *
	 * @param position Position to go
	 */
	public void scrollToPosition(int position) {
		if (this.viewPager != null) {
			this.viewPager.setCurrentItem(position);
			// After a programmatic jump the overlay hide countdown restarts, so the overlay
			// lingers for one more second.
			startTimer();
		}
	}

	/**
	 * Updates the subtitle at the top
	 */
	void updateSubtitle() {
		if (this.viewPager != null) {
			onSubItemScrolledToPosition(this.viewPager.getCurrentItem());
		}
	}


	/**
	 * Sets the subtitle for the image at the given position
	 *
	 * @param position 0 - ImageCount
	 */
	public void onSubItemScrolledToPosition(int position) {
		// Positions are 0-based but shown 1-based: position 0 displays "Image #1".
		this.setSubTitleText("Image #" + (position + 1));
	}

	private void startTimer() {
		stopTimer();
		timer.start();
	}

	private void stopTimer() {
		timer.cancel();
	}

	/**
	 * Called when new images are loaded
	 */
	public void onNewItemsLoaded() {
		if (this.miniMapAdapter != null) {
			// The minimap is refreshed only once it has been prepared in onViewCreated(). New
			// images are appended to the cached list and the existing adapter is notified.
			updateMinimapRecyclerItems();
			// The whole list is rebound, since the number of appended entries is not tracked.
			this.miniMapAdapter.notifyDataSetChanged();
		}
		if (this.pagerAdapter != null) {
			this.pagerAdapter.notifyDataSetChanged();
		}
	}

	// Getters and setters

	public int getCurrentImageIndex() {
		return currentImageIndex;
	}

	/**
	 * Changes only the field and does not notify the minimap adapter.
	 */
	public void setCurrentImageIndex(int currentImageIndex) {
		this.currentImageIndex = currentImageIndex;
	}

	public void scrollToBack(int position) {
		// Going back from the first image does nothing. There is no wrap-around and no leaving the
		// gallery backwards.
		if (position != 0) {
			this.viewPager.setCurrentItem(position - 1);
		}
	}

	public void scrollToNext(int position) {
		// With 5 images, position 4 finishes the activity with RESULT_FIRST_USER and
		// EXTRA_SCROLL_TO_NEXT set, while position 3 advances to page 4. With no images the limit
		// is -1, so this branch is never taken.
		if (position == this.item.getItemImageGallery().getChildImages().size() - 1) {
			// Scroll outside gallery
			Intent resultIntent = new Intent();
			resultIntent.putExtra(ItemFragment.EXTRA_SCROLL_TO_NEXT, true);
			Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_FIRST_USER, resultIntent);
			getActivity().finish();
		} else {
			// Scroll inside gallery
			this.viewPager.setCurrentItem(position + 1);
		}
	}
}
