/*
 * Runnable that reports a negative outcome to a ResultCallback, so a failure can be posted to
 * another thread. Kind 2 delivers null, and every other kind delivers Boolean.FALSE. A null
 * callback makes every kind a no-op.
 */
package app.task3;

import callback.ResultCallback;

public final class BooleanCallbackTask implements Runnable {
    public final int kind;
    public final ResultCallback callback;

    public BooleanCallbackTask(ResultCallback cb, int kind) {
        this.callback = cb;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: ResultCallback cameraCallback = callback;
                    if (cameraCallback != null) {
                        cameraCallback.onResult(Boolean.FALSE);
                    }
                    break;
            case 1: ResultCallback speedCallback = callback;
                    if (speedCallback != null) {
                        speedCallback.onResult(Boolean.FALSE);
                    }
                    break;
            case 2: ResultCallback cutCallback = callback;
                    if (cutCallback != null) {
                        // Kind 2 passes null rather than false, so its receiver must accept a null
                        // result.
                        cutCallback.onResult(null);
                    }
                    break;
            default: ResultCallback cmSpeedCallback = callback;
                     if (cmSpeedCallback != null) {
                        cmSpeedCallback.onResult(Boolean.FALSE);
                     }
                     break;
        }
    }
}
