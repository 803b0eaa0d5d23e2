package app.dispatch3;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Sets the view's alpha to the animated value on each frame of a float ValueAnimator.
 */
public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public AlphaUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        view.setAlpha((Float) valueAnimator.getAnimatedValue());
    }
}
