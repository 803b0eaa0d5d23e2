package androidx.interpolator.view.animation;

import android.view.animation.PathInterpolator;

/**
 * Stand-in for androidx.interpolator's LinearOutSlowInInterpolator (served only as an AAR): the Material
 * linear-out-slow-in curve, as the cubic Bezier that defines it.
 */
public class LinearOutSlowInInterpolator extends PathInterpolator {

    public LinearOutSlowInInterpolator() {
        super(0f, 0f, 0.2f, 1f);
    }
}
