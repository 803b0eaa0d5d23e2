package app.pool;

/**
 * A pooled object of the kind that ObjectFactory makes for any kind it has no own type for.
 */
public final class ExtraObject {
}
