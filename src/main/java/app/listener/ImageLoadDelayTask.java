package app.listener;

/**
 * Delayed end of an ImageLoadCallback animation, posted from its success path.
 */
public final class ImageLoadDelayTask implements Runnable {
    public final ImageLoadCallback owner;

    public ImageLoadDelayTask(ImageLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Rechecked because the activity may have closed during the delay. Clearing the flag keeps
        // a second end call from happening if onLoadFailed also runs.
        if (!(owner.activity.isDestroyed() || owner.activity.isFinishing())) {
            if (owner.activity.animPending) {
                owner.activity.animPending = false;
                owner.activity.enterFps();
            }
        }
    }
}
