// Stand-in for the DRM video-player SDK (com.ralronia.aegis): an error passed to the player listeners.
package com.ralronia.aegis.media;

public class ErrorDescription {
    public final int errorCode;
    public final String errorMsg;

    public ErrorDescription(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
