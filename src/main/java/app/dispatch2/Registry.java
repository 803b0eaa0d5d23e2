/*
 * Holds one shared concurrent handler map and declares a completion callback interface.
 */
package app.dispatch2;

import java.util.concurrent.ConcurrentHashMap;

public final class Registry {

    public static final ConcurrentHashMap handlers = new ConcurrentHashMap();

    public interface Callback {
        public void onComplete();
    }
}
