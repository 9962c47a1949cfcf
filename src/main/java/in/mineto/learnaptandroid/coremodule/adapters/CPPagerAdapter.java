/*
 * Supplies the top-level course player pages. The course's CoursePlayerItem list, fetched from
 * ActiveCourseManager by index when the adapter is built, sets the page count, and each entry's
 * string type picks a fragment. Section and end-of-course fragments receive only indices and look
 * up their own data. Any other type gets an ItemGeneric that carries its item directly.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CPSectionItemsFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CPSectionTitleFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemGeneric;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.CourseFinishFragment;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.CoursePlayerItem;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

import java.util.List;

public class CPPagerAdapter extends FragmentPagerAdapter
{
    CPPagerHolder cpPagerHolder;
    List<CoursePlayerItem> coursePlayerItems;

    int activeCourseIndex = 0;
    public CPPagerAdapter(FragmentManager fm, CPPagerHolder cpPagerHolder
            , int activeCourseIndex){
        super(fm);
        this.activeCourseIndex = activeCourseIndex;
        this.cpPagerHolder = cpPagerHolder;
        // Read once here; getCount and getItem both use this list, so positions must stay valid
        // against it.
        coursePlayerItems = ActiveCourseManager.getCourse(activeCourseIndex).getCoursePlayerItems();
    }

    @Override
    public Fragment getItem(int position) {
        CoursePlayerItem coursePlayerItem = coursePlayerItems.get(position);
        // A null item type makes this String switch throw NullPointerException. With
        // FragmentPagerAdapter, getItem runs only when no fragment yet exists for a position, so
        // returned fragments are kept rather than rebuilt.
        switch (coursePlayerItem.getItemType()){
            case "sectionTitles" :
                return CPSectionTitleFragment.newInstance(activeCourseIndex,position);
            case "sectionItems":
                return CPSectionItemsFragment.newInstance(activeCourseIndex,position);
            case "courseEnd":
                return CourseFinishFragment.newInstance(activeCourseIndex);
            default:
                ItemGeneric itemGeneric = new ItemGeneric();
                // The payload must be an Item, or this cast throws ClassCastException.
                itemGeneric.setItem((Item) coursePlayerItem.getItem());
                return itemGeneric;
        }
    }

    @Override
    public int getCount() {return coursePlayerItems.size();}

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public interface CPPagerHolder{
        Course getActiveCourse();
    }
}
