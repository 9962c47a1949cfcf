/*
 * Shows a course item that holds a shared PDF document and decides how to open it. The list holds
 * a PDF card followed by a new-comment row, and the first setup of that list also starts a comment
 * loader. The card and footer button handlers choose between three outcomes. One opens the local
 * file through a FileProvider URI, one starts a download through itemPDFViewHolder, and one opens
 * a web viewer screen. The choice depends on the document's force-download flag, its download mode
 * code and whether the file is already stored. Opening the document either way first marks the
 * item auto-complete.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.adapters.ItemRecyclerAdapter;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.SharedDocument;
import in.mineto.learnaptandroid.coremodule.utilities.CommentLoader;
import in.mineto.learnaptandroid.coremodule.views.CPNavigationBar;

import java.io.File;
import java.util.ArrayList;

public class ItemPDFFragment extends ItemFragment {
    RecyclerView recyclerView;
    Context mContext;
    CoursePlayer coursePlayer;
    /**
     * Request code passed with the intent that hands the local file to an external viewer, so the
     * course player can tell that result apart from others.
     */
    public static int OPEN_LOCAL_FILE_IN_PDF_VIEWER = 1;
    private OnFragmentInteractionListener mListener;

    public ItemPDFFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the course, section and item indices into the arguments bundle, which Android keeps
     * when it recreates the fragment.
     */
    public static ItemPDFFragment newInstance(int activeCourseIndex, int sectionIndex, int itemIndex) {
        ItemPDFFragment fragment = new ItemPDFFragment();
        Bundle args = new Bundle();
        args.putInt("activeCourseIndex", activeCourseIndex);
        args.putInt("sectionIndexPosition", sectionIndex);
        args.putInt("itemIndexPosition", itemIndex);

        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_item_video, container, false);
        bindViews(view);

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getCPNavigationBar().setActiveMode(CPNavigationBar.ActionState.OPEN_PDF, this, false);

        setUpRecyclerView();

    }

    private void setUpRecyclerView() {

        // The items, adapter and comment loader are built only when no items exist yet. When the
        // view is recreated with items kept, the new RecyclerView just gets the existing adapter,
        // so comments are not fetched a second time.
        if (recyclerItems == null || recyclerItems.size() == 0) {
            recyclerItems = new ArrayList<>();
            recyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.ITEM_PDF, item));
            this.iwNewCommentItem = new IWRecyclerItem(IWRecyclerItem.ItemType.NEW_COMMENT_ITEM, item);
            recyclerItems.add(iwNewCommentItem);
            adapter = new ItemRecyclerAdapter(mContext, this, recyclerItems);
            adapter.coursePlayer = coursePlayer;

            commentLoader = new CommentLoader(this, recyclerView);
            commentLoader.startFetching();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        recyclerView.setAdapter(adapter);
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Casts the host activity, so a host that is not a CoursePlayer throws ClassCastException
        // here.
        coursePlayer = (CoursePlayer) getActivity();
        super.onAttach(context);

        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so the detached fragment does not hold on to it.
        coursePlayer = null;
        mListener = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, redraws the navigation bar for this fragment. Any exception is
        // printed and swallowed so a visibility change never crashes.
        if (isVisibleToUser) {
            try {
                getCPNavigationBar().refresh(this);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With forced download, the handler opens the local file or downloads it. With mode
     * "disabled", it always opens the web viewer. Otherwise it opens the local file if stored,
     * else the web viewer; for example, an enabled mode with no file goes to the web viewer.
     */
    public void openButtonClicked() {

        SharedDocument sharedDocument = getItem().getSharedDocument();
        if (sharedDocument.getForceDownload()) {
            handleButtonClickForForcedDownload(sharedDocument);
            return;
        }

        if (sharedDocument.pdfDownloadModeCode.equals("disabled")) {
            openPDFInWebview();
        }
        else {
            if (sharedDocument.isFileDownloaded(coursePlayer)) {
                openLocalPDFFile();
            }
            else {
                openPDFInWebview();
            }
        }
    }

    /**
     * This follows openButtonClicked, except when downloads are allowed and the file is missing it
     * starts a download instead of opening the web viewer.
     */
    public void cardFooterActionButtonClicked() {

        SharedDocument sharedDocument = getItem().getSharedDocument();
        if (sharedDocument.getForceDownload()) {
            handleButtonClickForForcedDownload(sharedDocument);
            return;
        }

        if (sharedDocument.pdfDownloadModeCode.equals("disabled")) {
            openPDFInWebview();
        }
        else {
            if (sharedDocument.isFileDownloaded(coursePlayer)) {
                openLocalPDFFile();
            }
            else {
                itemPDFViewHolder.downloadFile();
            }
        }
    }

    /**
     * Forced-download documents never reach the web viewer from here.
     */
    private void handleButtonClickForForcedDownload(SharedDocument sharedDocument) {
        if (sharedDocument.isFileDownloaded(coursePlayer)) {
            openLocalPDFFile();
        }
        else {
            itemPDFViewHolder.downloadFile();
        }
    }

    private void openPDFInWebview() {
        markAutoComplete();

        SharedDocument sharedDocument = getItem().getSharedDocument();

        CoursePlayerPdfViewerScreenActivity.launch(getContext(), sharedDocument.pdfViewerUrl, sharedDocument.filename);
    }

    public void openLocalPDFFile() {
        markAutoComplete();
        // Auto-complete has already been marked, so a detached fragment still records completion
        // but opens nothing.
        if (getContext() == null) {
            return;
        }

        SharedDocument sharedDocument = getItem().getSharedDocument();

        File file = sharedDocument.localFile(getContext());
        // A missing or zero-byte file counts as not available.
        if (file.exists() && file.length() > 0) {
            Intent target = new Intent(Intent.ACTION_VIEW);

            target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The authority must match a FileProvider declared as the package name plus
            // ".provider". Otherwise getUriForFile throws IllegalArgumentException.
            String authority = this.coursePlayer.getPackageName() + ".provider";
            Uri fileUri = FileProvider.getUriForFile(coursePlayer,
                    authority,
                    file);

            target.setDataAndType(fileUri, "application/pdf");
            // Gives the receiving viewer read access to the content URI without exposing the file
            // path.
            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            coursePlayer.startActivityForResult(target, OPEN_LOCAL_FILE_IN_PDF_VIEWER);
        }
        else {
            //fallback to openPDFInWebview
            if (!sharedDocument.getForceDownload()) {
                openPDFInWebview();
            }
        }
    }

    public void deleteButtonClicked() {
        SharedDocument sharedDocument = this.item.getSharedDocument();
        if (sharedDocument.isFileDownloaded(coursePlayer)) {
            // Logs whether the delete succeeded. The view holder then redraws its action bar in
            // either case.
            Log.d("DEBUG", Boolean.toString(sharedDocument.localFile(coursePlayer).delete()));
        }
        itemPDFViewHolder.refreshLayoutForActionBar();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
