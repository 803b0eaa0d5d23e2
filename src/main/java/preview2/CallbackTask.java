/*
 * Delivers one playback callback to a listener: kind 0 calls onPaused and any other kind calls
 * onResumed. StateTask kind 0 posts kind 0 instances to each listener's notify handler.
 */
package preview2;

import preview2.PreviewController.PlaybackListener;

public final class CallbackTask implements Runnable {

    public final PlaybackListener target;
    public final int kind;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                this.target.onPaused();
                break;
            }
            default: {
                this.target.onResumed();
                break;
            }
        }
    }

    public CallbackTask(PlaybackListener target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
