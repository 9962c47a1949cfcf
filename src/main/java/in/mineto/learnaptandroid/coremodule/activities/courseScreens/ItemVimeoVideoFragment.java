/*
 * Shows one Vimeo course item as a vertical list: a Vimeo video entry for the item, then a
 * new-comment entry, with comments fetched by a CommentLoader. newInstance stores the course,
 * section and item indices in the arguments. onAttach keeps the context, onCreateView inflates
 * fragment_item_vimeo_video and finds the RecyclerView, and onViewCreated sets the navigation bar
 * to PLAY_VIMEO_VIDEO before building the list. The list, adapter, item, loader and comment entry
 * are inherited fields, so they persist with the fragment object rather than its view.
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

public class ItemVimeoVideoFragment extends ItemFragment {

    private OnFragmentInteractionListener mListener;
    Context mContext;

    RecyclerView recyclerView;

    /**
     * Example: newInstance(0, 4, 1) gives activeCourseIndex 0, sectionIndexPosition 4 and
     * itemIndexPosition 1 in the bundle, which Android restores when recreating the fragment.
     */
    public static ItemVimeoVideoFragment newInstance(int activeCourseIndex,
                                                int sectionIndexPosition,
                                                int itemIndexPosition) {
        ItemVimeoVideoFragment fragment = new ItemVimeoVideoFragment();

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
        View view = inflater.inflate(R.layout.fragment_item_vimeo_video, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getCPNavigationBar().setActiveMode(CPNavigationBar.ActionState.PLAY_VIMEO_VIDEO, this, false);
        setUpRecyclerView();
    }

    // Add list items VideoDetails and AddComment, set up the adapter and start loading comments
    private void setUpRecyclerView() {
        // Only a null or empty list is rebuilt; an existing one keeps its adapter, and comments
        // are not fetched again.
        if (recyclerItems == null || recyclerItems.size() == 0) {
            recyclerItems = new ArrayList<>();
            recyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.ITEM_VIMEO_VIDEO, item));

            iwNewCommentItem = new IWRecyclerItem(IWRecyclerItem.ItemType.NEW_COMMENT_ITEM, item);
            recyclerItems.add(iwNewCommentItem);

            // mContext comes from onAttach, which precedes onViewCreated, so it is already set.
            adapter = new ItemRecyclerAdapter(mContext, this, recyclerItems);
            commentLoader = new CommentLoader(this, recyclerView);
            commentLoader.startFetching();
        }
        // Needed on each call because the RecyclerView is new for every inflated view.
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
