/*
 * Runnable that hands a fixed value to an optional ResultCallback. Type 0 passes null, and every
 * other type passes false. A null callback makes the run do nothing.
 */
package app.cut;

import callback.ResultCallback;

public final class CallbackNotifier implements Runnable {
    public final int type;
    public final ResultCallback callback;

    public CallbackNotifier(final ResultCallback callback, final int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The default branch catches every type except 0, so types 1, 2 and beyond all report
        // false.
        switch (this.type) {
            default: {
                final ResultCallback callback = this.callback;
                if (callback != null) {
                    callback.accept(false);
                }
                return;
            }
            case 0: {
                final ResultCallback callback2 = this.callback;
                if (callback2 != null) {
                    callback2.accept(null);
                }
            }
        }
    }
}
