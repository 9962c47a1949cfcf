/*
 * Runs a course player made of a ViewPager, whose pages come from CPPagerAdapter for the course
 * picked by index from ActiveCourseManager, and a right-side drawer that lists the course's
 * sections, each of which expands into its items. onCreate reads the course and a chat integration
 * from the activity's intent and registers this fragment with the activity and the course.
 * onViewCreated then builds the pager, picks a start page from intent extras, and sets up the
 * drawer and its list. Navigation calls either move the pager or hand off to the current page
 * fragment when that page holds section items. On pause, the current section and item ids are
 * saved to the course.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.CPPagerAdapter;
import in.mineto.learnaptandroid.coremodule.adapters.CoursePlayerDrawerAdapter;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.CoursePlayerItem;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.Section;
import in.mineto.learnaptandroid.coremodule.models.integrations.Integration;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.ActivityTracker;
import in.mineto.learnaptandroid.coremodule.utilities.EventReporter;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainerApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CoursePlayerFragment extends Fragment implements CPPagerAdapter.CPPagerHolder {

    /**
     * Set in onAttach, so it is available from onCreate on; the drawer's layout manager, the
     * drawer adapter and the chat button click all use it.
     */
    Context mContext;

    ViewPager viewPager;
    CPPagerAdapter pagerAdapter;
    /**
     * Updated only by the page-selection listener and the setter, so it stays null until a page
     * change fires.
     */
    CoursePlayerItem currentItem;
    /**
     * Set from outside through setCurrentFragment; navigation and updateCurrentItem cast it to
     * CPSectionItemsFragment whenever the current page's type is "sectionItems".
     */
    Fragment currentFragment;
    Course activeCourse;
    /**
     * Index into ActiveCourseManager taken from the intent, defaulting to 0; it is also passed to
     * the pager adapter, and setPageItem uses it to fetch the course again.
     */
    int courseActiveIndex;

    DrawerLayout drawerLayout;
    RelativeLayout relative_rightDrawer;
    RecyclerView drawerRecyclerView;
    CoursePlayerDrawerAdapter drawerAdapter;
    /**
     * Flat list behind the drawer: one row per section, each expanded section followed by its item
     * rows, and a course-finish link last. expandSection and collapseSection change it in place
     * and then send the matching adapter notifications.
     */
    List<IWRecyclerItem> recyclerItemList;
    ActionBarDrawerToggle drawerToggle;


    /**
     * setPageItem uses this and requestedItemIndex to ask the section-items page for an item
     * position inside a section; other code reads them through the getters and setters.
     */
    boolean requestPending;
    int requestedItemIndex;

    View rootView = null;

    FloatingActionButton whatsappChatFloatingActionButton;
    private Integration integrationWhatsappChat;


    private void bindViews(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        drawerLayout = view.findViewById(R.id.drawer_layout);

        relative_rightDrawer = view.findViewById(R.id.relative_rightDrawer);
        drawerRecyclerView = view.findViewById(R.id.drawerRecyclerView);
        whatsappChatFloatingActionButton = view.findViewById(R.id.whatsappChatFloatingActionButton);
        // The integration is read at click time; processWhatsappChatIntegration hides the button
        // when the intent carried no integration.
        whatsappChatFloatingActionButton.setOnClickListener((clickedView) -> {
            integrationWhatsappChat
                    .getWhatsappChatIntegration()
                    .chatButtonClicked(mContext);
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CoursePlayer) Objects.requireNonNull(this.getActivity())).setactiveCoursePlayer(this);
        Intent intent = this.getActivity().getIntent();
        // A missing extra falls back to course index 0.
        courseActiveIndex = intent.getIntExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, 0);
        activeCourse = ActiveCourseManager.getCourse(courseActiveIndex);
        integrationWhatsappChat = getActivity()
                .getIntent()
                .getParcelableExtra("integrationWhatsappChat");
        // Fails fast when no course exists at that index, before the tracking calls below read its
        // id.
        Objects.requireNonNull(activeCourse).setAttachedCoursePlayerFragment(this);

        // The course id is passed for both id arguments.
        ActivityTracker.logActivity(this.getActivity(), activeCourse.getId(), activeCourse.getId(),
                "visited_info_pack", "InfoPack");

        // Sends an analytics event that carries the course id as its value.
        ForTrainerApplication.tracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(EventReporter.CATEGORY_COURSE)
                        .setAction(EventReporter.ACTION_STARTED)
                        .setValue(activeCourse.getId())
                        .build());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_course_player, container, false);
        bindViews(rootView);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        drawerRecyclerView.setBackgroundColor(Objects.requireNonNull(getContext()).getResources().getColor(R.color.index_section_bg));

        // The adapter has to be set on the pager before launchStartIndex, because page selection
        // there needs pages to exist.
        pagerAdapter = new CPPagerAdapter(getFragmentManager(), this, courseActiveIndex);
        activeCourse.setAttachedCoursePlayer(this);
        viewPager.setAdapter(pagerAdapter);

        // The listener is registered before launchStartIndex, so a start page chosen there also
        // updates currentItem whenever the page actually changes.
        setViewPagerListener();
        launchStartIndex();
        setUpDrawer();
        setUpDrawerRecycler();
        processIntegrations();
    }


    private void setUpDrawerRecycler() {


        drawerRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerItemList = prepareRecyclerItemListFromSections();
        drawerAdapter = new CoursePlayerDrawerAdapter(this.mContext, this, recyclerItemList);
        drawerRecyclerView.setAdapter(drawerAdapter);

        // Sections flagged as expanded are expanded again in the new list. The flag is cleared
        // first because expandSection does nothing for a section already marked expanded.
        for (Section section : this.activeCourse.getSections()) {
            if (true == section.isExpandedInDrawer()) {
                section.setIsExpandedInDrawer(false);
                expandSection(section);
            }
        }
    }


    /**
     * Builds one DRAWER_SECTION row per section and a COURSE_FINISH_LINK row at the end, so 3
     * sections give 4 rows. Each section keeps its row, so expand and collapse can find its
     * position with indexOf.
     */
    private List<IWRecyclerItem> prepareRecyclerItemListFromSections() {
        List<IWRecyclerItem> recyclerItems = new ArrayList<>();

        for (Section section : activeCourse.getSections()) {
            IWRecyclerItem rItem = new IWRecyclerItem(IWRecyclerItem.ItemType.DRAWER_SECTION, section);
            section.setRepresentedDrawerItem(rItem);
            recyclerItems.add(rItem);
        }

        recyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.COURSE_FINISH_LINK, getActiveCourse()));

        return recyclerItems;
    }


    /**
     * Builds one DRAWER_ITEM row per item in the section; a section with no items gives an empty
     * list and no marker.
     */
    private List<IWRecyclerItem> prepareSectionDrawerItemList(Section section) {
        List<IWRecyclerItem> recyclerItems = new ArrayList<>();

        for (Item item : section.getItems()) {
            IWRecyclerItem newItem = new IWRecyclerItem(IWRecyclerItem.ItemType.DRAWER_ITEM, item);
            recyclerItems.add(newItem);
        }
        if (recyclerItems.size() != 0) {
            // Marks the last item of the section
            List<Object> options = new ArrayList<>();
            options.add(true);
            recyclerItems.get(recyclerItems.size() - 1).setOptions(options);
        }

        return recyclerItems;

    }


    private void setViewPagerListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page index i maps straight to the course's player items, so that list must be in
                // the same order as the adapter's pages.
                currentItem = activeCourse.getCoursePlayerItems().get(i);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void launchStartIndex() {

        // -99 marks an absent position extra; the start page is chosen only when both section and
        // item positions are present.
        int sectionPos = Objects.requireNonNull(getActivity()).getIntent().getIntExtra("sectionPos", -99);
        int itemPos = getActivity().getIntent().getIntExtra("itemPos", -99);
        // -1 means no comment or reply was requested; setPageItem opens the replies screen only
        // when the comment id is set.
        int commentID = getActivity().getIntent().getIntExtra("commentId", -1);
        int replyID = getActivity().getIntent().getIntExtra("replyId", -1);
        Log.d("TAG", "launchStartIndex: " + "sectionPosition: " + sectionPos + "; itemPosition: " + itemPos);

        // For example, sectionPos 2 with itemPos -1 opens section 2's title page, while itemPos 3
        // opens its items page and leaves item 3 as the pending request.
        if (sectionPos != -99 && itemPos != -99) {
            setPageItem(sectionPos, itemPos, commentID, replyID);

        } else {

            // Without a position, the player stays on its first page unless the intent asks to
            // land on the finish screen.
            boolean shouldStartOnFinishScreen = Objects.requireNonNull(getActivity())
                    .getIntent()
                    .getBooleanExtra("landOnFinishScreen", false);

            if (shouldStartOnFinishScreen) {
                scrollToCourseFinishScreen();
            }

        }
    }

    public void scrollToCourseFinishScreen() {

        try {
            // The finish screen is the last player item, so 10 items give index 9. Any exception
            // here is printed and the rest of the call is skipped.
            int courseFinishScreenIndex = getActiveCourse()
                    .getCoursePlayerItems()
                    .size() - 1;
            viewPager.setCurrentItem(courseFinishScreenIndex);
            drawerLayout.closeDrawers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CoursePlayerDrawerAdapter getDrawerAdapter() {
        return drawerAdapter;
    }

    public void setPageItem(int sectionPos, int itemPos, int commentID, int replyId) {
        // A sectionPos outside 0 to sections-1 makes the whole call a no-op; the course is read
        // again from ActiveCourseManager, not from activeCourse.
        if (sectionPos >= 0 && sectionPos < ActiveCourseManager.getCourse(courseActiveIndex).getSections().size()) {

            int itemIndex;
            // itemPos -1 selects the section's title page and clears any pending request; any
            // other value selects the section's items page and stores itemPos for that page to
            // pick up.
            if (itemPos == -1) {
                itemIndex = Section.getPlayerTitleIndexForSectionPosition(sectionPos);
                setRequestPending(false);

            } else {
                itemIndex = Section.getPlayerSectionItemIndexForSectionPosition(sectionPos);
                setRequestPending(true);
                setRequestedItemIndex(itemPos);

            }
            // When the pager is already on the target page, selecting it again gives no page
            // change, so the items fragment on screen is told directly to scroll to the requested
            // item.
            if (viewPager.getCurrentItem() == itemIndex && currentFragment instanceof CPSectionItemsFragment) {
                setRequestPending(true);
                ((CPSectionItemsFragment) currentFragment).scrollToRequestedPage();
            }

            viewPager.setCurrentItem(itemIndex);

            drawerLayout.closeDrawers();

            // The replies screen needs itemPos to be a valid item index in that section, because
            // the item is looked up by it.
            if (commentID != -1) {
                AllRepliesActivity.launchAllRepliesScreenForPushNotification(this, ActiveCourseManager.getCourse(courseActiveIndex).getSections().get(sectionPos).getItems().get(itemPos), commentID, replyId, false, 1);

            }
        }
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    public CPPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public void setPagerAdapter(CPPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    public CoursePlayerItem getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(CoursePlayerItem currentItem) {
        this.currentItem = currentItem;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * The drawer starts locked closed, so it cannot be swiped open; only openDrawer unlocks it,
     * and closing locks it again.
     */
    private void setUpDrawer() {
        drawerToggle = new ActionBarDrawerToggle(this.getActivity(),
                drawerLayout, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerOpened(View view) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
        };

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        drawerLayout.setDrawerListener(drawerToggle);

    }


    /**
     * All rows are refreshed before the drawer shows, so they reflect the current course data.
     */
    public void openDrawer() {
        if (this.drawerRecyclerView != null && this.drawerRecyclerView.getAdapter() != null) {
            this.drawerRecyclerView.getAdapter().notifyDataSetChanged();
        }
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }


    /**
     * Inserts the section's item rows directly after its section row and redraws the section row.
     * For example, a section row at position 2 with 3 items gets rows at 3 to 5, and later rows
     * shift down by 3.
     */
    public void expandSection(Section section) {
        if (false == section.isExpandedInDrawer() && section.getItems() != null &&
                section.getItems().size() > 0) {


            List<IWRecyclerItem> recyclerItemList = prepareSectionDrawerItemList(section);
            // The position is found before the insert, and the section's own row must already be
            // in the list for indexOf to succeed.
            int position = this.recyclerItemList.indexOf(section.getRepresentedDrawerItem());


            section.setIsExpandedInDrawer(true);
            drawerAdapter.notifyItemChanged(position);

            this.recyclerItemList.addAll(position + 1, recyclerItemList);

            drawerAdapter.notifyItemRangeInserted(position + 1, recyclerItemList.size());


        }
        // A section with null or no items is always left marked collapsed, so it never claims item
        // rows it does not have.
        if (section.getItems() == null || section.getItems().size() == 0) {
            section.setIsExpandedInDrawer(false);
        }
    }

    /**
     * Removes as many rows after the section row as the section has items, which assumes those
     * rows are exactly the ones expandSection inserted. For example, position 2 with 3 items
     * removes index 3 three times.
     */
    public void collapseSection(Section section) {
        if (true == section.isExpandedInDrawer()) {


            int position = this.recyclerItemList.indexOf(section.getRepresentedDrawerItem());


            section.setIsExpandedInDrawer(false);
            drawerAdapter.notifyItemChanged(position);

            for (int i = 0; i < section.getItems().size(); i++) {
                // The same index is removed each time because the rows after it shift up after
                // every removal.
                recyclerItemList.remove(position + 1);
            }

            drawerAdapter.notifyItemRangeRemoved(position + 1, section.getItems().size());
        }
    }

    @Override
    public Course getActiveCourse() {
        return activeCourse;
    }

    public void setActiveCourse(Course activeCourse) {
        this.activeCourse = activeCourse;
    }

    public boolean isRequestPending() {
        return requestPending;
    }

    public void setRequestPending(boolean requestPending) {
        this.requestPending = requestPending;
    }

    public int getRequestedItemIndex() {
        return requestedItemIndex;
    }

    public void setRequestedItemIndex(int requestedItemIndex) {
        this.requestedItemIndex = requestedItemIndex;
    }

    /**
     * On a title page the pager moves one page on. On an items page the fragment first tries to
     * move within its own items, and the pager moves only when the fragment reports no move. Other
     * page types do nothing.
     */
    public void scrollToNextItem() {
        int currentIndex = viewPager.getCurrentItem();
        if (activeCourse.getCoursePlayerItems().get(currentIndex).getItemType().equals("sectionTitles")) {
            if (activeCourse.getCoursePlayerItems().size() >= currentIndex + 1) {
                viewPager.setCurrentItem(currentIndex + 1, true);
            }
        } else if (activeCourse.getCoursePlayerItems().get(currentIndex).getItemType().equals("sectionItems")) {
            // A null fragment means no items fragment is registered yet, and the call then does
            // nothing.
            CPSectionItemsFragment cpSectionItemsFragment = ((CPSectionItemsFragment) this.currentFragment);
            if (null != cpSectionItemsFragment) {
                boolean itemsMoved = cpSectionItemsFragment.moveToNext();
                if (itemsMoved) {
                    return;
                } else {
                    if (activeCourse.getCoursePlayerItems().size() >= currentIndex + 1) {
                        viewPager.setCurrentItem(currentIndex + 1, true);
                    }

                }
            }
        }
    }

    /**
     * Mirrors scrollToNextItem going backward; the pager never moves back from page 0.
     */
    public void scrollToBackItem() {
        int currentIndex = viewPager.getCurrentItem();
        if (activeCourse.getCoursePlayerItems().get(currentIndex).getItemType().equals("sectionTitles")) {
            if (0 != currentIndex) {
                viewPager.setCurrentItem(currentIndex - 1, true);
            }
        } else if (activeCourse.getCoursePlayerItems().get(currentIndex).getItemType().equals("sectionItems")) {
            CPSectionItemsFragment cpSectionItemsFragment = ((CPSectionItemsFragment) this.currentFragment);
            if (null != cpSectionItemsFragment) {
                boolean itemsMoved = cpSectionItemsFragment.moveToBack();
                if (itemsMoved) {
                    return;
                } else {
                    if (0 != currentIndex) {
                        viewPager.setCurrentItem(currentIndex - 1, true);
                    }

                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The current position is saved each time the fragment pauses.
        updateCurrentItem();
    }

    @Override
    public void onDestroy() {
        // Stops the course's ongoing tasks before the fragment is torn down.
        Objects.requireNonNull(activeCourse).suspendAllOnGoingTask();
        super.onDestroy();
    }

    /**
     * A title page saves its section id with item id -1; an items page saves the shown item's id
     * and its parent section's id. Any other page, or any exception from the lookups or the cast,
     * leaves the unresolved ids at -1.
     */
    private void updateCurrentItem() {
        int sectionId = -1;
        int itemId = -1;
        try {
            int index = viewPager.getCurrentItem();
            boolean isSectionPage = activeCourse.getCoursePlayerItems().get(index).getItemType().equals("sectionTitles");
            if (isSectionPage) {
                if (null != activeCourse.getCoursePlayerItems().get(index).getItem()) {
                    sectionId = ((Section) activeCourse.getCoursePlayerItems().get(index).getItem()).getId();
                }

            } else {
                boolean isSectionItemPage = activeCourse.getCoursePlayerItems().get(index).getItemType().equals("sectionItems");
                if (isSectionItemPage) {
                    Item currentItem = ((CPSectionItemsFragment) currentFragment).getCurrentItem();
                    itemId = currentItem.getId();
                    sectionId = currentItem.getParentSection().getId();
                }

            }
        } catch (Exception e) {
            // Falls back to whatever ids could be resolved
        }
        // Called even when both ids are still -1.
        activeCourse.setCurrentItemDetails(Objects.requireNonNull(getContext()).getApplicationContext(), sectionId, itemId);
    }

    /**
     * Moves one page on whatever the current page's type.
     */
    public void scrollToNextSection() {
        int currentIndex = viewPager.getCurrentItem();
        if (activeCourse.getCoursePlayerItems().size() >= currentIndex + 1) {
            viewPager.setCurrentItem(currentIndex + 1, true);
        }
    }


    private int animFactor;

    private ValueAnimator animator = new ValueAnimator();

    private void animateViewPager(final ViewPager pager, int distance, int duration) {
        if (animator.isRunning())
            return;

        animator.removeAllUpdateListeners();
        animator.removeAllListeners();


        animator.setIntValues(0, -distance);
        animator.setDuration(duration);
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.REVERSE);


        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (int) animation.getAnimatedValue() * animFactor;
                if (!pager.isFakeDragging()) {

                    pager.beginFakeDrag();
                }
                pager.fakeDragBy(offset);
            }
        });


        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pager.endFakeDrag();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animFactor = 1;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                animFactor = -1;
            }
        });
        animator.start();
    }

    private void processIntegrations() {
        processWhatsappChatIntegration();
    }

    private void processWhatsappChatIntegration() {
        // The chat button is shown only when the intent carried an integration.
        if (integrationWhatsappChat != null) {
            whatsappChatFloatingActionButton.show();
        } else {
            whatsappChatFloatingActionButton.hide();
        }

    }


}
