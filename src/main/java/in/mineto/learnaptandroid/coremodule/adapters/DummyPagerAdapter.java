/*
 * Feeds a pager a set number of identical placeholder pages; every position gets a new
 * DummyItemFragment and the index is ignored.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.mineto.learnaptandroid.coremodule.activities.courseScreens.DummyItemFragment;

public class DummyPagerAdapter extends FragmentPagerAdapter {
    /**
     * Page count that getCount returns; it stays 5 when the one-argument constructor is used.
     */
    int itemCount = 5;

    public DummyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public DummyPagerAdapter(FragmentManager fm, int itemCount) {
        super(fm);
        this.itemCount = itemCount;
    }

    @Override
    public Fragment getItem(int i) {
        return new DummyItemFragment();
    }

    @Override
    public int getCount() {
        return itemCount;
    }
}
