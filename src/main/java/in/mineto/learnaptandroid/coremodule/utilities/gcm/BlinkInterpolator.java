/*
 * Maps animation progress to (1 + cos(input × 2 × 22/7)) / 2, so input 0 gives 1, input 0.5 gives
 * nearly 0, and input 1 gives nearly 1.
 */
package in.mineto.learnaptandroid.coremodule.utilities.gcm;

import android.view.animation.Interpolator;

public class BlinkInterpolator implements Interpolator {
    public BlinkInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        return Double.valueOf((1.0f + Math.cos(input * 2.0f * 22.0f / 7.0f))/2).floatValue();
    }
}
