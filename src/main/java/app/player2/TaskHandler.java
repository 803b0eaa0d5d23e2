/*
 * Android Handler that runs each message's obj as a Runnable on its looper's thread, and also
 * carries a plain key-value map and an atomic counter, starting at 1, for callers to use.
 */
package app.player2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskHandler extends Handler {
    public AtomicInteger nextToken = new AtomicInteger(1);
    @Override
    public void handleMessage(Message msg) {
        // A message whose obj is not a Runnable throws ClassCastException here, and a null obj
        // throws NullPointerException.
        super.handleMessage(msg);
        ((Runnable)msg.obj).run();
    }

    public TaskHandler() {
    }

    // 绑定指定线程looper
    public TaskHandler(Looper looper) {
        super(looper);
    }

    /**
     * A raw, unsynchronized HashMap; get and put go straight to it.
     */
    public final HashMap valueMap = new HashMap();

    public final Object get(Object key) {
        return this.valueMap.get(key);
    }

    public final void put(Object key, Object value) {
        this.valueMap.put(key, value);
    }

}
