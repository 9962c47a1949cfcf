/*
 * Shows one image of an image gallery inside a paging player: a zoomable full image with its
 * title, description, comment count and back/next controls. newInstance packs four indices into
 * the arguments, and onCreate uses them to look up the ItemImage in the active course.
 * onCreateView binds the views, then onViewCreated wires the listeners and binds the item. Binding
 * shows a thumbnail until Picasso delivers the full bitmap. Taps toggle the gallery overlay,
 * back/next ask the gallery to scroll, and the comment strip opens a separate comment screen
 * addressed by the same indices.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens.imageGalleryPlayer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.StandaloneComment;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.items.ItemImage;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PlayerImagePagerFragment extends Fragment {
    /**
     * Argument keys under which newInstance stores the four indices and onCreate reads them back.
     */
    static String ACTIVE_COURSE_INDEX="courseIndex";
    static String SECTION_POSITION="sectionPosition";
    static String GALLERY_ITEM_POSITION ="galleryPosition";
    static String IMAGE_ITEM_POSITION="imageItemPosition";

    int sectionPosition,subItemPosition,activeCourseIndex,galleryItemPosition;
    ItemImage itemImage;
    /**
     * Set only through setImageGalleryFragment and used only by the back/next clicks; taps and
     * visibility changes use getImageGalleryFragment instead.
     */
    private ImageGalleryPlayerFragment imageGalleryFragment;

    PhotoView photoView;

    RelativeLayout relativeFullImageHolder,relativeComment;
    TextView textViewCommentCount;
    ProgressBar progressbar;
    ImageView imageViewThumbPreview;

    LinearLayout linearBack;
    ImageView arrowBack;
    TextView textViewBack,textViewNext;

    LinearLayout linearNext;
    ImageView imageArrowNext;

    TextView textViewImageTitle,textViewDesc;

    Animation animSlideInFromTop,animSlideInFromBottom,
            animSlideOutFromBottom,animSlideOutFromTop,
            animFadeIn,animFadeOut, floatUp, floatDown;

    /**
     * True while a fade animation runs; the two fade listeners set and clear it.
     */
    boolean lockOnZoom=false;
    /**
     * Ensures a failed full-image load is retried at most once per bindItem call.
     */
    private boolean retriedFullImage=false;


    /**
     * Keeping the indices in the arguments rather than in fields lets onCreate find the same image
     * again when the system recreates the fragment.
     */
    public static PlayerImagePagerFragment newInstance(int activeCourseIndex, int sectionPosition, int galleryItemPosition,   int subItemPosition) {
        Bundle args = new Bundle();
        PlayerImagePagerFragment fragment = new PlayerImagePagerFragment();
        args.putInt(ACTIVE_COURSE_INDEX, activeCourseIndex);
        args.putInt(SECTION_POSITION, sectionPosition);
        args.putInt(GALLERY_ITEM_POSITION, galleryItemPosition);
        args.putInt(IMAGE_ITEM_POSITION, subItemPosition);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view) {
        photoView=view.findViewById(R.id.photoView);
        relativeFullImageHolder=view.findViewById(R.id.relative_fullimage_holder);

        relativeComment=view.findViewById(R.id.relative_comment);
        textViewCommentCount=view.findViewById(R.id.textView_commentCount);

        progressbar=view.findViewById(R.id.progressbar);
        imageViewThumbPreview=view.findViewById(R.id.thumbPreview);

        linearBack=view.findViewById(R.id.linear_back);
        arrowBack=view.findViewById(R.id.arrowBack);
        textViewBack=view.findViewById(R.id.textView_back);

        linearNext=view.findViewById(R.id.linear_next);
        textViewNext=view.findViewById(R.id.textView_next);
        imageArrowNext=view.findViewById(R.id.image_arrowNext);

        textViewImageTitle=view.findViewById(R.id.textView_imageTitle);
        textViewDesc=view.findViewById(R.id.textView_desc);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps itemImage and the index fields across configuration changes
        // instead of rebuilding them from the arguments.
        setRetainInstance(true);
        // Without arguments itemImage stays null, and onViewCreated shows a toast instead of
        // binding.
        if (getArguments() != null) {
            activeCourseIndex = getArguments().getInt(ACTIVE_COURSE_INDEX);
            sectionPosition = getArguments().getInt(SECTION_POSITION);
            galleryItemPosition = getArguments().getInt(GALLERY_ITEM_POSITION);
            subItemPosition = getArguments().getInt(IMAGE_ITEM_POSITION);

            Course course= ActiveCourseManager.getCourse(activeCourseIndex);
            // Walks course, section, gallery item and child image, so every index must be valid
            // for the active course.
            itemImage = course.getSections().get(sectionPosition).getItems().get(galleryItemPosition).getItemImageGallery().getChildImages().get(subItemPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_player_image_pager, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners and animations are set up before bindItem so the page reacts to input even
        // while the image is still loading.
        loadAnimations();
        setTapListener();
        setCommentListener();
        setNavigationListener();
        if(itemImage ==null){
            Toast.makeText(getActivity(), "No itemImage to bind", Toast.LENGTH_SHORT).show();
        }else{
            bindItem();
        }
    }

    private void setNavigationListener() {
        // On the first image there is nothing to go back to; INVISIBLE keeps the control's layout
        // space so the rest of the overlay does not shift.
        if(subItemPosition ==0){
            linearBack.setVisibility(View.INVISIBLE);
        }else{
            linearBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(imageGalleryFragment!=null)
                        imageGalleryFragment.scrollToBack(subItemPosition);
                }
            });
        }

        // Next is wired on every page; whether scrolling past the last image is possible is left
        // to the gallery fragment.
        linearNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imageGalleryFragment!=null)
                    imageGalleryFragment.scrollToNext(subItemPosition);
            }
        });
    }

    private void setCommentListener() {
        relativeComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStandAloneClickListener();
            }
        });
    }

    /**
     * Passes the same four indices so the comment screen can resolve this exact image; onResume
     * refreshes the count when the user comes back.
     */
    private void openStandAloneClickListener() {
        Intent intent= new Intent(getActivity(), StandaloneComment.class);
        intent.putExtra(Course.ARG_ACTIVE_COURSE_INDEX, activeCourseIndex);
        intent.putExtra(Course.ARG_SECTION_POSITION, sectionPosition);
        intent.putExtra(Course.ARG_ITEM_POSITION, galleryItemPosition);
        intent.putExtra(Course.ARG_SUB_ITEM_POSITION, subItemPosition);
        getActivity().startActivity(intent);
        // The comment screen slides in from the bottom while the player stays in place underneath.
        getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.steady);
    }

    private void loadAnimations() {
        animSlideInFromTop= AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
        animSlideInFromBottom= AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
        animSlideOutFromBottom= AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
        animSlideOutFromTop= AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
        animFadeIn= AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

        // Both fade animations hold lockOnZoom true from start to end, marking the span in which
        // the overlay is animating.
        animFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lockOnZoom=true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lockOnZoom=false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animFadeOut= AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        animFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lockOnZoom=true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lockOnZoom=false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The retry flag is reset before loadImage so each bind gets a fresh single retry.
     */
    private void bindItem() {
        loadThumb();
        retriedFullImage=false;
        loadImage();
        setImageData();
        refreshImageCommentCount();
    }

    private void setImageData() {
        textViewImageTitle.setText(itemImage.getTitle());
        textViewDesc.setText(itemImage.getDescription());
    }

    private void loadThumb() {
        if (itemImage.getImageThumbUrl() != null && !itemImage.getImageThumbUrl().isEmpty())
            Picasso.with(getContext()).load(itemImage.getImageThumbUrl()).into(imageViewThumbPreview);
    }

    /**
     * Can run from setUserVisibleHint before onCreateView has bound the views, which is why both
     * itemImage and the text view are checked. For example 1 gives "1 Comment", 0 gives "Add first
     * Comment", and 5 gives "5 Comments".
     */
    private void refreshImageCommentCount() {
        if(itemImage !=null){
            if(textViewCommentCount !=null){
                if (itemImage.getCommentsCount() == 1) {
                    textViewCommentCount.setText(itemImage.getCommentsCount() + " Comment");
                } else if (itemImage.getCommentsCount() == 0) {
                    textViewCommentCount.setText("Add first Comment");
                } else {
                    textViewCommentCount.setText(itemImage.getCommentsCount() + " Comments");
                }
            }
        }
    }

    /**
     * The thumbnail and progress bar are hidden only in onBitmapLoaded, so after both attempts
     * fail they stay on screen.
     */
    private void loadImage() {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                photoView.setImageBitmap(bitmap);
                progressbar.setVisibility(View.GONE);
                imageViewThumbPreview.setVisibility(View.GONE);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // Retry loading the full image once per bind
                if (retriedFullImage) {
                    return;
                }
                retriedFullImage=true;
                try {
                    loadImage();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        // Keep a strong reference to the target so it isn't garbage collected
        photoView.setTag(target);
        // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the full bitmap out of the
        // memory cache, so each bind fetches it again rather than holding large images in memory.
        Picasso.with(getContext()).load(itemImage.getImageUrl())
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(target);
    }

    private void setTapListener() {
        // PhotoView consumes touches on the image itself, so taps there come through the view-tap
        // listener, while the holder's click listener catches taps on the area around the image.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (getImageGalleryFragment() != null) {
                    getImageGalleryFragment().toggleOverLay();
                }
            }
        });
        relativeFullImageHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getImageGalleryFragment() != null) {
                    getImageGalleryFragment().toggleOverLay();
                }
            }
        });
    }

    /**
     * The pager calls this when the page becomes the current one, which can be before the views
     * exist; the comment count and gallery subtitle are refreshed for the image now in front.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            refreshImageCommentCount();
            if(getImageGalleryFragment()!=null){
                getImageGalleryFragment().updateSubtitle();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up comments added on the comment screen once this fragment is shown again.
        refreshImageCommentCount();
    }

    /**
     * Reads the gallery fragment from a static on the player activity, so it returns null whenever
     * the activity has none set.
     */
    public ImageGalleryPlayerFragment getImageGalleryFragment() {
        return ImageGalleryPlayerActivity.getCurrentGalleryFragment();
    }

    public void setImageGalleryFragment(ImageGalleryPlayerFragment imageGalleryFragment) {
        this.imageGalleryFragment = imageGalleryFragment;
    }
}
