// Stand-in for the DRM video-player SDK (com.ralronia.aegis): the offline download manager. It fetches nothing:
// an enqueued download goes queued -> downloading 25/50/75% -> completed, one step a second on the main looper.
// The records (media info, status, percent, poster) are kept as JSON in the SharedPreferences "aegis_downloads".
package com.ralronia.aegis.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralronia.aegis.media.MediaInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class VdoDownloadManager {
    public static final int STATUS_QUEUED = 2;
    public static final int STATUS_DOWNLOADING = 3;
    public static final int STATUS_COMPLETED = 5;
    // (4 is paused and 6 failed; nothing pauses or fails here)

    private static final long STEP_MS = 1000;
    private static VdoDownloadManager instance;

    /** Callbacks, always delivered later on the main thread. */
    public interface EventListener {
        void onQueued(String mediaId, DownloadStatus downloadStatus);

        void onChanged(String mediaId, DownloadStatus downloadStatus);

        void onCompleted(String mediaId, DownloadStatus downloadStatus);

        void onFailed(String mediaId, DownloadStatus downloadStatus);

        void onDeleted(String mediaId);
    }

    public interface QueryResultListener {
        void onQueryResult(List<DownloadStatus> statusList);
    }

    /** Selects download records; with no filter, all of them. */
    public static class Query {
        private List<String> mediaIds;

        public Query setFilterByMediaId(String... mediaIds) {
            this.mediaIds = Arrays.asList(mediaIds);
            return this;
        }
    }

    private final Context appContext;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private final LinkedHashMap<String, DownloadStatus> records;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized VdoDownloadManager getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext())
            instance = new VdoDownloadManager(context.getApplicationContext());
        return instance;
    }

    private VdoDownloadManager(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences("aegis_downloads", Context.MODE_PRIVATE);
        LinkedHashMap<String, DownloadStatus> saved = gson.fromJson(prefs.getString("records", "{}"),
                new TypeToken<LinkedHashMap<String, DownloadStatus>>() { }.getType());
        records = saved != null ? saved : new LinkedHashMap<String, DownloadStatus>();
        // downloads interrupted by the app's end go on
        for (DownloadStatus status : records.values()) {
            if (status.status == STATUS_QUEUED || status.status == STATUS_DOWNLOADING)
                scheduleStep(status.mediaInfo.mediaId);
        }
    }

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        listeners.remove(listener);
    }

    /** Queues the download of a media; poster is the path of its poster image file (or null). */
    public void enqueue(MediaInfo mediaInfo, String poster) {
        DownloadStatus status = new DownloadStatus();
        status.mediaInfo = mediaInfo;
        status.poster = poster;
        status.status = STATUS_QUEUED;
        records.put(mediaInfo.mediaId, status);
        save();
        post(STATUS_QUEUED, mediaInfo.mediaId, status);
        scheduleStep(mediaInfo.mediaId);
    }

    public void query(Query query, final QueryResultListener listener) {
        final List<DownloadStatus> results = new ArrayList<>();
        for (DownloadStatus status : records.values()) {
            if (query.mediaIds == null || query.mediaIds.contains(status.mediaInfo.mediaId))
                results.add(status);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryResult(results);
            }
        });
    }

    /** Deletes the download of a media (any state); listeners get onDeleted. */
    public void remove(String mediaId) {
        if (records.remove(mediaId) != null) {
            save();
            post(0, mediaId, null);
        }
    }

    private void scheduleStep(final String mediaId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DownloadStatus status = records.get(mediaId);
                if (status == null)
                    return;
                status.downloadPercent = Math.min(100, status.downloadPercent + 25);
                status.status = status.downloadPercent < 100 ? STATUS_DOWNLOADING : STATUS_COMPLETED;
                save();
                post(status.status, mediaId, status);
                if (status.status == STATUS_DOWNLOADING)
                    scheduleStep(mediaId);
            }
        }, STEP_MS);
    }

    private void save() {
        prefs.edit().putString("records", gson.toJson(records)).apply();
    }

    /** Posts the event for a status (0: deleted) to every listener. */
    private void post(final int event, final String mediaId, final DownloadStatus status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    if (event == STATUS_QUEUED)
                        listener.onQueued(mediaId, status);
                    else if (event == STATUS_DOWNLOADING)
                        listener.onChanged(mediaId, status);
                    else if (event == STATUS_COMPLETED)
                        listener.onCompleted(mediaId, status);
                    else
                        listener.onDeleted(mediaId);
                }
            }
        });
    }
}
