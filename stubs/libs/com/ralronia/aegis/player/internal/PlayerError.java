// Stand-in for the DRM video-player SDK (com.ralronia.aegis): an internal player error (for error logs).
package com.ralronia.aegis.player.internal;

public class PlayerError {
    final int code;
    final String message;

    public PlayerError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
