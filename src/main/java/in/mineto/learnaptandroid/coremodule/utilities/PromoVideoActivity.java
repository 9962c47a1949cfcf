/*
 * Plays a promo video in a player fragment using an OTP and playback info passed in the launching
 * intent, and reports how far it was watched. onCreate reads the extras and asks the fragment to
 * initialize; the success callback attaches the playback listener and control view, then loads the
 * media, and onLoaded starts playback. Progress callbacks send course or collection tracking
 * events at the start and at the quarter, half and three-quarter marks, and once more when the
 * media ends. Orientation drives fullscreen: landscape hides the system bars and enlarges the
 * fragment, and back or media end in landscape rotates to portrait instead of closing.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralronia.aegis.media.ErrorDescription;
import com.ralronia.aegis.media.Track;
import com.ralronia.aegis.offline.DownloadStatus;
import com.ralronia.aegis.offline.VdoDownloadManager;
import com.ralronia.aegis.player.VdoPlayer;
import com.ralronia.aegis.player.VdoPlayerFragment;

import in.mineto.learnaptandroid.coremodule.R;

import java.util.List;

public class PromoVideoActivity extends AppCompatActivity implements VdoPlayer.InitializationListener, VdoDownloadManager.EventListener {
    private final String TAG = "OnlinePlayerActivity";
    /**
     * Both the OTP and the playback info must be non-null for the player to be initialized and
     * loaded; onCreate takes them from the intent extras.
     */
    private volatile String mOtp;
    private volatile String mPlaybackInfo;
    private String mediaId;
    private VdoPlayer player;
    /**
     * Mirrors the player's own play-when-ready flag as reported by onPlayerStateChanged.
     */
    private boolean playWhenReady = false;
    private VdoPlayerFragment playerFragment;
    private VdoPlayerControlView playerControlView;
    /**
     * Last orientation seen, set in onCreate and updated in onConfigurationChanged; back presses,
     * media end and controller hiding branch on whether it is landscape.
     */
    private int currentOrientation;

    /**
     * When both flags are set, only course events are sent, because every tracking site tests
     * isCourse first; with neither set, no events are sent.
     */
    private boolean isCourse = false;
    private boolean isCollection = false;
    /**
     * Both ids default to 0 when the intent lacks the extra.
     */
    int currentCourseId;
    int currentCollectionId;
    Context context;
    LinearLayout llControl;
    ProgressBar progressBar;
    ImageButton imgClose;

    @Override
    protected void onStart() {
        Log.v(TAG, "onStart called");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.v(TAG, "onStop called");
        // Hides the playback controls whenever the activity leaves the screen; they are shown
        // again only on initialization success or when the system bars reappear.
        disablePlayerUI();
        super.onStop();
    }

    @Override
    public void onQueued(String mediaId, DownloadStatus downloadStatus) {
        showToastAndLog("Download queued : " + mediaId, Toast.LENGTH_SHORT);
    }

    @Override
    public void onChanged(String mediaId, DownloadStatus downloadStatus) {
    }

    @Override
    public void onCompleted(String mediaId, DownloadStatus downloadStatus) {
        showToastAndLog("Download complete: " + mediaId, Toast.LENGTH_SHORT);
    }

    @Override
    public void onFailed(String mediaId, DownloadStatus downloadStatus) {
        Log.e(TAG, mediaId + " download error: " + downloadStatus.reason);
        Toast.makeText(this, " download error: " + downloadStatus.reason, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDeleted(String mediaId) {
        showToastAndLog("Deleted " + mediaId, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.v(TAG, "onSaveInstanceState called");
        super.onSaveInstanceState(outState);
        // The two values are written only as a pair; if either is missing, neither key is stored.
        if (mOtp != null && mPlaybackInfo != null) {
            outState.putString("otp", mOtp);
            outState.putString("playbackInfo", mPlaybackInfo);
        }
    }

    private void initializePlayer() {
        // Without both values the fragment is never initialized, so no player callback arrives,
        // player stays null and the controls remain hidden.
        if (mOtp != null && mPlaybackInfo != null) {
            playerFragment.initialize(this);
        }
    }

    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void showControls(boolean show) {
        Log.v(TAG, (show ? "show" : "hide") + " controls");
        if (show) {
            playerControlView.show();
        } else {
            playerControlView.hide();
        }
    }

    private void disablePlayerUI() {
        showControls(false);
    }

    @Override
    public void onInitializationSuccess(VdoPlayer.PlayerHost playerHost, VdoPlayer vdoPlayer, boolean b) {
        Log.i(TAG, "onInitializationSuccess");
        player = vdoPlayer;
        // The listener is attached before load is requested, so the loaded, progress and end
        // events for this media reach it.
        player.addPlaybackEventListener(playbackListener);
        playerControlView.setPlayer(vdoPlayer);
        playerControlView.disableUI();
        playerControlView.setFullscreenActionListener(fullscreenToggleListener);
        playerControlView.setControllerVisibilityListener(visibilityListener);
        // Loads the media with the intent's credentials and English as the preferred captions
        // language; playback itself is started later, in onLoaded.
        player.load(new VdoPlayer.VdoInitParams.Builder()
                .setOtp(mOtp)
                .setPlaybackInfo(mPlaybackInfo)
                .setPreferredCaptionsLanguage("en")
                .build());

        showControls(true);
    }

    @Override
    public void onInitializationFailure(VdoPlayer.PlayerHost playerHost, ErrorDescription errorDescription) {
        Log.e(TAG, "onInitializationFailure: errorCode = " + errorDescription.errorCode + ": " + errorDescription.errorMsg);
        Toast.makeText(this, "initialization failure: " + errorDescription.errorMsg, Toast.LENGTH_LONG).show();
    }

    private VdoPlayer.PlaybackEventListener playbackListener = new VdoPlayer.PlaybackEventListener() {
        // One-shot flags, one per progress band, so each tracking event is sent at most once per
        // activity instance; they are never reset, so seeking back or replaying does not resend.
        private boolean isOneFourthPromoVideoTrackingStarted = false;
        private boolean isPromoVideoTrackingStarted = false;
        private boolean isHalfPromoVideoTrackingStarted = false;
        private boolean isThirdFourthPromoVideoTrackingStarted = false;

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            PromoVideoActivity.this.playWhenReady = playWhenReady;
        }

        @Override
        public void onSeekTo(long to) {
            Log.i(TAG, "onSeekTo: " + String.valueOf(to));
        }

        @Override
        public void onProgress(long position) {
            // Marks are recomputed from the current duration on every callback. Example: a 120000
            // ms duration gives marks at 30000, 60000 and 90000, so a report at 45000 falls in the
            // quarter band and sends the one_fourth event once. With a duration of 0 every mark is
            // 0 and no band can match.
            long duration = player.getDuration();
            long oneFourthMark = (long) (duration * .25d);
            long halfMark = (long) (duration * .50d);
            long threeFourthMark = (long) (duration * .75d);

            // The bands are half-open and do not overlap, so one report sends at most one event; a
            // band that no report lands inside, for example after a seek past it, never sends its
            // event.
            if ((position >= 0 && position < oneFourthMark) && !isPromoVideoTrackingStarted) {
                isPromoVideoTrackingStarted = true;
                //track event according to condition
                if (isCourse) {
                    ActivityTracker.trackActivityForCoursePromoVideo(context, currentCourseId, "course_promo_video_started");
                } else if (isCollection) {
                    ActivityTracker.trackActivityForCollectionPromoVideo(context, currentCollectionId, "collection_promo_video_started");
                }

            }
             if ((position >= oneFourthMark && position < halfMark) && !isOneFourthPromoVideoTrackingStarted) {
                isOneFourthPromoVideoTrackingStarted = true;
                //track event according to condition
                if (isCourse) {
                    ActivityTracker.trackActivityForCoursePromoVideo(context, currentCourseId, "course_promo_video_one_fourth_watched");
                } else if (isCollection) {
                    ActivityTracker.trackActivityForCollectionPromoVideo(context, currentCollectionId, "collection_promo_video_one_fourth_watched");
                }

            }
            if ((position >= halfMark && position < threeFourthMark) && !isHalfPromoVideoTrackingStarted) {
                isHalfPromoVideoTrackingStarted = true;
                //track event according to condition
                if (isCourse) {
                    ActivityTracker.trackActivityForCoursePromoVideo(context, currentCourseId, "course_promo_video_half_watched");
                } else if (isCollection) {
                    ActivityTracker.trackActivityForCollectionPromoVideo(context, currentCollectionId, "collection_promo_video_half_watched");
                }

            }
            // This band stops just before the duration itself; reaching the end is tracked
            // separately in onMediaEnded.
            if ((position >= threeFourthMark && position < duration) && !isThirdFourthPromoVideoTrackingStarted) {
                isThirdFourthPromoVideoTrackingStarted = true;
                //track event according to condition
                if (isCourse) {
                    ActivityTracker.trackActivityForCoursePromoVideo(context, currentCourseId, "course_promo_video_three_fourth_watched");
                } else if (isCollection) {
                    ActivityTracker.trackActivityForCollectionPromoVideo(context, currentCollectionId, "collection_promo_video_three_fourth_watched");
                }

            }
        }

        @Override
        public void onPlaybackSpeedChanged(float speed) {
            Log.i(TAG, "onPlaybackSpeedChanged " + speed);
        }

        @Override
        public void onLoading(VdoPlayer.VdoInitParams vdoInitParams) {
            Log.i(TAG, "onLoading");
        }

        @Override
        public void onLoaded(VdoPlayer.VdoInitParams vdoInitParams) {
            Log.i(TAG, "onLoaded");
            progressBar.setVisibility(View.GONE);
            // playback state 4: media ended, restart from the beginning
            if (player.getPlaybackState() == 4) {
                player.seekTo(0);
            }
            // Playback starts on its own once the media is loaded, including after the rewind
            // above.
            player.setPlayWhenReady(true);
        }

        @Override
        public void onTracksChanged(Track[] videoTracks, Track[] audioTracks) {
        }

        @Override
        public void onError(VdoPlayer.VdoInitParams vdoInitParams, ErrorDescription errorDescription) {
            Log.e(TAG, "onError code " + errorDescription.errorCode + ": " + errorDescription.errorMsg);
        }

        @Override
        public void onLoadError(VdoPlayer.VdoInitParams vdoInitParams, ErrorDescription errorDescription) {
            Log.e(TAG, "onLoadError code: " + errorDescription.errorCode);
        }

        @Override
        public void onMediaEnded(VdoPlayer.VdoInitParams vdoInitParams) {
            Log.i(TAG, "onMediaEnded");
            // Completion is tracked on every end of media, with no one-shot flag, unlike the
            // progress marks.
            if (isCourse) {
                ActivityTracker.trackActivityForCoursePromoVideo(context, currentCourseId, "course_promo_video_completed");
            } else if (isCollection) {
                ActivityTracker.trackActivityForCollectionPromoVideo(context, currentCollectionId, "collection_promo_video_completed");
            }

            // In landscape, ending only rotates back to portrait, as a back press would; in
            // portrait it calls the superclass back handler directly, which skips this class's
            // onBackPressed and so its player.stop call.
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                showFullScreen(false);
                playerControlView.setFullscreenState(false);
            } else {
                PromoVideoActivity.super.onBackPressed();
            }
        }

        @Override
        public void onBufferUpdate(long bufferedTime) {
        }
    };

    private VdoPlayerControlView.FullscreenActionListener fullscreenToggleListener = new VdoPlayerControlView.FullscreenActionListener() {
        @Override
        public boolean onFullscreenAction(boolean enter) {
            // The toggle only requests an orientation; the layout change follows in
            // onConfigurationChanged once the rotation happens.
            showFullScreen(enter);
            return true;
        }
    };

    private VdoPlayerControlView.ControllerVisibilityListener visibilityListener = new VdoPlayerControlView.ControllerVisibilityListener() {
        @Override
        public void onControllerVisibilityChange(int visibility) {
            Log.i(TAG, "controller visibility " + visibility);
            // In landscape, when the controller hides, the system bars are hidden with it, so only
            // the video stays on screen.
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE && visibility != View.VISIBLE) {
                showSystemUi(false);
            }
        }
    };

    private View.OnSystemUiVisibilityChangeListener uiVisibilityListener = new View.OnSystemUiVisibilityChangeListener() {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            Log.v(TAG, "onSystemUiVisibilityChange");
            // Runs when the fullscreen flag is cleared, that is when the status bar is visible
            // again; the controls are shown with it, but only once a player exists.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && player != null) {
                Log.v(TAG, "system ui visible, making controls visible");
                showControls(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate called");
        setContentView(R.layout.activity_promo_video2);
        context = this;
        llControl = findViewById(R.id.fullscreen_content_controls);

        imgClose = findViewById(R.id.dummy_button);
        progressBar = findViewById(R.id.progress_bar);

        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registered on the decor view, so system bar changes made by showSystemUi or by the user
        // reach uiVisibilityListener.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(uiVisibilityListener);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        mOtp = getIntent().getStringExtra("OTP");
        mPlaybackInfo = getIntent().getStringExtra("PLAYBACKINFO");
        mediaId = getIntent().getStringExtra("VIDEO_ID");
        currentCourseId = getIntent().getIntExtra("COURSEID", 0);
        currentCollectionId = getIntent().getIntExtra("COLLECTIONID", 0);
        isCourse = getIntent().getBooleanExtra("isCourse", false);
        isCollection = getIntent().getBooleanExtra("isCollection", false);
        // The fragment and control view must be found before showControls and initializePlayer
        // run, since both use them.
        playerFragment = (VdoPlayerFragment) getFragmentManager().findFragmentById(R.id.online_vdo_player_fragment);
        playerControlView = findViewById(R.id.player_control_view);
        showControls(false);
        // Read before the portrait request below, so it records the orientation the activity
        // started in, which may still be landscape.
        currentOrientation = getResources().getConfiguration().orientation;

        //set portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The close button goes through onBackPressed, so in landscape it first leaves fullscreen
        // rather than closing.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        initializePlayer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The stored orientation is updated before branching, so any callback triggered during
        // this method already sees the new value.
        int newOrientation = newConfig.orientation;
        int oldOrientation = currentOrientation;
        currentOrientation = newOrientation;
        Log.i(TAG, "new orientation " + (newOrientation == Configuration.ORIENTATION_PORTRAIT ? "PORTRAIT" : newOrientation == Configuration.ORIENTATION_LANDSCAPE ? "LANDSCAPE" : "UNKNOWN"));
        super.onConfigurationChanged(newConfig);
        if (newOrientation == oldOrientation) {
            Log.i(TAG, "orientation unchanged");
        } else if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape: the fragment fills its parent, the controls fit inside the system window
            // insets, and both the bars and the controls are hidden.
            findViewById(R.id.online_vdo_player_fragment).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            playerControlView.setFitsSystemWindows(true);
            showSystemUi(false);
            showControls(false);
        } else {
            // Portrait: the height wraps the video again, and the padding is cleared to drop any
            // inset padding applied while the control view fit system windows.
            findViewById(R.id.online_vdo_player_fragment).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            playerControlView.setFitsSystemWindows(false);
            playerControlView.setPadding(0, 0, 0, 0);
            showSystemUi(true);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back leaves fullscreen by rotating to portrait instead of closing; only in
        // portrait does it finish the activity and stop the player, if one was initialized.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            showFullScreen(false);
            playerControlView.setFullscreenState(false);
        } else {
            super.onBackPressed();
            if (player != null) {
                player.stop();
            }
        }
    }

    private void showFullScreen(boolean enter) {
        Log.v(TAG, (enter ? "enter" : "exit") + " fullscreen");
        if (enter) {
            // The sensor variants let the device pick either landscape direction, or either
            // portrait direction.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    private void showSystemUi(boolean show) {
        Log.v(TAG, (show ? "show" : "hide") + " system ui");
        // The system UI flags used here exist only from API 16, so on older devices the bars are
        // left unchanged.
        if (Build.VERSION.SDK_INT >= 16) {
            if (!show) {
                // Hides the status and navigation bars; the layout flags keep content laid out as
                // if the bars were absent, so the video does not shift when they appear or vanish.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                // Only LAYOUT_STABLE remains set, which clears the hide flags and brings both bars
                // back.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    private boolean containsMediaId(List<DownloadStatus> lst, String mediaId) {
        boolean found = false;
        for (DownloadStatus status : lst) {
            if (status.mediaInfo.mediaId.equals(mediaId)) {
                found = true;
                break;
            }
        }
        return found;
    }

    private void showToastAndLog(final String message, final int length) {
        // The toast is posted to the UI thread so this can be called from any thread, while the
        // log line is written at once on the caller's thread and may come before the toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, length).show();
            }
        });
        Log.i(TAG, message);
    }
}
