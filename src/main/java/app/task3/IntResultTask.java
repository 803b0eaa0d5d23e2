/*
 * Runnable that turns an integer result into a boolean success flag for a ResultCallback, where
 * any value above zero counts as success. Every kind behaves the same way: zero or a negative
 * value delivers false, and a null callback makes the run a no-op.
 */
package app.task3;

import callback.ResultCallback;

public final class IntResultTask implements Runnable {
    public final int kind;
    public final ResultCallback callback;
    public final int value;

    public IntResultTask(ResultCallback cb, int res, int kind) {
        this.kind = kind;
        this.callback = cb;
        this.value = res;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: ResultCallback cameraCallback = callback;
                    int cameraResult = value;
                    // Example: 1 gives true, while 0 and -1 give false.
                    boolean success = cameraResult > 0;
                    if (cameraCallback != null) {
                        cameraCallback.onResult(success);
                    }
                    break;
            case 1: ResultCallback speedCallback = callback;
                    int result = value;
                    boolean complete = result > 0;
                    if (speedCallback != null) {
                        speedCallback.onResult(complete);
                    }
                    break;
            default: ResultCallback cmSpeedCallback = callback;
                     int res = value;
                     boolean done = res > 0;
                     if (cmSpeedCallback != null) {
                        cmSpeedCallback.onResult(done);
                     }
                     break;
        }
    }
}
