package com.ralronia.aegis.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralronia.aegis.cs.CsHandler;
import com.ralronia.aegis.player.internal.AspectFrameLayout;
import com.ralronia.aegis.player.internal.AspectRatioView;
import com.ralronia.aegis.player.internal.ControlsView;
import com.ralronia.aegis.player.internal.PlaybackState;
import com.ralronia.aegis.player.internal.PlayerCore;
import com.ralronia.aegis.player.internal.PlayerListeners;
import com.ralronia.aegis.player.internal.TextWatermark;
import com.ralronia.aegis.player.internal.VdoUtils;
import com.ralronia.aegis.player.internal.VideoSurfaceView;
import com.ralronia.aegis.player.internal.WatermarkView;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hosts the video surface, watermark overlay and controls inside one aspect frame. The player is
 * only created once initialize() has been called and the surface exists, in either order.
 */
public class VdoPlayerView extends AspectRatioView implements VdoPlayer.PlayerHost {

    /**
     * Copy-on-write lets the posted success callback iterate safely even if a listener adds or
     * removes listeners during the callback. Duplicate registrations are ignored.
     */
    private final CopyOnWriteArraySet<VdoPlayer.InitializationListener> initListeners =
            new CopyOnWriteArraySet<>();

    /**
     * Default 16:9, about 1.778, until setAspectRatio is called with a positive value.
     */
    private float aspectRatio = 16 / 9f;
    private int videoStretchMode = VdoPlayer.PlayerHost.VIDEO_STRETCH_MODE_MAINTAIN_ASPECT_RATIO;
    /**
     * 0 means the video size is not yet known. applyStretchMode does nothing while it is 0.
     */
    private float videoRatio = 0;
    private boolean exited = false;
    private boolean surfaceReady = false;
    /**
     * True from initialize() until a player has been built. This lets surfaceCreated finish an
     * initialization that arrived before the surface.
     */
    private boolean initPending = false;

    private final VideoSurfaceView surfaceView;
    private final WatermarkView watermarkView;
    private final AspectFrameLayout aspectFrame;
    private final ControlsView controlsView;
    private PlayerCore player;
    private CsHandler csHandler;

    private final Handler mainHandler;

    public VdoPlayerView(Context context) {
        this(context, null);
    }

    public VdoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VdoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(Color.BLACK);

        surfaceView = new VideoSurfaceView(context, null);
        surfaceView.setSurfCallback(surfaceCallback);
        surfaceView.setId(VdoUtils.ViewIdGenerator.generateId());

        watermarkView = new WatermarkView(context);

        aspectFrame = new AspectFrameLayout(context);
        FrameLayout.LayoutParams defaultLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        defaultLp.gravity = Gravity.CENTER;

        controlsView = new ControlsView(context);
        FrameLayout.LayoutParams controlsLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Add order sets the drawing order: video at the bottom, watermark over it, controls on
        // top.
        aspectFrame.addView(surfaceView, defaultLp);
        aspectFrame.addView(watermarkView, defaultLp);
        aspectFrame.addView(controlsView, controlsLp);
        addView(aspectFrame, defaultLp);

        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Adds a {@link VdoPlayer.InitializationListener} listener to be notified when player
     * initialization is successful or fails.
     *
     * Initialization happens asynchronously when {@link #initialize(VdoPlayer.InitializationListener)}
     * is called.
     *
     * @param listener listener to be added
     */
    @Override
    public void addInitializationListener(VdoPlayer.InitializationListener listener) {
        if (listener != null)
            initListeners.add(listener);
    }

    /**
     * Removes an already registered initialization listener.
     *
     * @see #addInitializationListener(VdoPlayer.InitializationListener)
     * @param listener listener to be removed
     */
    @Override
    public void removeInitializationListener(VdoPlayer.InitializationListener listener) {
        if (listener != null)
            initListeners.remove(listener);
    }

    /**
     * Gets the {@link VdoPlayer} instance hosted by this view.
     *
     * Only call this after initialization and
     * when the player is ready. Catch
     * {@link VdoPlayer.PlayerHostNotReadyException} otherwise.
     *
     * @return VdoPlayer instance
     * @throws VdoPlayer.PlayerHostNotReadyException
     * @see #initialize(VdoPlayer.InitializationListener)
     * @see #addInitializationListener(VdoPlayer.InitializationListener)
     * @see VdoPlayer.InitializationListener#onInitializationSuccess(VdoPlayer.PlayerHost, VdoPlayer, boolean)
     */
    @Override
    public VdoPlayer getPlayer() throws VdoPlayer.PlayerHostNotReadyException {
        if (player == null)
            throw new VdoPlayer.PlayerHostNotReadyException();
        else
            return player;
    }

    /**
     * Initializes a player instance that this view hosts.
     *
     * Once player is ready, any listeners added through
     * {@link #addInitializationListener(VdoPlayer.InitializationListener)}
     * will be notified of a successful initialization.
     *
     * @see #getPlayer()
     * @see #addInitializationListener(VdoPlayer.InitializationListener)
     * @see VdoPlayer.InitializationListener#onInitializationSuccess(VdoPlayer.PlayerHost, VdoPlayer, boolean)
     */
    @Override
    public void initialize(VdoPlayer.InitializationListener listener) {
        Log.i("VdoPlayer", "Init 1.0.0-beta6");
        // The listener is registered before initPlayer so it receives the success callback posted
        // there.
        addInitializationListener(listener);
        csHandler = getNewCSHandler();
        // Set before initPlayer so that, if the surface is not ready yet, surfaceCreated completes
        // the initialization later.
        this.initPending = true;
        initPlayer();
    }

    @Override
    public void setAspectRatio(float ratio) {
        // Written as !(ratio > 0) so that NaN, zero and negative ratios are all ignored.
        if (!(ratio > 0))
            return;
        this.aspectRatio = ratio;
        super.setAspectRatio(ratio);
    }

    public int getVideoStretchMode() {
        return this.videoStretchMode;
    }

    /**
     * This method sets the way in which video is stretched to fit the view:
     * either maintaining its aspect ratio or stretching it to fit the view.
     *
     * @param mode constant representing the way the video will be displayed
     */
    public void setVideoStretchMode(int mode) {
        if (this.videoStretchMode == mode)
            return;

        if (mode == VIDEO_STRETCH_MODE_STRETCH_TO_FIT
                || mode == VIDEO_STRETCH_MODE_MAINTAIN_ASPECT_RATIO) {
            this.videoStretchMode = mode;
            applyStretchMode(mode);
        } else {
            Log.w("VdoPlayerView", "Invalid video stretch mode : " + mode);
        }
    }

    /**
     * Gets whether media is being played
     *
     * @return true if media is being played, false otherwise
     */
    boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Gets whether media is being buffered.
     * @return true if media is being buffered, false otherwise
     */
    boolean isBuffering() {
        return player != null && player.isBuffering();
    }

    /**
     * Restores player state so that media can resume from the previous state.
     * Should be called after {@link #packUp}.
     *
     * @param state player state
     */
    public void restore(PlaybackState state) {
        // Cleared first so later watermark updates and surface callbacks are no longer dropped.
        this.exited = false;
        if (player != null) {
            player.restore(surfaceView, state);
        }
    }

    /**
     * Gets last playback state of the player
     *
     * @return player state
     */
    public PlaybackState getLastPlaybackState() {
        return this.player != null
            ? player.getLastPlaybackState()
            : null;
    }

    /**
     * Frees up resources to be reclaimed.
     */
    public void packUp() {
        if (player != null) {
            player.packUp();
        }
        watermarkView.clear();
        // After this, surfaceCreated and watermark updates are ignored until restore() clears the
        // flag.
        this.exited = true;
    }

    private void initPlayer() {
        // Both conditions are needed. Whichever of initialize() and surfaceCreated happens second
        // performs the build.
        if (!initPending || !surfaceReady)
            return;
        VdoUtils.logDebug("VdoPlayerView", "rinit");
        this.player = new PlayerCore(getContext(),
                surfaceView,
                controlsView,
                videoSizeListener,
                watermarkListener,
                csHandler);
        // Cleared so a later surfaceCreated does not build a second player.
        this.initPending = false;
        // Posting to the main looper makes the callback asynchronous even when called on the main
        // thread, so listeners run after initialize() returns. wasAlreadySuccessful is always
        // false here.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (VdoPlayer.InitializationListener listener : initListeners) {
                    listener.onInitializationSuccess(VdoPlayerView.this, player, false);
                }
            }
        });
    }

    private void applyStretchMode(int mode) {
        // nothing to apply until the video size is known
        if (aspectFrame != null && videoRatio != 0) {
            if (mode == VIDEO_STRETCH_MODE_MAINTAIN_ASPECT_RATIO)
                aspectFrame.setAspectRatio(videoRatio);
            else if (mode == VIDEO_STRETCH_MODE_STRETCH_TO_FIT)
                aspectFrame.setAspectRatio(-1);
        }
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            VdoUtils.logDebug("VdoPlayerView", "surf ready");
            // Recorded before the exited check, so the flag reflects the surface even while packed
            // up.
            surfaceReady = true;
            if (exited) {
                VdoUtils.logDebug("VdoPlayerView", "surf: exited before complete");
                return;
            }
            if (initPending) {
                initPlayer();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            VdoUtils.logDebug("VdoPlayerView", "surfChanged: " + format + ", " + width + " x " + height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            VdoUtils.logDebug("VdoPlayerView", "surfDestroyed");
            // With the surface gone, a later initialize() waits for the next surfaceCreated.
            surfaceReady = false;
        }
    };

    private PlayerListeners.VideoSizeListener videoSizeListener = new PlayerListeners.VideoSizeListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, float pixelAspectRatio) {
            // Zero or negative sizes are ignored, which keeps the previous ratio and avoids a
            // division by zero.
            if (width > 0 && height > 0) {
                // A non-positive pixel aspect ratio is treated as square pixels.
                pixelAspectRatio = pixelAspectRatio > 0 ? pixelAspectRatio : 1;
                // Display ratio, for example 1280 x 720 with a pixel ratio of 1 gives about 1.778,
                // and 720 x 480 with a pixel ratio of 1.185 gives about 1.777.
                videoRatio = width * pixelAspectRatio / height;
                applyStretchMode(videoStretchMode);
            }
        }
    };

    private PlayerListeners.WatermarkListener watermarkListener = new PlayerListeners.WatermarkListener() {
        @Override
        public void onWatermarksChanged(TextWatermark[] wms) {
            // Watermark changes arriving after packUp are dropped so the cleared overlay stays
            // empty.
            if (exited) {
                VdoUtils.logDebug("VdoPlayerView", "wm: exited before complete");
                return;
            }
            watermarkView.setWms(wms);
        }
    };

    private CsHandler getNewCSHandler() {
        return null;
    }
}
