/*
 * Drives the course detail screen. It reads launch targets from the host activity's intent,
 * fetches the full course through Retrofit and fills the collapsing header with title, subtitle,
 * rating stars, price, and either a cover image or a promo video thumbnail. All course state lives
 * in ActiveCourseManager under activeCourseIndex. The three tab fragments built by the nested
 * pager adapter are stored on this fragment, so it can push reloads into them and they can call
 * back into it. Play, enroll and purchase actions pass through access checks that open
 * CoursePlayer, start payment, or enroll on the server and then resume where the learner left off.
 * Flags set by the server callbacks and by onSectionItemsLoaded gate these actions, so the order
 * in which they are set matters.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.AllReviewsActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayer;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.CourseReport;
import in.mineto.learnaptandroid.coremodule.list_screens.ViewAllListActivity;
import in.mineto.learnaptandroid.coremodule.models.Category;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.Section;
import in.mineto.learnaptandroid.coremodule.models.integrations.Integration;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.FacebookAppEventsTracker;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainerRetrofitService;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This fragment represent whole single Course experience.
 */
public class CourseHomeActivityFragment extends Fragment {

    //region Final Variables
    private int openCoursePlayerSectionPosition;
    /**
     * Section and item positions are forwarded from the intent into the content index tab's
     * arguments through the pager adapter. Both default to 0 when the extras are missing.
     */
    private int openCoursePlayerItemPosition;
    //endregion

     int activeCourseIndex;

    /**
     * Host activity, assigned in onAttach only when the host is a CourseHomeActivity. Otherwise it
     * stays null, and every call that takes it as a context receives null.
     */
    private Activity mContext;
    /**
     * One-based position of a section to open automatically, or -1 when there is none.
     * onSectionItemsLoaded subtracts one before launching, so position 3 becomes list index 2.
     */
    int targetSectionPosition = -1;
    int targetItemPosition = -1;

    /**
     * Section and item indexes come from the intent. A section index other than -1 makes
     * onViewCreated show the course name overlay.
     */
    int targetSectionIndex = -1;
    int targetItemIndex = -1;
    /**
     * Comment and reply ids from the intent, passed unchanged to CoursePlayer as extras. Both are
     * -1 when absent.
     */
    int targetCommentId = -1;
    int targetReplyId = -1;

    /**
     * Read from the intent and passed, together with the two positions above, into the content
     * index tab's arguments.
     */
    private boolean openCoursePlayer = false;
    private int targetSubItemPosition;
    /**
     * Becomes true the first time onSectionItemsLoaded runs. Until then the inline play block is
     * kept invisible, the FAB appears only for paid courses, resuming from the FAB does nothing,
     * and launching by item id only shows a wait toast.
     */
    boolean atleastOneSectionItemLoaded = false;
    /**
     * Stays false until a player is launched or the intent carries no target section. onResume
     * shows the course name overlay while it is false and hides it once it is true.
     */
    boolean wasTargetItemLaunched = false;
    boolean requestedForFinishLinkBeforeEnroll = false;
    boolean isPreview = false;
    /**
     * Set after the first successful course fetch. While it is true, loadCourseShowDetails only
     * reloads the content index instead of fetching again, and markAsEnrolledOnServer schedules
     * its follow-up refresh only in that case.
     */
    boolean isCourseShowDetailLoaded = false;

    /**
     * Positions the user tried to open before gaining access, which onParentCollectionEnrolled
     * replays. A value of -1 means nothing is pending.
     */
    private int requestedSectionPositionBeforeEnroll = -1;
    private int requestedItemPositionBeforeEnroll = -1;

    /**
     * Report tab requested before gaining access. onParentCollectionEnrolled replays it only when
     * no player positions are pending, and openCourseReport clears it.
     */
    private String requestedTypeBeforeEnroll = null;

    CollapsingToolbarLayout collapsingToolbarLayout;
    AppBarLayout appBarLayout;
    ViewPager viewPager;
    ImageView imageViewCoverImage;
    TabLayout tabLayout;
    FloatingActionButton fab;
    /**
     * Taken from the home integrations list and added as an extra to every normal CoursePlayer
     * launch. It stays null when the fetch fails or no integration has the matching code.
     */
    private Integration integrationWhatsappChat;
    /**
     * Kept so setupCollapsingToolbar can remove the previous listener before adding a new one,
     * because that method runs on view creation and again after every course fetch.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    /**
     * Strong reference to the Picasso target. Picasso holds targets only weakly, so without this
     * field the download callback could be garbage collected before it fires.
     */
    private Target coverTarget;

    /**
     * Looks up every header and pager view in the inflated layout. It must run before any other
     * method touches these fields, which is why onCreateView calls it right after inflating.
     */
    private void bindViews(View fragmentView) {
        this.appBarLayout = fragmentView.findViewById(R.id.appbar);
        this.collapsingToolbarLayout = fragmentView.findViewById(R.id.collapsing_toolbar);
        this.toolbar = fragmentView.findViewById(R.id.toolbar);
        textViewSubTitle = fragmentView.findViewById(R.id.textView_subtitle);
        this.imageViewUpButton = fragmentView.findViewById(R.id.imageView_button_up);
        imageVideoIcon = fragmentView.findViewById(R.id.img_video_icon);
        imageViewCoverImage = fragmentView.findViewById(R.id.imageview_cover_image);
        imageViewPromoCoverImage = fragmentView.findViewById(R.id.imageview_promo_cover_image);
        this.viewPager = fragmentView.findViewById(R.id.viewPager);
        tabLayout = fragmentView.findViewById(R.id.tabLayout);
        fab = fragmentView.findViewById(R.id.fab);
        progressBarHor = fragmentView.findViewById(R.id.progressBar_hor);
        frameOverlay = fragmentView.findViewById(R.id.frame_overlay);
        textViewOverlayCourseName = fragmentView.findViewById(R.id.textView_overlay_courseName);

        relativePlay = fragmentView.findViewById(R.id.relativePlay);
        tvFinalPrice = fragmentView.findViewById(R.id.tv_final_price);
        imagePlayButton = fragmentView.findViewById(R.id.imagePlayButton);
        textViewRating = fragmentView.findViewById(R.id.textView_rating);
        ratingStar1 = fragmentView.findViewById(R.id.imageViewStar1);
        ratingStar2 = fragmentView.findViewById(R.id.imageViewStar2);
        ratingStar3 = fragmentView.findViewById(R.id.imageViewStar3);
        ratingStar4 = fragmentView.findViewById(R.id.imageViewStar4);
        ratingStar5 = fragmentView.findViewById(R.id.imageViewStar5);
        linearRatingHolder = fragmentView.findViewById(R.id.linearLayoutStarHolder);
        textViewParentCategoryName = fragmentView.findViewById(R.id.textViewCourseName);
        linearLayoutCourseNameHolder = fragmentView.findViewById(R.id.linearCourseNameHolder);
        relativeVideoThumbOverlay = fragmentView.findViewById(R.id.relative_video_thumb_overlay);
        progressBar = fragmentView.findViewById(R.id.progress_bar);
        tvCancelledPrice = fragmentView.findViewById(R.id.tv_cancelled_price);
    }

    Toolbar toolbar;
    TextView textViewSubTitle;
    ImageView imageViewUpButton;
    ImageView imageVideoIcon;
    ImageView imageViewPromoCoverImage;

    /*
        Items inside AppBarLayout
    */
    ProgressBar progressBarHor;


    /**
     * Loaded in defineAnimations. Their listeners change visibility, so the FAB and the inline
     * play block change state through these animations.
     */
    private Animation showFABanim;
    private Animation hideFABanim;
    private Animation showPlayAnim;

    FrameLayout frameOverlay;

    TextView textViewOverlayCourseName;
    RelativeLayout relativePlay;
    TextView tvFinalPrice;
    ImageView imagePlayButton;
    TextView textViewRating;
    ImageView ratingStar1;
    ImageView ratingStar2;

    ImageView ratingStar3;

    ImageView ratingStar4;

    ImageView ratingStar5;

    LinearLayout linearRatingHolder;

    TextView textViewParentCategoryName;

    LinearLayout linearLayoutCourseNameHolder;

    //Video
    Course activeCourse;
    RelativeLayout relativeVideoThumbOverlay;
    ProgressBar progressBar;
    /**
     * Token and playback info read from the promo video info response and handed to the promo
     * video player.
     */
    private String otp;
    private String playbackInfo;


    /**
     * Child tabs created by the pager adapter and stored here so this fragment can reload them.
     * Each one is null until the adapter first builds it.
     */
    ContentIndexFragment contentIndexFragment;


    DashboardFragment dashboardFragment;
    CourseOverviewFragment overviewFragment;
    CourseHomePagerAdapter courseHomePagerAdapter;

    ProgressDialog dialog;
    /**
     * Most recent enroll, purchase or update dialog. onParentCollectionEnrolled checks that it is
     * non-null before replaying a pending request.
     */
    Dialog enrollDialog;
    AlertDialog.Builder builder;

    TextView tvCancelledPrice;

    /**
     * Recomputes the expanded title margin on every configuration change; setTitleMargins itself
     * applies the extra offset only in landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setTitleMargins();
        } else {
            setTitleMargins();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its flags and child fragment references, across configuration
        // changes, while the views are rebuilt through onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_course_home, container, false);

        bindViews(fragmentView);
        // Deferred until after layout, so that getView().getWidth() inside setTitleMargins returns
        // the measured width rather than 0.
        fragmentView.post(new Runnable() {
            public void run() {
                setTitleMargins();
            }
        });
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
        super.onViewCreated(fragmentView, savedInstanceState);
        defineAnimations();
        refreshPlayButton();

        // Missing extras default to -1, meaning no target section, item, comment or reply.
        targetSectionIndex = getActivity().getIntent().getIntExtra(CourseHomeActivity.EXTRA_TARGET_SECTION_INDEX, -1);
        targetItemIndex = getActivity().getIntent().getIntExtra(CourseHomeActivity.EXTRA_TARGET_ITEM_INDEX, -1);
        targetCommentId = getActivity().getIntent().getIntExtra(CourseHomeActivity.EXTRA_TARGET_COMMENT_ID, -1);
        targetReplyId = getActivity().getIntent().getIntExtra(CourseHomeActivity.EXTRA_TARGET_REPLY_ID, -1);
        openCoursePlayer = getActivity().getIntent().getBooleanExtra(CourseHomeActivity.EXTRA_OPEN_COURSE_PLAYER, false);
        openCoursePlayerSectionPosition = getActivity().getIntent().getIntExtra(CourseHomeActivity.EXTRA_OPEN_COURSE_PLAYER_SECTION_POSITION, 0);
        openCoursePlayerItemPosition = getActivity().getIntent().getIntExtra(CourseHomeActivity.EXTRA_OPEN_COURSE_PLAYER_ITEM_POSITION, 0);

        // Defaults to 0, so without the extra the first course held by ActiveCourseManager is
        // shown.
        activeCourseIndex = getActivity().getIntent().getIntExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, 0);

        // Registers this fragment on the shared course object.
        // reloadScreenAfterPaymentWasSuccessful registers it again.
        ActiveCourseManager.getCourse(activeCourseIndex).setAttachedHomeFragment(this);
        // Both of the first two branches show the overlay, so it appears whenever a target section
        // came in and no item has been launched yet. Otherwise the flag is set, so onResume also
        // keeps the overlay hidden.
        if (!wasTargetItemLaunched && (targetSectionIndex != -1 && targetItemIndex != -1)) {
            showFrame();
        } else if (!wasTargetItemLaunched && targetSectionIndex != -1) {
            showFrame();
        } else {
            wasTargetItemLaunched = true;
            hideFrame();
        }
        setupCollapsingToolbar();
        setupPagerAndAdapter();
        setClickListener();
        // The horizontal progress bar runs only for a learner with access whose sections are still
        // loading. onSectionItemsLoaded hides it once every section is in.
        if (ActiveCourseManager.getCourse(activeCourseIndex).isAllowedAccess(mContext)) {
            progressBarHor.setVisibility(View.VISIBLE);
            if (ActiveCourseManager.getCourse(activeCourseIndex).areAllSectionsLoaded()) {
                progressBarHor.setVisibility(View.GONE);
            }
        } else {
            progressBarHor.setVisibility(View.GONE);
        }

        // Both fetches start after the pager is set up, so their callbacks can reach the content
        // index once the adapter has built it.
        loadCourseShowDetails();
        loadIntegrations();
    }

    private void loadIntegrations() {
        // Skipped entirely when the helper reports no data connection. A failure only logs, which
        // leaves the chat integration null.
        if (ForTrainertUtil.isDataAdapterOn(mContext, null)) {
            ForTrainerRetrofitService fortrainerAPI = RetrofitHelper.getRetrofitService(mContext);
            fortrainerAPI.fetchHomeIntegrations(new Callback<ArrayList<Integration>>() {
                @Override
                public void success(ArrayList<Integration> integrations, Response response) {
                    processIntegrations(integrations);
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                }
            });
        }

    }

    /**
     * Clears both loaded flags, so the course is fetched again and the play block stays hidden
     * until items load. It then re-registers this fragment and rebuilds the pager, which returns
     * the tabs to Overview.
     */
    public void reloadScreenAfterPaymentWasSuccessful() {
        atleastOneSectionItemLoaded = false;
        isCourseShowDetailLoaded = false;
        loadCourseShowDetails();
        ActiveCourseManager.getCourse(activeCourseIndex).setAttachedHomeFragment(this);
        setupPagerAndAdapter();
        loadCourseShowDetails();

    }

    private void setClickListener() {
        this.textViewParentCategoryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full search listing for the parent category when the category asks for
                // it, and the category screen otherwise. Both paths use the course's category
                // object.
                if (getActiveCourse().getCategoryObj().isShowViewAllScreen()) {
                    ViewAllListActivity.openCategoryFullSearch(mContext, getActiveCourse().getCategoryObj().getId(), getActiveCourse().getCategoryObj().getName(), null, null);
                } else {
                    Category.launchCategoryScreen(mContext, ActiveCourseManager.getCourse(activeCourseIndex).getCategoryObj());
                }
            }
        });
    }


    /**
     * Loads the FAB and play button animations and attaches their visibility listeners.
     */
    private void defineAnimations() {
        // The show animation makes the FAB visible as soon as it starts, so the motion can be
        // seen. The hide animation removes it only at the end.
        showFABanim = AnimationUtils.loadAnimation(mContext, R.anim.fab_show);
        showFABanim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                fab.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Same pattern for the inline play block: it becomes visible when its fade-in starts.
        showPlayAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        showPlayAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                relativePlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Uses GONE, so showFABButton's visibility check sees the FAB as hidden and can show it
        // again.
        hideFABanim = AnimationUtils.loadAnimation(mContext, R.anim.fab_hide);
        hideFABanim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                fab.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
    }

    /*
        Loading the whole Course from network again
     */
    public void loadCourseShowDetails() {
        // Once details have been fetched, this only asks the content index to reload, so repeated
        // calls do not refetch the course.
        if (isCourseShowDetailLoaded) {
            if (contentIndexFragment != null) {
                contentIndexFragment.loadData();
            }
        } else {
            // Puts the content index into its loading state before the request. The fragment may
            // still be null if the pager has not built that tab yet.
            if (contentIndexFragment != null) {
                contentIndexFragment.setScreenState(ContentIndexFragment.ScreenState.Loading);
            }
            ForTrainerRetrofitService fortrainerAPI = RetrofitHelper.getRetrofitService(mContext);
            // The course id is sent as a string. The response refreshes the shared course through
            // updateSelfBasicData instead of replacing the stored object.
            fortrainerAPI.getCourseShowData(Integer.toString(ActiveCourseManager.getCourse(activeCourseIndex).getId()), new Callback<Course>() {
                @Override
                public void success(final Course course, Response response) {
                    // Everything after the response runs inside a try, so an exception is logged
                    // instead of escaping the callback, for example getResources() throwing once
                    // the fragment is detached.
                    try {
                    FacebookAppEventsTracker.trackViewedContentForCourse(mContext, course);
                        ActiveCourseManager.getCourse(activeCourseIndex).updateSelfBasicData(course);
                        setupCollapsingToolbar();
                        // Set only after the header has been refreshed. A failed request leaves it
                        // false, so the next call fetches again.
                        isCourseShowDetailLoaded = true;

                        // Moves to the Content tab for paid or already started courses. Otherwise
                        // the pager stays on Overview.
                        autoScrollToTab();

                        // With a promo video, the up button turns white over the poster and the
                        // thumbnail overlay is shown. Without one, the button uses the primary
                        // text color and the plain cover image is loaded.
                        if (course.isShowPromoVideo()) {
                            imageViewUpButton.setColorFilter(getResources().getColor(R.color.g_white));
                            imageViewPromoCoverImage.setVisibility(View.VISIBLE);
                            Picasso.with(mContext).load(course.getPromoRalroNiaPrivateVideo().getMediumPoster()).into(imageViewPromoCoverImage);
                            relativeVideoThumbOverlay.setVisibility(View.VISIBLE);
                        } else {
                            imageViewUpButton.setColorFilter(getResources().getColor(R.color.colorPrimaryText));
                            imageViewPromoCoverImage.setVisibility(View.GONE);
                            relativeVideoThumbOverlay.setVisibility(View.GONE);
                            refreshCoverImage();
                        }

                        // Tapping the thumbnail hides the video icon, shows a spinner and fetches
                        // a token and playback info before opening the promo player. On failure
                        // the spinner is hidden and an error toast appears.
                        relativeVideoThumbOverlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imageVideoIcon.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                ForTrainerRetrofitService fortrainerAPI = RetrofitHelper.getRetrofitService(mContext);
                                fortrainerAPI.getVideoInfo(course.getPromoRalroNiaPrivateVideo().getVideoId(), new Callback<JsonObject>() {
                                    @Override
                                    public void success(JsonObject jsonObject, Response response) {
                                        // Both keys are read as strings from the response, and the
                                        // values are also kept in the fields.
                                        otp = jsonObject.get("otp").getAsString();
                                        playbackInfo = jsonObject.get("playbackInfo").getAsString();
                                        ForTrainertUtil.playPromoVideoForCourse(mContext, otp, playbackInfo, ActiveCourseManager.getCourse(activeCourseIndex).getId());
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        progressBar.setVisibility(View.GONE);
                                        Toast.makeText(mContext, getResources().getString(R.string.error_unknown), Toast.LENGTH_LONG).show();
                                    }

                                });

                            }
                        });
                        // Reloads the content index with the fresh data. For learners without
                        // access it also hides a still-visible overlay and the progress bar.
                        if (contentIndexFragment != null) {
                            contentIndexFragment.loadData();

                            if (ActiveCourseManager.getCourse(activeCourseIndex).isAllowedAccess(mContext) == false) {
                                if (frameOverlay.getVisibility() == View.VISIBLE) {
                                    hideFrame();
                                    progressBarHor.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Only the progress bar is hidden. The loaded flag stays false, so a later
                    // call retries the fetch.
                    progressBarHor.setVisibility(View.GONE);
                }
            });
        }
    }

    private void autoScrollToTab() {
        // Page 1 is the Content tab in the adapter's page order.
        if (getActiveCourse().isPaid() || getActiveCourse().isStarted()) {
            this.viewPager.setCurrentItem(1);
        }

    }

    /**
     * Covers the header with the course name while a target item is pending.
     */
    private void showFrame() {
        frameOverlay.setVisibility(View.VISIBLE);
        this.textViewOverlayCourseName.setText(ActiveCourseManager.getCourse(activeCourseIndex).getName());
    }

    private void hideFrame() {
        frameOverlay.setVisibility(View.GONE);

    }

    /**
     * Sets up the view pager with its adapter and connects it to the tabs.
     */
    private void setupPagerAndAdapter() {

        // A new adapter is built on every call, but getItem reuses the child fragments already
        // stored on this fragment.
        courseHomePagerAdapter = new CourseHomePagerAdapter(this.getFragmentManager(), this);
        courseHomePagerAdapter.setOpenCoursePlayerDetails(openCoursePlayer, openCoursePlayerSectionPosition, openCoursePlayerItemPosition);
        viewPager.setAdapter(courseHomePagerAdapter);
        // With three pages, a limit of 2 keeps all three tabs alive whichever one is shown.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setupWithViewPager(viewPager);
        // Always starts on Overview; autoScrollToTab may move to Content after the fetch succeeds.
        viewPager.setCurrentItem(0);
    }

    private void setupCollapsingToolbar() {
        // The whole setup is wrapped so that a missing course or field is logged instead of
        // crashing. It runs from onViewCreated and again after each successful fetch, so every
        // step must be repeatable.
        try {
            setTitleMargins();
            collapsingToolbarLayout.setTitle(ActiveCourseManager.getCourse(activeCourseIndex).getName());
            textViewSubTitle.setText(ActiveCourseManager.getCourse(activeCourseIndex).getShortDescription());
            collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.colorPrimaryText));
            collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.colorPrimaryText));
            collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.courseHeaderAppearance);
            this.toolbar.setSubtitle(ActiveCourseManager.getCourse(activeCourseIndex).getShortDescription());
            imageViewUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    getActivity().onBackPressed();
                }
            });
            // Removing the old listener first stops duplicates from piling up, one per call.
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
            offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
                    // verticalOffset is 0 when the header is fully expanded and grows more
                    // negative as it collapses. Above -340 pixels, for example -200, the FAB
                    // hides. At -500 the FAB appears and the up arrow turns to the primary text
                    // color.
                    if (verticalOffset > -340) {
                        if (ActiveCourseManager.getCourse(activeCourseIndex) != null) {
                            if (ActiveCourseManager.getCourse(activeCourseIndex).isShowPromoVideo()) {
                                imageViewUpButton.setColorFilter(getResources().getColor(R.color.g_white));
                            }
                        }
                        showFABButton(false);
                    } else {
                        imageViewUpButton.setColorFilter(getResources().getColor(R.color.colorPrimaryText));
                        showFABButton(true);
                    }
                }
            };
            appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFABClicked();
                }
            });
            // The FAB and the inline play block both call onFABClicked, so they follow the same
            // enroll, pay or resume rules.
            relativePlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFABClicked();
                }
            });

            refreshRatingStars();
            // The parent category name row is shown only for courses that belong to a collection.
            if (getActiveCourse().isPartOfCollection()) {
                linearLayoutCourseNameHolder.setVisibility(View.VISIBLE);
                textViewParentCategoryName.setText(getActiveCourse().getCategoryObj().getName());
            } else {
                linearLayoutCourseNameHolder.setVisibility(View.GONE);
            }
            refreshPlayButton();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void refreshRatingStars() {
        // Shows the numeric rating in parentheses, so 4.5 becomes "(4.5)", and lets the helper
        // fill the five stars.
        textViewRating.setText("(" + getActiveCourse().getRating() + ")");
        List<ImageView> ratingStars = new ArrayList<>();
        ratingStars.add(ratingStar1);
        ratingStars.add(ratingStar2);
        ratingStars.add(ratingStar3);
        ratingStars.add(ratingStar4);
        ratingStars.add(ratingStar5);
        ForTrainertUtil.setRatingStar(mContext, getActiveCourse().getRating(), ratingStars, false);
        linearRatingHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllReviewsActivity.launchForCourse(mContext, activeCourseIndex);
            }
        });
        // A zero rating hides the row with INVISIBLE, which keeps its layout space.
        if (getActiveCourse().getRating() == 0) {
            linearRatingHolder.setVisibility(View.INVISIBLE);
        } else {
            linearRatingHolder.setVisibility(View.VISIBLE);
        }
    }

    private void setTitleMargins() {
        // Only landscape gets an extra start margin: half the fragment width plus 6dp converted to
        // pixels.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The pixel value is passed through a string and a Double so it can be truncated to an
            // int. For a 1920 px wide view where 6dp equals 18 px, the margin is 18 + 960 = 978.
            int extraMargin = Double.valueOf(Double.parseDouble(ForTrainertUtil.convertDpToPixel(6f, mContext) + "")).intValue();
            collapsingToolbarLayout.setExpandedTitleMarginStart(extraMargin + (getView().getWidth() / 2));

        }
    }

    /**
     * Based on status, show correct child of it
     */
    public void refreshPlayButton() {

        Course activeCourse = getActiveCourse();
        if (activeCourse != null) {
            // A free course the learner has not joined shows "Enroll" and hides the cancelled
            // price. Every other course writes its own prices into both views.
            if (activeCourse.isHasAccess() == false && activeCourse.isPaid() == false) {
                this.tvFinalPrice.setText("Enroll");
                this.tvCancelledPrice.setVisibility(View.INVISIBLE);
            } else if (activeCourse != null) {
                activeCourse.setPriceInTextViews(this.tvFinalPrice, this.tvCancelledPrice);
            }
            this.tvFinalPrice.setTextColor(getResources().getColor(R.color.colorSecondaryLightText));
            // The icon is play when the learner has access and payment when they do not. Both
            // helpers fade the inline block in.
            if (activeCourse.isHasAccess()) {
                showPlayButton();
            } else {
                showPaymentButton();
            }

        }
        // Before any section item has loaded, the block is set INVISIBLE after the helpers above
        // have run, so nothing can be played before items exist.
        if (atleastOneSectionItemLoaded) {
            if (relativePlay.getVisibility() != View.VISIBLE) {
                showActionButton(true);
            }
        } else {
            relativePlay.setVisibility(View.INVISIBLE);
        }
    }

    //region Button states
    private void showPlayButton() {
        // The FAB and the inline block always carry the same icon.
        imagePlayButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp));
        fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp));
        showActionButton(true);
    }

    private void showPaymentButton() {
        imagePlayButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_payment_white_24dp));
        fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_payment_white_24dp));
        showActionButton(true);
    }
    //endregion

    private void strikeThroughText(TextView price) {
        // OR-ing adds the strike-through without clearing the other paint flags.
        price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void refreshCoverImage() {
        // Shows the cached bitmap at once, which may be empty. It downloads only when the course's
        // cover state is not loaded.
        imageViewCoverImage.setImageBitmap(ActiveCourseManager.getCourse(activeCourseIndex).getCoverImageBitmap());
        if (ActiveCourseManager.getCourse(activeCourseIndex).coverDownloadState != Course.COVER_STATE_LOADED) {
            loadCoverImage();
        }
    }

    public ContentIndexFragment getContentIndexFragment() {
        return this.contentIndexFragment;
    }

    private void loadCoverImage() {
        // Does nothing when the cover URL is null or empty.
        if (ActiveCourseManager.getCourse(activeCourseIndex).getCoverImageUrl() != null && ActiveCourseManager.getCourse(activeCourseIndex).getCoverImageUrl().isEmpty() == false) {
            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    imageViewCoverImage.setImageBitmap(bitmap);
                    try {
                        ActiveCourseManager.getCourse(activeCourseIndex).setCoverImageBitmap(bitmap);
                        ActiveCourseManager.getCourse(activeCourseIndex).coverDownloadState = Course.COVER_STATE_LOADED;
                        // Builds a palette of up to 16 colors and stores it, along with the bitmap
                        // and the loaded state, on the shared course, so refreshCoverImage skips
                        // the download next time. A failed download leaves the state unchanged, so
                        // the next refresh retries.
                        Palette palette = Palette.generate(bitmap, 16);
                        ActiveCourseManager.getCourse(activeCourseIndex).setCoverPalette(palette);
                        applyColors();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            // Stored in the field before the load starts, so the target lives as long as this
            // fragment.
            coverTarget = target;
            Picasso.with(mContext).load(ActiveCourseManager.getCourse(activeCourseIndex).getCoverImageUrl()).into(target);
        }
    }

    /**
     * Launches the course player for the given section and item ids once items are loaded.
     *
     * @param sectionId section id
     * @param itemId    item id
     */
    public void launchCoursePlayerForItemId(int sectionId, int itemId) {
        // Positions can only be resolved once at least one section's items have loaded; before
        // that, only a toast is shown.
        if (atleastOneSectionItemLoaded) {
            // Section positions are one-based: a section at position 3 is read from list index 2,
            // and the player receives 2. If the lookup gives -1, the item position stays -1 and -2
            // is passed as the section.
            int sectionPosition = ActiveCourseManager.getCourse(activeCourseIndex).getSectionPosition(sectionId);
            int itemPosition = -1;
            if (sectionPosition > -1) {
                itemPosition = ((Section) ActiveCourseManager.getCourse(activeCourseIndex).getSections().get(sectionPosition - 1)).getItemPosition(itemId);
            }
            launchCoursePlayerForItemPosition(sectionPosition - 1, itemPosition, isPreview);
        } else {
            Toast.makeText(mContext, "Wait until items are loaded", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Launches the course player for the given positions, asking to enroll or purchase first when needed.
     *
     * @param sectionPos section position
     * @param itemPos    item position
     */
    public void launchCoursePlayerForItemPosition(int sectionPos, int itemPos, boolean isPreview) {

        if (getActiveCourse() != null) {

            // A preview skips every access check, clears any pending request and opens the player
            // at once.
            if (isPreview) {
                requestedSectionPositionBeforeEnroll = -1;
                requestedItemPositionBeforeEnroll = -1;
                requestedForFinishLinkBeforeEnroll = false;

                // Marks the course as started on the server before the player opens.
                getActiveCourse().setStartedOnServer(mContext);

                Intent I = new Intent(mContext, CoursePlayer.class);
                I.putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, activeCourseIndex);
                I.putExtra("sectionPos", sectionPos);
                I.putExtra("itemPos", itemPos);
                I.putExtra("commentId", targetCommentId);
                I.putExtra("replyId", targetReplyId);

                I.putExtra("integrationWhatsappChat", integrationWhatsappChat);
                // Uses the new-course request code, so onActivityResult can switch to another
                // course that the player returns.
                startActivityForResult(I, CourseHomeActivity.EXTRA_REQUEST_OPEN_NEW_COURSE);
                wasTargetItemLaunched = true;
                onCoursePlayerStarted();
            } else {
                // Remembered before any dialog is shown, so onParentCollectionEnrolled can replay
                // this launch once access is granted.
                requestedSectionPositionBeforeEnroll = sectionPos;
                requestedItemPositionBeforeEnroll = itemPos;
                // The checks run in this order. A free course not yet joined asks to enroll. A
                // course in a collection where neither the collection nor the course has access
                // asks to purchase. A standalone course without access asks to purchase. A
                // collection course whose collection has access but which itself lacks it asks to
                // purchase. Only a course with access opens the player.
                if (getActiveCourse().isHasAccess() == false && getActiveCourse().isPaid() == false) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    markAsEnrolledOnServer();
                                    break;
                            }
                        }
                    };

                    builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("You need to Enroll in " +
                            getActiveCourse().getName() + " course").setPositiveButton("Enroll", dialogClickListener);
                    enrollDialog = builder.show();
                } else if (getActiveCourse().isPartOfCollection() && !getActiveCourse().getParentCollection().isHasAccess() && !getActiveCourse().isHasAccess()) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    getActiveCourse().launchForCoursePayment(mContext);
                                    break;
                            }
                        }
                    };

                    builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("This is a paid course. To access this course you need to purchase the course.").setPositiveButton("Purchase", dialogClickListener);
                    enrollDialog = builder.show();
                } else if (!getActiveCourse().isPartOfCollection() && !getActiveCourse().isHasAccess()) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    getActiveCourse().launchForCoursePayment(mContext);
                                    break;
                            }
                        }
                    };

                    builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("You need to purchase the " +
                            getActiveCourse().getName() + " course").setPositiveButton("Purchase", dialogClickListener);
                    enrollDialog = builder.show();
                } else if (getActiveCourse().isPartOfCollection() && !getActiveCourse().isHasAccess()) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    getActiveCourse().launchForCoursePayment(mContext);
                                    break;
                            }
                        }
                    };

                    builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("You need to purchase the " +
                            getActiveCourse().getName() + " course").setPositiveButton("Purchase", dialogClickListener);
                    enrollDialog = builder.show();
                } else {

                    // Access is granted here, so pending replays are cleared before launching.
                    requestedSectionPositionBeforeEnroll = -1;
                    requestedItemPositionBeforeEnroll = -1;
                    requestedForFinishLinkBeforeEnroll = false;

                    getActiveCourse().setStartedOnServer(mContext);

                    Intent I = new Intent(mContext, CoursePlayer.class);
                    I.putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, activeCourseIndex);
                    I.putExtra("sectionPos", sectionPos);
                    I.putExtra("itemPos", itemPos);
                    I.putExtra("commentId", targetCommentId);
                    I.putExtra("replyId", targetReplyId);
                    I.putExtra("integrationWhatsappChat", integrationWhatsappChat);
                    startActivityForResult(I, CourseHomeActivity.EXTRA_REQUEST_OPEN_NEW_COURSE);
                    wasTargetItemLaunched = true;
                    onCoursePlayerStarted();
                }
            }
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.error_fortrainer_http_response_undefined), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lets the dashboard and overview tabs react to a started course; any tab not built yet is
     * skipped.
     */
    private void onCoursePlayerStarted() {
        if (dashboardFragment != null) {
            dashboardFragment.refreshSelfRatingItem();
        }
        if (overviewFragment != null) {
            overviewFragment.onCoursePlayerStarted();
        }
    }

    public void applyColors() {
        //Progress bar color
        final int[][] states = new int[][]{
                new int[]{}
        };

        // One empty state set matches every state, so this single color tints the progress bar in
        // all states.
        final int[] colors = new int[]{
                mContext.getResources().getColor(R.color.appbarText)
        };

        progressBarHor.setBackgroundColor(mContext.getResources().getColor(R.color.appbarBackgroundColor));
        // Indeterminate tint lists exist only from Lollipop (API 21) onward; older devices keep
        // the default color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBarHor.setIndeterminateTintList(new ColorStateList(states, colors));
        }
    }

    /**
     * Called when items of the given sections have been loaded.
     *
     * @param sectionNoList all sections that include with atleast one item loaded
     */
    public void onSectionItemsLoaded(List<Integer> sectionNoList) {

        // contains compares by equals, so the target's one-based position must appear in the list.
        // A match launches the target item at the zero-based section index.
        if (sectionNoList.contains(new Integer(targetSectionPosition))) {
            launchCoursePlayerForItemPosition(targetSectionPosition - 1, targetItemPosition, isPreview);
        }

        // Set after the target check; the target launch itself does not depend on this flag.
        this.atleastOneSectionItemLoaded = true;

        showActionButton(true);

        // Once all sections have loaded, the progress bar is hidden and the dashboard's
        // onCourseLoaded is called if that tab exists.
        if (ActiveCourseManager.getCourse(activeCourseIndex) != null && ActiveCourseManager.getCourse(activeCourseIndex).areAllSectionsLoaded()) {
            progressBarHor.setVisibility(View.GONE);
            if (dashboardFragment != null) {
                dashboardFragment.onCourseLoaded();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves mContext null.
        if (context instanceof CourseHomeActivity) {
            this.mContext = (CourseHomeActivity) context;
        }
    }


    public int getActiveCourseIndex() {
        return activeCourseIndex;
    }

    public void setactiveCourseIndex(int activeCourseIndex) {
        this.activeCourseIndex = activeCourseIndex;
    }

    public void showFABButton(boolean showButton) {
        if (showButton) {
            // Checking the current visibility stops the animation from restarting on every offset
            // callback while scrolling. The FAB appears only once items are loaded or the course
            // is paid.
            if (fab.getVisibility() != View.VISIBLE && (atleastOneSectionItemLoaded || getActiveCourse().isPaid())) {
                fab.startAnimation(showFABanim);
            }
        } else {
            // Hiding starts only from a visible state, for the same reason.
            if (fab.getVisibility() == View.VISIBLE) {
                fab.startAnimation(hideFABanim);
            }
        }
    }

    public void showActionButton(boolean showButton) {
        if (showButton) {
            // Showing fades the block in only when it is not already visible. Hiding is immediate
            // and keeps the block's layout space.
            if (relativePlay.getVisibility() != View.VISIBLE) {
                relativePlay.startAnimation(showPlayAnim);
            }
        } else {
            relativePlay.setVisibility(View.INVISIBLE);
        }
    }

    //region Activity and Intent
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen can switch to another course by returning RESULT_OPEN_NEW_COURSE with
        // that course's active index.
        if (resultCode == CourseHomeActivity.RESULT_OPEN_NEW_COURSE) {
            int openActiveIndex;

            // A missing extra gives -1, which is passed on unchanged.
            openActiveIndex = data.getIntExtra(CourseHomeActivity.EXTRA_NEXT_COURSE_ACTIVE_ID, -1);
            launchNewCourseAndFinishThis(openActiveIndex);
        }

    }

    /**
     * Opens the course at the given active index and finishes this screen.
     *
     * @param nextCourseActiveIndex active index of the course to open
     */
    private void launchNewCourseAndFinishThis(int nextCourseActiveIndex) {
        // Opens the next course first, then finishes this screen's activity.
        CourseHomeActivity.openCourseForActiveIndex(mContext, nextCourseActiveIndex);
        this.getActivity().finish();
    }

    //endregion

    public int getTargetSectionPosition() {
        return targetSectionPosition;
    }

    public void setTargetSectionPosition(int targetSectionPosition) {
        this.targetSectionPosition = targetSectionPosition;
    }

    public int getTargetSectionIndex() {
        return targetSectionIndex;
    }

    public void setTargetSectionIndex(int targetSectionIndex) {
        this.targetSectionIndex = targetSectionIndex;
    }

    public int getTargetItemIndex() {
        return targetItemIndex;
    }

    public void setTargetItemIndex(int targetItemIndex) {
        this.targetItemIndex = targetItemIndex;
    }

    public int getTargetItemPosition() {
        return targetItemPosition;
    }

    public void setTargetItemPosition(int targetItemPosition) {
        this.targetItemPosition = targetItemPosition;
    }

//region Open Course Report

    public void openCourseReport(String targetTab) {
        requestedTypeBeforeEnroll = null;
        Intent intent = new Intent(mContext, CourseReport.class);
        intent.putExtra(CourseReport.EXTRA_COURSE_ACTIVE_INDEX, activeCourseIndex);
        intent.putExtra("targetSection", targetTab);
        startActivityForResult(intent, CourseHomeActivity.EXTRA_REQUEST_OPEN_NEW_COURSE);
    }
    //endregion

    @Override
    public void onResume() {
        super.onResume();
        if (ActiveCourseManager.getCourse(activeCourseIndex) != null) {
            if (!wasTargetItemLaunched) {
                showFrame();
            } else {
                hideFrame();
            }
            if (ActiveCourseManager.getCourse(activeCourseIndex).isShowPromoVideo()) {
                imageVideoIcon.setVisibility(View.VISIBLE);
            }
        }
        if (atleastOneSectionItemLoaded) {
            refreshPlayButton();
        }
    }

    public int getTargetSubItemPosition() {
        return targetSubItemPosition;
    }

    public void setTargetSubItemPosition(int targetSubItemPosition) {
        this.targetSubItemPosition = targetSubItemPosition;
    }


    //Helper methods for different screens
    public Course getActiveCourse() {
        return ActiveCourseManager.getCourse(activeCourseIndex);
    }


    /**
     * Position of the section to fetch first: the target section, else the current one.
     *
     * @return section position, or -1 if none
     */
    public int getFirstToFetchSectionPosition() {
        // Prefers the target position. Otherwise it uses the position of the learner's current
        // section when that id is positive, and returns -1 when neither exists.
        if (getTargetSectionPosition() != -1) {
            return getTargetSectionPosition();
        } else {
            if (getActiveCourse().getCurrentSectionID() > 0) {
                return getActiveCourse().getSectionPosition(getActiveCourse().getCurrentSectionID());
            } else {
                return -1;
            }
        }
    }

    public void onFABClicked() {
        activeCourse = getActiveCourse();
        if (activeCourse != null) {
            // A free course not yet joined is enrolled on the server. Any other course without
            // access goes to payment, whether it is paid or not. With access, the learner resumes,
            // but only after items have loaded.
            if (activeCourse.isHasAccess() == false && activeCourse.isPaid() == false) {
                markAsEnrolledOnServer();
            } else if (activeCourse.isHasAccess() == false && activeCourse.isPaid() == true) {
                activeCourse.launchForCoursePayment(mContext);
            } else if (activeCourse.isHasAccess() == false) {
                activeCourse.launchForCoursePayment(mContext);
            } else {
                if (atleastOneSectionItemLoaded) {
                    resumeWhereLeft();
                }
            }
        }
    }

    private void markAsEnrolledOnServer() {
        // The progress dialog is shown before the connection check and dismissed on every failure
        // path. On the success path, updateCourse dismisses it.
        this.dialog = new ProgressDialog(mContext);
        this.dialog.setMessage("Please wait...");
        this.dialog.show();

        // Without a connection, the dialog closes at once, a connection error is shown and no
        // request is sent.
        if (ForTrainertUtil.isDataAdapterOn(getActivity(), null)) {
            RetrofitHelper.getRetrofitService(mContext).enrollInCourse(getActiveCourse().getId(), null, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    // Marks the shared course as enrolled locally before the refetch.
                    getActiveCourse().setEnrolled(true);

                    if (isCourseShowDetailLoaded) {
                       if (contentIndexFragment != null) {
                            contentIndexFragment.loadData();
                            // Waits 3000 ms after asking the content index to reload, then
                            // refetches the course. new Handler() binds to the current thread's
                            // looper, which for a Retrofit callback on Android is the main thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateCourse();
                                }
                            }, 3000);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    dialog.dismiss();
                    Toast.makeText(mContext, getResources().getString(R.string.error_fortrainer_http_response_undefined), Toast.LENGTH_SHORT).show();
                }

            });

        } else {
            this.dialog.dismiss();
            Toast.makeText(mContext, getResources().getString(R.string.error_fortrainer_connection_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refetches the course after enrolling and updates the shared data, the play button and the
     * dashboard. It then offers to start: Start resumes where the learner left off, and Later just
     * closes the dialog.
     */
    private void updateCourse() {
        ForTrainerRetrofitService fortrainerAPI = RetrofitHelper.getRetrofitService(mContext);
        fortrainerAPI.getCourseShowData(Integer.toString(ActiveCourseManager.getCourse(activeCourseIndex).getId()), new Callback<Course>() {
            @Override
            public void success(Course course, Response response) {
                ActiveCourseManager.getCourse(activeCourseIndex).updateSelfBasicData(course);
                refreshPlayButton();
                dashboardFragment.reloadData();
                // The progress dialog from markAsEnrolledOnServer closes only after the new data
                // has been applied.
                dialog.dismiss();

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                resumeWhereLeft();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Enrolled Successfully").setPositiveButton("Start", dialogClickListener).setNegativeButton("Later", dialogClickListener);
                enrollDialog = builder.show();
            }

            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                Toast.makeText(mContext, getResources().getString(R.string.error_fortrainer_http_response_undefined), Toast.LENGTH_SHORT).show();
            }

        });
    }

    private void resumeWhereLeft() {
        if (getActiveCourse() != null) {
            // Resumes from the course's current section and item ids; launchCoursePlayerForItemId
            // turns them into positions.
            launchCoursePlayerForItemId(getActiveCourse().getCurrentSectionID(), getActiveCourse().getCurrentItemID());
        }

    }

    public void onCourseChanged() {
        // Refreshes every rating display after the course changes; tabs not built yet are skipped.
        refreshRatingStars();
        if (dashboardFragment != null) {
            dashboardFragment.refreshSelfRatingItem();
        }
        if (overviewFragment != null) {
            overviewFragment.refreshRatingCards();
        }
    }

    public void onParentCollectionEnrolled() {
        // Replays a request only if an enroll, purchase or update dialog was shown earlier. A
        // pending player launch takes priority over a report tab, which takes priority over the
        // finish link.
        if (enrollDialog != null) {
            enrollDialog.dismiss();
            if (requestedSectionPositionBeforeEnroll != -1 && requestedItemPositionBeforeEnroll != -1) {
                launchCoursePlayerForItemPosition(requestedSectionPositionBeforeEnroll, requestedItemPositionBeforeEnroll, isPreview);
            } else if (requestedTypeBeforeEnroll != null) {
                openCourseReport(requestedTypeBeforeEnroll);
            } else if (requestedForFinishLinkBeforeEnroll) {
                onCourseFinishLinkClicked();
            }
        }
        // The overview's category card is refreshed whether or not a dialog existed.
        if (overviewFragment != null) {
            overviewFragment.refreshCourseCategoryCard();
        }
    }

    public void onCourseFinishLinkClicked() {
        // A course without access inside a paid collection asks the learner to update the app from
        // the store. Otherwise the player opens straight on its finish screen.
        if (getActiveCourse().getParentCollection() != null && getActiveCourse().getParentCollection().isPaid() && !getActiveCourse().isHasAccess()) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            ForTrainertUtil.openAndroidAppInPlayStore(mContext);
                            break;
                    }
                }
            };

            builder = new AlertDialog.Builder(mContext);
            builder.setMessage("This course is part of the collection, " +
                    getActiveCourse().getParentCollection().getName() +
                    ". This collection is a paid collection. To start this collection, get latest version of app from the playstore.")
                    .setPositiveButton("Update", dialogClickListener);
            enrollDialog = builder.show();
        } else {
            requestedSectionPositionBeforeEnroll = -1;
            requestedItemPositionBeforeEnroll = -1;

            // Clears the pending positions and marks the course started, then opens the player
            // with landOnFinishScreen set and no section or item extras.
            getActiveCourse().setStartedOnServer(mContext);

            Intent I = new Intent(mContext, CoursePlayer.class);
            I.putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, activeCourseIndex);
            I.putExtra("landOnFinishScreen", true);
            startActivityForResult(I, CourseHomeActivity.EXTRA_REQUEST_OPEN_NEW_COURSE);
            wasTargetItemLaunched = true;
            onCoursePlayerStarted();
        }
    }


    public void onShowContentClicked() {
        if (viewPager != null) {
            // Jumps to the Content tab when the pager exists.
            viewPager.setCurrentItem(1);
        }
    }

    void processIntegrations(List<Integration> integrations) {
        // Scans every integration; if several have the chat code, the last one wins.
        for (Integration integration : integrations) {
            if (Objects.equals(integration.getCode(), "whatsapp_chat")) {
                processWhatsappChatIntegration(integration);
            }
        }
    }

    void processWhatsappChatIntegration(Integration integration) {
        integrationWhatsappChat = integration;
    }

    /**
     * Builds the three tabs lazily and stores them in the owning fragment's fields, so the owner
     * can reach them and a rebuilt adapter reuses the existing ones.
     */
    public static class CourseHomePagerAdapter extends FragmentPagerAdapter {

        /**
         * Page order is Overview at 0, Content at 1 and Dashboard at 2. autoScrollToTab and
         * onShowContentClicked rely on Content being 1.
         */
        final int INDEX_DASHBOARD = 2;
        final int INDEX_DETAILS = 1;
        final int INDEX_OVERVIEW = 0;
        CourseHomeActivityFragment courseHomeFragment;
        private boolean openCoursePlayer = false;
        private int sectionPosition;
        private int itemPosition;

        CourseHomePagerAdapter(android.support.v4.app.FragmentManager fm, CourseHomeActivityFragment courseHomeFragment) {
            super(fm);
            this.courseHomeFragment = courseHomeFragment;
        }

        /**
         * Must be called before the pager first asks for the Content page, because the values are
         * copied into arguments only when that fragment is created.
         */
        private void setOpenCoursePlayerDetails(boolean openCoursePlayer, int sectionPosition, int itemPosition) {
            this.openCoursePlayer = openCoursePlayer;
            this.sectionPosition = sectionPosition;
            this.itemPosition = itemPosition;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // Each case reuses the stored fragment when present and links it to the current owner
            // again.
            switch (position) {
                case INDEX_DASHBOARD:
                    if (courseHomeFragment.dashboardFragment == null) {
                        courseHomeFragment.dashboardFragment = new DashboardFragment();
                    }
                    courseHomeFragment.dashboardFragment.setCourseHomeFragment(courseHomeFragment);
                    return courseHomeFragment.dashboardFragment;
                case INDEX_DETAILS:
                    // Arguments are set only on first creation, so later changes to the player
                    // details do not reach an existing content fragment.
                    if (courseHomeFragment.contentIndexFragment == null) {
                        courseHomeFragment.contentIndexFragment = new ContentIndexFragment();
                        Bundle args = new Bundle();
                        args.putBoolean(CourseHomeActivity.EXTRA_OPEN_COURSE_PLAYER, openCoursePlayer);
                        args.putInt(CourseHomeActivity.EXTRA_OPEN_COURSE_PLAYER_SECTION_POSITION, this.sectionPosition);
                        args.putInt(CourseHomeActivity.EXTRA_OPEN_COURSE_PLAYER_ITEM_POSITION, this.itemPosition);
                        courseHomeFragment.contentIndexFragment.setArguments(args);
                    }
                    courseHomeFragment.contentIndexFragment.setCourseHomeFragment(courseHomeFragment);

                    return courseHomeFragment.contentIndexFragment;
                case INDEX_OVERVIEW:
                    if (courseHomeFragment.overviewFragment == null) {
                        // The overview is created through its factory with the active course
                        // index.
                        courseHomeFragment.overviewFragment = CourseOverviewFragment.newInstance(courseHomeFragment.getActiveCourseIndex());
                    }
                    courseHomeFragment.overviewFragment.setCourseHomeFragment(courseHomeFragment);

                    return courseHomeFragment.overviewFragment;
            }

            // Never reached by the pager, because getCount keeps positions between 0 and 2.
            return null;
        }

        @Override
        public int getCount() {
            // Fixed at three tabs, matching the three index constants.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case INDEX_DASHBOARD:
                    return "Dashboard";
                case INDEX_DETAILS:
                    return "Content";
                case INDEX_OVERVIEW:
                    return "Overview";
            }

            return "Undefined";
        }
    }
}
