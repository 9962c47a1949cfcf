/*
 * Course screen for a single image item: a vertical list with the image row followed by a
 * new-comment row, with comments filled in by a CommentLoader. newInstance stores the course,
 * section and item indices as arguments. When the view is created, the navigation bar is switched
 * to the full-screen image action for this fragment, and the list is built or reused.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import android.content.Context;
import android.net.Uri;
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
import in.mineto.learnaptandroid.coremodule.utilities.CommentLoader;
import in.mineto.learnaptandroid.coremodule.views.CPNavigationBar;

import java.util.ArrayList;
import java.util.List;

public class ItemImageFragment extends ItemFragment {
    Context mContext;
    RecyclerView recyclerView;

    private OnFragmentInteractionListener mListener;

    public ItemImageFragment() { }

    public static ItemImageFragment newInstance(int activeCourseIndex, int sectionIndex, int itemIndex) {
        ItemImageFragment fragment = new ItemImageFragment();
        Bundle args = new Bundle();
        args.putInt("activeCourseIndex",activeCourseIndex);
        args.putInt("sectionIndexPosition",sectionIndex);
        args.putInt("itemIndexPosition",itemIndex);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_item_image, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);
        getCPNavigationBar().setActiveMode(CPNavigationBar.ActionState.IMAGE_FULL_SCREEN, this, false);
        setUpRecyclerView();
    }

    private void setUpRecyclerView() {
        // Rows, adapter and comment loader are built only when no rows exist yet, so a view
        // recreated for the same instance reuses them instead of fetching comments again; the
        // layout manager and adapter are attached every time because the RecyclerView is new.
        if (recyclerItems == null || recyclerItems.size() == 0) {

            recyclerItems = new ArrayList<>();
            IWRecyclerItem iwItem = new IWRecyclerItem(IWRecyclerItem.ItemType.ITEM_IMAGE, item);
            List<Object> options = new ArrayList<>();
            // The image row's options hold the course, section and item indices, in that order.
            options.add(getActiveCourseIndex());
            options.add(getSectionIndexPosition());
            options.add(getItemIndexPosition());
            iwItem.setOptions(options);
            recyclerItems.add(iwItem);
            iwNewCommentItem = new IWRecyclerItem(IWRecyclerItem.ItemType.NEW_COMMENT_ITEM, item);
            recyclerItems.add(iwNewCommentItem);

            adapter = new ItemRecyclerAdapter(mContext, this, recyclerItems);
            // Started once together with the rows, using this fragment and the current
            // RecyclerView.
            commentLoader = new CommentLoader(this, recyclerView);
            commentLoader.startFetching();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter and layout manager built in setUpRecyclerView, which runs after
        // attachment.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
