/*
 * Adapts a Runnable to the ad Callback: closing the ad runs it. kind is stored, but every value
 * takes the same path.
 */
package app.enhance;

import app.ad.Callback;

public final class RunnableCallback implements Callback {
    public final Runnable runnable;

    public final int kind;

    public RunnableCallback(Runnable r, int type) {
        this.kind = type;
        this.runnable = r;
    }

    @Override
    public final void onAdClosed() {
        switch (kind) {
            default:
                runnable.run();
                break;
        }
    }
}
