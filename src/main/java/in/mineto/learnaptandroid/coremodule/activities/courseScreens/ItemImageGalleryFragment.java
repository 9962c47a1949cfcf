/*
 * Course screen for an image-gallery item: a grid whose first row is the gallery card and whose
 * last is a spacer, rebuilt every time the view is created. When the item has gallery data, the
 * navigation bar is set to its gallery-play action and the grid is set up. launchGalleryAt then
 * opens ImageGalleryPlayerActivity with the same course, section and item indices plus the chosen
 * position, and asks for a result under REQUEST_SCROLL.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.imageGalleryPlayer.ImageGalleryPlayerActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.adapters.ItemRecyclerAdapter;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.items.ItemImage;
import in.mineto.learnaptandroid.coremodule.views.CPNavigationBar;

import java.util.ArrayList;
import java.util.List;

public class ItemImageGalleryFragment extends ItemFragment {

    Context mContext;
    RecyclerView recyclerView;
    boolean isFirstTimeFetchStarted = false;


    private OnFragmentInteractionListener mListener;

    public ItemImageGalleryFragment() { }

    public static ItemImageGalleryFragment newInstance(int activeCourseIndex, int sectionIndex, int itemIndex) {
        ItemImageGalleryFragment fragment = new ItemImageGalleryFragment();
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
        View rootView = inflater.inflate(R.layout.fragment_item_image_gallery, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);

        // Without gallery data the method returns before touching the navigation bar or the list,
        // leaving the RecyclerView with no adapter.
        if (item.getItemImageGallery() == null) return;

        getCPNavigationBar().setActiveMode(CPNavigationBar.ActionState.PLAY_IMAGE_GALLERY, this,false);
        setupRecyclerView();

    }


    private void setupRecyclerView() {
        // Unlike the single-image fragment, the rows and adapter are rebuilt on each call rather
        // than reused.
        recyclerItems = new ArrayList<>();
        recyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.ITEM_IMAGEGALLERY_CARD, item));
        recyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.SPACE,null));

        adapter = new ItemRecyclerAdapter(mContext, this, recyclerItems);
        // The column count comes from an integer resource, so it can differ per screen
        // configuration; maxSpan reads it back from the layout manager for the lookup.
        int span = mContext.getResources().getInteger(R.integer.imageGallerySpan);
        GridLayoutManager imageGalleryLayoutManager = new GridLayoutManager(mContext, span);
        final int maxSpan = imageGalleryLayoutManager.getSpanCount();

        // Thumbnails take one column and every other row type takes the full width. With a span of
        // 3, three thumbnails share a row, while the gallery card, spacer, comment and loading
        // rows each fill a row of their own.
        imageGalleryLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (recyclerItems.get(position).getItemType()) {
                    case NEW_COMMENT_ITEM:
                        return maxSpan;
                    case IMAGE_GALLERY_THUMB:
                        return 1;
                    case MORE_LOADING:
                        return maxSpan;
                    default:
                        return maxSpan;
                }
            }
        });

        recyclerView.setLayoutManager(imageGalleryLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens the image gallery player at the given position.
     *
     * @param targetPosition position of the image to show first
     */
    public void launchGalleryAt(int targetPosition) {
        // The extras use the keys sectionIndex and itemIndex rather than this fragment's argument
        // keys, and targetPosition picks the first image shown.
        Intent galleryIntent = new Intent(mContext, ImageGalleryPlayerActivity.class);
        galleryIntent.putExtra("activeCourseIndex", getActiveCourseIndex());
        galleryIntent.putExtra("sectionIndex", getSectionIndexPosition());
        galleryIntent.putExtra("itemIndex", getItemIndexPosition());
        galleryIntent.putExtra("targetPosition", targetPosition);
        // Started from the fragment, so the result under REQUEST_SCROLL is delivered to this
        // fragment's onActivityResult.
        startActivityForResult(galleryIntent, REQUEST_SCROLL);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the adapter, resources and intent built after attachment.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        if (visible && item != null && item.getItemImageGallery() == null) {
        }
    }

    private void addItemsToRecyclerItems(List<ItemImage> childImages) {
    }


    public void setRetry() {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
