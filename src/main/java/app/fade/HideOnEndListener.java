/*
 * Hides the FadeView when its animation ends and calls the view's callback if one is set. The
 * start, cancel and repeat events do nothing here. Unlike FadeEndListener, it hides the view
 * whatever the item count.
 */
package app.fade;

import android.animation.Animator;
import android.view.View;

public final class HideOnEndListener implements Animator.AnimatorListener {
    public final FadeView view;

    public HideOnEndListener(FadeView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        FadeView view = this.view;
        // INVISIBLE hides the view but keeps its layout space. A null callback skips the
        // notification.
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
