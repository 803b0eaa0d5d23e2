/*
 * Copies each animated Float into the FadeView's progress field, then invalidates the view so its
 * next draw uses the new value.
 */
package app.fade;

import android.animation.ValueAnimator;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FadeView view;

    public AlphaUpdateListener(FadeView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        view.progress = (Float) valueAnimator.getAnimatedValue();
        view.invalidate();
    }
}
