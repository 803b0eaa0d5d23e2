package util;

/**
 * The process-wide source of template clip ids; callers take nextId and increment it under the
 * generator's lock.
 */
public final class IdGenerator {

    public int nextId;

    public static final class Holder {
        public static final IdGenerator INSTANCE = new IdGenerator();
    }
}
