/*
 * Thread that runs its own Looper and executes each Runnable sent to it as a Message's obj. Tasks
 * put in pendingTasks before the looper is ready are posted to the handler once run creates it.
 * The handler is null before that point and again after the loop quits.
 */
package media.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

public final class DecodeCallbackThread extends Thread
{
    /**
     * Lock this list when adding to it, since run drains it under the same lock.
     */
    public final ArrayList<Runnable> pendingTasks = new ArrayList<>();
    public CallbackHandler handler;

    public DecodeCallbackThread() {
        super("Decode Callback");
    }

    @Override
    public final void run() {
        super.run();
        Looper.prepare();
        handler = new CallbackHandler(Looper.myLooper());
        // Hand over tasks queued before the looper was ready
        synchronized (pendingTasks) {
            final Iterator<Runnable> iterator = pendingTasks.iterator();
            while (iterator.hasNext()) {
                final Runnable runnable = iterator.next();
                handler.post(runnable);
                iterator.remove();
            }
        }
        Looper.loop();
        handler = null;
    }

    public static final class CallbackHandler extends Handler
    {
        public CallbackHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(final Message message) {
            super.handleMessage(message);
            final Object obj = message.obj;
            // Messages whose obj is not a Runnable are ignored, and the what code is never read.
            if (obj instanceof Runnable) {
                ((Runnable)obj).run();
            }
        }
    }
}
