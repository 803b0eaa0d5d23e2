package animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Shared interpolator instances created once at class load, so every animation reuses the same
 * object instead of allocating its own.
 */
public final class AnimationInterpolators {

    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final interpolator.FastOutSlowInInterpolatorImpl fastOutSlowInInterpolator = new interpolator.FastOutSlowInInterpolatorImpl();
    public static final interpolator.FastOutLinearInInterpolatorImpl fastOutLinearInInterpolator = new interpolator.FastOutLinearInInterpolatorImpl();
    public static final interpolator.LinearOutSlowInInterpolatorImpl linearOutSlowInInterpolator = new interpolator.LinearOutSlowInInterpolatorImpl();
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

}
