/*
 * Runs Runnables on one dedicated background thread. The constructor starts a HandlerThread and
 * attaches a WorkerHandler to its looper. Each post method wraps a task in a Message whose what
 * code groups tasks, so they can later be cancelled or replaced by group. WorkerHandler runs the
 * Runnable found in msg.obj on that thread, one message at a time in queue order.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public final class HandlerWorker extends HandlerThread {
    public WorkerHandler handler;

    public HandlerWorker(String threadName) {
        super(threadName);
        // start must come before getLooper, which waits until the new thread has created its
        // looper. The handler is therefore usable as soon as the constructor returns.
        start();
        handler = new WorkerHandler(getLooper());
    }

    /**
     * Passing null removes every queued callback and message, whatever its code. A task that is
     * already running is not stopped.
     */
    public final void cancelPending() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Clears the whole queue, then queues the task with code 0. Only this newest task remains
     * among those not yet run.
     */
    public final void replaceTask(Runnable task) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            Message message = handler.obtainMessage(0);
            message.obj = task;
            handler.sendMessage(message);
        }
    }

    public final void cancelMessages(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /**
     * Clears only code-1 messages before queuing the task as code 1. Queued tasks with other codes
     * keep their place.
     */
    public final void postReplacingTask(Runnable task) {
        if (handler != null) {
            handler.removeMessages(1);
            Message message = handler.obtainMessage(1);
            message.obj = task;
            handler.sendMessage(message);
        }
    }

    public final void postMessage(int what, Runnable task) {
        if (handler != null) {
            Message message = handler.obtainMessage(what);
            message.obj = task;
            handler.sendMessage(message);
        }
    }

    /**
     * Same as postMessage: the task is appended without removing anything already queued.
     */
    public final void post(int what, Runnable task) {
        postMessage(what, task);
    }

    /** 在工作线程上执行消息中携带的 Runnable。 */
    public static final class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object content = msg.obj;
            // Messages whose obj is not a Runnable are ignored, so sending plain data to this
            // handler runs nothing.
            if (content instanceof Runnable) {
                ((Runnable) content).run();
            }
        }
    }
}
