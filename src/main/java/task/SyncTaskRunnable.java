package task;

import app.clip.holder.TextResHolder;

import java.util.concurrent.Semaphore;

/**
 * Runs a holder step on the player's queue for a caller that waits on a semaphore. Kind 18 draws a
 * text holder into its frame buffer.
 */
public final class SyncTaskRunnable implements Runnable {
    public final int id;
    public final Object instance;
    public final Object par1;
    public final Object par2;

    public SyncTaskRunnable(Object instance, Object par1, Object par2, int id) {
        this.id = id;
        this.instance = instance;
        this.par1 = par1;
        this.par2 = par2;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 18:
            default:
                TextResHolder holder = (TextResHolder) this.instance;
                Runnable onRendered = (Runnable) this.par1;
                Semaphore semaphore = (Semaphore) this.par2;
                // The optional callback runs before the draw. The semaphore is released last, so
                // the waiting thread resumes only after the frame buffer holds the text.
                if (onRendered != null) {
                    onRendered.run();
                }
                holder.renderOnFrameBuffer(false);
                semaphore.release();
                return;
        }
    }
}
