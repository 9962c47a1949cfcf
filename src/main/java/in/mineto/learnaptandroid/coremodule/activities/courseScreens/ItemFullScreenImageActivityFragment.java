/*
 * Shows one course item's image full screen with pinch zoom, a thumbnail placeholder and a
 * tappable overlay holding the title, an exit button and back/next links. Once the view exists,
 * onViewCreated finds the item from the host activity's intent through ActiveCourseManager, loads
 * the animations, wires taps and clicks, then binds the thumbnail, full image and title. Taps
 * toggle the overlay through showDetails and hideDetails, which share the lockOnZoom flag with the
 * fade listeners so a toggle is ignored mid-fade. Back and next finish the host activity with a
 * result code and extra that tell the caller which way was chosen.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.Section;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

import java.util.Objects;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ItemFullScreenImageActivityFragment extends Fragment {

    //Animations
    Animation animSlideInFromTop, animSlideInFromBottom, animSlideOutFromBottom, animSlideOutFromTop,
            floatUp, floatDown, animFadeInOverlay, animFadeOutOverlay, animFadeInWhiteBG, animfadeOutWhiteBG;
    int activeCourseIndex;
    Item item;
    /**
     * Set while either overlay fade runs and cleared when it ends; showDetails and hideDetails do
     * nothing while it is true, so quick repeated taps cannot restart a fade halfway through.
     */
    boolean lockOnZoom = false;
    /**
     * Whether the full image has already been requested a second time since the last bindItem; it
     * caps retries at one per bind.
     */
    private boolean retriedFullImage = false;
    //Views
    RelativeLayout relative_overlay, relative_header, relative_fullIMageHolder;
    TextView textView_title, textView_scale, textViewBack, textViewNext;
    ImageView imageView_exitFullScreen, arrowBack, imageArrowNext;
    PhotoView photoView;
    ProgressBar progressbar;
    ImageView imageViewThumbPreview;
    View viewWhiteBG;
    LinearLayout linearBack, linearNext;

    /**
     * Must run before the setup in onViewCreated, since the listeners, animations and image
     * loading below all dereference these fields.
     */
    private void bindViews(View rootView) {
        photoView = rootView.findViewById(R.id.photoView);
        relative_fullIMageHolder = rootView.findViewById(R.id.relative_fullimage_holder);
        relative_overlay = rootView.findViewById(R.id.relative_overlay);
        relative_header = rootView.findViewById(R.id.relative_header);
        textView_title = rootView.findViewById(R.id.textView_title);
        imageView_exitFullScreen = rootView.findViewById(R.id.imageView_exitFullScreen);
        progressbar = rootView.findViewById(R.id.progressbar);
        textView_scale = rootView.findViewById(R.id.textView_scale);
        imageViewThumbPreview = rootView.findViewById(R.id.thumbPreview);
        viewWhiteBG = rootView.findViewById(R.id.viewWhiteBG);
        linearBack = rootView.findViewById(R.id.linear_back);
        arrowBack = rootView.findViewById(R.id.arrowBack);
        textViewBack = rootView.findViewById(R.id.textView_back);
        linearNext = rootView.findViewById(R.id.linear_next);
        textViewNext = rootView.findViewById(R.id.textView_next);
        imageArrowNext = rootView.findViewById(R.id.image_arrowNext);
    }

    /**
     * One-shot countdown of 1000 ms with no per-tick work; when it ends it calls hideDetails,
     * which still respects lockOnZoom and the overlay's current visibility.
     */
    CountDownTimer timer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            hideDetails();
        }
    };

    /**
     * Cancels before starting so a repeated call restarts the full second instead of leaving an
     * earlier countdown running.
     */
    private void startTimer() {
        stopTimer();
        timer.start();
    }

    private void stopTimer() {
        timer.cancel();
    }

    public ItemFullScreenImageActivityFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so item and retriedFullImage survive
        // while the views are inflated and bound again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_item_full_screen_image, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // readIntent has to run before bindItem, which dereferences item, and the animations are
        // loaded here before any tap can reach showDetails or hideDetails.
        readIntent();
        loadAnimations();
        setTapListener();
        setNavigationClicks();
        setExitFullScreenMode();

        // A missing course makes readIntent throw through requireNonNull; a null entry in the item
        // list reaches this branch instead, which shows a toast and leaves the screen without an
        // image or title.
        if (item == null) {
            Toast.makeText(getActivity(), "No item to bind", Toast.LENGTH_SHORT).show();
        } else {
            bindItem();
        }
    }

    /**
     * Each link stores a result code and a boolean extra on the host activity and then finishes
     * it, so the launching screen receives the chosen direction.
     */
    private void setNavigationClicks() {
        linearNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                // Forward uses RESULT_SCROLL_TO_NEXT and back uses RESULT_SCROLL_TO_BACK, each with
                // its own extra.
                i.putExtra(ItemFragment.EXTRA_SCROLL_TO_NEXT, true);
                Objects.requireNonNull(getActivity()).setResult(ItemFragment.RESULT_SCROLL_TO_NEXT,i);
                getActivity().finish();
            }
        });
        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.putExtra(ItemFragment.EXTRA_SCROLL_TO_BACK, true);
                Objects.requireNonNull(getActivity()).setResult(ItemFragment.RESULT_SCROLL_TO_BACK,i);
                getActivity().finish();
            }
        });
    }

    /**
     * Indices come from the host activity's intent and default to 0 when absent, so an intent
     * without extras resolves to the first item of the first section of the course at index 0.
     * requireNonNull throws a NullPointerException when ActiveCourseManager returns no course for
     * that index.
     */
    private void readIntent() {
        int activeLessonIndex = Objects.requireNonNull(getActivity()).getIntent().getIntExtra("activeLessonIndex", 0);
        int sectionIndex = getActivity().getIntent().getIntExtra("sectionIndex", 0);
        int itemIndex = getActivity().getIntent().getIntExtra("itemIndex", 0);
        item = Objects.requireNonNull(ActiveCourseManager.getCourse(activeLessonIndex)).getSections().get(sectionIndex).getItems().get(itemIndex);
    }

    private void setExitFullScreenMode() {
        imageView_exitFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        });
    }

    /**
     * The overlay fade listeners also drive lockOnZoom and the exit button, which accepts clicks
     * only after a fade-in has finished and stops after a fade-out finishes; the white background
     * fades only set its final visibility.
     */
    private void loadAnimations() {
        animSlideInFromTop = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
        animSlideInFromBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
        animSlideOutFromBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
        animSlideOutFromTop = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
        animFadeInOverlay = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        animFadeInOverlay.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lockOnZoom = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                relative_overlay.setVisibility(View.VISIBLE);
                lockOnZoom = false;
                imageView_exitFullScreen.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animFadeOutOverlay = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        animFadeOutOverlay.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lockOnZoom = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay stays visible during the fade-out and is set to GONE only here,
                // which is what makes the next tap in toggleOverLay show it again.
                relative_overlay.setVisibility(View.GONE);
                lockOnZoom = false;
                imageView_exitFullScreen.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animFadeInWhiteBG = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        animFadeInWhiteBG.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewWhiteBG.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animfadeOutWhiteBG = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        animfadeOutWhiteBG.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewWhiteBG.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Resets the retry flag before loading so every bind allows one fresh retry; the thumbnail
     * request goes first so it can show while the larger image loads.
     */
    private void bindItem() {
        loadThumb();
        retriedFullImage = false;
        loadImage();
        textView_title.setText(item.getTitle());
    }

    /**
     * Skips the request when the thumbnail URL is null or empty, leaving the preview view as the
     * layout defines it.
     */
    private void loadThumb() {
        if (item.getItemImage().getImageThumbUrl() != null && !item.getItemImage().getImageThumbUrl().isEmpty())
            Picasso.with(getContext()).load(item.getItemImage().getImageThumbUrl()).into(imageViewThumbPreview);
    }

    /***
     * Loads the full image into the {@link PhotoView}, hiding the progress bar and the thumbnail
     * once it arrives; a failed load is retried once per bind.
     ***/
    private void loadImage() {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The spinner and thumbnail are hidden only on success, so they stay as a
                // placeholder through a retry.
                photoView.setImageBitmap(bitmap);
                progressbar.setVisibility(View.GONE);
                imageViewThumbPreview.setVisibility(View.GONE);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // Second failure within the same bind: returns quietly, leaving the progress bar
                // and thumbnail showing.
                if (retriedFullImage) {
                    return;
                }
                retriedFullImage = true;
                try {
                    Toast.makeText(getContext(), "Failed to load. Retry in progress..", Toast.LENGTH_SHORT).show();
                    // Retries by building a new Target, which replaces the earlier one in the
                    // photo view's tag; the toast and reload sit inside the try so a
                    // NullPointerException there is printed instead of thrown from the callback.
                    loadImage();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // Keeps a strong reference to the target while Picasso loads
        photoView.setTag(target);
        Picasso.with(getContext()).load(item.getItemImage().getImageUrl()).into(target);
    }

    /**
     * Both the photo view's tap callback and a click on the surrounding holder toggle the overlay,
     * so taps on the image and beside it behave alike.
     */
    private void setTapListener() {
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                toggleOverLay();
            }
        });

        relative_fullIMageHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOverLay();
            }
        });
    }


    /**
     * Any state other than VISIBLE, including INVISIBLE, counts as hidden and leads to
     * showDetails.
     */
    private void toggleOverLay() {
        if (relative_overlay.getVisibility() != View.VISIBLE) {
            showDetails();
        } else {
            hideDetails();
        }
    }

    /**
     * Makes the overlay and white background visible before starting the fades so the animations
     * have visible views to run on; lockOnZoom is set only once the fade-in actually starts.
     */
    private void showDetails() {
        if (relative_overlay != null && relative_overlay.getVisibility() != View.VISIBLE && !lockOnZoom) {
            relative_overlay.setVisibility(View.VISIBLE);
            viewWhiteBG.setVisibility(View.VISIBLE);
            relative_overlay.startAnimation(animFadeInOverlay);
            relative_header.startAnimation(animSlideInFromTop);
            viewWhiteBG.startAnimation(animFadeInWhiteBG);
        }
    }

    /**
     * Unlike showDetails it leaves visibility alone; the fade-out listeners set the overlay and
     * white background to GONE when their animations end.
     */
    private void hideDetails() {
        if (relative_overlay != null && relative_overlay.getVisibility() != View.GONE && !lockOnZoom) {
            relative_overlay.startAnimation(animFadeOutOverlay);
            relative_header.startAnimation(animSlideOutFromTop);
            viewWhiteBG.startAnimation(animfadeOutWhiteBG);
        }
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setItemForGallery(Item item, int portion) {
        this.item = item;
        this.item.getItemImageGallery().getChildImages().get(portion);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
