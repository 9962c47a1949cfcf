// Stand-in for com.google.android.exoplayer2.ExoPlayer (exoplayer2, not served here): the player state constants
// the player SDK reads.
package com.google.android.exoplayer2;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;
}
