/*
 * Pages through the child images of one image gallery item. The item is found by course index,
 * section position and item position through ActiveCourseManager. Each page is a new
 * PlayerImagePagerFragment built from those three indices plus the page index, and it is linked
 * back to the gallery player fragment. The page count is the gallery's child image count.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import in.mineto.learnaptandroid.coremodule.activities.courseScreens.imageGalleryPlayer.ImageGalleryPlayerFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.imageGalleryPlayer.PlayerImagePagerFragment;
import in.mineto.learnaptandroid.coremodule.models.items.ItemImageGallery;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

import java.util.Objects;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    int activeCourseIndex, sectionPosition, galleryItemPosition;
    ItemImageGallery itemImageGallery;
    ImageGalleryPlayerFragment imageGalleryPlayerFragment;

    public GalleryPagerAdapter(FragmentManager fm, int activeCourseIndex, int sectionPosition, int galleryItemPosition, ImageGalleryPlayerFragment imageGalleryPlayerFragment) {
        super(fm);
        this.sectionPosition = sectionPosition;
        this.activeCourseIndex = activeCourseIndex;
        this.galleryItemPosition = galleryItemPosition;
        this.imageGalleryPlayerFragment = imageGalleryPlayerFragment;
        // The gallery is resolved once, at construction. requireNonNull throws
        // NullPointerException if no course is returned for the index.
        this.itemImageGallery = Objects.requireNonNull(ActiveCourseManager.getCourse(activeCourseIndex)).getSections().get(sectionPosition).getItems().get(galleryItemPosition).getItemImageGallery();
    }

    @Override
    public Fragment getItem(int i) {
        PlayerImagePagerFragment playerImagePagerFragment = PlayerImagePagerFragment.newInstance(activeCourseIndex,sectionPosition,galleryItemPosition, i);
        // This gives the page a back reference to the player fragment. It is set after newInstance
        // because newInstance does not take it as an argument.
        playerImagePagerFragment.setImageGalleryFragment(imageGalleryPlayerFragment);
                return playerImagePagerFragment;
    }

    @Override
    public int getCount() {
        return itemImageGallery.getChildImages().size();
    }

}
