/*
 * Shows one VDO course item as a vertical list: a video entry for the item, then a new-comment
 * entry, with comments fetched by a CommentLoader. newInstance stores the course, section and item
 * indices in the arguments. onAttach keeps the context, onCreateView inflates fragment_item_video
 * and finds the RecyclerView, and onViewCreated sets the navigation bar to PLAY_VDO_VIDEO before
 * building the list. The list, adapter, item, loader and comment entry are inherited fields, so
 * they last as long as the fragment object, not its view.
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

public class ItemVdoVideoFragment extends ItemFragment {

    private OnFragmentInteractionListener mListener;
    Context mContext;

    RecyclerView recyclerView;

    /**
     * Example: newInstance(0, 2, 5) gives a bundle with activeCourseIndex 0, sectionIndexPosition
     * 2 and itemIndexPosition 5; Android restores the arguments bundle when it recreates the
     * fragment.
     */
    public static ItemVdoVideoFragment newInstance(int activeCourseIndex,
                                                int sectionIndexPosition,
                                                int itemIndexPosition) {
        ItemVdoVideoFragment fragment = new ItemVdoVideoFragment();

        Bundle args = new Bundle();
        args.putInt("activeCourseIndex", activeCourseIndex);
        args.putInt("sectionIndexPosition", sectionIndexPosition);
        args.putInt("itemIndexPosition", itemIndexPosition);
        fragment.setArguments(args);

        return fragment;
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_video, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getCPNavigationBar().setActiveMode(CPNavigationBar.ActionState.PLAY_VDO_VIDEO, this, false);
        setUpRecyclerView();
    }

    // Add list items VideoDetails and AddComment, set up the adapter and start loading comments
    private void setUpRecyclerView() {
        // Builds the list only when it is null or empty; if an earlier view already filled it, the
        // existing adapter is kept and no second comment fetch starts.
        if (recyclerItems == null || recyclerItems.size() == 0) {
            recyclerItems = new ArrayList<>();
            recyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.ITEM_VDO_VIDEO, item));

            iwNewCommentItem = new IWRecyclerItem(IWRecyclerItem.ItemType.NEW_COMMENT_ITEM, item);
            recyclerItems.add(iwNewCommentItem);

            // mContext is set in onAttach, which runs before onViewCreated, so it is non-null
            // here.
            adapter = new ItemRecyclerAdapter(mContext, this, recyclerItems);
            commentLoader = new CommentLoader(this, recyclerView);
            commentLoader.startFetching();
        }
        // Runs on every call because each onCreateView inflates a new RecyclerView that needs its
        // own layout manager and adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
