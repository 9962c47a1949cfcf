/*
 * Hosts a full-screen video player. onCreate prepares the window, hides the controls and asks the
 * player fragment to initialize. On success the player is wired to the control view and to
 * playbackListener, then loads whatever getInitParams returns. Playback events hide the spinner,
 * start playback once loaded, and feed the overridable onProgress and onMediaEnded hooks. The
 * fullscreen toggle only requests an orientation; onConfigurationChanged then resizes the player,
 * switches the system bars and records currentOrientation. onBackPressed reads that field, so back
 * leaves landscape first and only finishes from portrait.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralronia.aegis.media.ErrorDescription;
import com.ralronia.aegis.media.Track;
import com.ralronia.aegis.player.VdoPlayer;
import com.ralronia.aegis.player.VdoPlayerFragment;

import in.mineto.learnaptandroid.coremodule.R;

/**
 * Plays a downloaded video (extra "media_id", as OfflinePlayerActivity starts it) in a
 * VdoPlayerFragment, in the manner of PromoVideoActivity. OnlinePlayerActivity streams through the
 * same screen by supplying other init params and tracking the progress.
 */
public class PlayerActivity extends AppCompatActivity implements VdoPlayer.InitializationListener {
    private final String TAG = "PlayerActivity";
    /**
     * Null until onInitializationSuccess, which is why onBackPressed checks it before stopping
     * playback.
     */
    private VdoPlayer player;
    private VdoPlayerFragment playerFragment;
    private VdoPlayerControlView playerControlView;
    private ProgressBar progressBar;
    /**
     * A Configuration.ORIENTATION_* value, set in onCreate and on each configuration change;
     * onBackPressed reads it.
     */
    private int currentOrientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Keeps the display awake for as long as this screen is open, so a long video is not cut
        // off by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        progressBar = findViewById(R.id.progress_bar);
        // The fragment is looked up through the framework fragment manager, not the support one,
        // and cast to VdoPlayerFragment.
        playerFragment = (VdoPlayerFragment) getFragmentManager().findFragmentById(R.id.online_vdo_player_fragment);
        playerControlView = findViewById(R.id.player_control_view);
        // The controls stay hidden until initialization succeeds; onInitializationSuccess shows
        // them.
        playerControlView.hide();
        // The on-screen back button goes through onBackPressed, so in landscape it first leaves
        // full screen instead of closing.
        findViewById(R.id.dummy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Records the starting orientation so back behaves correctly even before any configuration
        // change arrives.
        currentOrientation = getResources().getConfiguration().orientation;
        // Initialization comes last because its success callback uses playerControlView and the
        // listeners set up above.
        playerFragment.initialize(this);
    }

    /**
     * The video to load: the downloaded media.
     */
    protected VdoPlayer.VdoInitParams getInitParams() {
        return VdoPlayer.VdoInitParams.createParamsForOffline(getIntent().getStringExtra("media_id"));
    }

    /**
     * Called with every progress report and when the media ends. Nothing is tracked for a download.
     */
    protected void onProgress(long position, long duration) {
    }

    /**
     * Hook for the end of the media, empty here; it is called from playbackListener.onMediaEnded.
     */
    protected void onMediaEnded() {
    }

    @Override
    public void onInitializationSuccess(VdoPlayer.PlayerHost playerHost, VdoPlayer vdoPlayer, boolean b) {
        player = vdoPlayer;
        // The listener is added before load so that onLoaded, which starts playback, cannot be
        // missed.
        player.addPlaybackEventListener(playbackListener);
        playerControlView.setPlayer(vdoPlayer);
        // The controls stay inert until the control view's own listener enables them on onLoaded.
        playerControlView.disableUI();
        playerControlView.setFullscreenActionListener(fullscreenToggleListener);
        player.load(getInitParams());
        playerControlView.show();
    }

    @Override
    public void onInitializationFailure(VdoPlayer.PlayerHost playerHost, ErrorDescription errorDescription) {
        // On failure the player stays null and the controls stay hidden; only a log line and a
        // toast report it.
        Log.e(TAG, "onInitializationFailure: " + errorDescription.errorCode + ": " + errorDescription.errorMsg);
        Toast.makeText(this, "initialization failure: " + errorDescription.errorMsg, Toast.LENGTH_LONG).show();
    }

    private VdoPlayer.PlaybackEventListener playbackListener = new VdoPlayer.PlaybackEventListener() {
        @Override
        public void onLoading(VdoPlayer.VdoInitParams vdoInitParams) {
        }

        @Override
        public void onLoaded(VdoPlayer.VdoInitParams vdoInitParams) {
            // Hides the spinner and starts playback as soon as the media is ready.
            progressBar.setVisibility(View.GONE);
            player.setPlayWhenReady(true);
        }

        @Override
        public void onLoadError(VdoPlayer.VdoInitParams vdoInitParams, ErrorDescription errorDescription) {
            // After a load error the controls remain disabled, since only onLoaded enables them.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(PlayerActivity.this, "load error: " + errorDescription.errorMsg, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(VdoPlayer.VdoInitParams vdoInitParams, ErrorDescription errorDescription) {
            Log.e(TAG, "onError code " + errorDescription.errorCode + ": " + errorDescription.errorMsg);
        }

        @Override
        public void onProgress(long position) {
            // The player reports only the position, so the duration is read from the player to
            // give the hook both values.
            PlayerActivity.this.onProgress(position, player.getDuration());
        }

        @Override
        public void onMediaEnded(VdoPlayer.VdoInitParams vdoInitParams) {
            PlayerActivity.this.onMediaEnded();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        @Override
        public void onPlaybackSpeedChanged(float speed) {
        }

        @Override
        public void onTracksChanged(Track[] videoTracks, Track[] audioTracks) {
        }

        @Override
        public void onSeekTo(long to) {
        }

        @Override
        public void onBufferUpdate(long bufferedTime) {
        }
    };

    /**
     * Returning true makes the control view flip its toggle at once; onConfigurationChanged later
     * sets it again from the real orientation.
     */
    private VdoPlayerControlView.FullscreenActionListener fullscreenToggleListener = new VdoPlayerControlView.FullscreenActionListener() {
        @Override
        public boolean onFullscreenAction(boolean enter) {
            // The layout follows in onConfigurationChanged.
            setRequestedOrientation(enter ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            return true;
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        currentOrientation = newConfig.orientation;
        // Landscape stands for full screen everywhere in this class.
        boolean landscape = currentOrientation == Configuration.ORIENTATION_LANDSCAPE;
        // Landscape: the player fills the screen without system bars; portrait: it wraps its height.
        findViewById(R.id.online_vdo_player_fragment).setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, landscape ? RelativeLayout.LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Landscape hides the navigation and status bars; portrait keeps only LAYOUT_STABLE, which
        // brings the bars back.
        getWindow().getDecorView().setSystemUiVisibility(landscape ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Keeps the toggle matching the orientation that actually took effect.
        playerControlView.setFullscreenState(landscape);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only leaves full screen.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Asks for portrait; the activity stays open and the layout updates on the next
            // configuration change.
            fullscreenToggleListener.onFullscreenAction(false);
        } else {
            // The player is stopped only if initialization succeeded.
            super.onBackPressed();
            if (player != null) {
                player.stop();
            }
        }
    }
}
