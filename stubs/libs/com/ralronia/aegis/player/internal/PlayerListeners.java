// Stand-in for the DRM video-player SDK (com.ralronia.aegis): listeners between the player engine and its view.
package com.ralronia.aegis.player.internal;

import com.ralronia.aegis.player.VdoPlayer;

public class PlayerListeners {

    public interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height, float pixelAspectRatio);
    }

    public interface WatermarkListener {
        void onWatermarksChanged(TextWatermark[] wms);
    }

    /** What an error log reports about the failing playback. */
    public static class ErrorInfo {
        public VdoPlayer.VdoInitParams initParams;
    }
}
