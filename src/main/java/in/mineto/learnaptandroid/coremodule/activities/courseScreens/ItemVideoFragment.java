/*
 * Shows one video course item as a vertical list: a video entry for the item, then a new-comment
 * entry, with comments fetched by a CommentLoader. newInstance puts the course, section and item
 * indices into the arguments. onAttach records the context, onCreateView inflates
 * fragment_item_video and finds the RecyclerView, and onViewCreated switches the navigation bar to
 * PLAY_VIDEO before building the list. The list, adapter, item, loader and comment entry are
 * inherited fields, so they belong to the fragment object and outlive any one view.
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

public class ItemVideoFragment extends ItemFragment {

    private OnFragmentInteractionListener mListener;
    Context mContext;

    RecyclerView recyclerView;

    /**
     * Example: newInstance(1, 0, 3) stores activeCourseIndex 1, sectionIndexPosition 0 and
     * itemIndexPosition 3; the arguments bundle is restored when Android recreates the fragment.
     */
    public static ItemVideoFragment newInstance(int activeCourseIndex,
                                                int sectionIndexPosition,
                                                int itemIndexPosition) {
        ItemVideoFragment fragment = new ItemVideoFragment();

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
        getCPNavigationBar().setActiveMode(CPNavigationBar.ActionState.PLAY_VIDEO, this, false);
        setUpRecyclerView();
    }

    // Add list items VideoDetails and AddComment, set up the adapter and start loading comments
    private void setUpRecyclerView() {
        // Fills the list only if it is null or empty; when a previous view already built it, the
        // adapter is reused and no second fetch is started.
        if (recyclerItems == null || recyclerItems.size() == 0) {
            recyclerItems = new ArrayList<>();
            recyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.ITEM_VIDEO, item));

            // The new-comment entry is kept in the inherited iwNewCommentItem field as well as at
            // index 1 of the list.
            iwNewCommentItem = new IWRecyclerItem(IWRecyclerItem.ItemType.NEW_COMMENT_ITEM, item);
            recyclerItems.add(iwNewCommentItem);

            adapter = new ItemRecyclerAdapter(mContext, this, recyclerItems);
            commentLoader = new CommentLoader(this, recyclerView);
            commentLoader.startFetching();
        }
        // Every call attaches the layout manager and adapter, since each onCreateView produces a
        // new RecyclerView.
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
