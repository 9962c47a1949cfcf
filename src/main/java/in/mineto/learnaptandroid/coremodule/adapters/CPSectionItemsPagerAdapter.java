/*
 * Pages through the items of one course section. Each position's CoursePlayerItem type string
 * chooses an item fragment, and every fragment is created with the course index, the section
 * position and its page position so it can find its own data. The page count comes from the
 * section's item list in ActiveCourseManager, read once at construction, while fragment types come
 * from the coursePlayerItems list passed in, so the two lists have to line up position by
 * position. As a FragmentStatePagerAdapter it lets off-screen fragments be destroyed and later
 * rebuilt through getItem.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemGeneric;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemImageFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemImageGalleryFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemLiveVideoFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemPDFFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemQuestionFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemQuizFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemRichTextFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemVdoVideoFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemVideoFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemVimeoVideoFragment;
import in.mineto.learnaptandroid.coremodule.models.CoursePlayerItem;
import in.mineto.learnaptandroid.coremodule.models.Section;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

import java.util.List;

public class CPSectionItemsPagerAdapter extends FragmentStatePagerAdapter {
    CPPagerAdapter.CPPagerHolder cpPagerHolder;
    List<CoursePlayerItem> coursePlayerItems;
    int activeLessonIndex,sectionIndexPosition;
    /**
     * Set and read only through setIsStandalone and isStandalone; paging does not depend on it.
     */
    boolean isStandalone = false;
    int itemsCount = 0;

    public CPSectionItemsPagerAdapter(
            FragmentManager fragmentManager ,CPPagerAdapter.CPPagerHolder cpPagerHolder
            , List<CoursePlayerItem> coursePlayerItems,int activeLessonIndex
            ,int sectionIndexPosition) {
        super(fragmentManager);
        this.coursePlayerItems = coursePlayerItems;
        this.cpPagerHolder = cpPagerHolder;
        this.activeLessonIndex = activeLessonIndex;
        this.sectionIndexPosition = sectionIndexPosition;
        // The page count is fixed here. getCount returns this value even if the section later
        // gains or loses items, and notifyDataSetChanged does not recompute it. The sections
        // element is cast to Section, and an out-of-range sectionIndexPosition throws here at
        // construction.
        this.itemsCount = ((Section) ActiveCourseManager.getCourse(activeLessonIndex).getSections().get(this.sectionIndexPosition)).getItems().size();
    }

    @Override
    public Fragment getItem(int position) {
        // getItem indexes coursePlayerItems by pager position, so that list needs at least
        // itemsCount entries or this throws IndexOutOfBoundsException. "quiz" and "word_power"
        // share ItemQuizFragment. Unmatched types fall back to ItemGeneric, which is built from
        // the same three indices.
        switch (coursePlayerItems.get(position).getItemType()){
            case "quiz":
                return ItemQuizFragment.newInstance(activeLessonIndex,sectionIndexPosition,position);
            case "vimeo_video":
                return ItemVimeoVideoFragment.newInstance(activeLessonIndex,sectionIndexPosition,position);
            case "vdo_cipher_private_video":
                return ItemVdoVideoFragment.newInstance(activeLessonIndex,sectionIndexPosition,position);
            case "image_gallery":
                return ItemImageGalleryFragment.newInstance(activeLessonIndex,sectionIndexPosition,position);
            case "image":
                return ItemImageFragment.newInstance(activeLessonIndex,sectionIndexPosition,position);
            case "live_video":
                return ItemLiveVideoFragment.newInstance(activeLessonIndex,sectionIndexPosition,position);
            case "text":
                return ItemRichTextFragment.newInstance(activeLessonIndex,sectionIndexPosition,position);
            case "video":
                return ItemVideoFragment.newInstance(activeLessonIndex,sectionIndexPosition,position);
            case "pdf":
                return ItemPDFFragment.newInstance(activeLessonIndex,sectionIndexPosition,position);
            case "word_power":
                return ItemQuizFragment.newInstance(activeLessonIndex,sectionIndexPosition,position);
            case "question":
                return ItemQuestionFragment.newInstance(activeLessonIndex,sectionIndexPosition,position);
            default:
                return ItemGeneric.newInstance(activeLessonIndex,sectionIndexPosition,position);
        }
    }

    @Override
    public int getCount() {
        return itemsCount;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (cpPagerHolder instanceof CoursePlayerFragment){
        }
    }

    public boolean isStandalone() {
        return isStandalone;
    }

    public void setIsStandalone(boolean standalone) {
        isStandalone = standalone;
    }
}
