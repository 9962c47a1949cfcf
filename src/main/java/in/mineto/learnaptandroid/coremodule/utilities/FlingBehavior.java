/*
 * Custom AppBarLayout behavior that adjusts flings coming from a nested scrolling child before
 * handing them to the standard behavior. Each nested pre-scroll records whether it moved in the
 * positive direction. The next fling has its velocity sign forced to match that recorded
 * direction. For a RecyclerView target flung toward the start, the fling is reported as consumed
 * only when the list's first child sits past a fixed adapter position.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

final class FlingBehavior extends AppBarLayout.Behavior {

    /**
     * Adapter positions 0 to 3 count as near the top; a first child at position 5 marks the fling
     * as consumed, while one at position 2 does not.
     */
    private static final int TOP_CHILD_FLING_THRESHOLD = 3;
    /**
     * Written by every pre-scroll and read by the following fling; it starts as false, so a fling
     * with no earlier pre-scroll is treated as negative.
     */
    private boolean isPositive;

    public FlingBehavior() {
        super();
    }

    public FlingBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(final CoordinatorLayout coordinatorLayout, final AppBarLayout child,
                                 final View target, final float velocityX, final float velocityY, boolean consumed) {
        float transformedVelocity = velocityY;

        // Flip the fling direction when it disagrees with the last pre-scroll direction
        if (velocityY > 0 && !isPositive || velocityY < 0 && isPositive) {
            // Example: the last pre-scroll had dy 12, so isPositive is true, and a fling velocity
            // of -800 becomes 800; a zero velocity is never flipped.
            transformedVelocity = velocityY * -1;
        }

        if (target instanceof RecyclerView && transformedVelocity < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // Overrides the consumed flag passed in, using the adapter position of the first
            // attached child of the list.
            consumed = childAdapterPosition > TOP_CHILD_FLING_THRESHOLD;
        }

        return super.onNestedFling(coordinatorLayout, child, target, velocityX, transformedVelocity, consumed);
    }

    @Override
    public void onNestedPreScroll(final CoordinatorLayout coordinatorLayout, final AppBarLayout child,
                                  final View target, final int dx, final int dy, final int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Recorded after the default handling, from the sign of dy alone; a dy of 0 counts as not
        // positive.
        isPositive = dy > 0;
    }
}
