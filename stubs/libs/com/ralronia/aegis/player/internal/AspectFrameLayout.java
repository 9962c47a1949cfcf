// Stand-in for the DRM video-player SDK (com.ralronia.aegis): a FrameLayout that shrinks to the largest size of
// the set aspect ratio inside the space it is given; a ratio <= 0 fills the space (stretch).
package com.ralronia.aegis.player.internal;

import android.content.Context;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {
    private float aspectRatio = -1;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (aspectRatio <= 0 || width == 0 || height == 0)
            return;
        if (width > height * aspectRatio)
            width = (int) (height * aspectRatio);
        else
            height = (int) (width / aspectRatio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
