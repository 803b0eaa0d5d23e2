package action;

import app.clip.holder.ImageResHolder;

/**
 * Kind 6 is an image clip's render step: its crop goes to the filters before the frame is drawn.
 */
public final class HolderAction implements Runnable {
    public final Object holder;
    public final int kind;

    public HolderAction(Object holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        ImageResHolder.refreshBlend((ImageResHolder) holder);
    }
}
