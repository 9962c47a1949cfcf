// Stand-in for the DRM video-player SDK (com.ralronia.aegis): the surface the video would be rendered on (the
// stand-in renders nothing on it).
package com.ralronia.aegis.player.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VideoSurfaceView extends SurfaceView {

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfCallback(SurfaceHolder.Callback callback) {
        getHolder().addCallback(callback);
    }
}
