package worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * A looper thread that runs Runnables sent as messages: each carries its runnable in obj and a
 * what code, so pending work of one code can be dropped. handler is set once the looper runs;
 * work posted before then runs inline.
 */
public class DecodeThread extends HandlerThread {
    public volatile Handler handler;

    public DecodeThread(String name) {
        super(name);
    }

    @Override
    protected void onLooperPrepared() {
        handler();
    }

    /** The handler, waiting for the looper when the thread has just started. */
    private synchronized Handler handler() {
        if (handler == null && isAlive()) {
            Looper looper = getLooper();
            if (looper != null) {
                handler = new TaskHandler(looper);
            }
        }
        return handler;
    }

    public boolean post(int what, Runnable runnable) {
        return postDelayed(what, runnable, 0L);
    }

    public boolean postTask(int what, Runnable runnable) {
        return post(what, runnable);
    }

    public boolean postDelayed(int what, Runnable runnable, long delayMs) {
        Handler h = handler();
        if (h == null) {
            runnable.run();
            return false;
        }
        Message msg = h.obtainMessage(what);
        msg.obj = runnable;
        return h.sendMessageDelayed(msg, delayMs);
    }

    public boolean execute(Runnable runnable) {
        return post(0, runnable);
    }

    public void removeMessages(int what) {
        Handler h = handler;
        if (h != null) {
            h.removeMessages(what);
        }
    }

    public void cancel(int what) {
        removeMessages(what);
    }

    /** Stops once the work already queued has run. */
    public void release() {
        quitSafely();
    }

    public static final class TaskHandler extends Handler {
        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof Runnable) {
                ((Runnable) msg.obj).run();
            }
        }
    }
}
