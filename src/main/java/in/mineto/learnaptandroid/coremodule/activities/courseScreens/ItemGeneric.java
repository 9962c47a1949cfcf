/*
 * Shows a fallback page for an item this app cannot display: a header with the item's title and a
 * notice card asking the user to update the app. The two rows and their adapter are built once, on
 * the first view creation, and reused when the view is created again. The page also hides the
 * navigation bar's action button, since there is nothing on it to act on.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.adapters.ItemRecyclerAdapter;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.views.CPNavigationBar;

import java.util.ArrayList;

/**
 * Page for an item whose type this app has no screen for: the item's title and a note that it
 * cannot be shown here. The navigation bar's action is hidden.
 */
public class ItemGeneric extends ItemFragment {

    RecyclerView recyclerView;

    public ItemGeneric() {
    }

    /**
     * The course, section and item positions are stored under ItemFragment's argument keys.
     */
    public static ItemGeneric newInstance(int activeCourseIndex, int sectionIndexPosition, int itemIndexPosition) {
        ItemGeneric fragment = new ItemGeneric();
        Bundle args = new Bundle();
        args.putInt(ARG_COURSE_ACTIVE_INDEX, activeCourseIndex);
        args.putInt(ARG_SECTION_POSITION, sectionIndexPosition);
        args.putInt(ARG_ITEM_POSITION, itemIndexPosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For a page built without arguments (CPPagerAdapter).
     */
    public void setItem(Item item) {
        this.item = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_generic, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is null only the first time; after that, a recreated view reattaches the
        // existing rows and adapter.
        if (recyclerItems == null) {
            recyclerItems = new ArrayList<>();
            // item must already be non-null here, either read from the arguments or supplied
            // through setItem.
            recyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.FULL_SPAN_HEADER, item.getItemTitleText()));
            recyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.CARD_ACK, "This content can't be shown in this version of the app. Please update the app."));
            adapter = new ItemRecyclerAdapter(getContext(), this, recyclerItems);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Runs on every view creation, so the action stays hidden each time the page is shown
        // again.
        getCPNavigationBar().setActiveMode(CPNavigationBar.ActionState.HIDE_ACTION, this, false);
    }
}
