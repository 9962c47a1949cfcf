/*
 * Shows a rich-text course item as a RecyclerView holding the rich text row followed by a
 * new-comment row, with comments loaded through CommentLoader. The rows, adapter and loader are
 * built once, the first time the view is created. Every onViewCreated attaches them to the new
 * RecyclerView and hides the navigation bar's action for this fragment.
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

public class ItemRichTextFragment extends ItemFragment {

    private static final String ARG_COURSE_ACTIVE_INDEX = "activeCourseIndex";
    private static final String ARG_ITEM_POSITION = "itemIndexPosition";
    private static final String ARG_SECTION_POSITION = "sectionIndexPosition";

    Context mContext;

    RecyclerView recyclerView;

    private OnFragmentInteractionListener mListener;

    public ItemRichTextFragment() {
    }

    /**
     * Stores the course, section and item indices, in that order, under the ARG_ keys, which hold
     * the same strings ItemQuizFragment uses.
     */
    public static ItemRichTextFragment newInstance(int param1, int param2, int param3) {
        ItemRichTextFragment fragment = new ItemRichTextFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COURSE_ACTIVE_INDEX, param1);
        args.putInt(ARG_SECTION_POSITION, param2);
        args.putInt(ARG_ITEM_POSITION, param3);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view){
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_item_rich_text, container, false);

        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setUpRecyclerView();

        // Runs after the list is attached, on every view creation, so the hidden action state is
        // applied again whenever the view is rebuilt.
        getCPNavigationBar().setActiveMode(CPNavigationBar.ActionState.HIDE_ACTION, this, false);
    }

    /**
     * Builds rows only when the inherited list is empty, so a recreated view reuses the existing
     * rows, adapter and comment loader. A new layout manager and the adapter are set every time
     * because the RecyclerView itself is new.
     */
    private void setUpRecyclerView(){
        if(recyclerItems == null || recyclerItems.size() == 0) {

            recyclerItems = new ArrayList<>();
            recyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.RICH_TEXT, item));
            iwNewCommentItem = new IWRecyclerItem(IWRecyclerItem.ItemType.NEW_COMMENT_ITEM, item);
            recyclerItems.add(iwNewCommentItem);

            adapter = new ItemRecyclerAdapter(mContext, ItemRichTextFragment.this, recyclerItems);

            commentLoader = new CommentLoader(this, recyclerView);
            commentLoader.startFetching();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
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
