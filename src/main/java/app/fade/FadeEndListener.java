/*
 * Handles the end of a FadeView animation. With exactly one item it schedules a timed sequence of
 * fades on the view. With any other count it hides the view at once and notifies its callback.
 */
package app.fade;

import android.animation.Animator;
import android.view.View;

public final class FadeEndListener implements Animator.AnimatorListener {
    public final FadeView view;

    public FadeEndListener(FadeView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        FadeView view = this.view;
        // Delays count from this moment: alpha drops to 0 at 300 ms and returns to 1 at 600 ms. At
        // 1000 ms ViewFadeTask mode 1 sets alpha to 0, hides the view and calls onHidden.
        if (view.items.size() == 1) {
            view.postDelayed(new ViewFadeTask(view, 0), 300);
            view.postDelayed(new TaskRunnable(view, 0), 600);
            view.postDelayed(new ViewFadeTask(view, 1), 1000);
            return;
        }
        view.setVisibility(View.INVISIBLE);
        FadeView.FaceLoadCallback faceLoadCallback = view.callback;
        if (faceLoadCallback != null) {
            faceLoadCallback.onHidden();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
