// Stand-in for the DRM video-player SDK (com.ralronia.aegis): the player engine. It decodes nothing and reaches no
// licence server (so it gets no watermarks): load() takes the video id from the OTP (VdoUtils.extractVideoId) or,
// for offline playback, the completed download record, then offers one video and one audio track and runs a
// clock. Every media lasts MEDIA_DURATION_MS; the position moves with SystemClock.uptimeMillis() x speed while
// playing, and onProgress/onBufferUpdate are posted on the main looper every second.
package com.ralronia.aegis.player.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ralronia.aegis.cs.CsHandler;
import com.ralronia.aegis.media.ErrorDescription;
import com.ralronia.aegis.media.MediaInfo;
import com.ralronia.aegis.media.Track;
import com.ralronia.aegis.offline.DownloadStatus;
import com.ralronia.aegis.offline.VdoDownloadManager;
import com.ralronia.aegis.player.VdoPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class PlayerCore implements VdoPlayer {
    static final long MEDIA_DURATION_MS = 60000;
    private static final long PROGRESS_INTERVAL_MS = 1000;
    private static final int ERROR_INVALID_OTP = 1;
    private static final int ERROR_NOT_DOWNLOADED = 2;
    private static final Track[] TRACKS = {
            new Track(VdoUtils.packTrackIndex(0, 0, 0), 2, 720, 1280, 1200000, null),
            new Track(VdoUtils.packTrackIndex(1, 0, 0), 1, 0, 0, 128000, null)};

    private final Context context;
    private final ControlsView controlsView;
    private final PlayerListeners.VideoSizeListener videoSizeListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<PlaybackEventListener> listeners = new CopyOnWriteArraySet<>();

    private VdoInitParams initParams;
    private MediaInfo media;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private float speed = 1f;
    private long duration;
    /** The position at clockBase (uptime); it moves from there while playing. */
    private long basePosition;
    private long clockBase;
    private Track[] availableTracks = new Track[0];
    private Track[] selectedTracks = new Track[0];
    private PlaybackState packedState;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long position = getCurrentTime();
            if (position >= duration) {
                update(playWhenReady, STATE_ENDED);
                for (PlaybackEventListener listener : listeners)
                    listener.onMediaEnded(initParams);
                return;
            }
            for (PlaybackEventListener listener : listeners) {
                listener.onProgress(position);
                listener.onBufferUpdate(getBufferedTime());
            }
            controlsView.refresh();
            handler.postDelayed(this, Math.max(1, Math.min(PROGRESS_INTERVAL_MS, (long) ((duration - position) / speed))));
        }
    };

    public PlayerCore(Context context, VideoSurfaceView surfaceView, ControlsView controlsView,
                      PlayerListeners.VideoSizeListener videoSizeListener,
                      PlayerListeners.WatermarkListener watermarkListener, CsHandler csHandler) {
        this.context = context;
        this.controlsView = controlsView;
        this.videoSizeListener = videoSizeListener;
        controlsView.setPlayer(this);
    }

    @Override
    public void addPlaybackEventListener(PlaybackEventListener listener) {
        if (listener != null)
            listeners.add(listener);
    }

    @Override
    public void removePlaybackEventListener(PlaybackEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void load(final VdoInitParams params) {
        initParams = params;
        media = null;
        duration = 0;
        basePosition = 0;
        availableTracks = new Track[0];
        update(playWhenReady, STATE_BUFFERING);
        for (PlaybackEventListener listener : listeners)
            listener.onLoading(params);
        if (params.offlinePlayback) {
            VdoDownloadManager.getInstance(context).query(new VdoDownloadManager.Query().setFilterByMediaId(params.mediaId),
                    new VdoDownloadManager.QueryResultListener() {
                        @Override
                        public void onQueryResult(List<DownloadStatus> results) {
                            if (!results.isEmpty() && results.get(0).status == VdoDownloadManager.STATUS_COMPLETED)
                                loaded(params, results.get(0).mediaInfo);
                            else
                                failed(params, ERROR_NOT_DOWNLOADED, "Media not downloaded: " + params.mediaId);
                        }
                    });
            return;
        }
        MediaInfo info = null;
        try {
            info = new MediaInfo(VdoUtils.extractVideoId(params.otp), null, null);
        } catch (Exception e) {
            // a missing or malformed OTP
        }
        final MediaInfo found = info;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (found != null)
                    loaded(params, found);
                else
                    failed(params, ERROR_INVALID_OTP, "Invalid OTP");
            }
        });
    }

    private void loaded(VdoInitParams params, MediaInfo info) {
        if (params != initParams)
            return;
        media = info;
        duration = MEDIA_DURATION_MS;
        videoSizeListener.onVideoSizeChanged(TRACKS[0].width, TRACKS[0].height, 1f);
        update(playWhenReady, STATE_READY);
        for (PlaybackEventListener listener : listeners)
            listener.onLoaded(params);
        availableTracks = TRACKS.clone();
        setSelectedTracks(TRACKS.clone());
    }

    private void failed(VdoInitParams params, int code, String message) {
        if (params != initParams)
            return;
        update(playWhenReady, STATE_IDLE);
        for (PlaybackEventListener listener : listeners)
            listener.onLoadError(params, new ErrorDescription(code, message));
    }

    /** Moves the clock base to now, keeping the position. */
    private void rebase() {
        basePosition = getCurrentTime();
        clockBase = SystemClock.uptimeMillis();
    }

    private void update(boolean newPlayWhenReady, int newState) {
        rebase();
        playWhenReady = newPlayWhenReady;
        state = newState;
        handler.removeCallbacks(ticker);
        if (isPlaying())
            handler.post(ticker);
        for (PlaybackEventListener listener : listeners)
            listener.onPlayerStateChanged(playWhenReady, state);
        controlsView.refresh();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        update(playWhenReady, state);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void stop() {
        update(playWhenReady, STATE_IDLE);
    }

    @Override
    public void release() {
        handler.removeCallbacks(ticker);
        listeners.clear();
        state = STATE_IDLE;
    }

    @Override
    public void seekTo(long positionMs) {
        basePosition = Math.max(0, Math.min(positionMs, duration));
        clockBase = SystemClock.uptimeMillis();
        if (state == STATE_ENDED && basePosition < duration)
            update(playWhenReady, STATE_READY);
        for (PlaybackEventListener listener : listeners)
            listener.onSeekTo(basePosition);
        controlsView.refresh();
    }

    @Override
    public long getCurrentTime() {
        long position = basePosition;
        if (isPlaying())
            position += (long) ((SystemClock.uptimeMillis() - clockBase) * speed);
        return Math.min(position, duration);
    }

    /** Nothing is fetched, so a loaded media is buffered to its end. */
    @Override
    public long getBufferedTime() {
        return duration;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public MediaInfo getCurrentMedia() {
        return media;
    }

    @Override
    public boolean isAdaptive() {
        return false;
    }

    @Override
    public Track[] getAvailableTracks() {
        return availableTracks;
    }

    @Override
    public Track[] getSelectedTracks() {
        return selectedTracks;
    }

    @Override
    public void setSelectedTracks(Track[] selection) {
        Track[] previous = selectedTracks;
        selectedTracks = selection;
        for (PlaybackEventListener listener : listeners)
            listener.onTracksChanged(previous, selection);
    }

    @Override
    public boolean isSpeedControlSupported() {
        return true;
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        rebase();
        this.speed = speed;
        for (PlaybackEventListener listener : listeners)
            listener.onPlaybackSpeedChanged(speed);
    }

    @Override
    public float getPlaybackSpeed() {
        return speed;
    }

    @Override
    public Object getPlaybackProperty(String property) {
        return null;
    }

    public boolean isPlaying() {
        return playWhenReady && state == STATE_READY;
    }

    public boolean isBuffering() {
        return state == STATE_BUFFERING;
    }

    public PlaybackState getLastPlaybackState() {
        return packedState != null ? packedState : new PlaybackState(getCurrentTime(), playWhenReady);
    }

    /** Pauses and keeps the state for restore(). */
    public void packUp() {
        packedState = getLastPlaybackState();
        update(false, state);
    }

    public void restore(VideoSurfaceView surfaceView, PlaybackState playbackState) {
        packedState = null;
        if (playbackState == null)
            return;
        basePosition = Math.min(playbackState.positionMs, duration);
        clockBase = SystemClock.uptimeMillis();
        update(playbackState.playWhenReady, state);
    }
}
