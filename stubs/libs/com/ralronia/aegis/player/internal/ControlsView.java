// Stand-in for the DRM video-player SDK (com.ralronia.aegis): the player's own controls, a play/pause button and
// a position bar along the bottom, bound to the player by PlayerCore.
package com.ralronia.aegis.player.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ralronia.aegis.player.VdoPlayer;

public class ControlsView extends LinearLayout {
    private final ImageButton playPause;
    private final SeekBar positionBar;
    private VdoPlayer player;

    public ControlsView(Context context) {
        super(context);
        setGravity(Gravity.BOTTOM);
        playPause = new ImageButton(context);
        playPause.setBackgroundColor(Color.TRANSPARENT);
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player == null)
                    return;
                if (player.getPlaybackState() == VdoPlayer.STATE_ENDED) {
                    player.seekTo(0);
                    player.setPlayWhenReady(true);
                } else {
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                }
            }
        });
        positionBar = new SeekBar(context);
        positionBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && player != null)
                    player.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(playPause);
        addView(positionBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        refresh();
    }

    void setPlayer(VdoPlayer player) {
        this.player = player;
        refresh();
    }

    /** Shows the player's current play flag, position, buffered position and duration. */
    void refresh() {
        boolean playing = player != null && player.getPlayWhenReady();
        playPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        positionBar.setMax(player != null ? (int) player.getDuration() : 0);
        positionBar.setSecondaryProgress(player != null ? (int) player.getBufferedTime() : 0);
        positionBar.setProgress(player != null ? (int) player.getCurrentTime() : 0);
    }
}
