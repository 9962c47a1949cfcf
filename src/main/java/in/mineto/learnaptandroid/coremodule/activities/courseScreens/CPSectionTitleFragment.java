/*
 * Renders a course section's title page: the section title, an optional description, the course
 * name and cover image, and a loading indicator. It also wires the up, drawer and back/next
 * buttons. onCreate resolves the Course from the argument indexes. loadSectionDetails, run from
 * onViewCreated, then resolves the Section at the player-item index, fills the views and wires
 * listeners. The navigation and drawer buttons forward to the course's attached
 * CoursePlayerFragment. Becoming visible registers this fragment as that player's current
 * fragment.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.Section;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

public class CPSectionTitleFragment extends Fragment {
    // the fragment initialization parameters
    static String ACTIVE_COURSE_INDEX = "activeCourseIndex";
    /**
     * Same key strings as CPSectionItemsFragment, written by newInstance and read in onCreate.
     */
    static String COURSE_PLAYER_ITEM_INDEX = "coursePlayerItemIndex";
    /**
     * Log tag used when the course has no attached player fragment.
     */
    private static final String TAG = "CPSectionTitleFragment";

    CardView cardView;
    ImageView imageview_cover_image;
    ImageView imageView_coverOverlay;
    ImageView imageView_buttonUp;
    ImageView imageView_drawerButton;
    TextView textViewCourseName;
    TextView textView_sectionName;
    TextView textView_sectionSubTitle;
    RelativeLayout relative_progressHolder;
    ProgressBar progressBar;
    TextView textView_nextSection;
    TextView textView_previousSection;
    LinearLayout linearBack;
    LinearLayout linearNext;

    int activeCourseIndex;
    int coursePlayerItemIndex;
    View rootView;
    /**
     * Resolved in onCreate so that setUserVisibleHint can use it before the view exists;
     * loadSectionDetails resolves it again.
     */
    Course activeCourse;
    Section activeSection;
    /**
     * Set in onAttach; Picasso loads with it and the up button casts it to Activity.
     */
    Context mContext;

    private OnFragmentInteractionListener mListener;

    public CPSectionTitleFragment() {
        // Required empty public constructor
    }


    /**
     * Both indexes go into the arguments bundle so they survive re-creation through the empty
     * constructor.
     */
    public static CPSectionTitleFragment newInstance(int activeCourseIndex, int coursePlayerItemIndex) {
        CPSectionTitleFragment fragment = new CPSectionTitleFragment();

        Bundle args = new Bundle();
        args.putInt(ACTIVE_COURSE_INDEX, activeCourseIndex);
        args.putInt(COURSE_PLAYER_ITEM_INDEX, coursePlayerItemIndex);

        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view) {
        cardView = view.findViewById(R.id.cardView_section);
        imageview_cover_image = view.findViewById(R.id.imageview_cover_image);
        imageView_coverOverlay = view.findViewById(R.id.imageview_cover_imageOverLay);
        imageView_buttonUp = view.findViewById(R.id.imageView_button_up);
        textViewCourseName = view.findViewById(R.id.textView_course_name);
        textView_sectionName = view.findViewById(R.id.textView_sectionName);
        relative_progressHolder = view.findViewById(R.id.relative_progressbarHolder);
        progressBar = view.findViewById(R.id.progressbar);
        textView_nextSection = view.findViewById(R.id.textView_nextSection);
        textView_previousSection = view.findViewById(R.id.textView_previousSection);
        imageView_drawerButton = view.findViewById(R.id.imageView_drawerButton);
        textView_sectionSubTitle = view.findViewById(R.id.textView_sectionSubTitle);
        linearBack = view.findViewById(R.id.linear_back);
        linearNext = view.findViewById(R.id.linear_next);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activeCourseIndex = getArguments().getInt(ACTIVE_COURSE_INDEX, -1);
            coursePlayerItemIndex = getArguments().getInt(COURSE_PLAYER_ITEM_INDEX, -1);
            // setUserVisibleHint checks this for null before use.
            activeCourse = ActiveCourseManager.getCourse(activeCourseIndex);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_lp_section_title, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadSectionDetails();
    }

    public void loadSectionDetails() {
        // A -1 index means an argument was missing; the method returns before touching any view,
        // so the layout keeps its inflated defaults and no listeners are wired.
        if (activeCourseIndex == -1 || coursePlayerItemIndex == -1)
            return;
        activeCourse = ActiveCourseManager.getCourse(activeCourseIndex);
        // The player item at coursePlayerItemIndex must wrap a Section; any other item type makes
        // the cast throw ClassCastException.
        activeSection = (Section) activeCourse.getCoursePlayerItems()
                .get(coursePlayerItemIndex).getItem();
        textView_sectionName.setText(activeSection.getTitle());

        // A null or empty description sets the subtitle to GONE, so it takes no space instead of
        // showing a blank line.
        if (activeSection.getDescription() != null && activeSection.getDescription().length() > 0) {
            textView_sectionSubTitle.setText(activeSection.getDescription());

        } else {
            textView_sectionSubTitle.setVisibility(View.GONE);

        }
        textViewCourseName.setText(activeCourse.getName());
        // Picasso loads the course's cover thumbnail URL into the cover image; the overlay image
        // is not touched here.
        Picasso.with(mContext)
                .load(activeCourse.getCoverImageThumbUrl())
                .into(imageview_cover_image);

        // The listeners are wired after activeSection is assigned, because
        // setNavigationClickListener and setIndicator read it.
        setIndicator();
        setUpButtonClickListener();
        setDrawerButtonListener();
        setNavigationClickListener();
    }

    private void setNavigationClickListener() {
        // The player fragment is looked up at click time rather than captured, so a player
        // attached after setup is still reached.
        linearNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activeCourse.getAttachedCoursePlayerFragment().scrollToNextItem();
            }
        });

        // In the course's first section the back control is hidden instead of getting a listener.
        if (!activeSection.isFirstSectionInParentCourse()) {
            linearBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activeCourse.getAttachedCoursePlayerFragment().scrollToBackItem();

                }
            });
        } else {
            linearBack.setVisibility(View.GONE);
        }
    }


    private void setDrawerButtonListener() {
        // Checked once at setup: if no player is attached at that moment, the drawer button gets
        // no listener, even if a player attaches later.
        if (activeCourse.getAttachedCoursePlayerFragment() != null) {
            imageView_drawerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activeCourse.getAttachedCoursePlayerFragment().openDrawer();
                }
            });
        }
    }

    private void setNextSectionClickListener() {
        int assumedNextSectionTitleIndex = coursePlayerItemIndex + 2;
        if (assumedNextSectionTitleIndex > activeCourse.getCoursePlayerItems().size()) {
            textView_nextSection.setVisibility(View.GONE);
        } else {
            textView_nextSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (activeCourse.getAttachedCoursePlayerFragment() != null) {
                        activeCourse.getAttachedCoursePlayerFragment().
                                getViewPager().setCurrentItem(assumedNextSectionTitleIndex);
                    }
                }
            });
        }
    }

    private void setPreviousSectionClickListener() {
        if (coursePlayerItemIndex == 0) {
            textView_previousSection.setVisibility(View.GONE);
        } else {
            int posLastSectionInPlayerList = coursePlayerItemIndex - 2;
            textView_previousSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (activeCourse.getAttachedCoursePlayerFragment() != null) {
                        activeCourse.getAttachedCoursePlayerFragment().getViewPager().setCurrentItem(posLastSectionInPlayerList);
                    }


                }
            });
        }
    }

    /**
     * Delegates to the host activity's back handling; in CoursePlayer that first closes an open
     * drawer before leaving.
     */
    private void setUpButtonClickListener() {
        imageView_buttonUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) mContext).onBackPressed();

            }
        });
    }

    private void setIndicator() {
        // When the items are loaded only the spinner is hidden and the holder's visibility is left
        // as inflated; otherwise both the spinner and its holder are shown.
        if (activeSection.isItemsLoaded()) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            relative_progressHolder.setVisibility(View.VISIBLE);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference when the fragment leaves its host.
        mListener = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Registration happens only when the course was resolved in onCreate and a player is
        // attached; a visible fragment with no attached player only logs an error.
        if (activeCourse != null) {
            if (isVisibleToUser && activeCourse.getAttachedCoursePlayerFragment() != null) {
                activeCourse.getAttachedCoursePlayerFragment().setCurrentFragment(this);
            } else if (isVisibleToUser && activeCourse.getAttachedCoursePlayerFragment() == null) {
                Log.e(TAG, "Null activecourse.attachedPlayerfragment()");
            }
        }
    }

    public Course getActiveCourse() {
        return activeCourse;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
