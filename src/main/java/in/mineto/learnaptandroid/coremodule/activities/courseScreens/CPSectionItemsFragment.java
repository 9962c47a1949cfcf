/*
 * Shows one course section's items as swipeable pages in a ViewPager, with a bar whose width
 * follows the scroll position. The arguments carry a course index and a player-item index.
 * onViewCreated resolves the Section through ActiveCourseManager, then binds the app bar and wires
 * the progress bar. It installs the pager adapter only once the section's items are loaded. On
 * becoming visible the fragment registers itself as the current fragment of the course's attached
 * CoursePlayerFragment, and it takes any pending jump request from that player.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.adapters.CPPagerAdapter;
import in.mineto.learnaptandroid.coremodule.adapters.CPSectionItemsPagerAdapter;
import in.mineto.learnaptandroid.coremodule.adapters.DummyPagerAdapter;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.Section;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.views.PlayerSectionAppbar;

import java.util.Objects;

public class CPSectionItemsFragment extends Fragment{

    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
     * strings.
     */
    static String ACTIVE_COURSE_INDEX = "activeCourseIndex";
    static String COURSE_PLAYER_ITEM_INDEX = "coursePlayerItemIndex";


    int activeCourseIndex;
    int coursePlayerItemIndex;
    int visitIndex = 0;

    ViewPager viewPager;
    LinearLayout linear_progressHolder;
    LinearLayout linear_progressBack;
    LinearLayout linear_progressCurrent;
    CPSectionItemsPagerAdapter CPSectionItemsPagerAdapter;
    CPPagerAdapter.CPPagerHolder cpPagerHolder;
    DummyPagerAdapter dummyPagerAdapter;
    /**
     * Set when setUserVisibleHint failed to register this fragment with the player fragment, for
     * example because the course or the player was null, so onViewCreated can retry once the view
     * exists.
     */
    private boolean isParentAttachmentPending = false;
    Section section;
    PlayerSectionAppbar playerSectionAppbar;
    ItemFragment currentItemFragment;

    Context context;


    /**
     * Both indexes go into the arguments bundle rather than fields, so they are still there when
     * the framework re-creates the fragment through the empty constructor.
     */
    public static CPSectionItemsFragment newInstance(int activeCourseIndex, int coursePlayerItemIndex) {
        CPSectionItemsFragment fragment = new CPSectionItemsFragment();

        Bundle args = new Bundle();

        args.putInt(ACTIVE_COURSE_INDEX, activeCourseIndex);
        args.putInt(COURSE_PLAYER_ITEM_INDEX, coursePlayerItemIndex);

        fragment.setArguments(args);
        return fragment;
    }


    private void bindViews(View view) {
        viewPager = view.findViewById(R.id.viewPager_items);
        linear_progressHolder = view.findViewById(R.id.linear_progressHolder);
        linear_progressBack = view.findViewById(R.id.linear_progressBack);
        linear_progressCurrent = view.findViewById(R.id.linear_progressCurrent);
    }

    public CPSectionItemsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null ) {
            // -1 is used only when a key is absent; newInstance always writes both keys.
            activeCourseIndex = getArguments().getInt(ACTIVE_COURSE_INDEX, -1);
            coursePlayerItemIndex = getArguments().getInt(COURSE_PLAYER_ITEM_INDEX, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lpsection_items, container, false);

        bindViews(view);
        // Built on the same root view after bindViews; setupAppbar later binds the section into
        // it.
        playerSectionAppbar = new PlayerSectionAppbar(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Retries the registration that setUserVisibleHint could not complete; on success the flag
        // is cleared so it is not repeated.
        if (isParentAttachmentPending) {
            try {

                Objects.requireNonNull(ActiveCourseManager.getCourse(activeCourseIndex))
                        .getAttachedCoursePlayerFragment().setCurrentFragment(this);
                isParentAttachmentPending = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Order matters: section must be read first, because setupAppbar, setUpProgressBar and
        // setupAdapter all dereference it.
        readSectionFromParam();
        setupAppbar();
        setUpProgressBar();
        setupAdapter();
    }

    private void readSectionFromParam() {

        // The player item at coursePlayerItemIndex must wrap a Section, or the cast throws
        // ClassCastException; requireNonNull throws NullPointerException when no course exists at
        // activeCourseIndex.
        section = (Section) Objects.requireNonNull(ActiveCourseManager.getCourse(activeCourseIndex))
                .getCoursePlayerItems().get(coursePlayerItemIndex).getItem();


    }


    private void setUpProgressBar() {
        // The holder's weight sum is the item count, and the back bar's weight is position +
        // positionOffset. With 4 items, halfway between page 1 and page 2 gives weight 1.5, which
        // is 1.5/4 = 37.5% of the holder.
        linear_progressHolder.setWeightSum(section.getItems().size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Width 0 plus a weight lets LinearLayout size the bar by weight alone; on page 0
                // with no offset the weight is 0 and the bar has no width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, position + positionOffset);
                linear_progressBack.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupAdapter() {
        // If the items are not loaded yet, no adapter is set and the pager stays empty.
        if (section.isItemsLoaded()) {
            // This section's position among the parent course's sections, passed to the adapter;
            // indexOf gives -1 if the section is not in that list.
            int sectionPositionInCourse = section.getParentCourse().getSections().indexOf(section);
            CPSectionItemsPagerAdapter =
                    new CPSectionItemsPagerAdapter(getChildFragmentManager(),
                            cpPagerHolder,
                            section.getChildPlayerItems(),
                            activeCourseIndex, sectionPositionInCourse);

            viewPager.setAdapter(CPSectionItemsPagerAdapter);

            // Restores the last visited page first; scrollToRequestedPage may then override it
            // with a pending request from the player fragment.
            viewPager.setCurrentItem(section.getVisitItemIndex());

            scrollToRequestedPage();

        }
    }

    private void setupAppbar() {
        try {
            // Both the activity and the player fragment come from the course's attached
            // CoursePlayerFragment. Any failure, such as a missing course, no attached player or a
            // non-AppCompat activity, is only logged, and the app bar stays unbound.
            playerSectionAppbar.bindSection((AppCompatActivity)
                    Objects.requireNonNull(ActiveCourseManager.getCourse(activeCourseIndex))
                            .getAttachedCoursePlayerFragment().getActivity(),
                    ActiveCourseManager.getCourse(activeCourseIndex).getAttachedCoursePlayerFragment(),
                    section);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The visibility hint can arrive before onViewCreated, while viewPager and section are
        // still null. scrollToRequestedPage checks viewPager and the auto-complete step checks
        // section, so an early call skips both.
        if (isVisibleToUser) {
            scrollToRequestedPage();

            try {
                Objects.requireNonNull(ActiveCourseManager.getCourse(activeCourseIndex))
                        .getAttachedCoursePlayerFragment().setCurrentFragment(this);
            } catch (Exception e) {
                // Remembered so that onViewCreated repeats the registration.
                isParentAttachmentPending = true;
                e.printStackTrace();
            }

            try {
                if (section != null) {
                    // Indexes getItems() by the pager's current page, so it relies on the item
                    // list lining up with the adapter's pages; an out-of-range index is caught and
                    // logged.
                    section.getItems().get(viewPager.getCurrentItem()).markAutoCompleteOnFirstVisit(getContext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Consumes a one-shot request: if the attached player has a request pending, the pager jumps
     * to the requested index and the flag is cleared, so later calls do not jump again.
     * requireNonNull sits outside any try, so a missing course throws here.
     */
    public void scrollToRequestedPage() {
        if (viewPager != null) {
            CoursePlayerFragment coursePlayerFragment = Objects.requireNonNull(ActiveCourseManager.getCourse(activeCourseIndex))
                    .getAttachedCoursePlayerFragment();
            if (coursePlayerFragment != null) {
                if (coursePlayerFragment.isRequestPending()) {
                    viewPager.setCurrentItem(coursePlayerFragment.getRequestedItemIndex());
                    coursePlayerFragment.setRequestPending(false);
                }
            }
        }
    }

    public boolean moveToNext() {
        // Moves forward only while the current page is before the last child player item. With 5
        // items, pages 0–3 advance, and page 4 returns false without moving, leaving the next step
        // to the caller.
        if (viewPager.getCurrentItem() < section.getChildPlayerItems().size() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem()+1, true);
            return true;
        } else {
            return false;
        }
    }
    public boolean moveToBack() {
        // On page 0 it returns false without moving; otherwise it animates one page back.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem()-1, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns whatever was last passed to setCurrentItemFragment; this class never assigns it.
     */
    public ItemFragment getCurrentItemFragment() {
        return currentItemFragment;
    }

    public void setCurrentItemFragment(ItemFragment currentItemFragment) {
        this.currentItemFragment = currentItemFragment;
    }

    /**
     * Returns null when section is null or when the lookup throws, for instance because viewPager
     * is not yet bound or the page index is beyond getItems().
     */
    public Item getCurrentItem() {
        try {
            if (section != null)
            return section.getItems().get(viewPager.getCurrentItem());
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }
}
