package com.ralronia.aegis.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralronia.aegis.media.ErrorDescription;
import com.ralronia.aegis.media.MediaInfo;
import com.ralronia.aegis.media.Track;
import com.ralronia.aegis.player.internal.VdoUtils;

import java.util.Arrays;

/**
 * Defines the contract for a RalroNia media player.
 */
public interface VdoPlayer {

    /** Initialization parameters required by the player. */
    class VdoInitParams implements Parcelable {

        /** {@code VdoInitParams} builder class. */
        public static class Builder {
            private String otp;
            private String signature;
            private String playbackInfo;
            private String preferredCaptionsLanguage;
            private boolean offlinePlayback;
            private String mediaId;
            /**
             * Defaults mean no clipping: play from 0 up to Integer.MAX_VALUE ms. This pair also
             * passes the range check in the constructor.
             */
            private int startTimeMs = 0;
            /**
             * Integer.MAX_VALUE acts as "no end". It is the same sentinel the static factory
             * methods use.
             */
            private int endTimeMs = Integer.MAX_VALUE;

            /**
             * One time play token for the video to be played. Set either this or
             * {@link #setSignature(String)}.
             *
             * @param otp
             * @return {@code this}
             */
            public Builder setOtp(String otp) {
                this.otp = otp;
                return this;
            }

            /**
             * A signature corresponding to the video to be played. Set either this or
             * {@link #setOtp(String)}. {@link #setPlaybackInfo(String)} is required when using a
             * signature.
             *
             * @param signature
             * @return {@code this}
             */
            public Builder setSignature(String signature) {
                this.signature = signature;
                return this;
            }

            /**
             * Playback information corresponding to the video to be played. Required only
             * when {@link #setSignature(String)} is used.
             *
             * @param playbackInfo
             * @return {@code this}
             */
            public Builder setPlaybackInfo(String playbackInfo) {
                this.playbackInfo = playbackInfo;
                return this;
            }

            /**
             * Play an offline media.
             *
             * @param mediaId identifier of the offline media
             * @return {@code this}
             */
            public Builder setOfflinePlayback(String mediaId) {
                // Sets the flag and the id together, so an offline request never has the flag
                // without an id. It does not clear otp, signature or playbackInfo if those were
                // set earlier.
                this.mediaId = mediaId;
                this.offlinePlayback = true;
                return this;
            }

            /**
             * Set start and end times in milliseconds to create a clip of the media.
             *
             * @param startTimeMs start time of the clip in milliseconds
             * @param endTimeMs end time of the clip in milliseconds
             * @return {@code this}
             */
            public Builder setClips(int startTimeMs, int endTimeMs) {
                // Values are not checked here. An invalid pair only fails later, when build()
                // reaches the constructor. For example, setClips(5000, 5000) throws because start
                // is not below end, while setClips(0, 10000) is accepted.
                this.startTimeMs = startTimeMs;
                this.endTimeMs = endTimeMs;
                return this;
            }

            /**
             * Set language code of the preferred captions to be loaded by default.
             *
             * @param preferredCaptionsLanguage
             * @return {@code this}
             */
            public Builder setPreferredCaptionsLanguage(String preferredCaptionsLanguage) {
                this.preferredCaptionsLanguage = preferredCaptionsLanguage;
                return this;
            }

            /**
             * Creates and returns an instance of {@code VdoInitParams}.
             * @return
             */
            public VdoInitParams build() {
                // Throws IllegalArgumentException if the clip range set through setClips breaks
                // the constructor's rule. The other fields are passed through as they are.
                return new VdoInitParams(otp, signature, playbackInfo, preferredCaptionsLanguage,
                        offlinePlayback, mediaId, startTimeMs, endTimeMs);
            }
        }

        /**
         * Create a {@code VdoInitParams} instance with a one time play token.
         *
         * @param otp one time play token for the video to be played.
         * @param playbackInfo playback information.
         * @return an instance of {@code VdoInitParams}
         */
        public static VdoInitParams createParamsWithOtp(String otp, String playbackInfo) {
            // Uses the full range 0 to Integer.MAX_VALUE, so this factory never fails the range
            // check. Offline playback is off.
            return new VdoInitParams(otp, null, playbackInfo, null, false,
                    null, 0, Integer.MAX_VALUE);
        }

        /**
         * Create a {@code VdoInitParams} instance with a signature corresponding to the video.
         *
         * @param signature video signature.
         * @param playbackInfo playback information.
         * @return an instance of {@code VdoInitParams}
         */
        public static VdoInitParams createParamsWithSignature(String signature, String playbackInfo) {
            // Same full-range defaults as the OTP factory. otp and mediaId stay null.
            return new VdoInitParams(null, signature, playbackInfo, null, false,
                    null, 0, Integer.MAX_VALUE);
        }

        /**
         * Create a {@code VdoInitParams} instance for offline media playback.
         *
         * @param mediaId identifier of offline media
         * @return an instance of {@code VdoInitParams}
         */
        public static VdoInitParams createParamsForOffline(String mediaId) {
            // Only mediaId and the offline flag are set. Every online credential is null.
            return new VdoInitParams(null, null, null, null, true,
                    mediaId, 0, Integer.MAX_VALUE);
        }

        /** One time play token for the video to be played.  */
        public final String otp;

        /** Signature corresponding to the video to be played. */
        public final String signature;

        /** Playback information corresponding to the video to be played. Required only
         *when {@link #signature} is used. */
        public final String playbackInfo;

        /** Language code of the preferred captions to be loaded by default. */
        public final String preferredCaptionsLanguage;

        /** Flag indicating whether the media is to be played from the offline storage. */
        public final boolean offlinePlayback;

        /** Identifier of the offline media. Required only when {@link #offlinePlayback} is
         * {@code true}. */
        public final String mediaId;

        /**
         * Clip start in milliseconds. When built through the public paths it is at least 0 and
         * below endTimeMs.
         */
        public final int startTimeMs;

        /**
         * Clip end in milliseconds. Integer.MAX_VALUE means the media is not clipped at the end.
         */
        public final int endTimeMs;

        private VdoInitParams(
                String otp,
                String signature,
                String playbackInfo,
                String preferredCaptionsLanguage,
                boolean offlinePlayback,
                String mediaId,
                int startTimeMs,
                int endTimeMs
                ) {
            // Enforces 0 <= startTimeMs < endTimeMs. For example, (0, Integer.MAX_VALUE) and
            // (1000, 2000) pass, while (-1, 500), (0, 0) and (3000, 1000) throw.
            if (startTimeMs < 0 || endTimeMs <= 0 || startTimeMs >= endTimeMs)
                throw new IllegalArgumentException();

            this.otp = otp;
            this.signature = signature;
            this.playbackInfo = playbackInfo;
            this.preferredCaptionsLanguage = preferredCaptionsLanguage;
            this.offlinePlayback = offlinePlayback;
            this.mediaId = mediaId;
            this.startTimeMs = startTimeMs;
            this.endTimeMs = endTimeMs;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. This path does not re-run
         * the range check, so clip values are taken as written.
         */
        private VdoInitParams(Parcel in) {
            this.otp = in.readString();
            this.signature = in.readString();
            this.playbackInfo = in.readString();
            this.preferredCaptionsLanguage = in.readString();
            // The boolean travels as an int. Any nonzero value reads back as true, which matches
            // the 1/0 written below.
            this.offlinePlayback = in.readInt() != 0;
            this.mediaId = in.readString();
            this.startTimeMs = in.readInt();
            this.endTimeMs = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // This write order is the wire format. A field added here must be read at the same
            // position in the Parcel constructor, or every later field is misread.
            out.writeString(this.otp);
            out.writeString(this.signature);
            out.writeString(this.playbackInfo);
            out.writeString(this.preferredCaptionsLanguage);
            out.writeInt(this.offlinePlayback ? 1 : 0);
            out.writeString(this.mediaId);
            out.writeInt(this.startTimeMs);
            out.writeInt(this.endTimeMs);
        }

        @Override
        public int describeContents() {
            // 0 because no field carries a file descriptor.
            return 0;
        }

        /**
         * Android locates this field by the name CREATOR when unparcelling, so it must stay
         * public, static and named exactly this.
         */
        public static final Creator<VdoInitParams> CREATOR = new Creator<VdoInitParams>() {
            @Override
            public VdoInitParams createFromParcel(Parcel in) {
                return new VdoInitParams(in);
            }

            @Override
            public VdoInitParams[] newArray(int count) {
                return new VdoInitParams[count];
            }
        };

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            // Compares the exact runtime class rather than using instanceof, so an instance is
            // only ever equal to another of the same class.
            if (o == null || getClass() != o.getClass())
                return false;
            VdoInitParams that = (VdoInitParams) o;
            // Covers all eight fields. A new field has to be added here as well as to the Parcel
            // read and write, or equal-looking params will compare unequal.
            return  this.offlinePlayback == that.offlinePlayback
                    && VdoUtils.equalsSafe(this.otp, that.otp)
                    && VdoUtils.equalsSafe(this.signature, that.signature)
                    && VdoUtils.equalsSafe(this.playbackInfo, that.playbackInfo)
                    && VdoUtils.equalsSafe(this.preferredCaptionsLanguage, that.preferredCaptionsLanguage)
                    && VdoUtils.equalsSafe(this.mediaId, that.mediaId)
                    && this.startTimeMs == that.startTimeMs
                    && this.endTimeMs  == that.endTimeMs;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[] {
                    offlinePlayback, otp, signature, playbackInfo,
                    preferredCaptionsLanguage, mediaId, startTimeMs, endTimeMs});
        }
    }

    /** The player has stopped. */
    int STATE_IDLE = 1;

    /** The player is not able to immediately play the media. */
    int STATE_BUFFERING = 2;

    /** The player is able to immediately play the media. */
    int STATE_READY = 3;

    /** The player has finished playing the media. */
    int STATE_ENDED = 4;

    /**
     * Attaches a listener to the player for receiving callbacks upon changes in interactions
     * with it or with its media.
     *
     * @param listener listener to be attached
     */
    void addPlaybackEventListener(PlaybackEventListener listener);

    /**
     * Detaches a listener from the player.
     *
     * @param listener listener to be detached
     */
    void removePlaybackEventListener(PlaybackEventListener listener);

    /**
     * Loads a video for playback.
     * @param initParams parameters for the video to be loaded
     */
    void load(VdoInitParams initParams);

    /**
     * Changes the value of the play when ready flag.
     *
     * @param playWhenReady The play when ready flag to set.
     */
    void setPlayWhenReady(boolean playWhenReady);

    /**
     * Gets the value of the play when ready flag.
     */
    boolean getPlayWhenReady();

    /**
     * Gets the current state of the player.
     */
    int getPlaybackState();

    /**
     * Stops the player.
     */
    void stop();

    /**
     * Releases the player.
     */
    void release();

    /**
     * Attempts to seek to a specified position in the current media.
     *
     * @param positionMs the seek position in milliseconds.
     */
    void seekTo(long positionMs);

    /**
     * Gets the current playback position in milliseconds.
     */
    long getCurrentTime();

    /**
     * Gets the current buffered position in milliseconds.
     */
    long getBufferedTime();

    /**
     * Gets the duration of the current media in milliseconds.
     */
    long getDuration();

    /**
     * Gets the currently loaded media.
     */
    MediaInfo getCurrentMedia();

    /**
     * Gets whether the current media has adaptive tracks.
     */
    boolean isAdaptive();

    /**
     * Returns the the set of selectable tracks in the current media.
     */
    Track[] getAvailableTracks();

    /**
     * Returns the currently selected tracks.
     */
    Track[] getSelectedTracks();

    /**
     * Fills selectable tracks with provided selection
     * @param selection the tracks to be selected
     */
    void setSelectedTracks(Track[] selection);

    /**
     * Gets whether the playback speed is supported.
     *
     * @return {@code true} if playback speed is supported, {@code false} otherwise.
     */
    boolean isSpeedControlSupported();

    /**
     * Sets the playback speed.
     *
     * @param speed the playback speed to set.
     */
    void setPlaybackSpeed(float speed);

    /**
     * Gets the current playback speed.
     *
     * @see #setPlaybackSpeed(float)
     * @return current playback speed.
     */
    float getPlaybackSpeed();

    /**
     * Gets a player-specific playback property.
     *
     * @param property the property name.
     * @return the value of the property.
     */
    Object getPlaybackProperty(String property);

    /**
     * Observer for {@link VdoPlayer} events.
     */
    interface PlaybackEventListener {

        /**
         * Called when the initialization of a new media item begins.
         *
         * @param params init parameters of the current video
         */
        void onLoading(VdoInitParams params);

        /**
         * Called when loading of the media fails.
         *
         * @param error contains reason for load error
         */
        void onLoadError(VdoInitParams params, ErrorDescription error);

        /**
         * Called when media is loaded.
         *
         * @param params init parameters of the current video
         */
        void onLoaded(VdoInitParams params);

        /**
         * Called when the current media finishes.
         *
         * @param finishedVideo parameters of the video which finished playing
         */
        void onMediaEnded(VdoInitParams finishedVideo);

        /**
         * Called when player state is changed.
         *
         * @param playWhenReady Whether playback will proceed when ready.
         * @param playbackState One of the {@code STATE} constants.
         */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        /**
         * Called when playback speed is changed.
         *
         * @param speed new playback speed
         */
        void onPlaybackSpeedChanged(float speed);

        /**
         * Called when set tracks change.
         * @param previouslySelectedTracks previously selected tracks
         * @param newlySelectedTracks  current tracks selected
         */
        void onTracksChanged(Track[] previouslySelectedTracks, Track[] newlySelectedTracks);

        /**
         * Called when seek operation is performed.
         * @param position the seek position in milliseconds.
         */
        void onSeekTo(long position);

        /**
         * Called when the player reports its current progress.
         * @param position current position of playback in milliseconds.
         */
        void onProgress(long position);

        /**
         * Called when the player reports its buffer status.
         * @param bufferedTime buffered time of the media in milliseconds.
         */
        void onBufferUpdate(long bufferedTime);

        /**
         * Called when an error occurs.
         *
         * @param currentVideo parameters of the video which underwent the error.
         */
        void onError(VdoInitParams currentVideo, ErrorDescription errorDescription);
    }

    /**
     * Thrown when {@link PlayerHost#getPlayer()} is called before the player is ready.
     */
    class PlayerHostNotReadyException extends Exception { }

    /**
     * A listener to be notified when player initialization is complete.
     *
     * @see VdoPlayer.PlayerHost#addInitializationListener(InitializationListener)
     * @see VdoPlayer.PlayerHost#initialize(InitializationListener)
     */
    interface InitializationListener {

        /**
         * Called after initialization succeeds and a {@code VdoPlayer} instance is available.
         *
         * @param playerHost player host
         * @param player player instance
         * @param wasAlreadySuccessful true if initialization was successful previously and the
         *                             same player instance has been asked again.
         *
         */
        void onInitializationSuccess(PlayerHost playerHost, VdoPlayer player,
                                     boolean wasAlreadySuccessful);

        /**
         * Called when initialization fails.
         *
         * @param playerHost player host
         * @param errorDescription error information
         */
        void onInitializationFailure(PlayerHost playerHost, ErrorDescription errorDescription);
    }

    /**
     * Defines the contract for host objects that host an underlying {@link VdoPlayer} instance.
     */
    interface PlayerHost {

        /**
         * Accepted by VdoPlayerView.setVideoStretchMode: keep the video's own aspect ratio inside
         * the view.
         */
        int VIDEO_STRETCH_MODE_MAINTAIN_ASPECT_RATIO = 1;
        /**
         * Fill the whole view regardless of the video's aspect ratio. Values other than these two
         * are rejected with a log message.
         */
        int VIDEO_STRETCH_MODE_STRETCH_TO_FIT = 2;

        /**
         * Adds a listener for receiving callbacks when the player is ready.
         * <p>You can assume that initialization is complete when {@link
         * InitializationListener#onInitializationSuccess(PlayerHost, VdoPlayer, boolean)}
         * or {@link InitializationListener#onInitializationFailure(PlayerHost, ErrorDescription)}
         * is called.
         *
         * @param listener listener to be added.
         * @see #initialize(InitializationListener)
         * @see #getPlayer()
         */
        void addInitializationListener(InitializationListener listener);

        /**
         * Removes a previously attached listener.
         *
         * @param listener listener to be removed.
         */
        void removeInitializationListener(InitializationListener listener);

        /**
         * Initializes the underlying {@link VdoPlayer} instance.
         *
         * @param listener an optional listener to receive the initialization callback.
         * @see #addInitializationListener(InitializationListener)
         * @see #getPlayer()
         */
        void initialize(InitializationListener listener);

        /**
         * Gets the underlying {@link VdoPlayer}.
         *
         * @see #addInitializationListener(InitializationListener)
         * @see #initialize(InitializationListener)
         */
        VdoPlayer getPlayer() throws PlayerHostNotReadyException;

    }

}
