/*
 * Smooth scroller for a RecyclerView whose direction and pace come from the given
 * LLinearLayoutManager: the scroll vector is delegated to it, and the time per pixel is scaled by
 * its speedFactor.
 */
package app.promo;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.weltetec.garlator.manager.LLinearLayoutManager;

public final class SlowSmoothScroller extends LinearSmoothScroller {
    public final LLinearLayoutManager layoutManager;

    public SlowSmoothScroller(LLinearLayoutManager layoutManager, Context context) {
        super(context);
        this.layoutManager = layoutManager;
    }

    @Override
    public final PointF computeScrollVectorForPosition(int targetPosition) {
        return layoutManager.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Gives milliseconds per pixel as 25 divided by the screen density in dpi, times
        // speedFactor. At 480 dpi with a factor of 1 this is about 0.052 ms per pixel, and a
        // larger factor makes the scroll slower.
        return 25f / displayMetrics.densityDpi * layoutManager.speedFactor;
    }
}
