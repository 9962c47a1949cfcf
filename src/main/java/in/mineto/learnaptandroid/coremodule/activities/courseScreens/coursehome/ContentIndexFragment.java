package in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.CourseIndexAdapter;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.Section;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.CommonRecyclerScreen;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The "Content" tab of the course home: the course's sections, each expandable into its items.
 * loadData fetches the sections, then the course pages their items in (Course.startFetchingItems),
 * calling addSectionToList for each section that arrives and onAllCourseItemsLoaded at the end.
 * Tapping a section or an item opens the course player there.
 */
public class ContentIndexFragment extends Fragment {

    public enum ScreenState {Loading, Loaded, Failed}

    private CourseHomeActivityFragment courseHomeFragment;
    private CommonRecyclerScreen crs;
    private CourseIndexAdapter adapter;
    private List<IWRecyclerItem> recyclerItems;
    private ScreenState screenState = ScreenState.Loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes like the other course home tabs; the list and adapter
        // are attached again to the new view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_index, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        crs = new CommonRecyclerScreen(getContext(), view);
        crs.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        if (adapter != null) {
            crs.attachAdapter(adapter);
        }
        setScreenState(screenState);
        // The home screen asks for a load only once the course details are in; a tab created
        // after that loads by itself.
        if (recyclerItems == null) {
            loadData();
        }
    }

    /**
     * Fetches the course's sections and lists them. Before the fragment is attached this does
     * nothing; onViewCreated loads then.
     */
    public void loadData() {
        final Course course = courseHomeFragment.getActiveCourse();
        if (getContext() == null || course == null) {
            return;
        }
        setScreenState(ScreenState.Loading);
        RetrofitHelper.getRetrofitService(getContext()).getSectionsForCourse(String.valueOf(course.getId()), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                if (getContext() == null) {
                    return;
                }
                List<Section> sections = new Gson().fromJson(jsonObject.get("sections"), new TypeToken<List<Section>>() {
                }.getType());
                showSections(course, sections);
            }

            @Override
            public void failure(RetrofitError error) {
                setScreenState(ScreenState.Failed);
            }
        });
    }

    private void showSections(Course course, List<Section> sections) {
        recyclerItems = new ArrayList<>();
        for (Section section : sections) {
            section.setParentCourse(course);
            IWRecyclerItem sectionRow = new IWRecyclerItem(IWRecyclerItem.ItemType.INDEX_SECTION, section);
            section.setRepresentedIndexItem(sectionRow);
            recyclerItems.add(sectionRow);
        }
        course.setSections(sections);
        adapter = new CourseIndexAdapter(getContext(), this, recyclerItems);
        course.setAttachedIndexAdapter(adapter);
        if (crs != null) {
            crs.attachAdapter(adapter);
        }
        setScreenState(ScreenState.Loaded);
        if (sections.isEmpty()) {
            // Course.startFetchingItems would ask for page 1 again and again for a course without
            // sections.
            onAllCourseItemsLoaded();
        } else {
            // The deep-link target section (an id) is fetched first.
            course.startFetchingItems(getActivity(), course.getSectionPosition(courseHomeFragment.getTargetSectionIndex()));
        }
    }

    public void setScreenState(ScreenState screenState) {
        this.screenState = screenState;
        if (crs == null) {
            return;
        }
        switch (screenState) {
            case Loading:
                crs.setScreen(CommonRecyclerScreen.ScreenMode.LOADING);
                break;
            case Loaded:
                crs.setScreen(CommonRecyclerScreen.ScreenMode.DONE);
                break;
            case Failed:
                crs.setScreen(CommonRecyclerScreen.ScreenMode.RETRY);
                break;
        }
    }

    /**
     * The section's items have arrived. The course's current section, or else the first one, is
     * opened up to show them.
     */
    public void addSectionToList(Section section) {
        Course course = section.getParentCourse();
        int openPosition = Math.max(course.getSectionPosition(course.getCurrentSectionID()), 1);
        if (section.getIndexInParent() == openPosition - 1) {
            expandSection(section);
        }
    }

    /**
     * Inserts one INDEX_NORMAL_ITEM row per item under the section row; the last gets options
     * [true] (last in section).
     */
    public void expandSection(Section section) {
        if (!section.isExpandedInIndex() && section.getItems() != null && section.getItems().size() > 0) {
            List<IWRecyclerItem> itemRows = new ArrayList<>();
            for (Item item : section.getItems()) {
                itemRows.add(new IWRecyclerItem(IWRecyclerItem.ItemType.INDEX_NORMAL_ITEM, item));
            }
            List<Object> options = new ArrayList<>();
            options.add(true);
            itemRows.get(itemRows.size() - 1).setOptions(options);

            int position = recyclerItems.indexOf(section.getRepresentedIndexItem());
            // Set before the section row is rebound, so it shows the collapse control.
            section.setIsExpandedInIndex(true);
            adapter.notifyItemChanged(position);
            recyclerItems.addAll(position + 1, itemRows);
            adapter.notifyItemRangeInserted(position + 1, itemRows.size());
        }
    }

    public void collapseSection(Section section) {
        if (section.isExpandedInIndex()) {
            int position = recyclerItems.indexOf(section.getRepresentedIndexItem());
            int count = section.getItems().size();
            section.setIsExpandedInIndex(false);
            adapter.notifyItemChanged(position);
            recyclerItems.subList(position + 1, position + 1 + count).clear();
            adapter.notifyItemRangeRemoved(position + 1, count);
        }
    }

    /**
     * Ends the list with the finish-course link, then serves a pending request (from the
     * arguments) to open the player, once.
     */
    public void onAllCourseItemsLoaded() {
        recyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.COURSE_FINISH_LINK, courseHomeFragment.getActiveCourse()));
        adapter.notifyItemInserted(recyclerItems.size() - 1);

        Bundle args = getArguments();
        if (args != null && args.getBoolean(CourseHomeActivity.EXTRA_OPEN_COURSE_PLAYER, false)) {
            args.putBoolean(CourseHomeActivity.EXTRA_OPEN_COURSE_PLAYER, false);
            launchCoursePlayerForPosition(args.getInt(CourseHomeActivity.EXTRA_OPEN_COURSE_PLAYER_SECTION_POSITION),
                    args.getInt(CourseHomeActivity.EXTRA_OPEN_COURSE_PLAYER_ITEM_POSITION), false);
        }
    }

    /**
     * itemPosition -1 opens the section itself. Access checks are the home screen's.
     */
    public void launchCoursePlayerForPosition(int sectionIndex, int itemPosition, boolean isPreview) {
        courseHomeFragment.launchCoursePlayerForItemPosition(sectionIndex, itemPosition, isPreview);
    }

    public void onCourseFinishLinkClicked() {
        courseHomeFragment.onCourseFinishLinkClicked();
    }

    public CourseHomeActivityFragment getCourseHomeFragment() {
        return courseHomeFragment;
    }

    public void setCourseHomeFragment(CourseHomeActivityFragment courseHomeFragment) {
        this.courseHomeFragment = courseHomeFragment;
    }
}
