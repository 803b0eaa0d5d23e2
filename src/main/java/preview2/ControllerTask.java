/*
 * Runs one setup or refresh step of a PreviewController, chosen by kind. The constructor posts
 * kind 0 to glCore and runs kind 1 on renderExecutor. planRefresh schedules kind 3 on the
 * scheduler as a delayed retry.
 */
package preview2;

import android.util.Log;

import java.util.Objects;

import render.FrameBufferPool;

public final class ControllerTask implements Runnable {

    public final PreviewController controller;
    public final int kind;

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0: videoCache must be assigned before initVideo, because initVideo hands it to
            // the frame sink; a failure in initVideo is only logged and leaves the pool in place.
            case 0: {
                PreviewController previewController = this.controller;
                Objects.requireNonNull(previewController);
                FrameBufferPool pool = new FrameBufferPool();
                pool.setCapacity(104857600);
                previewController.videoCache = pool;
                try {
                    previewController.initVideo();
                }
                catch (Exception e) {
                    Log.e("PreviewController", "init: ", e);
                }
                break;
            }
            // Kind 1 initializes audio; any exception is only logged, so audioTrack is untouched
            // if the source's init throws.
            case 1: {
                PreviewController previewController = this.controller;
                Objects.requireNonNull(previewController);
                try {
                    previewController.initAudio();
                }
                catch (Exception e) {
                    Log.e("PreviewController", "init: ", e);
                }
                break;
            }
            // Kind 2 does nothing after release; otherwise it queues StateTask kind 3 on the
            // scheduler, which marks a refresh as needed.
            case 2: {
                PreviewController previewController = this.controller;
                if (previewController.released) break;
                previewController.scheduler.execute(new StateTask(previewController, 3));
                break;
            }
            default: {
                this.controller.planRefresh();
            }
        }
    }

    public ControllerTask(PreviewController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }
}
