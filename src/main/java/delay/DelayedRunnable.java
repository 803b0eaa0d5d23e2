package delay;

import app.clip.holder.ImageResHolder;

/**
 * Kind 14 draws an image clip once its picture has had time to load, after bindAndPost.
 */
public final class DelayedRunnable implements Runnable {
    public final Object holder;
    public final int kind;

    public DelayedRunnable(Object holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((ImageResHolder) holder).detachGlRes(true);
    }
}
