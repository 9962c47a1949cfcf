/*
 * Lists the videos saved for offline use by a download manager and lets the user play finished
 * ones, open their course, or delete one, several or all of them. onCreate builds the views and an
 * adapter over downloadStatusList. refreshDownloadsList refills that same list from a manager
 * query, and both the activity and its inner adapter read the list. An edit mode, switched by the
 * header buttons, swaps in an adapter that shows selectors and collects ticked media ids in
 * deleteMediaIdCount; the size of that list sets the footer's delete label. The manager is created
 * lazily and receives this activity as its event listener from onStart to onStop; most manager
 * work is gated on API 21 or higher.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.aegis.media.Track;
import com.ralronia.aegis.offline.DownloadStatus;
import com.ralronia.aegis.offline.VdoDownloadManager;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.models.Course;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Of the manager's events, only deletions are acted upon; queue, change, failure and completion
 * callbacks are empty, so a row's percent text changes only when the list is queried again, for
 * example in onResume.
 */
public class OfflinePlayerActivity extends AppCompatActivity implements VdoDownloadManager.EventListener {

    private final String TAG = "OfflineActivity";
    /**
     * One list object is shared by every DownloadsAdapter built later, so its contents are
     * replaced in place rather than the field being reassigned after onCreate.
     */
    ArrayList<DownloadStatus> downloadStatusList = new ArrayList<>();
    RecyclerView downloadsListView;
    DownloadsAdapter downloadsAdapter;
    /**
     * Media ids ticked in edit mode; when it is empty, the footer's delete action applies to every
     * listed video instead of a selection.
     */
    List<String> deleteMediaIdCount = new ArrayList<String>();
    TextView tvVideoCount;
    TextView tvEdit;
    TextView tvCancel;
    LinearLayout linearFooter;
    RelativeLayout relativeDeleteAll;
    ImageView imageDelete;
    TextView textViewDeleteAll;
    ProgressBar progressbarDeleteAll;
    LinearLayout relativeHeader;
    RelativeLayout rlEditHolder;
    Context context;
    DividerItemDecoration dividerDecoration;
    /**
     * Filled once by maybeCreateManager and reused; deleteAllVideos and the dialog's DELETE button
     * call it directly, so onStart or a refresh must have created it first.
     */
    private volatile VdoDownloadManager vdoDownloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate called");
        setContentView(R.layout.activity_offline_player2);
        // Keeps the display on while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        tvVideoCount = findViewById(R.id.tv_video_count);
        tvEdit = findViewById(R.id.tv_edit);
        tvCancel = findViewById(R.id.tv_cancel);
        linearFooter = findViewById(R.id.linear_footer);
        relativeDeleteAll = findViewById(R.id.relative_deleteAll);
        imageDelete = findViewById(R.id.image_delete);
        textViewDeleteAll = findViewById(R.id.textView_deleteAll);
        progressbarDeleteAll = findViewById(R.id.progressbar_deleteAll);
        relativeHeader = findViewById(R.id.relative_header);
        rlEditHolder = findViewById(R.id.edit_holder);
        context = context;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        downloadsListView = findViewById(R.id.downloads_list);
        // The list is created before the adapter so the adapter holds this exact object.
        downloadStatusList = new ArrayList<DownloadStatus>();
        downloadsAdapter = new DownloadsAdapter(downloadStatusList);
        downloadsListView.setAdapter(downloadsAdapter);
        // One vertical divider decoration is kept in a field so the edit toggles can remove and
        // re-add the same instance.
        dividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        downloadsListView.addItemDecoration(dividerDecoration);
        setClickListener();
        // Querying needs API 21; on older devices the list stays empty and only a long toast
        // explains why.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            refreshDownloadsList();
        } else {
            showToastAndLog("Minimum api level required is 21", Toast.LENGTH_LONG);
        }


    }

    /**
     * Wires the header and footer controls; the edit and cancel handlers mirror each other,
     * differing only in the adapter's edit flag and which controls they show.
     */
    private void setClickListener() {
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode starts with nothing selected, so the footer first reads
                // Delete All.
                deleteMediaIdCount.clear();
                linearFooter.setVisibility(View.VISIBLE);
                tvEdit.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // A new adapter is needed because the edit flag is fixed per adapter instance;
                    // it shares the same list, and the refresh rebinds rows with selectors shown.
                    downloadsAdapter = new DownloadsAdapter(downloadStatusList, true);
                    downloadsListView.setAdapter(downloadsAdapter);
                    // Removing before adding keeps a single divider; adding the same decoration
                    // again without removing it would draw it twice.
                    downloadsListView.removeItemDecoration(dividerDecoration);
                    downloadsListView.addItemDecoration(dividerDecoration);
                    refreshDownloadsList();
                }
                resumeDeleteCount();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode discards the selection so a later edit session starts empty.
                deleteMediaIdCount.clear();
                linearFooter.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                tvEdit.setVisibility(View.VISIBLE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    downloadsAdapter = new DownloadsAdapter(downloadStatusList, false);
                    downloadsListView.setAdapter(downloadsAdapter);
                    downloadsListView.removeItemDecoration(dividerDecoration);
                    downloadsListView.addItemDecoration(dividerDecoration);
                    refreshDownloadsList();
                }
                resumeDeleteCount();
            }
        });

        // Deletion always goes through a confirmation dialog first.
        relativeDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptToDeleteAllVideos();
            }
        });

        // Tapping the header behaves like the back key.
        relativeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Only the positive button deletes; the negative button and dismissing the dialog leave
     * everything unchanged. deleteAllVideos decides whether the selection or the whole list is
     * removed.
     */
    public void promptToDeleteAllVideos() {
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:
                        deleteAllVideos();
                        dialog.dismiss();
                        break;

                    case AlertDialog.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to delete all videos?")
                .setPositiveButton("Yes, delete", listener)
                .setNegativeButton("No", listener)
                .setTitle("Delete all").show();
    }

    /**
     * Chooses its scope by selection size: with no ids ticked it removes every listed download,
     * otherwise only the ticked ids. Example: 3 listed videos with 1 ticked removes just that one,
     * then the label falls back to Delete All.
     */
    private void deleteAllVideos() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (deleteMediaIdCount.size() == 0) {
                for (DownloadStatus status : downloadStatusList) {
                    // Each id is removed from the manager and its stored entry, the same entry GO
                    // TO COURSE reads a course id from, is dropped.
                    vdoDownloadManager.remove(status.mediaInfo.mediaId);
                    AppStorageAgent.removeEntry(status.mediaInfo.mediaId, this);
                }
                // The entry stored under DOWNLOADS_COUNT is removed outright in both branches, not
                // reduced by the number deleted.
                AppStorageAgent.removeEntry("DOWNLOADS_COUNT", this);
                // The edit controls are hidden at once; the empty query result would hide them as
                // well.
                rlEditHolder.setVisibility(View.GONE);
                linearFooter.setVisibility(View.GONE);
                // onDeleted can also remove rows as the manager reports each deletion;
                // removeListItem ignores ids that are already gone.
                refreshDownloadsList();
            } else {
                for (String mediaId : deleteMediaIdCount) {
                    vdoDownloadManager.remove(mediaId);
                    AppStorageAgent.removeEntry(mediaId, this);
                }
                AppStorageAgent.removeEntry("DOWNLOADS_COUNT", this);
                deleteMediaIdCount.clear();
                resumeDeleteCount();
                refreshDownloadsList();
            }
        }
    }

    @Override
    protected void onStart() {
        // Listener registration is limited to the visible period; deletions that finish while
        // stopped are picked up by the refresh in onResume.
        Log.v(TAG, "onStart called");
        super.onStart();
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            maybeCreateManager();
            vdoDownloadManager.addEventListener(this);
        }
    }

    @Override
    protected void onStop() {
        // The null check covers devices where onStart never created the manager.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && vdoDownloadManager != null) {
            vdoDownloadManager.removeEventListener(this);
        }
        super.onStop();
    }


    @Override
    public void onQueued(String mediaId, DownloadStatus downloadStatus) {
    }

    @Override
    public void onChanged(String mediaId, DownloadStatus downloadStatus) {
    }

    @Override
    public void onFailed(String mediaId, DownloadStatus downloadStatus) {
    }


    @Override
    public void onCompleted(String mediaId, DownloadStatus downloadStatus) {
    }

    /**
     * Removes the row in place without a new query, so the video count text is not recomputed
     * here.
     */
    @Override
    public void onDeleted(String mediaId) {
        showToastAndLog("Deleted " + mediaId, Toast.LENGTH_SHORT);
        removeListItem(mediaId);
    }

    /**
     * Fetches the manager instance only on the first call; later calls reuse the field.
     */
    private void maybeCreateManager() {
        if (vdoDownloadManager == null) {
            vdoDownloadManager = VdoDownloadManager.getInstance(this);
        }
    }


    /**
     * Posting to the UI thread lets this be called from any thread; duration is always short.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(OfflinePlayerActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Runs an unconfigured Query and, in the result callback, replaces the shared list's contents
     * and rebinds every row. An empty result hides the edit header and footer; otherwise the
     * header is shown and each result is logged as status : id, title.
     */
    private void refreshDownloadsList() {
        maybeCreateManager();
        vdoDownloadManager.query(new VdoDownloadManager.Query(), new VdoDownloadManager.QueryResultListener() {
            @Override
            public void onQueryResult(List<DownloadStatus> results) {
                // Clear plus addAll keeps the list object the adapter holds; assigning a new list
                // would leave the adapter bound to the old one.
                downloadStatusList.clear();
                downloadStatusList.addAll(results);
                downloadsAdapter.notifyDataSetChanged();
                if (results.isEmpty()) {
                    Log.w(TAG, "No query results found");
                    rlEditHolder.setVisibility(View.GONE);
                    linearFooter.setVisibility(View.GONE);
                    // In this branch the count always reads 0 videos.
                    tvVideoCount.setText(results.size() + " videos");
                } else {
                    rlEditHolder.setVisibility(View.VISIBLE);
                    // Example: three results set the text to 3 videos.
                    tvVideoCount.setText(results.size() + " videos");
                    Log.i(TAG, results.size() + " results found");
                    StringBuilder sb = new StringBuilder("query results:").append("\n");
                    for (DownloadStatus status : results) {
                        sb.append(statusString(status))
                                .append(" : ").append(status.mediaInfo.mediaId)
                                .append(", ").append(status.mediaInfo.title)
                                .append("\n");
                    }
                    Log.i(TAG, sb.toString());

                }
            }
        });

    }


    /**
     * The dialog shows the item's title and uppercased status, a positive button that plays
     * completed downloads and only closes otherwise, plus GO TO COURSE and DELETE.
     */
    private void showItemSelectedDialog(final DownloadStatus downloadStatus) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(downloadStatus.mediaInfo.title)
                .setMessage("Status: " + statusString(downloadStatus).toUpperCase());
        // status 5 is a completed download
        if (downloadStatus.status == 5) {
            // is a completed download so display playback button
            builder.setPositiveButton("PLAY", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startPlayback(downloadStatus);
                    dialog.dismiss();
                }
            });
        } else {
            // not a downloaded item
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.setNeutralButton("GO TO COURSE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The course id is the integer stored under the media id; fetchCourse then loads
                // and opens that course.
                int courseId = AppStorageAgent.getSharedDownLoadCountStoredInt(downloadStatus.mediaInfo.mediaId, OfflinePlayerActivity.this);
                fetchCourse(courseId);
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton("DELETE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is not removed here; it leaves the list through onDeleted or a later
                // refresh.
                vdoDownloadManager.remove(downloadStatus.mediaInfo.mediaId);
                AppStorageAgent.removeEntry("DOWNLOADS_COUNT", OfflinePlayerActivity.this);
                AppStorageAgent.removeEntry(downloadStatus.mediaInfo.mediaId, OfflinePlayerActivity.this);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sends the id as a string to the Retrofit service and opens the course home on success.
     * Exceptions from opening are only printed, and a failed request leaves the screen unchanged.
     */
    public void fetchCourse(int classroomId) {
        String classroomIdString = Integer.toString(classroomId);
        RetrofitHelper.getRetrofitService(this).getCourseShowData(classroomIdString, new retrofit.Callback<Course>() {
            @Override
            public void success(Course course, Response response) {
                try {
                    CourseHomeActivity.openCourse(OfflinePlayerActivity.this, course);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * A linear search finds the first row with the same media id, replaces it and redraws only
     * that position; if no row matches, it just logs an error.
     */
    private void updateListItem(final DownloadStatus status) {
        String mediaId = status.mediaInfo.mediaId;
        int p = -1;
        for (int i = 0; i < downloadStatusList.size(); i++) {
            if (downloadStatusList.get(i).mediaInfo.mediaId.equals(mediaId)) {
                p = i;
                break;
            }
        }
        if (p >= 0) {
            downloadStatusList.set(p, status);
            downloadsAdapter.notifyItemChanged(p);
        } else {
            Log.e(TAG, "item not found in adapter");
        }
    }

    /**
     * New items go to the top, so only index 0 is notified.
     */
    private void addListItem(DownloadStatus status) {
        downloadStatusList.add(0, status);
        downloadsAdapter.notifyItemInserted(0);
    }

    private void removeListItem(DownloadStatus status) {
        removeListItem(status.mediaInfo.mediaId);
    }

    /**
     * Only the first matching row is removed and only its position notified; an unknown id does
     * nothing, so repeated delete events are harmless.
     */
    private void removeListItem(final String mediaId) {
        int p = -1;
        for (int i = 0; i < downloadStatusList.size(); i++) {
            if (downloadStatusList.get(i).mediaInfo.mediaId.equals(mediaId)) {
                p = i;
                break;
            }
        }
        if (p >= 0) {
            downloadStatusList.remove(p);
            downloadsAdapter.notifyItemRemoved(p);
        }
    }

    /**
     * Repeats the dialog's check so only status 5, shown as Completed by statusString, launches
     * the player with the id in the media_id extra.
     */
    private void startPlayback(final DownloadStatus downloadStatus) {
        if (downloadStatus.status != 5) {
            showToastAndLog("Download not complete", Toast.LENGTH_SHORT);
            return;
        }
        Intent playbackIntent = new Intent(this, PlayerActivity.class);
        playbackIntent.putExtra("media_id", downloadStatus.mediaInfo.mediaId);
        startActivity(playbackIntent);
    }


    /**
     * The toast uses the application context on the UI thread, while the log line is written
     * immediately, possibly before the toast appears.
     */
    private void showToastAndLog(final String message, final int length) {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), message, length).show();
                    }
                }
        );
        Log.i(TAG, message);
    }

    /**
     * Builds a label from track type, bitrate and size; bitrate uses integer division, so 2048000
     * gives 2000 kbps, and the size text comes from Utils.
     */
    private String getDownloadItemName(Track track, long downloadSize) {
        // track type 2 is video, 1 is audio
        String type = track.type == 2 ? "V" : track.type == 1 ? "A" : "?";
        return type + " " + (track.bitrate / 1024) + " kbps, " + Utils.getSizeString(track.bitrate, downloadSize);
    }

    /**
     * Statuses 3 and 4 append the percent, so status 3 at 42 reads Downloading 42%; 6 appends the
     * reason, and any unlisted value, such as 0 or 1, reads Not found.
     */
    private static String statusString(DownloadStatus ds) {
        switch (ds.status) {
            case 5:
                return "Completed";
            case 3:
                return "Downloading " + ds.downloadPercent + "%";
            case 4:
                return "Paused " + ds.downloadPercent + "%";
            case 2:
                return "Queued";
            case 6:
                return "Error " + ds.reason;
            default:
                return "Not found";
        }
    }


    /**
     * Re-syncs the list after returning from the player or course screens; on first launch this
     * query runs in addition to the one in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            refreshDownloadsList();
        }
    }

    /**
     * Being an inner class lets rows read and change the activity's selection list and open its
     * dialogs. The edit flag is set only at construction, which is why edit mode builds a new
     * adapter.
     */
    class DownloadsAdapter extends RecyclerView.Adapter<DownloadsAdapter.ViewHolder> {
        private List<DownloadStatus> statusList;

        /**
         * Boxed flag defaulting to false for the one-argument constructor; a null passed to the
         * other constructor would fail when unboxed during binding.
         */
        private Boolean isEdittable = false;

        public DownloadsAdapter(List<DownloadStatus> statusList) {
            this.statusList = statusList;
        }

        public DownloadsAdapter(List<DownloadStatus> statusList, Boolean isEdittable) {
            this.statusList = statusList;
            this.isEdittable = isEdittable;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //Inflate the layout, initialize the View Holder
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sample_list_item1,
                    parent, false);
            return new ViewHolder(v);
        }


        @Override
        public void onBindViewHolder(final DownloadsAdapter.ViewHolder holder, final int position) {
            final DownloadStatus status = statusList.get(position);
            holder.title.setText(status.mediaInfo.title);
            holder.description.setText(status.mediaInfo.description);
            holder.status.setText(statusString(status).toUpperCase());
            // The poster is decoded from a file path; if it cannot be read the drawable is null
            // and the image is cleared.
            holder.imgPlay.setImageDrawable(Drawable.createFromPath(status.poster));
            if (isEdittable) {
                holder.rlImgSelector.setVisibility(View.VISIBLE);
            } else {
                holder.rlImgSelector.setVisibility(View.GONE);
            }
            // Tick state is recomputed from the id list on every bind, so a recycled view never
            // keeps another row's tick.
            boolean selected = deleteMediaIdCount.contains(status.mediaInfo.mediaId);
            holder.imgSelector1.setVisibility(selected ? View.GONE : View.VISIBLE);
            holder.imgSelector2.setVisibility(selected ? View.VISIBLE : View.GONE);

            // In edit mode a tap toggles between the two selector images and adds or removes the
            // id; outside edit mode it opens the item dialog.
            holder.rlMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isEdittable) {
                        // The visible unticked image marks the row as unselected; example: tapping
                        // one unticked row adds its id and the footer reads Delete (1).
                        if (holder.imgSelector1.getVisibility() == View.VISIBLE) {
                            holder.imgSelector1.setVisibility(View.GONE);
                            holder.imgSelector2.setVisibility(View.VISIBLE);
                            deleteMediaIdCount.add(status.mediaInfo.mediaId);
                            resumeDeleteCount();
                        } else {
                            holder.imgSelector2.setVisibility(View.GONE);
                            holder.imgSelector1.setVisibility(View.VISIBLE);
                            deleteMediaIdCount.remove(status.mediaInfo.mediaId);
                            resumeDeleteCount();
                        }
                    } else {
                        showItemSelectedDialog(status);
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            return statusList.size();
        }

        /**
         * Also registers itself as click listener on the whole row view, separate from the rlMain
         * listener set during binding.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView title;
            public TextView status;
            public TextView description;
            public ImageView imgPlay;
            RelativeLayout rlImgSelector;
            RelativeLayout rlMain;
            AppCompatImageView imgSelector1;
            AppCompatImageView imgSelector2;

            public ViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.vdo_title);
                status = view.findViewById(R.id.vdo_size);
                description = view.findViewById(R.id.vdo_desc);
                imgPlay = view.findViewById(R.id.img_play);
                rlImgSelector = view.findViewById(R.id.rl_img_selector);
                rlMain = view.findViewById(R.id.rl_main);
                imgSelector1 = view.findViewById(R.id.img_selector1);
                imgSelector2 = view.findViewById(R.id.img_selector2);

                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Taps arriving while the row is being removed or rebound have no position and are
                // ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    DownloadStatus status = statusList.get(position);
                    if (isEdittable) {
                        // In edit mode this only changes the selector's background; it does not
                        // touch the selection list.
                        rlImgSelector.setBackgroundResource(R.drawable.ic_radiobox_marked_white_48dp);
                    } else {
                        showItemSelectedDialog(status);
                    }
                }
            }
        }
    }

    /**
     * The label follows the selection size, e.g. two ticked ids give Delete (2) and none gives
     * Delete All, matching deleteAllVideos' choice between selection and whole list.
     */
    private void resumeDeleteCount() {
        if (deleteMediaIdCount.size() == 0) {
            textViewDeleteAll.setText("Delete All");
        } else {
            textViewDeleteAll.setText("Delete (" + deleteMediaIdCount.size() + ")");
        }
    }

}
