package in.mineto.learnaptandroid.coremodule.utilities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ralronia.aegis.media.MediaInfo;
import com.ralronia.aegis.offline.VdoDownloadManager;
import com.ralronia.aegis.player.VdoPlayer;
import com.ralronia.aegis.player.internal.VdoUtils;

import in.mineto.learnaptandroid.coremodule.R;

/**
 * Streams a DRM course item video (extras "OTP", "PLAYBACKINFO", "COURSEID", "ITEMID", "isPreview",
 * "TITLE" from ForTrainertUtil.playVdoVideo) on the PlayerActivity screen, and tracks with
 * ActivityTracker how far it is watched: started, one fourth, half, three fourth (each once, while
 * the position is in that quarter, as PromoVideoActivity does) and completed, as an item or a
 * preview video. Its Download action queues the video for the downloads screen.
 */
public class OnlinePlayerActivity extends PlayerActivity {

    private static final String[] ITEM_VIDEO_MARKS = {ActivityTracker.TRACKABLE_ITEM_VIDEO_STARTED,
            ActivityTracker.TRACKABLE_ITEM_VIDEO_ONE_FOURTH_WATCHED, ActivityTracker.TRACKABLE_ITEM_VIDEO_HALF_WATCHED,
            ActivityTracker.TRACKABLE_ITEM_VIDEO_THIRD_FOURTH_WATCHED};
    private static final String[] PREVIEW_VIDEO_MARKS = {ActivityTracker.TRACKABLE_PREVIEW_VIDEO_STARTED,
            ActivityTracker.TRACKABLE_PREVIEW_VIDEO_ONE_FOURTH_WATCHED, ActivityTracker.TRACKABLE_PREVIEW_VIDEO_HALF_WATCHED,
            ActivityTracker.TRACKABLE_PREVIEW_VIDEO_THIRD_FOURTH_WATCHED};

    private final boolean[] marksTracked = new boolean[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View download = findViewById(R.id.button_download);
        download.setVisibility(View.VISIBLE);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
    }

    /**
     * Queues the video's download under its media id (the video id of the OTP), and stores the
     * course id under that media id and the downloads count, as OfflinePlayerActivity reads them.
     */
    private void download() {
        String mediaId;
        try {
            mediaId = VdoUtils.extractVideoId(getIntent().getStringExtra("OTP"));
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_unknown, Toast.LENGTH_SHORT).show();
            return;
        }
        VdoDownloadManager.getInstance(this).enqueue(new MediaInfo(mediaId, getIntent().getStringExtra("TITLE"), null), null);
        AppStorageAgent.setSharedStoreInt(mediaId, getIntent().getIntExtra("COURSEID", 0), this);
        AppStorageAgent.setSharedStoreInt("DOWNLOADS_COUNT", AppStorageAgent.getSharedDownLoadCountStoredInt("DOWNLOADS_COUNT", this) + 1, this);
        Toast.makeText(this, "Download started", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected VdoPlayer.VdoInitParams getInitParams() {
        return new VdoPlayer.VdoInitParams.Builder()
                .setOtp(getIntent().getStringExtra("OTP"))
                .setPlaybackInfo(getIntent().getStringExtra("PLAYBACKINFO"))
                .setPreferredCaptionsLanguage("en")
                .build();
    }

    @Override
    protected void onProgress(long position, long duration) {
        if (duration <= 0 || position < 0 || position >= duration) {
            return;
        }
        int quarter = (int) (position * 4 / duration);
        if (!marksTracked[quarter]) {
            marksTracked[quarter] = true;
            track((isPreview() ? PREVIEW_VIDEO_MARKS : ITEM_VIDEO_MARKS)[quarter]);
        }
    }

    @Override
    protected void onMediaEnded() {
        track(isPreview() ? ActivityTracker.TRACKABLE_PREVIEW_VIDEO_COMPLETED : ActivityTracker.TRACKABLE_ITEM_VIDEO_COMPLETED);
    }

    private boolean isPreview() {
        return getIntent().getBooleanExtra("isPreview", false);
    }

    private void track(String activityTypeName) {
        // ActivityTracker sends its first id as course_id and its second as item_id.
        int courseId = getIntent().getIntExtra("COURSEID", 0);
        int itemId = getIntent().getIntExtra("ITEMID", 0);
        if (isPreview()) {
            ActivityTracker.trackActivityForItemPreviewVideo(this, courseId, itemId, activityTypeName);
        } else {
            ActivityTracker.trackActivityForItemVideo(this, courseId, itemId, activityTypeName);
        }
    }
}
