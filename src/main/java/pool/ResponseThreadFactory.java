/*
 * Names each new thread with a running count shared by every user of the single instance.
 */
package pool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads for the resource download responses.
 */
public final class ResponseThreadFactory implements ThreadFactory {
    public static final ResponseThreadFactory INSTANCE = new ResponseThreadFactory();

    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet makes the first thread number 1.
        return new Thread(r, "RM response " + count.incrementAndGet());
    }
}
