/*
 * Applies one controller state change, chosen by kind, on whichever thread runs it. Kind 0 follows
 * a pause: it posts onPaused to each listener's handler and redraws. Kind 1 follows
 * setPreviewSurface and redraws the current time three times. Kind 2 is posted to glCore by
 * releaseSurface and binds the default surface. Any other kind, queued by ControllerTask kind 2,
 * marks a refresh as needed and lets planRefresh throttle it.
 */
package preview2;

import android.util.Log;

import java.util.Objects;

import preview2.PreviewController.PlaybackListener;

public final class StateTask implements Runnable {

    public final PreviewController controller;
    public final int kind;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                PreviewController previewController = this.controller;
                Objects.requireNonNull(previewController);
                if (PreviewController.DEBUG) {
                    Log.e("PreviewController", "pause:------------------------------------------------------------- cb pause");
                }
                for (PlaybackListener eachListener : previewController.listeners) {
                    eachListener.getNotifyHandler().post(new CallbackTask(eachListener, 0));
                }
                // Redraws the paused frame and clears a pending render first.
                previewController.refreshFrame(previewController.currentTime, false, true);
                break;
            }
            case 1: {
                PreviewController previewController = this.controller;
                // All three redraws pass false for clearing, so none of them drops a render
                // already pending on glCore; each one restamps lastRefreshTime.
                previewController.refreshFrame(previewController.currentTime, false, false);
                previewController.refreshFrame(previewController.currentTime, false, false);
                previewController.refreshFrame(previewController.currentTime, false, false);
                break;
            }
            case 2: {
                PreviewController previewController = this.controller;
                if (previewController.eglCore == null) break;
                previewController.eglCore.makeCurrent(previewController.defaultSurface);
                break;
            }
            default: {
                PreviewController previewController = this.controller;
                // needsRefresh must be set first, or planRefresh returns at once.
                previewController.needsRefresh = true;
                previewController.planRefresh();
            }
        }
    }

    public StateTask(PreviewController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }
}
