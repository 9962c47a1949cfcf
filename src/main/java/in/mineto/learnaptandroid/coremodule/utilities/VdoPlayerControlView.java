/*
 * Playback controls laid over a VdoPlayer. setPlayer attaches an internal playback listener, whose
 * events keep the play/pause icon, seek bar, position and duration texts current. User input goes
 * the other way: play/pause flips playWhenReady, and releasing the seek bar seeks. The fullscreen
 * button asks the host through FullscreenActionListener and flips its own state only if the host
 * accepts. Hosts call disableUI before loading; the listener's onLoaded enables the controls
 * again.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralronia.aegis.media.ErrorDescription;
import com.ralronia.aegis.media.Track;
import com.ralronia.aegis.player.VdoPlayer;

import in.mineto.learnaptandroid.coremodule.R;

import java.util.Locale;

/**
 * Playback controls over a VdoPlayer: play/pause, a seek bar with position and duration, and a
 * fullscreen toggle that asks the host through FullscreenActionListener. The host hears of
 * show/hide through ControllerVisibilityListener.
 */
public class VdoPlayerControlView extends FrameLayout {

    public interface FullscreenActionListener {
        /**
         * @return true when the host handles the change, which then updates the toggle's state
         */
        boolean onFullscreenAction(boolean enter);
    }

    /**
     * Told after every show or hide, with View.VISIBLE or View.GONE.
     */
    public interface ControllerVisibilityListener {
        void onControllerVisibilityChange(int visibility);
    }

    private ImageButton playPauseButton;
    private ImageButton fullscreenButton;
    private SeekBar seekBar;
    private TextView positionText;
    private TextView durationText;

    private VdoPlayer player;
    /**
     * Mirrors the toggle; it changes only when the host accepts a click or calls
     * setFullscreenState.
     */
    private boolean fullscreen = false;
    private FullscreenActionListener fullscreenActionListener;
    private ControllerVisibilityListener controllerVisibilityListener;

    public VdoPlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the control layout into this view; the ids looked up below must exist in that
        // layout.
        inflate(context, R.layout.vdo_player_control_view, this);
        playPauseButton = findViewById(R.id.vdo_control_play_pause);
        fullscreenButton = findViewById(R.id.vdo_control_fullscreen);
        seekBar = findViewById(R.id.vdo_control_seek_bar);
        positionText = findViewById(R.id.vdo_control_position);
        durationText = findViewById(R.id.vdo_control_duration);

        // The icon is not changed here; it follows through onPlayerStateChanged from the player.
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                }
            }
        });
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, or a listener returning false, a click leaves the state
                // unchanged.
                if (fullscreenActionListener != null && fullscreenActionListener.onFullscreenAction(!fullscreen)) {
                    setFullscreenState(!fullscreen);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires for progress set in code, so the position text tracks playback
                // as well as dragging.
                positionText.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    // Seeks only on release, not on every drag step; progress is in player time
                    // because the bar's max is the duration.
                    player.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Detaches from any previous player so one view never receives two players' events; the new
     * player must not be null.
     */
    public void setPlayer(VdoPlayer player) {
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackEventListener);
        }
        this.player = player;
        player.addPlaybackEventListener(playbackEventListener);
        // Syncs the icon with the new player's state, since no state event may arrive before the
        // next change.
        updatePlayPause(player.getPlayWhenReady());
    }

    public void setFullscreenActionListener(FullscreenActionListener fullscreenActionListener) {
        this.fullscreenActionListener = fullscreenActionListener;
    }

    public void setControllerVisibilityListener(ControllerVisibilityListener controllerVisibilityListener) {
        this.controllerVisibilityListener = controllerVisibilityListener;
    }

    /**
     * Only the toggle's state; entering or leaving fullscreen is the host's job.
     */
    public void setFullscreenState(boolean fullscreen) {
        this.fullscreen = fullscreen;
        // The activated state lets the button's drawable show enter or leave full screen.
        fullscreenButton.setActivated(fullscreen);
    }

    public void show() {
        setControllerVisibility(View.VISIBLE);
    }

    public void hide() {
        setControllerVisibility(View.GONE);
    }

    /**
     * The controls stay inert until the player has loaded the media.
     */
    public void disableUI() {
        setControlsEnabled(false);
    }

    private void setControllerVisibility(int visibility) {
        setVisibility(visibility);
        if (controllerVisibilityListener != null) {
            controllerVisibilityListener.onControllerVisibilityChange(visibility);
        }
    }

    private void setControlsEnabled(boolean enabled) {
        playPauseButton.setEnabled(enabled);
        seekBar.setEnabled(enabled);
        fullscreenButton.setEnabled(enabled);
    }

    private void updatePlayPause(boolean playWhenReady) {
        playPauseButton.setImageResource(playWhenReady ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void updateProgress(long position) {
        // The max is reset on every update, before the progress, so a newly known duration never
        // clamps the position. Times are cast to int milliseconds.
        long duration = player.getDuration();
        seekBar.setMax((int) duration);
        durationText.setText(formatTime(duration));
        seekBar.setProgress((int) position);
    }

    /**
     * Minutes are not wrapped into hours: 125000 ms is "2:05" and 3725000 ms is "62:05".
     */
    private static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    private final VdoPlayer.PlaybackEventListener playbackEventListener = new VdoPlayer.PlaybackEventListener() {
        @Override
        public void onLoading(VdoPlayer.VdoInitParams params) {
        }

        @Override
        public void onLoadError(VdoPlayer.VdoInitParams params, ErrorDescription error) {
        }

        @Override
        public void onLoaded(VdoPlayer.VdoInitParams params) {
            // Counterpart of disableUI, whose inert controls come back here once the media is
            // ready.
            setControlsEnabled(true);
            updateProgress(player.getCurrentTime());
        }

        @Override
        public void onMediaEnded(VdoPlayer.VdoInitParams finishedVideo) {
            // Shows the play icon when the media ends, since playback has stopped.
            updatePlayPause(false);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlayPause(playWhenReady);
        }

        @Override
        public void onPlaybackSpeedChanged(float speed) {
        }

        @Override
        public void onTracksChanged(Track[] previouslySelectedTracks, Track[] newlySelectedTracks) {
        }

        @Override
        public void onSeekTo(long position) {
            updateProgress(position);
        }

        @Override
        public void onProgress(long position) {
            updateProgress(position);
        }

        @Override
        public void onBufferUpdate(long bufferedTime) {
            // The buffered time shows as the bar's secondary progress, on the same millisecond
            // scale as the max.
            seekBar.setSecondaryProgress((int) bufferedTime);
        }

        @Override
        public void onError(VdoPlayer.VdoInitParams currentVideo, ErrorDescription errorDescription) {
        }
    };
}
