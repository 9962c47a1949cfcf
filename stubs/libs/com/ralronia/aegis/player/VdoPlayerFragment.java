// Stand-in for the DRM video-player SDK (com.ralronia.aegis): a framework Fragment hosting a VdoPlayerView (for
// <fragment class="com.ralronia.aegis.player.VdoPlayerFragment"> in a layout). The player is packed up while the
// fragment is stopped and restored when it starts again.
package com.ralronia.aegis.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class VdoPlayerFragment extends Fragment implements VdoPlayer.PlayerHost {
    private VdoPlayerView playerView;

    private VdoPlayerView playerView() {
        if (playerView == null)
            playerView = new VdoPlayerView(getActivity());
        return playerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return playerView();
    }

    @Override
    public void onStart() {
        super.onStart();
        playerView().restore(playerView().getLastPlaybackState());
    }

    @Override
    public void onStop() {
        playerView().packUp();
        super.onStop();
    }

    @Override
    public void addInitializationListener(VdoPlayer.InitializationListener listener) {
        playerView().addInitializationListener(listener);
    }

    @Override
    public void removeInitializationListener(VdoPlayer.InitializationListener listener) {
        playerView().removeInitializationListener(listener);
    }

    @Override
    public void initialize(VdoPlayer.InitializationListener listener) {
        playerView().initialize(listener);
    }

    @Override
    public VdoPlayer getPlayer() throws VdoPlayer.PlayerHostNotReadyException {
        return playerView().getPlayer();
    }
}
