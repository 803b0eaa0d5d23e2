/*
 * Drives the crop animation by rewriting the activity's texture matrix on each animator frame and
 * pushing it to the player. Each element is Strings.interpolate of the matching start and target
 * element at the animated value. On the final frame the content panel's scrolling and the touch
 * view's touch are turned back on and cropAnimDone is set.
 */
package app.garlator.callbacks;

import android.animation.ValueAnimator;

import com.weltetec.garlator.activity.template.TrimCropActivity;
import com.weltetec.garlator.activity.template.views.CustomHScrollView;
import com.weltetec.garlator.activity.template.views.TouchView;

import gammamath.Strings;

public final class TrimCropAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final TrimCropActivity activity;
    public final float[] targetValues;
    public final float[] startValues;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        TrimCropActivity activity = this.activity;
        float[] values = this.targetValues;
        float[] valuesLocal = this.startValues;
        if (activity.player == null || activity.texMatrix == null) {
            return;
        }
        float value = (Float) animation.getAnimatedValue();
        // Looping over targetValues means startValues and texMatrix must have at least as many
        // elements.
        for (int i = 0; i < values.length; i++) {
            activity.texMatrix[i] = Strings.interpolate(valuesLocal[i], values[i], value, values[i]);
        }
        activity.player.setTexMatrix(activity.texMatrix);
        // Only an animated value of exactly 1.0f counts as finished, so an animator stopped short
        // leaves these flags unchanged.
        if (value == 1.0f && activity.binding != null) {
            ((CustomHScrollView) activity.binding.contentPanel).setDisableScroll(false);
            ((TouchView) activity.binding.touchView).setDisableTouch(false);
            activity.cropAnimDone = true;
        }
    }

    public TrimCropAnimationListener(TrimCropActivity activity, float[] valuesA, float[] valuesB) {
        this.activity = activity;
        this.targetValues = valuesA;
        this.startValues = valuesB;
    }
}
