package zi;

import java.lang.reflect.Method;

/**
 * Reflective methods looked up once: Throwable.addSuppressed, or null where the runtime has none.
 */
public final class LookupCache {
    public static final class Holder {
        public static final Method ADD_SUPPRESSED = find();

        private static Method find() {
            try {
                return Throwable.class.getMethod("addSuppressed", Throwable.class);
            } catch (NoSuchMethodException e) {
                return null;
            }
        }
    }
}
