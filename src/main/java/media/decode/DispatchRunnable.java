/*
 * Runnable with two uses, chosen by which constructor builds it. The DecodeCallbackThread form
 * wraps a Runnable in a message sent to that thread's handler. The CutActivity form finishes the
 * activity with the PathHolder's extra, the index and the trimmed duration. The first form needs
 * the thread's run to have already created its handler.
 */
package media.decode;

import android.os.Message;

import com.weltetec.garlator.activity.cut.CutActivity;

import java.util.Objects;

public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final int index;
    public final Object payload;

    /**
     * Type 1 is reached through run's default branch.
     */
    public DispatchRunnable(final CutActivity target, final CutActivity.PathHolder payload, final int index) {
        this.type = 1;
        this.target = target;
        this.payload = payload;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.type) {
            default: {
                final CutActivity cutActivity = (CutActivity) this.target;
                final CutActivity.PathHolder cutTag = (CutActivity.PathHolder) this.payload;
                final int index = this.index;
                Objects.requireNonNull(cutActivity);
                // Returns the transcoded file, which runs from 0 for the full trimmed length. For example, a start of 2,000,000 µs
                // and an end of 5,000,000 µs give 3,000,000 µs.
                cutActivity.finishWithResult(cutTag.extra, index, 0L, cutActivity.cutEndTime - cutActivity.cutStartTime);
                return;
            }
            case 0: {
                final DecodeCallbackThread decodeCallbackThread = (DecodeCallbackThread) this.target;
                final int what = this.index;
                final Runnable runnable = (Runnable) this.payload;
                // This form always sets index to 0, so the message's what is 0.
                final Message obtainMessage = decodeCallbackThread.handler.obtainMessage(what);
                obtainMessage.obj = runnable;
                decodeCallbackThread.handler.sendMessage(obtainMessage);
            }
        }
    }

    public DispatchRunnable(final DecodeCallbackThread target, final Runnable payload) {
        this.type = 0;
        this.target = target;
        this.index = 0;
        this.payload = payload;
    }
}
