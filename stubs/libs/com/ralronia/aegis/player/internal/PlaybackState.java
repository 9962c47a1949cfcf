// Stand-in for the DRM video-player SDK (com.ralronia.aegis): the player state saved by packUp() for restore().
package com.ralronia.aegis.player.internal;

public class PlaybackState {
    final long positionMs;
    final boolean playWhenReady;

    PlaybackState(long positionMs, boolean playWhenReady) {
        this.positionMs = positionMs;
        this.playWhenReady = playWhenReady;
    }
}
