// Stand-in for the DRM video-player SDK (com.ralronia.aegis): the content-security handler type. VdoPlayerView
// only passes it on (always null), so the stand-in declares nothing.
package com.ralronia.aegis.cs;

public interface CsHandler {
}
