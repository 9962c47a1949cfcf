// Stand-in for the DRM video-player SDK (com.ralronia.aegis): an internal player error (for error logs).
package com.ralronia.aegis.player.internal;

public class PlayerError {
}
