/*
 * Animator update listener tied to a BottomSheetBehavior. On each frame it reads the animator's
 * value and passes it to o on the behavior's i field, but only when that field is non-null.
 */
package ui.sheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import m7.f;

public final class BottomSheetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // The cast requires the animator to produce Float values.
        final float floatValue = (float)valueAnimator.getAnimatedValue();
        final f i = behavior.i;
        if (i != null) {
            i.o(floatValue);
        }
    }

    public BottomSheetAnimatorListener(final BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }
}
