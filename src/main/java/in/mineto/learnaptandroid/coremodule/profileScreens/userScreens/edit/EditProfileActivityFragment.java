/*
 * Runs the edit-profile screen: a ViewPager with a TabLayout and an up button, filled by an inner
 * FragmentPagerAdapter that supplies a single "Basic Details" page built from EditBasicInfo.
 * onCreateView looks up the views. onViewCreated then wires the up button, reads the requested tab
 * from the activity's intent, requests a refresh of the live user and builds the pager. The
 * adapter passes this fragment to the page it creates so the page can reach its host.
 */
package in.mineto.learnaptandroid.coremodule.profileScreens.userScreens.edit;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.DummyPagerAdapter;
import in.mineto.learnaptandroid.coremodule.models.User;

import java.util.Objects;

public class EditProfileActivityFragment extends Fragment {

    ViewPager viewPager;
    EditPagerAdapter pagerAdapter;
    DummyPagerAdapter dummyPagerAdapter;
    TabLayout tabLayout;
    ImageView imageViewUp;
    /**
     * Tab index taken from the EditProfileActivity.TARGET_TAB_INDEX extra; -1 means none was
     * given, so the pager stays on its first page.
     */
    int initTab = -1;

    private void bindViews(View root) {
        viewPager = root.findViewById(R.id.viewPager);
        tabLayout = root.findViewById(R.id.tabLayout);
        imageViewUp = root.findViewById(R.id.upButton);
    }

    public EditProfileActivityFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance when the activity is recreated, for example on rotation,
        // but the views are still rebuilt, so onCreateView and onViewCreated run again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // Must run before onViewCreated, which uses the bound views.
        bindViews(root);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageViewUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up button goes through the activity's normal back handling; requireNonNull
                // throws if the fragment is already detached.
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        });

        // Read again on every view creation; a missing extra gives -1.
        initTab = Objects.requireNonNull(getActivity()).getIntent().getIntExtra(EditProfileActivity.TARGET_TAB_INDEX, -1);

        User.updateLiveUserDetailsInBackground(getActivity());
        setupViewPagerAndTabs();
    }

    private void setupViewPagerAndTabs() {
        pagerAdapter = new EditPagerAdapter(getFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // getCount is fixed at 1, so 0 is the only index that has a page.
        if (initTab != -1) {
            viewPager.setCurrentItem(initTab);
        }
        viewPager.setAdapter(pagerAdapter);
    }

    public class EditPagerAdapter extends FragmentPagerAdapter {

        /**
         * Page cached on first request and reused for as long as this adapter lives; each
         * setupViewPagerAndTabs call makes a new adapter with an empty cache.
         */
        EditBasicInfo fragment_basicInfo;
        EditProfileActivityFragment editFragment;

        public EditPagerAdapter(FragmentManager fm, EditProfileActivityFragment editFragment) {
            super(fm);
            this.editFragment = editFragment;
        }

        @Override
        public Fragment getItem(int position) {

            // Remains null for any position other than 0.
            Fragment result = null;

            switch (position) {
                case 0:
                    if (getFragment_basicInfo() == null) {
                        setFragment_basicInfo(EditBasicInfo.newInstance("", ""));
                        // The link back to the host is set only when the page is first created
                        // here.
                        getFragment_basicInfo().setEditFragment(editFragment);
                    }
                    result = getFragment_basicInfo();
                    break;
            }
            return result;
        }

        public EditBasicInfo getFragment_basicInfo() {
            return fragment_basicInfo;
        }

        public void setFragment_basicInfo(EditBasicInfo fragment_basicInfo) {
            this.fragment_basicInfo = fragment_basicInfo;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Basic Details";
            }
            // Title used for any position without its own case.
            return "Untitled";
        }

    }
}
