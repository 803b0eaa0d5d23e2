package app.fade;

import android.view.View;

public final class ViewFadeTask implements Runnable {
    public final int mode;
    public final FadeView view;

    public ViewFadeTask(FadeView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public void run() {
        // Mode 0 only clears alpha. Any other mode also hides the view with INVISIBLE, which
        // keeps its layout space, then notifies the callback if one is set.
        if (this.mode != 0) {
            FadeView view = this.view;
            view.setAlpha(0.0f);
            view.setVisibility(View.INVISIBLE);
            FadeView.FaceLoadCallback faceLoadCallback = view.callback;
            if (faceLoadCallback != null) {
                faceLoadCallback.onHidden();
                return;
            }
            return;
        }
        this.view.setAlpha(0.0f);
    }
}
