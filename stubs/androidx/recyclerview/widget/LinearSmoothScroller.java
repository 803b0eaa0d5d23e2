package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

/** Replacement for androidx LinearSmoothScroller (served only as an AAR): the scroll lands at its target. */
public class LinearSmoothScroller extends RecyclerView.SmoothScroller {
    public LinearSmoothScroller(Context context) {
    }

    public PointF computeScrollVectorForPosition(int targetPosition) {
        return null;
    }

    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return 25f / displayMetrics.densityDpi;
    }
}
