package androidx.interpolator.view.animation;

import android.view.animation.PathInterpolator;

/**
 * Stand-in for androidx.interpolator's FastOutSlowInInterpolator (served only as an AAR): the Material
 * fast-out-slow-in curve, as the cubic Bezier that defines it.
 */
public class FastOutSlowInInterpolator extends PathInterpolator {

    public FastOutSlowInInterpolator() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
