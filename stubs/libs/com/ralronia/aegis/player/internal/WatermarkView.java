// Stand-in for the DRM video-player SDK (com.ralronia.aegis): draws the text watermarks over the video, each at a
// random place that changes every watermark interval.
package com.ralronia.aegis.player.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

public class WatermarkView extends View {
    private TextWatermark[] wms = new TextWatermark[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final Runnable move = new Runnable() {
        @Override
        public void run() {
            invalidate();
            scheduleMove();
        }
    };

    public WatermarkView(Context context) {
        super(context);
    }

    public void setWms(TextWatermark[] wms) {
        this.wms = wms != null ? wms : new TextWatermark[0];
        removeCallbacks(move);
        invalidate();
        scheduleMove();
    }

    public void clear() {
        setWms(null);
    }

    private void scheduleMove() {
        if (wms.length > 0 && wms[0].interval > 0)
            postDelayed(move, wms[0].interval);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        for (TextWatermark wm : wms) {
            paint.setColor(wm.color);
            paint.setAlpha(wm.alpha);
            paint.setTextSize((wm.size > 0 ? wm.size : 14) * density);
            float x = random.nextFloat() * Math.max(0, getWidth() - paint.measureText(wm.text));
            float y = paint.getTextSize() + random.nextFloat() * Math.max(0, getHeight() - paint.getTextSize());
            canvas.drawText(wm.text, x, y, paint);
        }
    }
}
